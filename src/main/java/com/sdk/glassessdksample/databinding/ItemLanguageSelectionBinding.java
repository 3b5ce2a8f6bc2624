/*
 * Gives typed access to the views of the item_language_selection layout: a CardView root holding
 * two MaterialCardViews, two RadioButtons and two TextViews. Both inflate overloads end in bind,
 * which looks up each child by id and builds an instance only when all six are found. The fields
 * are final and set once by the private constructor, so a binding never holds a null view and
 * always points at the same tree.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;

public final class ItemLanguageSelectionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final MaterialCardView cancel;

  @NonNull
  public final RadioButton rbChinese;

  @NonNull
  public final RadioButton rbEnglish;

  @NonNull
  public final MaterialCardView select;

  @NonNull
  public final TextView unbindHint;

  private ItemLanguageSelectionBinding(@NonNull CardView rootView, @NonNull TextView btnCancel,
      @NonNull MaterialCardView cancel, @NonNull RadioButton rbChinese,
      @NonNull RadioButton rbEnglish, @NonNull MaterialCardView select,
      @NonNull TextView unbindHint) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.cancel = cancel;
    this.rbChinese = rbChinese;
    this.rbEnglish = rbEnglish;
    this.select = select;
    this.unbindHint = unbindHint;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attachment, so the root's layout_*
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below, so the inflater returns the layout's own root
    // rather than the parent, which is what bind needs. With attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_language_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cancel;
      MaterialCardView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.rbChinese;
      RadioButton rbChinese = ViewBindings.findChildViewById(rootView, id);
      if (rbChinese == null) {
        break missingId;
      }

      id = R.id.rbEnglish;
      RadioButton rbEnglish = ViewBindings.findChildViewById(rootView, id);
      if (rbEnglish == null) {
        break missingId;
      }

      id = R.id.select;
      MaterialCardView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      // The resource entry is unbind_hint while the field is unbindHint, so renaming one side
      // alone breaks this lookup.
      id = R.id.unbind_hint;
      TextView unbindHint = ViewBindings.findChildViewById(rootView, id);
      if (unbindHint == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a root that is not a CardView throws
      // ClassCastException here.
      return new ItemLanguageSelectionBinding((CardView) rootView, btnCancel, cancel, rbChinese,
          rbEnglish, select, unbindHint);
    }
    // Example: if btnCancel is found but cancel is not, id still holds R.id.cancel, so the message
    // names that entry and the remaining four lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
