/*
 * Exposes the children of the item_media_pager layout, a FrameLayout root holding a LinearLayout,
 * a PhotoView, a TextView, an ImageView and a VideoView. Inflating or binding an existing view
 * both funnel into bind, which finds the five children in order. It builds the binding only when
 * every one is present and otherwise throws naming the first missing id.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.sdk.glassessdksample.R;

public final class ItemMediaPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout audioContainer;

  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final TextView tvAudioDuration;

  @NonNull
  public final ImageView videoThumbnail;

  @NonNull
  public final VideoView videoView;

  /**
   * Private so that bind is the only way in, which keeps every field non-null.
   */
  private ItemMediaPagerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout audioContainer, @NonNull PhotoView imageView,
      @NonNull TextView tvAudioDuration, @NonNull ImageView videoThumbnail,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.imageView = imageView;
    this.tvAudioDuration = tvAudioDuration;
    this.videoThumbnail = videoThumbnail;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout type directly through a covariant override of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static ItemMediaPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is detached and its layout_* attributes are not applied until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root. Adding it by hand afterwards
    // still lets bind work on that root when attachToParent is true.
    View root = inflater.inflate(R.layout.item_media_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run audioContainer, imageView, tvAudioDuration, videoThumbnail, videoView, and a
    // null at any step skips the later ones.
    missingId: {
      id = R.id.audioContainer;
      LinearLayout audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      // The generic lookup is assigned to a PhotoView, so a view with this id of any other class
      // fails with ClassCastException rather than returning null.
      PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvAudioDuration;
      TextView tvAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioDuration == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root itself must be a FrameLayout or
      // this cast throws.
      return new ItemMediaPagerBinding((FrameLayout) rootView, audioContainer, imageView,
          tvAudioDuration, videoThumbnail, videoView);
    }
    // The thrown NullPointerException carries the resource name of whichever id was being searched
    // when the loop stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
