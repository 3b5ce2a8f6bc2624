/*
 * Profile tab: it inflates a list of cards, fills in the user's name from /getInfo, and maps each
 * card to a screen. The cards open settings, the novice guide, three agreement pages chosen by
 * type constant and title, or an update check. The logout card opens settings, where logout is
 * confirmed. The update path checks isAdded before each use of the context, while the name request
 * writes straight to the TextView it was given.
 */
package com.sdk.glassessdksample.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.agreement.AgreementActivity;
import com.sdk.glassessdksample.ui.guide.NoviceGuideActivity;
import com.sdk.glassessdksample.ui.settings.SettingsActivity;
import com.sdk.glassessdksample.update.UpdateChecker;
import com.sdk.glassessdksample.update.UpdateDialog;
import com.sdk.glassessdksample.update.UpdateInfo;
import com.sdk.glassessdksample.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面：设置、新手引导、常见问题、协议、检查更新、退出登录
 */
public class ProfileFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is created, so the name is requested again whenever the view is
        // rebuilt.
        showUserName(view.findViewById(R.id.tvUsername));

        view.findViewById(R.id.cardSettings).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), SettingsActivity.class)));

        view.findViewById(R.id.cardNewUserGuide).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), NoviceGuideActivity.class)));

        // The agreement cards differ only in the type constant and title passed to
        // AgreementActivity.newIntent.
        view.findViewById(R.id.cardFAQ).setOnClickListener(v ->
                startActivity(AgreementActivity.newIntent(requireContext(), AgreementActivity.TYPE_FAQ,
                        getString(R.string.frequently_asked_questions))));

        view.findViewById(R.id.cardModelAgreement).setOnClickListener(v ->
                startActivity(AgreementActivity.newIntent(requireContext(), AgreementActivity.TYPE_MODEL_AGREEMENT,
                        getString(R.string.model_agreement))));

        view.findViewById(R.id.cardPrivacyAgreement).setOnClickListener(v ->
                startActivity(AgreementActivity.newIntent(requireContext(), AgreementActivity.TYPE_PRIVACY_AGREEMENT,
                        getString(R.string.privacy_agreement))));

        view.findViewById(R.id.cardCheckUpdate).setOnClickListener(v -> checkUpdate());

        // 退出登录在设置页确认
        view.findViewById(R.id.cardLogout).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), SettingsActivity.class)));
    }

    /**
     * 显示当前登录的用户名（/getInfo），取不到时保留“我的”
     */
    private void showUserName(TextView tvUsername) {
        HttpUtil.get("/getInfo", new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when code is missing or not a number, so such replies are
                    // ignored rather than thrown.
                    if (json.optInt("code") == 200) {
                        // data and userName are both required here. A missing one throws
                        // JSONException, which is caught below and logged, and the old text stays.
                        tvUsername.setText(json.getJSONObject("data").getString("userName"));
                    }
                } catch (JSONException e) {
                    Log.e("ProfileFragment", "解析用户信息失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request is only logged, and the name stays as it was.
                Log.e("ProfileFragment", "获取用户信息失败: " + e.getMessage());
            }
        });
    }

    /**
     * Shows a checking toast at once, then reports one of three outcomes. Each outcome checks
     * isAdded first, because requireContext throws if the fragment is no longer attached when the
     * callback runs.
     */
    private void checkUpdate() {
        Toast.makeText(requireContext(), R.string.checking_update, Toast.LENGTH_SHORT).show();
        new UpdateChecker(requireContext()).checkUpdate(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateAvailable(UpdateInfo.UpdateData updateData) {
                if (isAdded()) {
                    new UpdateDialog(requireContext(), updateData).show();
                }
            }

            @Override
            public void onNoUpdate() {
                if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.no_update_available, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), R.string.update_check_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
