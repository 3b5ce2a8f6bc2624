/*
 * Password login page: inflates the form, forwards register and forgot-password taps to a
 * listener, and lets the host read and validate the typed password. The host must call
 * setOnLoginListener; until it does, the two links do nothing. validatePassword reads through
 * getPassword and shows a toast for each rule that fails.
 */
package com.sdk.glassessdksample.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.glassessdksample.R;

/**
 * 密码登录 Fragment
 */
public class PasswordLoginFragment extends Fragment {
    private EditText etPassword;
    private TextView tvRegister;
    private TextView tvForgotPassword;
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnLoginListener loginListener;

    public interface OnLoginListener {
        void onPasswordLogin(String password);
        void onRegisterClick();
        void onForgotPasswordClick();
    }

    /**
     * Can be called before or after the view exists, since the handlers read the field at click
     * time.
     */
    public void setOnLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etPassword = view.findViewById(R.id.etPassword);
        tvRegister = view.findViewById(R.id.tvRegister);
        tvForgotPassword = view.findViewById(R.id.tvForgotPassword);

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

    public String getPassword() {
        // Returns "" before the view exists, so validatePassword then reports a missing password
        // instead of throwing.
        return etPassword != null ? etPassword.getText().toString().trim() : "";
    }

    /**
     * Checks in order: empty, then shorter than 6 after trimming. For example, "  abc " trims to
     * "abc" and fails the length rule. Toasts are skipped when the fragment has no context, but
     * the result is still false.
     */
    public boolean validatePassword() {
        String password = getPassword();
        if (TextUtils.isEmpty(password)) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.please_enter_password, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Same minimum length as the register and reset-password screens.
        if (password.length() < 6) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.password_length_at_least_6, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
