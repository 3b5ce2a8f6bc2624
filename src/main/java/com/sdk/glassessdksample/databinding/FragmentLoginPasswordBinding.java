/*
 * Binds the password-login layout. inflate builds fragment_login_password and hands it to bind,
 * which finds the password input and three text views under a ConstraintLayout root. Unlike the
 * code-login binding it has no button field, so bind neither looks up nor requires a button here.
 * bind returns only when all four views exist and throws otherwise.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

public final class FragmentLoginPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only input in this binding. It must be an EditText or subclass in the layout, or bind's
   * assignment throws ClassCastException.
   */
  @NonNull
  public final EditText etPassword;

  /**
   * Looked up with the same R.id.tvForgotPassword constant as the code-login binding. Each lookup
   * searches only its own root, so the two layouts can share the id.
   */
  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvPasswordLabel;

  @NonNull
  public final TextView tvRegister;

  private FragmentLoginPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPassword, @NonNull TextView tvForgotPassword,
      @NonNull TextView tvPasswordLabel, @NonNull TextView tvRegister) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.tvForgotPassword = tvForgotPassword;
    this.tvPasswordLabel = tvPasswordLabel;
    this.tvRegister = tvRegister;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent without attaching, and the explicit addView is the single
    // attach step. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // Lookups follow field order, so if both etPassword and tvRegister are absent, the message
      // names etPassword.
      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvPasswordLabel;
      TextView tvPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLabel == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after all four lookups, so a root of another type with
      // every id present fails with ClassCastException.
      return new FragmentLoginPasswordBinding((ConstraintLayout) rootView, etPassword,
          tvForgotPassword, tvPasswordLabel, tvRegister);
    }
    // The full resource name goes into the message, so a missing label yields one ending in
    // ":id/tvPasswordLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
