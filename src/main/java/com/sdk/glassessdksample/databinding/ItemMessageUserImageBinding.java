/*
 * Exposes the two children of the item_message_user_image layout, a CheckBox and an ImageView
 * under a ConstraintLayout root. Every path to an instance goes through bind, which returns a
 * binding only when both children are found.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

public final class ItemMessageUserImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final ImageView ivImage;

  private ItemMessageUserImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbSelect, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageUserImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageUserImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the item root. An attachToParent of true then adds it
    // through addView, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_message_user_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageUserImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Looks up cbSelect then ivImage, so a missing checkbox is reported even when the image is
    // also missing.
    missingId: {
      id = R.id.cbSelect;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Reached only with both views found; the root must be a ConstraintLayout or this cast
      // fails.
      return new ItemMessageUserImageBinding((ConstraintLayout) rootView, cbSelect, ivImage);
    }
    // The message carries the resource name of the id that failed, for example the ivImage entry
    // when only the checkbox exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
