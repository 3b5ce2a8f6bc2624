/*
 * Binds the item_meeting_task layout, a CardView root with a CheckBox, an ImageView, three
 * LinearLayouts and three TextViews. Callers inflate the layout or pass an existing root. Either
 * way bind resolves the eight children in a fixed order and hands them to the private constructor,
 * so a binding exists only when the whole tree matches. Each field is final and never null.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

public final class ItemMeetingTaskBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView ivRename;

  @NonNull
  public final LinearLayout recordLength;

  @NonNull
  public final LinearLayout recordName;

  @NonNull
  public final LinearLayout recordTime;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores each view once; nothing here reassigns them, so the binding stays tied to one inflated
   * row.
   */
  private ItemMeetingTaskBinding(@NonNull CardView rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView ivRename, @NonNull LinearLayout recordLength,
      @NonNull LinearLayout recordName, @NonNull LinearLayout recordTime,
      @NonNull TextView tvCreateTime, @NonNull TextView tvDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.ivRename = ivRename;
    this.recordLength = recordLength;
    this.recordName = recordName;
    this.recordTime = recordTime;
    this.tvCreateTime = tvCreateTime;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView root typed as such, overriding ViewBinding.getRoot with a narrower
    // type.
    return rootView;
  }

  @NonNull
  public static ItemMeetingTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the root unattached and without
    // container-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeetingTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the item root, then adds it manually when
    // asked. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_meeting_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeetingTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The eight lookups run from checkBox to tvTitle, and the first one that returns null stops
    // the search.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivRename;
      ImageView ivRename = ViewBindings.findChildViewById(rootView, id);
      if (ivRename == null) {
        break missingId;
      }

      // The resource entries mix naming styles: record_length and record_time use underscores
      // while recordName does not, yet all three map to camel-case fields.
      id = R.id.record_length;
      LinearLayout recordLength = ViewBindings.findChildViewById(rootView, id);
      if (recordLength == null) {
        break missingId;
      }

      id = R.id.recordName;
      LinearLayout recordName = ViewBindings.findChildViewById(rootView, id);
      if (recordName == null) {
        break missingId;
      }

      id = R.id.record_time;
      LinearLayout recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.tvCreateTime;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All eight locals are non-null at this point; a root that is not a CardView throws
      // ClassCastException at this cast.
      return new ItemMeetingTaskBinding((CardView) rootView, checkBox, ivRename, recordLength,
          recordName, recordTime, tvCreateTime, tvDuration, tvTitle);
    }
    // Example: if tvCreateTime is absent, lookups from checkBox through record_time succeed and id
    // becomes R.id.tvCreateTime. That lookup returns null and the message names that entry, so
    // tvDuration and tvTitle are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
