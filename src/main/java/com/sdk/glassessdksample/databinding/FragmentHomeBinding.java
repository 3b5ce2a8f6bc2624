/*
 * Binds the home screen layout: inflate builds the fragment_home view tree and hands it to bind,
 * which finds 43 child views by id and stores them in final public fields next to the
 * NestedScrollView root. bind checks each id in a fixed order. It either returns a binding with
 * every field filled or throws, so a returned instance never holds a null field. The constructor
 * is private, so within this class the two inflate overloads and bind are the only ways to get an
 * instance, and all of them end in bind.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.BatteryLevelView;
import com.sdk.glassessdksample.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object passed to bind, cast to
   * NestedScrollView, not a lookup result.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as the project's BatteryLevelView, so the element with id batteryIcon in fragment_home
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BatteryLevelView batteryIcon;

  @NonNull
  public final MaterialCardView btnUnpair;

  @NonNull
  public final MaterialCardView button;

  @NonNull
  public final MaterialCardView cardAudio;

  /**
   * Declared as CardView while most cards are MaterialCardView. This field only needs the layout
   * element to be a CardView, and MaterialCardView extends CardView, so either class in the layout
   * satisfies it.
   */
  @NonNull
  public final CardView cardBTConnect;

  @NonNull
  public final MaterialCardView cardCamera;

  @NonNull
  public final MaterialCardView cardCommunicate;

  /**
   * Same loose CardView typing as cardBTConnect, so the layout may use either CardView or
   * MaterialCardView for this id.
   */
  @NonNull
  public final CardView cardDeviceStatus;

  @NonNull
  public final MaterialCardView cardGesture;

  @NonNull
  public final MaterialCardView cardImageRecognition;

  @NonNull
  public final MaterialCardView cardTaskList;

  @NonNull
  public final MaterialCardView cardTranslate;

  @NonNull
  public final MaterialCardView cardVideo;

  @NonNull
  public final ConstraintLayout check;

  @NonNull
  public final ConstraintLayout communicate;

  /**
   * Plain View type, so bind accepts any widget under this id and callers get only View methods
   * without a cast.
   */
  @NonNull
  public final View connectionDot;

  /**
   * This is the androidx GridLayout, not android.widget.GridLayout, and the layout must use the
   * androidx class for bind's assignment to succeed.
   */
  @NonNull
  public final GridLayout gridShortcuts;

  @NonNull
  public final ConstraintLayout interview;

  @NonNull
  public final ImageView ivGlasses;

  @NonNull
  public final ImageView ivVoiceAssistant;

  @NonNull
  public final LinearLayout layoutCards;

  @NonNull
  public final LinearLayout layoutCards2;

  /**
   * The numbered text views map one to one onto ids textView, textView2, textView4 and textView5.
   * There is no textView3 field, so bind neither looks up nor requires a view with that id.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textViewCheck;

  /**
   * Differs from textViewcommunicate only by the case of one letter. Each is a separate field
   * bound to its own id, so changing one id in the layout affects only that lookup.
   */
  @NonNull
  public final TextView textViewCommunicate;

  @NonNull
  public final TextView textViewDesc;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTitleCheck;

  @NonNull
  public final TextView textViewTitleTranslate;

  @NonNull
  public final TextView textViewTrans;

  @NonNull
  public final TextView textViewcommunicate;

  /**
   * A ConstraintLayout container, separate from the cardTranslate card and the
   * textViewTitleTranslate text, each with its own id.
   */
  @NonNull
  public final ConstraintLayout translate;

  @NonNull
  public final TextView tvBatteryPercentage;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvShortcuts2;

  @NonNull
  public final TextView tvUnpair;

  @NonNull
  public final TextView tvVoiceAssistantDesc;

  @NonNull
  public final TextView tvVoiceAssistantExample;

  @NonNull
  public final TextView tvVoiceAssistantTitle;

  /**
   * Only stores references and does no null checks of its own, relying on bind to have checked
   * every argument. Many parameters share a type, so two same-typed arguments swapped at the call
   * in bind would still compile but bind the wrong views.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull BatteryLevelView batteryIcon, @NonNull MaterialCardView btnUnpair,
      @NonNull MaterialCardView button, @NonNull MaterialCardView cardAudio,
      @NonNull CardView cardBTConnect, @NonNull MaterialCardView cardCamera,
      @NonNull MaterialCardView cardCommunicate, @NonNull CardView cardDeviceStatus,
      @NonNull MaterialCardView cardGesture, @NonNull MaterialCardView cardImageRecognition,
      @NonNull MaterialCardView cardTaskList, @NonNull MaterialCardView cardTranslate,
      @NonNull MaterialCardView cardVideo, @NonNull ConstraintLayout check,
      @NonNull ConstraintLayout communicate, @NonNull View connectionDot,
      @NonNull GridLayout gridShortcuts, @NonNull ConstraintLayout interview,
      @NonNull ImageView ivGlasses, @NonNull ImageView ivVoiceAssistant,
      @NonNull LinearLayout layoutCards, @NonNull LinearLayout layoutCards2,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView4,
      @NonNull TextView textView5, @NonNull TextView textViewCheck,
      @NonNull TextView textViewCommunicate, @NonNull TextView textViewDesc,
      @NonNull TextView textViewTitle, @NonNull TextView textViewTitleCheck,
      @NonNull TextView textViewTitleTranslate, @NonNull TextView textViewTrans,
      @NonNull TextView textViewcommunicate, @NonNull ConstraintLayout translate,
      @NonNull TextView tvBatteryPercentage, @NonNull TextView tvConnectionStatus,
      @NonNull TextView tvDeviceName, @NonNull TextView tvShortcuts2, @NonNull TextView tvUnpair,
      @NonNull TextView tvVoiceAssistantDesc, @NonNull TextView tvVoiceAssistantExample,
      @NonNull TextView tvVoiceAssistantTitle) {
    this.rootView = rootView;
    this.batteryIcon = batteryIcon;
    this.btnUnpair = btnUnpair;
    this.button = button;
    this.cardAudio = cardAudio;
    this.cardBTConnect = cardBTConnect;
    this.cardCamera = cardCamera;
    this.cardCommunicate = cardCommunicate;
    this.cardDeviceStatus = cardDeviceStatus;
    this.cardGesture = cardGesture;
    this.cardImageRecognition = cardImageRecognition;
    this.cardTaskList = cardTaskList;
    this.cardTranslate = cardTranslate;
    this.cardVideo = cardVideo;
    this.check = check;
    this.communicate = communicate;
    this.connectionDot = connectionDot;
    this.gridShortcuts = gridShortcuts;
    this.interview = interview;
    this.ivGlasses = ivGlasses;
    this.ivVoiceAssistant = ivVoiceAssistant;
    this.layoutCards = layoutCards;
    this.layoutCards2 = layoutCards2;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textViewCheck = textViewCheck;
    this.textViewCommunicate = textViewCommunicate;
    this.textViewDesc = textViewDesc;
    this.textViewTitle = textViewTitle;
    this.textViewTitleCheck = textViewTitleCheck;
    this.textViewTitleTranslate = textViewTitleTranslate;
    this.textViewTrans = textViewTrans;
    this.textViewcommunicate = textViewcommunicate;
    this.translate = translate;
    this.tvBatteryPercentage = tvBatteryPercentage;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvDeviceName = tvDeviceName;
    this.tvShortcuts2 = tvShortcuts2;
    this.tvUnpair = tvUnpair;
    this.tvVoiceAssistantDesc = tvVoiceAssistantDesc;
    this.tvVoiceAssistantExample = tvVoiceAssistantExample;
    this.tvVoiceAssistantTitle = tvVoiceAssistantTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is never attached. The
   * caller must add getRoot to a parent itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is safe here because attachToParent is false, so the addView call is never
    // reached.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is passed straight to addView.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from parent
    // without adding the view. The explicit addView below is then the only attach step, and it
    // runs once.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception comes only after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a NestedScrollView whose descendants carry all 43 ids. Otherwise this throws:
   * NullPointerException for the first missing id, or ClassCastException for a wrong root or child
   * type.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    // The return sits inside the labelled block, so the code after the block runs only when a
    // break fires. Control cannot fall out of the block's end.
    missingId: {
      // Lookups run in field order, and when several views are absent only the first is reported.
      // For example, with both btnUnpair and tvUnpair missing, the message names btnUnpair.
      id = R.id.batteryIcon;
      // findChildViewById searches below rootView, not rootView itself. Its generic result is cast
      // to the declared type at this assignment, so a type mismatch throws here instead of
      // yielding null.
      BatteryLevelView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.btnUnpair;
      MaterialCardView btnUnpair = ViewBindings.findChildViewById(rootView, id);
      if (btnUnpair == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialCardView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cardAudio;
      MaterialCardView cardAudio = ViewBindings.findChildViewById(rootView, id);
      if (cardAudio == null) {
        break missingId;
      }

      id = R.id.cardBTConnect;
      CardView cardBTConnect = ViewBindings.findChildViewById(rootView, id);
      if (cardBTConnect == null) {
        break missingId;
      }

      id = R.id.cardCamera;
      MaterialCardView cardCamera = ViewBindings.findChildViewById(rootView, id);
      if (cardCamera == null) {
        break missingId;
      }

      id = R.id.cardCommunicate;
      MaterialCardView cardCommunicate = ViewBindings.findChildViewById(rootView, id);
      if (cardCommunicate == null) {
        break missingId;
      }

      id = R.id.cardDeviceStatus;
      CardView cardDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardDeviceStatus == null) {
        break missingId;
      }

      id = R.id.cardGesture;
      MaterialCardView cardGesture = ViewBindings.findChildViewById(rootView, id);
      if (cardGesture == null) {
        break missingId;
      }

      id = R.id.cardImageRecognition;
      MaterialCardView cardImageRecognition = ViewBindings.findChildViewById(rootView, id);
      if (cardImageRecognition == null) {
        break missingId;
      }

      id = R.id.cardTaskList;
      MaterialCardView cardTaskList = ViewBindings.findChildViewById(rootView, id);
      if (cardTaskList == null) {
        break missingId;
      }

      id = R.id.cardTranslate;
      MaterialCardView cardTranslate = ViewBindings.findChildViewById(rootView, id);
      if (cardTranslate == null) {
        break missingId;
      }

      id = R.id.cardVideo;
      MaterialCardView cardVideo = ViewBindings.findChildViewById(rootView, id);
      if (cardVideo == null) {
        break missingId;
      }

      id = R.id.check;
      ConstraintLayout check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.communicate;
      ConstraintLayout communicate = ViewBindings.findChildViewById(rootView, id);
      if (communicate == null) {
        break missingId;
      }

      id = R.id.connectionDot;
      // Being typed as View, this lookup can fail only when the id is absent, never on the
      // element's class.
      View connectionDot = ViewBindings.findChildViewById(rootView, id);
      if (connectionDot == null) {
        break missingId;
      }

      id = R.id.gridShortcuts;
      // Resolves to the androidx GridLayout imported above, so a framework GridLayout in the
      // layout would fail the cast on this line.
      GridLayout gridShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (gridShortcuts == null) {
        break missingId;
      }

      id = R.id.interview;
      ConstraintLayout interview = ViewBindings.findChildViewById(rootView, id);
      if (interview == null) {
        break missingId;
      }

      id = R.id.ivGlasses;
      ImageView ivGlasses = ViewBindings.findChildViewById(rootView, id);
      if (ivGlasses == null) {
        break missingId;
      }

      id = R.id.ivVoiceAssistant;
      ImageView ivVoiceAssistant = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.layoutCards;
      LinearLayout layoutCards = ViewBindings.findChildViewById(rootView, id);
      if (layoutCards == null) {
        break missingId;
      }

      id = R.id.layoutCards2;
      LinearLayout layoutCards2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCards2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textViewCheck;
      TextView textViewCheck = ViewBindings.findChildViewById(rootView, id);
      if (textViewCheck == null) {
        break missingId;
      }

      id = R.id.textViewCommunicate;
      TextView textViewCommunicate = ViewBindings.findChildViewById(rootView, id);
      if (textViewCommunicate == null) {
        break missingId;
      }

      id = R.id.textViewDesc;
      TextView textViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (textViewDesc == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitleCheck;
      TextView textViewTitleCheck = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleCheck == null) {
        break missingId;
      }

      id = R.id.textViewTitleTranslate;
      TextView textViewTitleTranslate = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleTranslate == null) {
        break missingId;
      }

      id = R.id.textViewTrans;
      TextView textViewTrans = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrans == null) {
        break missingId;
      }

      id = R.id.textViewcommunicate;
      // Uses the lower-case id, distinct from the textViewCommunicate lookup earlier. Both ids
      // must exist in the layout.
      TextView textViewcommunicate = ViewBindings.findChildViewById(rootView, id);
      if (textViewcommunicate == null) {
        break missingId;
      }

      id = R.id.translate;
      ConstraintLayout translate = ViewBindings.findChildViewById(rootView, id);
      if (translate == null) {
        break missingId;
      }

      id = R.id.tvBatteryPercentage;
      TextView tvBatteryPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercentage == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvShortcuts2;
      TextView tvShortcuts2 = ViewBindings.findChildViewById(rootView, id);
      if (tvShortcuts2 == null) {
        break missingId;
      }

      id = R.id.tvUnpair;
      TextView tvUnpair = ViewBindings.findChildViewById(rootView, id);
      if (tvUnpair == null) {
        break missingId;
      }

      id = R.id.tvVoiceAssistantDesc;
      TextView tvVoiceAssistantDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceAssistantDesc == null) {
        break missingId;
      }

      id = R.id.tvVoiceAssistantExample;
      TextView tvVoiceAssistantExample = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceAssistantExample == null) {
        break missingId;
      }

      id = R.id.tvVoiceAssistantTitle;
      // Last check. Getting past it means every one of the 43 views was found.
      TextView tvVoiceAssistantTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceAssistantTitle == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only here, after every lookup. So a wrong root type
      // with all ids present throws ClassCastException instead of the missing-view message.
      return new FragmentHomeBinding((NestedScrollView) rootView, batteryIcon, btnUnpair, button,
          cardAudio, cardBTConnect, cardCamera, cardCommunicate, cardDeviceStatus, cardGesture,
          cardImageRecognition, cardTaskList, cardTranslate, cardVideo, check, communicate,
          connectionDot, gridShortcuts, interview, ivGlasses, ivVoiceAssistant, layoutCards,
          layoutCards2, textView, textView2, textView4, textView5, textViewCheck,
          textViewCommunicate, textViewDesc, textViewTitle, textViewTitleCheck,
          textViewTitleTranslate, textViewTrans, textViewcommunicate, translate,
          tvBatteryPercentage, tvConnectionStatus, tvDeviceName, tvShortcuts2, tvUnpair,
          tvVoiceAssistantDesc, tvVoiceAssistantExample, tvVoiceAssistantTitle);
    }
    // getResourceName gives the full package:type/entry form, so when tvDeviceName is absent the
    // name ends in ":id/tvDeviceName".
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException even though nothing null was dereferenced, so a caller
    // handling the missing-view case must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
