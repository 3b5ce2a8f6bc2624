/*
 * Gives typed access to the views of the activity_novice_guide layout, which contains the
 * layoutStart and layoutGuide containers, a ViewPager2 and their controls. inflate builds the tree
 * and passes its root to bind; bind looks up all thirteen children by id and only then builds the
 * object through the private constructor. No instance exists with a missing field, so every public
 * field can be used without null checks. A missing id makes bind throw, naming the first absent
 * view.
 */
package com.sdk.glassessdksample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.sdk.glassessdksample.R;

public final class ActivityNoviceGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackGuide;

  /**
   * Both back controls are ImageViews, one per container, so each screen has its own instance to
   * wire.
   */
  @NonNull
  public final ImageView btnBackStart;

  @NonNull
  public final ImageView btnNextPage;

  @NonNull
  public final ImageView btnPrevPage;

  /**
   * The only control typed as Button; the page and back controls are ImageViews.
   */
  @NonNull
  public final Button btnStartGuide;

  @NonNull
  public final ImageView imgStartGlasses;

  @NonNull
  public final ConstraintLayout layoutGuide;

  /**
   * Only the container is bound; any views inside it are not found by bind and must be reached
   * through this LinearLayout at runtime.
   */
  @NonNull
  public final LinearLayout layoutIndicators;

  @NonNull
  public final ConstraintLayout layoutStart;

  @NonNull
  public final TextView tvGuidePageNum;

  @NonNull
  public final TextView tvGuideTitle;

  @NonNull
  public final TextView tvStartHint1;

  /**
   * Bound without an adapter, so the pager shows no pages until a caller assigns one.
   */
  @NonNull
  public final ViewPager2 viewPagerGuide;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance.
   */
  private ActivityNoviceGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBackGuide, @NonNull ImageView btnBackStart,
      @NonNull ImageView btnNextPage, @NonNull ImageView btnPrevPage,
      @NonNull Button btnStartGuide, @NonNull ImageView imgStartGlasses,
      @NonNull ConstraintLayout layoutGuide, @NonNull LinearLayout layoutIndicators,
      @NonNull ConstraintLayout layoutStart, @NonNull TextView tvGuidePageNum,
      @NonNull TextView tvGuideTitle, @NonNull TextView tvStartHint1,
      @NonNull ViewPager2 viewPagerGuide) {
    this.rootView = rootView;
    this.btnBackGuide = btnBackGuide;
    this.btnBackStart = btnBackStart;
    this.btnNextPage = btnNextPage;
    this.btnPrevPage = btnPrevPage;
    this.btnStartGuide = btnStartGuide;
    this.imgStartGlasses = imgStartGlasses;
    this.layoutGuide = layoutGuide;
    this.layoutIndicators = layoutIndicators;
    this.layoutStart = layoutStart;
    this.tvGuidePageNum = tvGuidePageNum;
    this.tvGuideTitle = tvGuideTitle;
    this.tvStartHint1 = tvStartHint1;
    this.viewPagerGuide = viewPagerGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoviceGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoviceGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the call returns the layout root; the parent, when
    // given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_novice_guide, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree with these ids whose top view is a ConstraintLayout, not only one from
   * inflate.
   */
  @NonNull
  public static ActivityNoviceGuideBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only that id is reported even if
    // several are absent.
    missingId: {
      // Snake_case resource ids such as btn_back_guide map to camelCase fields such as
      // btnBackGuide.
      id = R.id.btn_back_guide;
      ImageView btnBackGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnBackGuide == null) {
        break missingId;
      }

      id = R.id.btn_back_start;
      ImageView btnBackStart = ViewBindings.findChildViewById(rootView, id);
      if (btnBackStart == null) {
        break missingId;
      }

      id = R.id.btn_next_page;
      ImageView btnNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPage == null) {
        break missingId;
      }

      id = R.id.btn_prev_page;
      ImageView btnPrevPage = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevPage == null) {
        break missingId;
      }

      id = R.id.btn_start_guide;
      Button btnStartGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnStartGuide == null) {
        break missingId;
      }

      id = R.id.img_start_glasses;
      ImageView imgStartGlasses = ViewBindings.findChildViewById(rootView, id);
      if (imgStartGlasses == null) {
        break missingId;
      }

      id = R.id.layout_guide;
      ConstraintLayout layoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.layout_indicators;
      LinearLayout layoutIndicators = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicators == null) {
        break missingId;
      }

      id = R.id.layout_start;
      ConstraintLayout layoutStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutStart == null) {
        break missingId;
      }

      id = R.id.tv_guide_page_num;
      TextView tvGuidePageNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGuidePageNum == null) {
        break missingId;
      }

      id = R.id.tv_guide_title;
      TextView tvGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideTitle == null) {
        break missingId;
      }

      id = R.id.tv_start_hint1;
      TextView tvStartHint1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStartHint1 == null) {
        break missingId;
      }

      id = R.id.view_pager_guide;
      // The assignment casts to ViewPager2, so a view of another type under this id throws
      // ClassCastException rather than reaching the null check.
      ViewPager2 viewPagerGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerGuide == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if the
      // top view is not a ConstraintLayout.
      return new ActivityNoviceGuideBinding((ConstraintLayout) rootView, btnBackGuide, btnBackStart,
          btnNextPage, btnPrevPage, btnStartGuide, imgStartGlasses, layoutGuide, layoutIndicators,
          layoutStart, tvGuidePageNum, tvGuideTitle, tvStartHint1, viewPagerGuide);
    }
    // For example, if btn_next_page is absent while the two back controls exist, the third lookup
    // breaks with id equal to R.id.btn_next_page, and the message ends with a name of the form
    // package:id/btn_next_page.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
