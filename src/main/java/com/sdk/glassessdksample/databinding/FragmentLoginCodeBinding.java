/*
 * Binds the code-login layout. inflate builds fragment_login_code and passes it to bind, which
 * finds the send button, the code input and three text views by id under a ConstraintLayout root.
 * bind returns a binding only when all five views exist, otherwise it throws, so no field of a
 * returned instance is null.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

public final class FragmentLoginCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSendCode;

  /**
   * An EditText, so the entered code is read through this field's getText. The layout element must
   * be an EditText or a subclass, or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final EditText etCode;

  @NonNull
  public final TextView tvCodeLabel;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvRegister;

  private FragmentLoginCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSendCode,
      @NonNull EditText etCode, @NonNull TextView tvCodeLabel, @NonNull TextView tvForgotPassword,
      @NonNull TextView tvRegister) {
    this.rootView = rootView;
    this.btnSendCode = btnSendCode;
    this.etCode = etCode;
    this.tvCodeLabel = tvCodeLabel;
    this.tvForgotPassword = tvForgotPassword;
    this.tvRegister = tvRegister;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and attachToParent is false, so the null parent never reaches addView and
    // the caller must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot is false, so the explicit addView is
    // the only attach. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginCodeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // Checked in field order, so with several ids absent only the first is named. For example, a
      // missing etCode is reported before a missing tvRegister.
      id = R.id.btnSendCode;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.tvCodeLabel;
      TextView tvCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeLabel == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a non-ConstraintLayout root with every id
      // present throws ClassCastException, not the missing-view error.
      return new FragmentLoginCodeBinding((ConstraintLayout) rootView, btnSendCode, etCode,
          tvCodeLabel, tvForgotPassword, tvRegister);
    }
    // Carries the full resource name, so a missing input gives a message ending in ":id/etCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
