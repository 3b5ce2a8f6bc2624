/*
 * Gives typed access to the views of the activity_voice_translation layout: a title bar, language
 * spinners, text panes inside scroll views, and play and start buttons. inflate builds the tree
 * from R.layout.activity_voice_translation and delegates to bind. bind resolves fifteen child ids
 * in a fixed order and stops at the first one missing. Only if every lookup succeeds does it pass
 * the views to the private constructor, whose public final fields then expose them, with the root
 * kept behind getRoot.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sdk.glassessdksample.R;

/**
 * Instances come only from inflate or bind, since the constructor is private; getRoot is what
 * ViewBinding needs.
 */
public final class ActivityVoiceTranslationBinding implements ViewBinding {
  /**
   * Same reference as base; private so that callers reach it through getRoot with its
   * ConstraintLayout type intact.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set to the root view by bind rather than found by id, so it is always identical to getRoot.
   */
  @NonNull
  public final ConstraintLayout base;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnPlayOriginal;

  @NonNull
  public final ImageView btnPlayTranslated;

  @NonNull
  public final AppCompatButton btnStartTranslation;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final LinearLayout originalTextContainer;

  @NonNull
  public final ScrollView scrollViewOriginal;

  @NonNull
  public final ScrollView scrollViewTranslated;

  @NonNull
  public final Spinner spinnerSourceLanguage;

  @NonNull
  public final Spinner spinnerTargetLanguage;

  /**
   * A ConstraintLayout like base but a separate child found by R.id.titleBar, so it is not the
   * root.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final LinearLayout translatedTextContainer;

  @NonNull
  public final TextView tvOriginalText;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTranslatedText;

  private ActivityVoiceTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout base, @NonNull ImageView btnBack,
      @NonNull ImageView btnPlayOriginal, @NonNull ImageView btnPlayTranslated,
      @NonNull AppCompatButton btnStartTranslation, @NonNull LinearLayout buttonContainer,
      @NonNull LinearLayout originalTextContainer, @NonNull ScrollView scrollViewOriginal,
      @NonNull ScrollView scrollViewTranslated, @NonNull Spinner spinnerSourceLanguage,
      @NonNull Spinner spinnerTargetLanguage, @NonNull ConstraintLayout titleBar,
      @NonNull LinearLayout translatedTextContainer, @NonNull TextView tvOriginalText,
      @NonNull TextView tvTitle, @NonNull TextView tvTranslatedText) {
    this.rootView = rootView;
    this.base = base;
    this.btnBack = btnBack;
    this.btnPlayOriginal = btnPlayOriginal;
    this.btnPlayTranslated = btnPlayTranslated;
    this.btnStartTranslation = btnStartTranslation;
    this.buttonContainer = buttonContainer;
    this.originalTextContainer = originalTextContainer;
    this.scrollViewOriginal = scrollViewOriginal;
    this.scrollViewTranslated = scrollViewTranslated;
    this.spinnerSourceLanguage = spinnerSourceLanguage;
    this.spinnerTargetLanguage = spinnerTargetLanguage;
    this.titleBar = titleBar;
    this.translatedTextContainer = translatedTextContainer;
    this.tvOriginalText = tvOriginalText;
    this.tvTitle = tvTitle;
    this.tvTranslatedText = tvTranslatedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is left
   * unattached for the caller to place.
   */
  @NonNull
  public static ActivityVoiceTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so that the View returned is the layout root, which bind needs to
    // cast and search; parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_voice_translation, parent, false);
    // Attaching happens after inflation, so a true flag with a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceTranslationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labelled block with id still naming the absent view;
    // the success path returns from inside and never reaches the throw.
    missingId: {
      // ClassCastException here means the layout's root is not a ConstraintLayout.
      ConstraintLayout base = (ConstraintLayout) rootView;

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPlayOriginal;
      ImageView btnPlayOriginal = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayOriginal == null) {
        break missingId;
      }

      id = R.id.btnPlayTranslated;
      ImageView btnPlayTranslated = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayTranslated == null) {
        break missingId;
      }

      // The declared type AppCompatButton comes from the generic lookup, so a view with this id
      // that is not an AppCompatButton fails with ClassCastException before the null check.
      id = R.id.btnStartTranslation;
      AppCompatButton btnStartTranslation = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTranslation == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.originalTextContainer;
      LinearLayout originalTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (originalTextContainer == null) {
        break missingId;
      }

      id = R.id.scrollViewOriginal;
      ScrollView scrollViewOriginal = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewOriginal == null) {
        break missingId;
      }

      id = R.id.scrollViewTranslated;
      ScrollView scrollViewTranslated = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewTranslated == null) {
        break missingId;
      }

      // The two spinners share a type, so only their ids keep source and target apart; swapping
      // the ids here would compile and silently swap the fields.
      id = R.id.spinnerSourceLanguage;
      Spinner spinnerSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSourceLanguage == null) {
        break missingId;
      }

      id = R.id.spinnerTargetLanguage;
      Spinner spinnerTargetLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTargetLanguage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.translatedTextContainer;
      LinearLayout translatedTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (translatedTextContainer == null) {
        break missingId;
      }

      id = R.id.tvOriginalText;
      TextView tvOriginalText = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTranslatedText;
      TextView tvTranslatedText = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslatedText == null) {
        break missingId;
      }

      // Argument order must follow the constructor exactly: several runs of arguments share a type
      // (two spinners, two scroll views, three TextViews), where a swap would not be caught at
      // compile time.
      return new ActivityVoiceTranslationBinding((ConstraintLayout) rootView, base, btnBack,
          btnPlayOriginal, btnPlayTranslated, btnStartTranslation, buttonContainer,
          originalTextContainer, scrollViewOriginal, scrollViewTranslated, spinnerSourceLanguage,
          spinnerTargetLanguage, titleBar, translatedTextContainer, tvOriginalText, tvTitle,
          tvTranslatedText);
    }
    // For example, if every view through scrollViewTranslated is present but spinnerSourceLanguage
    // is absent, id equals R.id.spinnerSourceLanguage, and getResourceName returns a
    // package:type/entry name ending in id/spinnerSourceLanguage.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is reported; later ids are never checked once one lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
