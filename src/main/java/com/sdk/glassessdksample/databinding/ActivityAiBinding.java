/*
 * View binding for R.layout.activity_ai. inflate loads the layout and passes its root to bind,
 * which looks up the cancel image button and the take-picture-and-send button by id. bind either
 * wraps them with the root or throws, naming the first id it could not find.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

/**
 * Holds the views of activity_ai that AIActivity reaches through the binding. The root must be a
 * ConstraintLayout.
 */
public final class ActivityAiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Button btnTakePictureAndSend;

  private ActivityAiBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnCancel,
      @NonNull Button btnTakePictureAndSend) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnTakePictureAndSend = btnTakePictureAndSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent, so the root's layout parameters from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching happens by hand so that bind always
    // receives the layout root, and passing attachToParent as true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnCancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnTakePictureAndSend;
      Button btnTakePictureAndSend = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePictureAndSend == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a ConstraintLayout.
      return new ActivityAiBinding((ConstraintLayout) rootView, btnCancel, btnTakePictureAndSend);
    }
    // This is reached only by a break from the block above. id still holds the lookup that failed,
    // and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
