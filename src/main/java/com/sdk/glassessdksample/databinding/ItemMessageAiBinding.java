/*
 * Holds the views of the item_message_ai layout: a ConstraintLayout root with a CheckBox, an
 * ImageView and two TextViews. Both inflate overloads delegate to bind, which finds the four
 * children in order and builds the binding only when all are present, so its fields are never
 * null.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

public final class ItemMessageAiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvAiDisclaimer;

  @NonNull
  public final TextView tvMessage;

  /**
   * Called only from bind after every lookup has succeeded.
   */
  private ItemMessageAiBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull ImageView ivAvatar, @NonNull TextView tvAiDisclaimer, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivAvatar = ivAvatar;
    this.tvAiDisclaimer = tvAiDisclaimer;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The ConstraintLayout return type narrows ViewBinding.getRoot, so callers get the root
    // without casting.
    return rootView;
  }

  @NonNull
  public static ItemMessageAiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and its layout_* attributes are
    // unresolved until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the item root is what reaches bind. Attachment happens only
    // through the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Searches cbSelect, ivAvatar, tvAiDisclaimer, tvMessage in that order and breaks out at the
    // first missing one.
    missingId: {
      id = R.id.cbSelect;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvAiDisclaimer;
      TextView tvAiDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvAiDisclaimer == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout throws ClassCastException here, after the
      // children were found.
      return new ItemMessageAiBinding((ConstraintLayout) rootView, cbSelect, ivAvatar,
          tvAiDisclaimer, tvMessage);
    }
    // Example: a layout lacking tvAiDisclaimer leaves id at that value, so the message names it
    // and tvMessage is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
