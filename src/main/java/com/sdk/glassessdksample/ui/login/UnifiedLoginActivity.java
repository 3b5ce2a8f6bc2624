/*
 * Runs a login screen that swaps between a password form and an SMS-code form, hosted as fragments
 * in one container, while both share a single username field and login button. On creation it
 * binds views, wires listeners and sets up the fragments, then checks for a saved token; a
 * non-empty token skips the screen entirely. Each login path posts a JSON body of the username
 * plus a password or code. On a response whose code is 200 it stores any returned token in
 * "my_prefs" and moves on to MainActivity or ConnectActivity, depending on whether the BLE manager
 * reports a connection. The loading animation and the disabled button bracket each login request,
 * and each failure path resets them.
 */
package com.sdk.glassessdksample.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.databinding.ActivityUnifiedLoginBinding;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.agreement.AgreementActivity;
import com.sdk.glassessdksample.ui.device.ConnectActivity;
import com.sdk.glassessdksample.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedLoginActivity extends BaseActivity {

    private ActivityUnifiedLoginBinding binding;
    private EditText etUsername;
    private Button btnLogin;
    private TextView tvSwitchLogin;
    private LottieAnimationView loadingAnimation;
    /**
     * Tracks which form is visible and decides what the login button validates; it starts true to
     * match the password form that initFragments shows first.
     */
    private boolean isPasswordMode = true;

    // Fragment 实例
    private PasswordLoginFragment passwordFragment;
    private CodeLoginFragment codeFragment;
    /**
     * The fragment that switchFragment hides next; it is null until the first switch, unless a
     * restored code fragment was found during recreation.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUnifiedLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Views must be bound before setupClickListeners runs, because that method attaches
        // listeners to btnLogin and tvSwitchLogin.
        initViews();
        setupClickListeners();
        initFragments();
        // Runs last so that, if a token exists, the activity is already fully set up before it
        // finishes.
        checkLoginStatus();
    }

    private void initViews() {
        etUsername = findViewById(R.id.etUsername);
        btnLogin = findViewById(R.id.btnEnter);
        tvSwitchLogin = findViewById(R.id.tvSwitchLogin);
        loadingAnimation = findViewById(R.id.loadingAnimation);
    }

    private void initFragments() {
        // 初始化 Fragments
        passwordFragment = new PasswordLoginFragment();
        codeFragment = new CodeLoginFragment();
        // 重建时取回已恢复的表单，避免重复添加；验证码表单记为当前页，下面切回密码登录时将其隐藏
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PasswordLoginFragment) passwordFragment = (PasswordLoginFragment) fragment;
            if (fragment instanceof CodeLoginFragment) currentFragment = codeFragment = (CodeLoginFragment) fragment;
        }

        // 设置监听器
        passwordFragment.setOnLoginListener(new PasswordLoginFragment.OnLoginListener() {
            @Override
            public void onPasswordLogin(String password) {
                performPasswordLogin(password);
            }

            @Override
            public void onRegisterClick() {
                startActivity(new Intent(UnifiedLoginActivity.this, RegisterActivity.class));
            }

            @Override
            public void onForgotPasswordClick() {
                startActivity(new Intent(UnifiedLoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        codeFragment.setOnLoginListener(new CodeLoginFragment.OnLoginListener() {
            @Override
            public void onCodeLogin(String code) {
                performCodeLogin(code);
            }

            @Override
            public void onSendCode(String username) {
                // Rejects an empty or whitespace-only username before any request is made, using
                // the same message as the login button.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(UnifiedLoginActivity.this, R.string.please_enter_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                sendVerificationCode(username);
            }

            @Override
            public void onRegisterClick() {
                startActivity(new Intent(UnifiedLoginActivity.this, RegisterActivity.class));
            }

            @Override
            public void onForgotPasswordClick() {
                startActivity(new Intent(UnifiedLoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        // 默认显示密码登录
        switchFragment(passwordFragment, false);
    }

    /**
     * Hides whatever is current and shows the target, adding it into fragmentContainer the first
     * time, so each fragment keeps its typed input between switches. currentFragment is updated
     * right after commit, which schedules the transaction instead of running it immediately.
     */
    private void switchFragment(Fragment targetFragment, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 添加动画效果
        if (animate) {
            // The animations must be set before hide, show and add, because they apply only to
            // operations added after this call.
            transaction.setCustomAnimations(
                    R.anim.slide_in_right,   // enter
                    R.anim.slide_out_left,   // exit
                    R.anim.slide_in_left,  // popEnter
                    R.anim.slide_out_right   // popExit
            );
        }

        // 隐藏当前 Fragment
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // 显示或添加目标 Fragment
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.fragmentContainer, targetFragment);
        }

        transaction.commit();
        currentFragment = targetFragment;
    }

    private void setupClickListeners() {
        // 登录按钮点击
        btnLogin.setOnClickListener(v -> {
            // Clears the agreement hint on every press, so it reappears only when the checkbox is
            // still unchecked.
            binding.tvAgreePls.setVisibility(View.INVISIBLE);
            String username = getUsername();
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, R.string.please_enter_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }
            // The agreement is checked only after the username, so an empty username shows the
            // toast rather than the hint.
            if (!binding.cbAgreement.isChecked()) {
                binding.tvAgreePls.setVisibility(View.VISIBLE);
                return;
            }

            // 显示loading动画
            showLoading(true);

            // 根据当前模式验证不同内容
            if (isPasswordMode) {
                // 密码模式：直接验证密码
                if (passwordFragment.validatePassword()) {
                    // The username comes from the activity's own field, while the password or code
                    // comes from the visible fragment.
                    String password = passwordFragment.getPassword();
                    performPasswordLogin(password);
                } else {
                    // Loading was shown before validation, so a failed validation must turn it off
                    // again or the button would stay disabled.
                    showLoading(false);
                }
            } else {
                // 验证码模式：验证验证码
                if (codeFragment.validateCode()) {
                    String code = codeFragment.getCode();
                    performCodeLogin(code);
                } else {
                    showLoading(false);
                }
            }
        });

        // 切换登录模式
        tvSwitchLogin.setOnClickListener(v -> {
            // The label always names the mode you would switch to, not the current one.
            isPasswordMode = !isPasswordMode;
            if (isPasswordMode) {
                tvSwitchLogin.setText("验证码登录");
                switchFragment(passwordFragment, true);
            } else {
                tvSwitchLogin.setText("密码登录");
                switchFragment(codeFragment, true);
            }
        });

        binding.tvModelAgreement.setOnClickListener(v -> {
            Intent intent = AgreementActivity.newIntent(UnifiedLoginActivity.this, AgreementActivity.TYPE_MODEL_AGREEMENT,
                    getString(R.string.model_agreement));
            startActivity(intent);
        });
        binding.tvPrivacyAgreement.setOnClickListener(v -> {
            Intent intent = AgreementActivity.newIntent(UnifiedLoginActivity.this, AgreementActivity.TYPE_PRIVACY_AGREEMENT,
                    getString(R.string.privacy_agreement));
            startActivity(intent);
        });
    }

    // 执行密码登录
    private void performPasswordLogin(String password) {
        String username = getUsername();
        Log.d("MyApplication", "performPasswordLogin: ");
        JSONObject jsonObject = new JSONObject();
        try {
            // Password login sends the key "userName".
            jsonObject.put("userName", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            // JSONObject.put only throws for a null key or a non-finite number, so this is not
            // reached with these literal keys and string values.
            throw new RuntimeException(e);
        }
        String jsonStr = jsonObject.toString();
        HttpUtil.post("/login", jsonStr, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // 响应中含有 token，不写入日志
                Log.d("MyApplication", "performPasswordLogin onSuccess");
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, so a reply without it is treated as
                    // a failure; for example, {"code":500,"msg":"busy"} shows "busy" and
                    // re-enables the button.
                    int code = json.optInt("code");
                    if (code != 200) {
                        String msg = json.optString("msg");
                        Toast.makeText(UnifiedLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        showLoading(false);
                        return;
                    }
                    // A 200 reply without a token still proceeds to the next page but stores
                    // nothing, so checkLoginStatus will show this screen again on the next launch.
                    String token = json.optString("token", "");
                    if (!token.isEmpty()) {
                        SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
                        // apply writes in the background; the navigation below does not wait for
                        // it.
                        prefs.edit().putString("token", token).apply();
                    }
                    // 登录成功，跳转到下一页
                    goToNextActivityAndFinish();

                } catch (JSONException e) {
                    Log.e("MyApplication", "解析 token 失败: " + e.getMessage());
                    showLoading(false);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("MyApplication", "获取 token 失败: " + e.getMessage());
                showLoading(false);
            }
        });
    }

    // 执行验证码登录
    private void performCodeLogin(String code) {
        String username = getUsername();
        Log.d("MyApplication", "performCodeLogin: ");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", username);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String jsonStr = jsonObject.toString();
        // Code login mirrors password login except for the endpoint and the "code" field.
        HttpUtil.post("/loginSms", jsonStr, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // 响应中含有 token，不写入日志
                Log.d("MyApplication", "performCodeLogin onSuccess");
                try {
                    JSONObject json = new JSONObject(response);
                    // Named codeResult because the parameter is already called code.
                    int codeResult = json.optInt("code");
                    if (codeResult != 200) {
                        String msg = json.optString("msg");
                        Toast.makeText(UnifiedLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        showLoading(false);
                        return;
                    }
                    String token = json.optString("token", "");
                    if (!token.isEmpty()) {
                        SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
                        prefs.edit().putString("token", token).apply();
                    }
                    // 登录成功，跳转到下一页
                    goToNextActivityAndFinish();

                } catch (JSONException e) {
                    Log.e("MyApplication", "解析 token 失败: " + e.getMessage());
                    showLoading(false);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("MyApplication", "登录失败: " + e.getMessage());
                showLoading(false);
            }
        });
    }

    // 发送验证码
    private void sendVerificationCode(String username) {
        // 调用发送验证码接口
        JSONObject jsonObject = new JSONObject();
        try {
            // The send-code request uses the key "username", spelled differently from the
            // "userName" that the login requests send.
            jsonObject.put("username", username);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String jsonStr = jsonObject.toString();
        // Sending a code never touches the loading state or the login button; only the toasts
        // report the result.
        HttpUtil.post("/getLoginSmsCode", jsonStr, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("MyApplication", "sendVerificationCode onSuccess: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code != 200) {
                        String msg = json.optString("msg");
                        Toast.makeText(UnifiedLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(UnifiedLoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // 开始倒计时
                    codeFragment.startCountdown();

                } catch (JSONException e) {
                    Log.e("MyApplication", "解析验证码响应失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("MyApplication", "发送验证码失败: " + e.getMessage());
                Toast.makeText(UnifiedLoginActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示或隐藏loading动画
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingAnimation.setVisibility(View.VISIBLE);
            // Disabling the button while the animation shows stops repeated taps from firing
            // duplicate login requests.
            btnLogin.setEnabled(false);
        } else {
            loadingAnimation.setVisibility(View.GONE);
            btnLogin.setEnabled(true);
        }
    }

    /**
     * 跳转到下一页面（关闭登录页面）
     */
    private void goToNextActivityAndFinish() {
        Class<?> nextActivity;
        // The destination depends on the BLE connection state at the moment login succeeds or a
        // saved token is found.
        if (BleOperateManager.getInstance().isConnected()) {
            // 已连接设备，跳转到主界面
            nextActivity = MainActivity.class;
        } else {
            // 未连接设备，跳转到连接设备页面
            nextActivity = ConnectActivity.class;
        }
        Intent intent = new Intent(this, nextActivity);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the next page does
        // not return here.
        finish();
    }

    /**
     * 检查登录状态，如果已登录则跳转到下一页面
     */
    private void checkLoginStatus() {
        SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
        // Any non-empty stored token counts as logged in; the token is not checked against the
        // server here.
        String token = prefs.getString("token", "");
        if (!token.isEmpty()) {
            // 已登录，跳转到下一页面
            goToNextActivityAndFinish();
        }
    }

    /**
     * 获取当前输入的用户名
     *
     * @return 当前用户名
     */
    public String getUsername() {
        // Falls back to "" if the field is not bound yet; trimming makes a whitespace-only entry
        // count as empty for the isEmpty checks.
        return etUsername != null ? etUsername.getText().toString().trim() : "";
    }
}
