/*
 * View binding for R.layout.activity_meeting, which holds the root and seven required child views.
 * inflate loads the layout and delegates to bind. bind looks the children up one at a time in
 * field order, and stops and throws at the first id it cannot find. A binding that bind returns
 * therefore has every field filled.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

/**
 * Holds the views of activity_meeting that MeetingActivity reaches through the binding, under a
 * ConstraintLayout root.
 */
public final class ActivityMeetingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnSelectAll;

  @NonNull
  public final ImageView btnSelectFile;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final LinearLayout emptyPlaceHolder;

  @NonNull
  public final ConstraintLayout operationPanel;

  @NonNull
  public final RecyclerView rvMeetingTask;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * view for null.
   */
  private ActivityMeetingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView btnSelectAll, @NonNull ImageView btnSelectFile,
      @NonNull LinearLayout contents, @NonNull LinearLayout emptyPlaceHolder,
      @NonNull ConstraintLayout operationPanel, @NonNull RecyclerView rvMeetingTask) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSelectAll = btnSelectAll;
    this.btnSelectFile = btnSelectFile;
    this.contents = contents;
    this.emptyPlaceHolder = emptyPlaceHolder;
    this.operationPanel = operationPanel;
    this.rvMeetingTask = rvMeetingTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // This is a shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attaching is done below so that the returned root is
    // the layout root. A true flag therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a failed lookup breaks out with id naming exactly
    // that view. When several views are absent, this order decides which one is reported.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      ImageView btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnSelectFile;
      ImageView btnSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFile == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.emptyPlaceHolder;
      LinearLayout emptyPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceHolder == null) {
        break missingId;
      }

      id = R.id.operationPanel;
      // findChildViewById is generic, so a view with this id but a different class would fail here
      // with ClassCastException instead of being reported as missing.
      ConstraintLayout operationPanel = ViewBindings.findChildViewById(rootView, id);
      if (operationPanel == null) {
        break missingId;
      }

      id = R.id.rvMeetingTask;
      RecyclerView rvMeetingTask = ViewBindings.findChildViewById(rootView, id);
      if (rvMeetingTask == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a ConstraintLayout.
      return new ActivityMeetingBinding((ConstraintLayout) rootView, btnDelete, btnSelectAll,
          btnSelectFile, contents, emptyPlaceHolder, operationPanel, rvMeetingTask);
    }
    // This is reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
