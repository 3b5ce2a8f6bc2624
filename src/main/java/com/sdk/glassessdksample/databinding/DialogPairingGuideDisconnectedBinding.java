/*
 * Gives typed access to the three views of the dialog_pairing_guide_disconnected layout: a back
 * arrow, a cancel button and a glasses image. inflate builds the tree from
 * R.layout.dialog_pairing_guide_disconnected and passes the root to bind. bind builds the binding
 * only when all three ids are found, and otherwise throws naming the first one missing.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

/**
 * The constructor is private, so instances come only from inflate or bind.
 */
public final class DialogPairingGuideDisconnectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final Button btnCancelConnected;

  @NonNull
  public final ImageView ivGlasses;

  /**
   * Reached only from bind after all three lookups returned non-null.
   */
  private DialogPairingGuideDisconnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backArrow, @NonNull Button btnCancelConnected,
      @NonNull ImageView ivGlasses) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.btnCancelConnected = btnCancelConnected;
    this.ivGlasses = ivGlasses;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPairingGuideDisconnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPairingGuideDisconnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind; parent, when given,
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_pairing_guide_disconnected, parent, false);
    // Attaching is manual here, so parent must be non-null whenever attachToParent is true, or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPairingGuideDisconnectedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labelled block to the throw, with id naming the view not
    // found.
    missingId: {
      // The id is snake_case back_arrow while the field is backArrow, so the layout must declare
      // exactly this id.
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.btnCancelConnected;
      Button btnCancelConnected = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelConnected == null) {
        break missingId;
      }

      id = R.id.ivGlasses;
      ImageView ivGlasses = ViewBindings.findChildViewById(rootView, id);
      if (ivGlasses == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new DialogPairingGuideDisconnectedBinding((ConstraintLayout) rootView, backArrow,
          btnCancelConnected, ivGlasses);
    }
    // If back_arrow is found but btnCancelConnected is not, id is R.id.btnCancelConnected, and the
    // message ends with that resource's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
