/*
 * Gives typed access to the views of the activity_record_playback layout. inflate builds the tree
 * and hands its root to bind, which looks up each required child by id in a fixed order and passes
 * them all to the private constructor. Because the constructor is private and the fields are
 * final, an instance only exists when every listed view was found, so the fields need no null
 * checks. Unlike the new-record binding, textContent here is a WebView, and the layout adds a
 * SeekBar and time labels. A missing id makes bind throw, naming the first absent view.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;

public final class ActivityRecordPlaybackBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnShare;

  /**
   * Text view held apart from btnToggle, which is a MaterialCardView and has no setText of its
   * own.
   */
  @NonNull
  public final TextView btnText;

  @NonNull
  public final MaterialCardView btnToggle;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final TextView meetingSummaryTitle;

  @NonNull
  public final ConstraintLayout operationPanel;

  @NonNull
  public final TextView recordDate;

  @NonNull
  public final TextView recordName;

  @NonNull
  public final LinearLayout recordNameClickable;

  @NonNull
  public final TextView recordTime;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The only SeekBar in the layout; its range and listener are not set here and must be configured
   * by the caller.
   */
  @NonNull
  public final SeekBar seekBar2;

  @NonNull
  public final ConstraintLayout tabsContainer;

  /**
   * A WebView, not a TextView, so content goes in through WebView methods such as loading HTML or
   * a URL rather than setText.
   */
  @NonNull
  public final WebView textContent;

  @NonNull
  public final TextView textContentTitle;

  @NonNull
  public final LinearLayout time;

  @NonNull
  public final TextView tvAiDisclaimer;

  /**
   * tvCurrentTime and tvMaxTime are plain TextViews, so any time values shown must be formatted
   * into text by the caller.
   */
  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvMaxTime;

  /**
   * Both underline fields are plain View, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View underlineMeetingSummary;

  @NonNull
  public final View underlineTextContent;

  /**
   * Called only from bind, after each argument has passed its null check, which is what makes the
   * NonNull annotations hold.
   */
  private ActivityRecordPlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnShare, @NonNull TextView btnText,
      @NonNull MaterialCardView btnToggle, @NonNull LinearLayout contents,
      @NonNull TextView meetingSummaryTitle, @NonNull ConstraintLayout operationPanel,
      @NonNull TextView recordDate, @NonNull TextView recordName,
      @NonNull LinearLayout recordNameClickable, @NonNull TextView recordTime,
      @NonNull ScrollView scrollView, @NonNull SeekBar seekBar2,
      @NonNull ConstraintLayout tabsContainer, @NonNull WebView textContent,
      @NonNull TextView textContentTitle, @NonNull LinearLayout time,
      @NonNull TextView tvAiDisclaimer, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvMaxTime, @NonNull View underlineMeetingSummary,
      @NonNull View underlineTextContent) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.btnText = btnText;
    this.btnToggle = btnToggle;
    this.contents = contents;
    this.meetingSummaryTitle = meetingSummaryTitle;
    this.operationPanel = operationPanel;
    this.recordDate = recordDate;
    this.recordName = recordName;
    this.recordNameClickable = recordNameClickable;
    this.recordTime = recordTime;
    this.scrollView = scrollView;
    this.seekBar2 = seekBar2;
    this.tabsContainer = tabsContainer;
    this.textContent = textContent;
    this.textContentTitle = textContentTitle;
    this.time = time;
    this.tvAiDisclaimer = tvAiDisclaimer;
    this.tvCurrentTime = tvCurrentTime;
    this.tvMaxTime = tvMaxTime;
    this.underlineMeetingSummary = underlineMeetingSummary;
    this.underlineTextContent = underlineTextContent;
  }

  /**
   * Returns the same root given to bind, so the fields all point into this one tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root; a given parent still
    // supplies its layout parameters.
    View root = inflater.inflate(R.layout.activity_record_playback, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException;
    // attaching happens before bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree with these ids whose top view is a ConstraintLayout.
   */
  @NonNull
  public static ActivityRecordPlaybackBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // id is set before every lookup, so after a break it holds the id of the first missing view;
    // later lookups are skipped, so only one missing view is reported.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnText;
      TextView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.btnToggle;
      MaterialCardView btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.meetingSummaryTitle;
      TextView meetingSummaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingSummaryTitle == null) {
        break missingId;
      }

      id = R.id.operationPanel;
      ConstraintLayout operationPanel = ViewBindings.findChildViewById(rootView, id);
      if (operationPanel == null) {
        break missingId;
      }

      id = R.id.recordDate;
      TextView recordDate = ViewBindings.findChildViewById(rootView, id);
      if (recordDate == null) {
        break missingId;
      }

      id = R.id.recordName;
      TextView recordName = ViewBindings.findChildViewById(rootView, id);
      if (recordName == null) {
        break missingId;
      }

      id = R.id.record_name_clickable;
      LinearLayout recordNameClickable = ViewBindings.findChildViewById(rootView, id);
      if (recordNameClickable == null) {
        break missingId;
      }

      id = R.id.recordTime;
      TextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seekBar2;
      SeekBar seekBar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar2 == null) {
        break missingId;
      }

      id = R.id.tabs_container;
      ConstraintLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.textContent;
      // The assignment casts the generic result to WebView; if the layout holds a TextView under
      // this id, as the new-record layout does, this throws ClassCastException instead of reaching
      // the null check.
      WebView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.textContentTitle;
      TextView textContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textContentTitle == null) {
        break missingId;
      }

      id = R.id.time;
      LinearLayout time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tvAiDisclaimer;
      TextView tvAiDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvAiDisclaimer == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvMaxTime;
      TextView tvMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTime == null) {
        break missingId;
      }

      id = R.id.underline_meetingSummary;
      View underlineMeetingSummary = ViewBindings.findChildViewById(rootView, id);
      if (underlineMeetingSummary == null) {
        break missingId;
      }

      id = R.id.underline_textContent;
      View underlineTextContent = ViewBindings.findChildViewById(rootView, id);
      if (underlineTextContent == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the cast throws ClassCastException if the top
      // view is not a ConstraintLayout.
      return new ActivityRecordPlaybackBinding((ConstraintLayout) rootView, btnBack, btnShare,
          btnText, btnToggle, contents, meetingSummaryTitle, operationPanel, recordDate, recordName,
          recordNameClickable, recordTime, scrollView, seekBar2, tabsContainer, textContent,
          textContentTitle, time, tvAiDisclaimer, tvCurrentTime, tvMaxTime, underlineMeetingSummary,
          underlineTextContent);
    }
    // Reached only through a break. For example, if seekBar2 is absent while the earlier views
    // exist, id is R.id.seekBar2, and the message ends with a resource name of the form
    // package:id/seekBar2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
