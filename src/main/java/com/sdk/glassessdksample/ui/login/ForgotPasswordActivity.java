/*
 * Resets a password by phone number using two server calls through HttpUtil.post. The get-code
 * button checks for an 11-digit number and posts it to /getForgetPwdSmsCode. On response code 200,
 * it starts a countdown that locks the button. The confirm button runs validateInputs, then posts
 * the number, SMS code and new password to /forgetPwd, and closes the screen on 200. Any other
 * response code shows the server's msg text, while a JSON parse failure or a transport error shows
 * a generic failure toast. The countdown state is shared between the click handler and main-thread
 * handler ticks, and onDestroy clears any pending tick.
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
 * 忘记密码界面
 */
public class ForgotPasswordActivity extends BaseActivity {

    private EditText etUsername;
    private EditText etVerificationCode;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnGetCode;
    private Button btnConfirm;
    private ImageView ivBack;
    private LottieAnimationView loadingAnimation;

    /**
     * Set by startCountdown and cleared when the count reaches zero. While it is true, the
     * get-code handler returns early.
     */
    private boolean isCountingDown = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countdownRunnable;
    /**
     * Start value of each countdown, restored to 60 when a countdown ends.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initViews();
        setupClickListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        etUsername = findViewById(R.id.etUsername);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnConfirm = findViewById(R.id.btnConfirm);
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

            String username = etUsername.getText().toString().trim();

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, R.string.please_enter_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }

            // Requires exactly eleven digits and nothing else. Eleven 1s passes, while ten digits
            // or a leading plus sign fails.
            if (!username.matches("^\\d{11}$")) {
                Toast.makeText(this, R.string.phone_number_must_be_11_digits, Toast.LENGTH_SHORT).show();
                return;
            }

            // A JSONException from put is only logged. The request is still sent with whatever the
            // object holds.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
            } catch (JSONException e) {
                android.util.Log.e("MyApplication", "getForgetPwdSmsCode: " + e.getMessage());
            }
            HttpUtil.post("/getForgetPwdSmsCode", String.valueOf(jsonObject), new HttpUtil.HttpResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code 200 counts as sent, and the countdown starts only here. A
                        // rejected request therefore leaves the button usable. A missing "code" or
                        // "msg" key throws JSONException and ends in the generic failure toast.
                        if (jsonObject.getInt("code") == 200) {
                            Toast.makeText(ForgotPasswordActivity.this,  R.string.verification_code_sent, Toast.LENGTH_SHORT).show();
                            startCountdown();
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ForgotPasswordActivity.this, R.string.verification_code_send_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // No countdown starts on a transport error, so the user can tap again at once.
                    Log.e("re", "获取验证码失败: " + e.getMessage());
                    Toast.makeText(ForgotPasswordActivity.this, R.string.verification_code_send_failed, Toast.LENGTH_SHORT).show();
                }
            });
        });

        // 确定按钮
        btnConfirm.setOnClickListener(v -> {
            // Nothing is sent unless every check passes, and validateInputs shows the toast for
            // the first failure.
            if (validateInputs()) {
                String username = etUsername.getText().toString().trim();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", username);
                    jsonObject.put("smsCode", etVerificationCode.getText().toString().trim());
                    // The trimmed password is sent, which is the same value validateInputs
                    // checked. The confirmation field is never sent.
                    jsonObject.put("newPassword", etNewPassword.getText().toString().trim());
                } catch (JSONException e) {
                    android.util.Log.e("MyApplication", "getForgetPwd: " + e.getMessage());
                }
                HttpUtil.post("/forgetPwd", String.valueOf(jsonObject), new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 closes the screen. Any other result keeps the entered
                            // values so the user can retry.
                            if (jsonObject.getInt("code") == 200) {
                                Toast.makeText(ForgotPasswordActivity.this,  R.string.reset_password_success_please_login, Toast.LENGTH_SHORT).show();
                                finish(); // 密码修改成功后返回登录界面
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(ForgotPasswordActivity.this, R.string.reset_password_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("re", "重置密码失败: " +e.getMessage());
                        Toast.makeText(ForgotPasswordActivity.this, R.string.reset_password_failed, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * 验证输入
     */
    private boolean validateInputs() {
        // Checks run in order and stop at the first failure, so at most one toast is shown.
        String username = etUsername.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        // Uses the same eleven-digit rule as the get-code button, so an empty field and a wrong
        // length get the same message.
        if (TextUtils.isEmpty(username) || !username.matches("^\\d{11}$")) {
            Toast.makeText(this, R.string.phone_number_must_be_11_digits, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(this, R.string.please_enter_verification_code, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Length is counted after trimming: "  abc12 " becomes "abc12", which has 5 characters and
        // fails.
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
            Toast.makeText(this, R.string.password_length_at_least_6, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Both values are trimmed before comparison, so surrounding spaces in either field do not
        // cause a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 显示/隐藏加载动画
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingAnimation.setVisibility(View.VISIBLE);
            btnConfirm.setEnabled(false);
        } else {
            loadingAnimation.setVisibility(View.GONE);
            btnConfirm.setEnabled(true);
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        isCountingDown = true;
        btnGetCode.setEnabled(false);
        // The label is a format string filled with the seconds left, so at this point it shows 60.
        btnGetCode.setText(getString(R.string.get_verification_code, countdownSeconds));

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Decrements before displaying. The immediate first tick changes the label from 60
                // to 59, and each later tick is one second apart. The tick that reaches 0
                // re-enables the button about 59 seconds after the start.
                countdownSeconds--;

                if (countdownSeconds > 0) {
                    btnGetCode.setText(getString(R.string.get_verification_code, countdownSeconds));
                    handler.postDelayed(this, 1000); // 每秒更新一次
                } else {
                    // 倒计时结束
                    btnGetCode.setEnabled(true);
                    isCountingDown = false;
                    // Resets the count so the restored label, and the next countdown, both start
                    // from 60.
                    countdownSeconds = 60; // 重置倒计时秒数
                    btnGetCode.setText(getString(R.string.get_verification_code, countdownSeconds));
                }
            }
        };

        // Posts the first tick immediately rather than after one second.
        handler.post(countdownRunnable);
    }

    @Override
    protected void onDestroy() {
        // 离开界面时停止倒计时
        handler.removeCallbacksAndMessages(null);
        // Pending ticks are cleared before the activity is torn down, so no tick can update the
        // button afterwards.
        super.onDestroy();
    }
}
