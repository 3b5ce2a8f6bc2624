/*
 * Gives typed access to the views of the activity_new_record layout. inflate builds the tree from
 * that layout and hands its root to bind, which looks up each required child by id and passes them
 * all to the private constructor. Since the constructor is private and every field is final, an
 * instance only exists once bind has found all listed views, so callers can read the fields
 * without null checks. getRoot returns the top view, which bind requires to be a ConstraintLayout.
 * If a layout edit removes or renames one of these ids, bind throws at runtime instead of
 * returning a partly filled object.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.meeting.AudioView;

public final class ActivityNewRecordBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the custom AudioView, so callers get its own methods without casting.
   */
  @NonNull
  public final AudioView audioView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnShare;

  /**
   * btnStop and btnToggle are typed as MaterialCardView, not Button, so code using them gets card
   * methods rather than Button ones.
   */
  @NonNull
  public final MaterialCardView btnStop;

  @NonNull
  public final MaterialCardView btnToggle;

  /**
   * Held apart from btnToggle, which as a card view has no setText of its own.
   */
  @NonNull
  public final TextView btnToggleText;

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

  /**
   * Bound from the snake_case id record_name_clickable; the field name is the camelCase form of
   * that id.
   */
  @NonNull
  public final LinearLayout recordNameClickable;

  @NonNull
  public final TextView recordTime;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout tabsContainer;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textContentTitle;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final LinearLayout time;

  @NonNull
  public final TextView timer;

  /**
   * Both underline fields are plain View, so only View methods such as visibility changes are
   * available on them without a cast.
   */
  @NonNull
  public final View underlineMeetingSummary;

  @NonNull
  public final View underlineTextContent;

  /**
   * Only bind calls this, and only after every argument has passed its null check; that is what
   * makes the NonNull annotations hold.
   */
  private ActivityNewRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioView audioView, @NonNull ImageView btnBack, @NonNull ImageView btnShare,
      @NonNull MaterialCardView btnStop, @NonNull MaterialCardView btnToggle,
      @NonNull TextView btnToggleText, @NonNull LinearLayout contents,
      @NonNull TextView meetingSummaryTitle, @NonNull ConstraintLayout operationPanel,
      @NonNull TextView recordDate, @NonNull TextView recordName,
      @NonNull LinearLayout recordNameClickable, @NonNull TextView recordTime,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout tabsContainer,
      @NonNull TextView textContent, @NonNull TextView textContentTitle, @NonNull TextView textView3,
      @NonNull LinearLayout time, @NonNull TextView timer, @NonNull View underlineMeetingSummary,
      @NonNull View underlineTextContent) {
    this.rootView = rootView;
    this.audioView = audioView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.btnStop = btnStop;
    this.btnToggle = btnToggle;
    this.btnToggleText = btnToggleText;
    this.contents = contents;
    this.meetingSummaryTitle = meetingSummaryTitle;
    this.operationPanel = operationPanel;
    this.recordDate = recordDate;
    this.recordName = recordName;
    this.recordNameClickable = recordNameClickable;
    this.recordTime = recordTime;
    this.scrollView = scrollView;
    this.tabsContainer = tabsContainer;
    this.textContent = textContent;
    this.textContentTitle = textContentTitle;
    this.textView3 = textView3;
    this.time = time;
    this.timer = timer;
    this.underlineMeetingSummary = underlineMeetingSummary;
    this.underlineTextContent = underlineTextContent;
  }

  /**
   * Returns the same root that bind received, so repeated calls give the one tree the fields point
   * into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes from the XML have no container to be
   * resolved against.
   */
  @NonNull
  public static ActivityNewRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root itself rather than the
    // parent; a given parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_new_record, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException;
    // the root is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree carrying these ids, not only one made by inflate, as long as its top
   * view is a ConstraintLayout.
   */
  @NonNull
  public static ActivityNewRecordBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Each step sets id before its lookup, so when a check breaks out, id still names the view
    // that was missing. Lookups stop at the first miss, so only one missing id is reported even if
    // several are absent.
    missingId: {
      id = R.id.audioView;
      // The generic result is cast to AudioView on assignment, so a view of another type under
      // this id throws ClassCastException instead of reaching the null check.
      AudioView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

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

      id = R.id.btnStop;
      MaterialCardView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btnToggle;
      MaterialCardView btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.btnToggleText;
      TextView btnToggleText = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleText == null) {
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

      id = R.id.tabs_container;
      ConstraintLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.textContent;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.textContentTitle;
      TextView textContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textContentTitle == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.time;
      LinearLayout time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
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

      // Reached only when all 22 lookups succeeded; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout, after the child lookups have already run.
      return new ActivityNewRecordBinding((ConstraintLayout) rootView, audioView, btnBack, btnShare,
          btnStop, btnToggle, btnToggleText, contents, meetingSummaryTitle, operationPanel,
          recordDate, recordName, recordNameClickable, recordTime, scrollView, tabsContainer,
          textContent, textContentTitle, textView3, time, timer, underlineMeetingSummary,
          underlineTextContent);
    }
    // Reached only through a break. For example, if btnShare is absent but audioView and btnBack
    // are present, id holds R.id.btnShare here, and the message ends with a resource name of the
    // form package:id/btnShare.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
