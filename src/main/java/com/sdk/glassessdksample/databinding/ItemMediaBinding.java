/*
 * Wraps the item_media layout, a CardView root with a FrameLayout, five ImageViews and a TextView,
 * so each child is reachable as a final field. Both inflate overloads end in bind, which resolves
 * the seven children in a fixed order. It either returns a complete binding or throws for the
 * first child it cannot find, so no field of a returned binding is null.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

public final class ItemMediaBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout flCheckbox;

  @NonNull
  public final ImageView ivCheckboxBg;

  @NonNull
  public final ImageView ivCheckboxIcon;

  @NonNull
  public final ImageView ivMediaType;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvDuration;

  /**
   * Only bind calls this, and it passes values only from lookups that returned non-null.
   */
  private ItemMediaBinding(@NonNull CardView rootView, @NonNull FrameLayout flCheckbox,
      @NonNull ImageView ivCheckboxBg, @NonNull ImageView ivCheckboxIcon,
      @NonNull ImageView ivMediaType, @NonNull ImageView ivPlayIcon, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.flCheckbox = flCheckbox;
    this.ivCheckboxBg = ivCheckboxBg;
    this.ivCheckboxIcon = ivCheckboxIcon;
    this.ivMediaType = ivMediaType;
    this.ivPlayIcon = ivPlayIcon;
    this.ivThumbnail = ivThumbnail;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Overrides ViewBinding.getRoot with the narrower CardView return type, so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false; the returned root has no parent until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters for the root here. Attachment happens
    // separately so that bind receives the inflated root and not the container.
    View root = inflater.inflate(R.layout.item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookup order is flCheckbox, ivCheckboxBg, ivCheckboxIcon, ivMediaType, ivPlayIcon,
    // ivThumbnail, tvDuration, and the first null ends the search.
    missingId: {
      id = R.id.flCheckbox;
      FrameLayout flCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (flCheckbox == null) {
        break missingId;
      }

      id = R.id.ivCheckboxBg;
      ImageView ivCheckboxBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckboxBg == null) {
        break missingId;
      }

      id = R.id.ivCheckboxIcon;
      ImageView ivCheckboxIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckboxIcon == null) {
        break missingId;
      }

      id = R.id.ivMediaType;
      ImageView ivMediaType = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaType == null) {
        break missingId;
      }

      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // All seven locals are non-null here; a root that is not a CardView fails with
      // ClassCastException at this cast.
      return new ItemMediaBinding((CardView) rootView, flCheckbox, ivCheckboxBg, ivCheckboxIcon,
          ivMediaType, ivPlayIcon, ivThumbnail, tvDuration);
    }
    // getResourceName turns the numeric id back into its package:type/entry name. A layout without
    // tvDuration therefore reports that entry name, not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
