/*
 * Registration screen for an 11-digit phone number: it requests an SMS code, then posts username,
 * password and code to /register. A successful code request starts a 60-second countdown that
 * blocks further requests; a main-thread Handler drives it by posting a runnable once a second.
 * validateInputs gates the register call, and showLoading disables the register button until a
 * reply or error arrives. Server replies are JSON with a code field: 200 means success, and any
 * other value shows the msg text.
 */
package com.sdk.glassessdksample.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    private EditText etUsername;
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnGetCode;
    private Button btnRegister;
    private ImageView ivBack;
    private LottieAnimationView loadingAnimation;

    /**
     * Set by startCountdown and cleared when the countdown reaches zero; the get-code handler
     * returns early while it is true.
     */
    private boolean isCountingDown = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countdownRunnable;
    /**
     * Seconds left. It counts down to 0 and is reset to 60 when the countdown finishes.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
        setupClickListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        etUsername = findViewById(R.id.etUsername);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnRegister = findViewById(R.id.btnRegister);
        ivBack = findViewById(R.id.ivBack);
        loadingAnimation = findViewById(R.id.loadingAnimation);
    }

    /**
     * 设置点击监听器
     */
    private void setupClickListeners() {
        // 返回按钮
        ivBack.setOnClickListener(v -> finish());

        // 获取验证码按钮
        btnGetCode.setOnClickListener(v -> {
            if (isCountingDown) {
                return; // 如果正在倒计时，不执行任何操作
            }

            // Trimmed, so surrounding spaces do not break the 11-digit check.
            String username = etUsername.getText().toString().trim();

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, R.string.please_enter_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }

            // Exactly 11 digits: "12345678901" passes, while "1234567890" (10 digits) or
            // "+12345678901" fails.
            if (!username.matches("^\\d{11}$")) {
                Toast.makeText(this, R.string.phone_number_must_be_11_digits, Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
            } catch (JSONException e) {
                Log.e("MyApplication", "getRegisterSmsCode: " + e.getMessage());
            }
            // The countdown starts only when the reply carries code 200. Any other code shows the
            // server's msg text.
            HttpUtil.post("/getRegisterSmsCode", String.valueOf(jsonObject), new HttpUtil.HttpResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            Toast.makeText(RegisterActivity.this, R.string.verification_code_sent, Toast.LENGTH_SHORT).show();
                            startCountdown();
                        } else {
                            // getString throws when msg is absent, which lands in the catch below
                            // and shows the generic failure.
                            Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(RegisterActivity.this, R.string.verification_code_send_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The countdown has not started, so the button stays free and the user can
                    // retry at once.
                    Log.e("re", "获取验证码失败: " + e.getMessage());
                    Toast.makeText(RegisterActivity.this, R.string.verification_code_send_failed, Toast.LENGTH_SHORT).show();
                }
            });
        });

        // 注册按钮
        btnRegister.setOnClickListener(v -> {
            // Reads the fields again after validation, because validateInputs only returns a flag.
            if (validateInputs()) {
                String username = etUsername.getText().toString().trim();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", username);
                    jsonObject.put("password", etPassword.getText().toString().trim());
                    jsonObject.put("smsCode", etVerificationCode.getText().toString().trim());
                } catch (JSONException e) {
                    Log.e("MyApplication", "register: " + e.getMessage());
                }
                // Loading shows only after the body is built, and both callbacks hide it again, so
                // the button comes back on a reply or an error.
                showLoading(true);
                // On code 200 the activity finishes and returns to the login screen. Other codes
                // keep the form open and show the server's msg.
                HttpUtil.post("/register", String.valueOf(jsonObject), new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Hidden before parsing, so a malformed reply still re-enables the button.
                        showLoading(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                Toast.makeText(RegisterActivity.this, R.string.register_success_please_login, Toast.LENGTH_SHORT).show();
                                finish(); // 注册成功后返回登录界面
                            } else {
                                Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Reached when the reply is not JSON or lacks code or msg.
                            Toast.makeText(RegisterActivity.this, R.string.register_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("re", "注册失败: " + e.getMessage());
                        showLoading(false);
                        Toast.makeText(RegisterActivity.this, R.string.register_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 验证输入
     */
    private boolean validateInputs() {
        // Rules run in order, and the first failure shows its toast and stops: phone, code,
        // password present, length, match. For example, password "abc123" with confirm "abc12"
        // passes the length rule and fails the match.
        String username = etUsername.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        // Empty and malformed numbers share one message here, unlike the get-code button, which
        // has a separate empty message.
        if (TextUtils.isEmpty(username) || !username.matches("^\\d{11}$")) {
            Toast.makeText(this, R.string.phone_number_must_be_11_digits, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(this, R.string.please_enter_verification_code, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.please_enter_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Length is counted after trimming, so " 12345 " is 5 characters and fails.
        if (password.length() < 6) {
            Toast.makeText(this, R.string.password_length_at_least_6, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Both sides are trimmed before comparing, so trailing spaces in either box do not cause a
        // mismatch.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(this, R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 显示/隐藏加载动画
     */
    private void showLoading(boolean show) {
        // Toggles the animation and the register button together; the get-code button is left as
        // it is.
        if (show) {
            loadingAnimation.setVisibility(View.VISIBLE);
            btnRegister.setEnabled(false);
        } else {
            loadingAnimation.setVisibility(View.GONE);
            btnRegister.setEnabled(true);
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        isCountingDown = true;
        btnGetCode.setEnabled(false);
        btnGetCode.setText(getString(R.string.get_verification_code, countdownSeconds));

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;

                // Above zero the runnable shows the new value and reschedules itself. At zero it
                // stops rescheduling and restores the button.
                if (countdownSeconds > 0) {
                    btnGetCode.setText(getString(R.string.get_verification_code, countdownSeconds));
                    handler.postDelayed(this, 1000); // 每秒更新一次
                } else {
                    // 倒计时结束
                    btnGetCode.setEnabled(true);
                    isCountingDown = false;
                    // Reset so the next startCountdown starts from 60 again.
                    countdownSeconds = 60; // 重置倒计时秒数
                    btnGetCode.setText(getString(R.string.get_verification_code, countdownSeconds));
                }
            }
        };

        // Posted without delay, so the first run drops 60 to 59 at once. The label reaches 1 about
        // 58 s later, and the button re-enables a second after that.
        handler.post(countdownRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so none touch the button after the activity is destroyed.
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }
}
