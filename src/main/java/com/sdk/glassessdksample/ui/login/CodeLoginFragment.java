/*
 * Provides a verification-code login form hosted by a login activity. The user types a code, and
 * taps on send, register and forgot-password are forwarded to an OnLoginListener that the host
 * sets. The fragment sends no requests itself. The host reads the code through getCode or
 * validateCode, and locks the send button for 60 seconds through startCountdown, unlocking it with
 * stopCountdown. The phone number passed with a send request is taken from the host when the host
 * is a UnifiedLoginActivity.
 */
package com.sdk.glassessdksample.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.glassessdksample.R;

/**
 * 验证码登录 Fragment
 */
public class CodeLoginFragment extends Fragment {
    private EditText etCode;
    private Button btnSendCode;
    private TextView tvRegister;
    private TextView tvForgotPassword;
    private OnLoginListener loginListener;
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread and can update the button
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countdownRunnable;
    /**
     * Seconds left in the countdown. stopCountdown resets it to 60 so that the next countdown
     * starts full.
     */
    private int countdownSeconds = 60;
    private boolean isCountingDown = false;

    /**
     * Host callbacks. Every click handler checks for a null listener, so taps made before
     * setOnLoginListener is called are ignored.
     */
    public interface OnLoginListener {
        void onSendCode(String username);
        void onCodeLogin(String code);
        void onRegisterClick();
        void onForgotPasswordClick();
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etCode = view.findViewById(R.id.etCode);
        btnSendCode = view.findViewById(R.id.btnSendCode);
        tvRegister = view.findViewById(R.id.tvRegister);
        tvForgotPassword = view.findViewById(R.id.tvForgotPassword);

        btnSendCode.setOnClickListener(v -> {
            if (loginListener != null) {
                loginListener.onSendCode(getUsername());
            }
        });

        tvRegister.setOnClickListener(v -> {
            if (loginListener != null) {
                loginListener.onRegisterClick();
            }
        });

        tvForgotPassword.setOnClickListener(v -> {
            if (loginListener != null) {
                loginListener.onForgotPasswordClick();
            }
        });
    }

    public String getCode() {
        // Returns "" before the view exists, so validateCode fails instead of throwing.
        return etCode != null ? etCode.getText().toString().trim() : "";
    }

    public boolean validateCode() {
        if (TextUtils.isEmpty(getCode())) {
            // When the fragment is detached, no toast is shown, but the result is still false.
            if (getContext() != null) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        isCountingDown = true;
        btnSendCode.setEnabled(false);

        // Each tick shows the count and then decrements it. Starting from 60, the button reads 60,
        // 59 … 1 at one-second intervals, and the tick that finds 0 calls stopCountdown.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    btnSendCode.setText(countdownSeconds + "秒后重试");
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        // The first tick runs immediately, so the button shows 60 at once.
        handler.post(countdownRunnable);
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        isCountingDown = false;
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        // Resetting here covers both a natural finish and an early stop by the host.
        countdownSeconds = 60;
        btnSendCode.setEnabled(true);
        btnSendCode.setText("发送验证码");
    }

    private String getUsername() {
        if (getActivity() instanceof UnifiedLoginActivity) {
            return ((UnifiedLoginActivity) getActivity()).getUsername();
        }
        // When hosted by any other activity, the listener receives an empty username.
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so that no callback touches the button after the fragment is
        // destroyed.
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }
}
