/*
 * Settings hub that opens the glasses settings and about screens, switches the app language, and
 * logs out. The language choice is stored under "selected_language" in the "language_pref"
 * preferences and applied to the resources, after which MainActivity is restarted in a fresh task.
 * Logout posts to "/logout" and, whether the request succeeds or fails, removes the stored token
 * from "my_prefs" and opens the login screen in a fresh task.
 */
package com.sdk.glassessdksample.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;

import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.login.UnifiedLoginActivity;
import com.sdk.glassessdksample.util.HttpUtil;

import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        setupClickListeners();
    }
    
    private void setupClickListeners() {
        // 设置眼镜设置点击事件
        findViewById(R.id.glassSettingsOption).setOnClickListener(v -> {
            openGlassSettings();
        });
        
        // 设置语言设置点击事件
        findViewById(R.id.languageSettingsOption).setOnClickListener(v -> {
            showLanguageSelectionDialog();
        });
        
        // 设置关于点击事件
        findViewById(R.id.cardAbout).setOnClickListener(v -> {
            startActivity(new Intent(this, AboutActivity.class));
        });
        
        // 其他按钮点击事件
        findViewById(R.id.btnCancel).setOnClickListener(v -> finish());
        findViewById(R.id.btnLogout).setOnClickListener(v -> showLogoutConfirmationDialog());
    }
    
    private void openGlassSettings() {
        // 启动 GlassSettingsActivity
        Intent intent = new Intent(this, GlassSettingsActivity.class);
        startActivity(intent);
    }
    
    private void showLanguageSelectionDialog() {
        // 初始化SharedPreferences
        SharedPreferences prefs = getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        // Falls back to "zh" when nothing is stored; any stored value other than "zh" checks the
        // English button.
        String currentLanguage = prefs.getString("selected_language", "zh");
        Log.d("Current Language:", currentLanguage);
        // 创建AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.item_language_selection);

        // 创建并显示对话框
        AlertDialog dialog = builder.create();
        // The radio buttons are looked up only after show(), because the AlertDialog installs its
        // custom view while being shown; earlier lookups would return null.
        dialog.show();

        // 初始化对话框中的单选按钮
        RadioButton rbChinese = dialog.findViewById(R.id.rbChinese);
        RadioButton rbEnglish = dialog.findViewById(R.id.rbEnglish);

        // 根据当前语言设置单选按钮选中状态
        if (currentLanguage.equals("zh")) {
            rbChinese.setChecked(true);
        } else {
            rbEnglish.setChecked(true);
        }

        // 设置取消和确认按钮点击事件
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.select).setOnClickListener(v -> {
            // There are only two outcomes: anything other than Chinese is saved as "en".
            String selectedLanguage = rbChinese.isChecked() ? "zh" : "en";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("selected_language", selectedLanguage);
            editor.apply();

            // 设置应用语言并重启应用
            setLocale(selectedLanguage);

            // 重启应用
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

            dialog.dismiss();
        });
    }
    
    private void setLocale(String languageCode) {
        // 创建Locale
        Locale locale = new Locale(languageCode);
        // Sets both the JVM default locale and this context's resource configuration, so string
        // lookups after this call use the new language.
        Locale.setDefault(locale);

        // 更新配置
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // 保存语言设置
        SharedPreferences prefs = getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        prefs.edit().putString("selected_language", languageCode).apply();
    }
    
    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.logout_confirm_title);
        builder.setMessage(R.string.logout_confirm_message);

        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            logout();
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    private void logout() {
        // 调用退出登录接口
        JSONObject jsonBody = new JSONObject();
        // The body is an empty JSON object, "{}".
        String requestBody = jsonBody.toString();

        // Both callbacks end in clearTokenAndNavigate, so the local token is removed even when the
        // server call fails.
        HttpUtil.post("/logout", requestBody, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // 清除token
                clearTokenAndNavigate();
            }

            @Override
            public void onError(Exception e) {
                // 即使接口调用失败，也清除token并跳转
                clearTokenAndNavigate();
            }
        });
    }
    
    private void clearTokenAndNavigate() {
        // 清除token
        SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("token");
        editor.apply();

        // 跳转到统一登录页面
        Intent intent = new Intent(this, UnifiedLoginActivity.class);
        // Clearing the task removes this screen and the ones below it, so Back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
