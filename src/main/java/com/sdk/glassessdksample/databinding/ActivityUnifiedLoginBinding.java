/*
 * Keeps typed references to the views of the activity_unified_login layout so callers need no
 * repeated id lookups. Both inflate overloads build the view tree from
 * R.layout.activity_unified_login and pass its root to bind. bind finds each required child by id,
 * stops at the first one that is absent, and otherwise hands them all to the private constructor.
 * The root stays private behind getRoot, and the children are public final fields, so an instance
 * stays tied to the one tree it was bound to.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sdk.glassessdksample.R;

/**
 * Because the constructor is private, instances come only from inflate or bind; ViewBinding itself
 * asks for nothing beyond getRoot.
 */
public final class ActivityUnifiedLoginBinding implements ViewBinding {
  /**
   * The same object as base; kept private so callers reach it through getRoot, typed as
   * ConstraintLayout rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself, so base and getRoot return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout base;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvAccountLabel;

  @NonNull
  public final TextView tvAgreePls;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvModelAgreement;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvSwitchLogin;

  private ActivityUnifiedLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout base, @NonNull Button btnEnter, @NonNull CheckBox cbAgreement,
      @NonNull EditText etUsername, @NonNull FrameLayout fragmentContainer,
      @NonNull LottieAnimationView loadingAnimation, @NonNull TextView textView3,
      @NonNull TextView tvAccountLabel, @NonNull TextView tvAgreePls, @NonNull TextView tvAppName,
      @NonNull TextView tvModelAgreement, @NonNull TextView tvPrivacyAgreement,
      @NonNull TextView tvSwitchLogin) {
    this.rootView = rootView;
    this.base = base;
    this.btnEnter = btnEnter;
    this.cbAgreement = cbAgreement;
    this.etUsername = etUsername;
    this.fragmentContainer = fragmentContainer;
    this.loadingAnimation = loadingAnimation;
    this.textView3 = textView3;
    this.tvAccountLabel = tvAccountLabel;
    this.tvAgreePls = tvAgreePls;
    this.tvAppName = tvAppName;
    this.tvModelAgreement = tvModelAgreement;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvSwitchLogin = tvSwitchLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from one and is left detached;
   * the caller must attach getRoot itself.
   */
  @NonNull
  public static ActivityUnifiedLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnifiedLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root and not parent; if
    // it returned parent, bind would cast and search the wrong view. A non-null parent still
    // supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_unified_login, parent, false);
    // Attaching is done by hand after inflation; when attachToParent is true, parent must not be
    // null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnifiedLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below it with id still set;
    // success returns from inside the block.
    missingId: {
      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout base = (ConstraintLayout) rootView;

      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the declared type, so a view that has this id but a different class
      // fails with ClassCastException before the null check.
      id = R.id.btnEnter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvAccountLabel;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }

      id = R.id.tvAgreePls;
      TextView tvAgreePls = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreePls == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // This id and the next are snake_case while their fields are camelCase; the R.id name must
      // match the id in the layout exactly, or the lookup returns null and bind throws.
      id = R.id.tv_model_agreement;
      TextView tvModelAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvModelAgreement == null) {
        break missingId;
      }

      id = R.id.tv_privacy_agreement;
      TextView tvPrivacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.tvSwitchLogin;
      TextView tvSwitchLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchLogin == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The arguments must stay in the
      // constructor's order, because six neighbours are TextViews and a swap between them would
      // still compile.
      return new ActivityUnifiedLoginBinding((ConstraintLayout) rootView, base, btnEnter,
          cbAgreement, etUsername, fragmentContainer, loadingAnimation, textView3, tvAccountLabel,
          tvAgreePls, tvAppName, tvModelAgreement, tvPrivacyAgreement, tvSwitchLogin);
    }
    // id holds the first absent view. If only cbAgreement is missing, the block broke right after
    // id = R.id.cbAgreement, and getResourceName yields a package:type/entry name ending in
    // id/cbAgreement.
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException reports a layout without a view this class needs, not a null
    // argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
