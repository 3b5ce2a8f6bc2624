/*
 * Binds the three views of the dialog_duration_selector layout, a close button, a RecyclerView of
 * options and a title, to typed fields. inflate builds the tree from
 * R.layout.dialog_duration_selector and hands the root to bind. bind looks up each id in turn and
 * either builds the binding or throws naming the first id it could not find.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

/**
 * The constructor is private, so instances come from inflate or bind, with getRoot satisfying
 * ViewBinding.
 */
public final class DialogDurationSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView recyclerViewOptions;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only by bind once every lookup has returned non-null.
   */
  private DialogDurationSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RecyclerView recyclerViewOptions,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerViewOptions = recyclerViewOptions;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDurationSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDurationSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root that bind casts; parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_duration_selector, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDurationSelectorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Unlike layouts with a base field, the root here is not exposed as its own field and is
    // reachable only through getRoot.
    missingId: {
      // Lookups search below rootView, so the root's own id is never matched; a view with the
      // right id but a different class throws ClassCastException.
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerViewOptions;
      RecyclerView recyclerViewOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewOptions == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogDurationSelectorBinding((LinearLayout) rootView, btnClose,
          recyclerViewOptions, tvTitle);
    }
    // If btnClose is found but recyclerViewOptions is not, id equals R.id.recyclerViewOptions, and
    // the message ends with that resource's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
