/*
 * Shows a start screen. After the start button is tapped, it shows a paged walkthrough of nine
 * guide images, each with a title, a page counter, dot indicators and previous/next arrows.
 * onCreate runs initViews, setupData and setupListeners in that order, because setupData uses the
 * views found first, builds the adapter, creates one dot per image and draws page 0. The stored
 * "selected_language" preference chooses the content: "en" loads English images and titles, and
 * any other value keeps the Chinese defaults. Every page change, whether by swipe or by arrow,
 * reaches updateGuideUI through the page-change callback, which keeps the title, counter, dots and
 * arrows in step.
 */
package com.sdk.glassessdksample.ui.guide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NoviceGuideActivity extends BaseActivity {

    private ConstraintLayout layoutStart;
    private ConstraintLayout layoutGuide;
    private ViewPager2 viewPagerGuide;
    private TextView tvGuideTitle;
    private TextView tvGuidePageNum;
    private LinearLayout layoutIndicators;
    private ImageView btnPrevPage;
    private ImageView btnNextPage;

    /**
     * Chinese titles by default, matched to guide images by index. setupData replaces them for
     * English. Repeated titles mark several pages that cover the same topic.
     */
    private String[] titles = {
            "拍照",
            "录像",
            "录像",
            "录音",
            "录音",
            "触控板手势",
            "触控板手势",
            "触控板手势",
            "触控板手势"
    };

    /**
     * Drawable IDs of the guide pages, filled once in setupData. Its size sets the page count, the
     * dot count, the counter's total and the last-page checks.
     */
    private final List<Integer> guideImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novice_guide);
        initViews();
        setupData();
        setupListeners();
    }

    private void initViews() {
        layoutStart = findViewById(R.id.layout_start);
        layoutGuide = findViewById(R.id.layout_guide);
        viewPagerGuide = findViewById(R.id.view_pager_guide);
        tvGuideTitle = findViewById(R.id.tv_guide_title);
        tvGuidePageNum = findViewById(R.id.tv_guide_page_num);
        layoutIndicators = findViewById(R.id.layout_indicators);
        btnPrevPage = findViewById(R.id.btn_prev_page);
        btnNextPage = findViewById(R.id.btn_next_page);

        View btnBackStart = findViewById(R.id.btn_back_start);
        View btnBackGuide = findViewById(R.id.btn_back_guide);
        View btnStartGuide = findViewById(R.id.btn_start_guide);

        // Both screens' back buttons close the activity. The start button only swaps layouts,
        // because the pager is already filled during onCreate.
        btnBackStart.setOnClickListener(v -> finish());
        btnBackGuide.setOnClickListener(v -> finish());
        btnStartGuide.setOnClickListener(v -> showGuide());
    }

    private void setupData() {
        SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        // When no language has been saved, "zh" is used, which falls through to the Chinese images
        // and the default titles.
        String language = prefs.getString("selected_language", "zh");

        if (language.equals("en")) {
            guideImages.add(R.drawable.guide1_en);
            guideImages.add(R.drawable.guide2_en);
            guideImages.add(R.drawable.guide3_en);
            guideImages.add(R.drawable.guide4_en);
            guideImages.add(R.drawable.guide5_en);
            guideImages.add(R.drawable.guide6_en);
            guideImages.add(R.drawable.guide7_en);
            guideImages.add(R.drawable.guide8_en);
            guideImages.add(R.drawable.guide9_en);
            titles = new String[]{
                    "Take Photo",
                    "Record Video",
                    "Record Video",
                    "Voice Record",
                    "Voice Record",
                    "Touchpad Gesture",
                    "Touchpad Gesture",
                    "Touchpad Gesture",
                    "Touchpad Gesture"
            };
        } else {
            guideImages.add(R.drawable.guide1);
            guideImages.add(R.drawable.guide2);
            guideImages.add(R.drawable.guide3);
            guideImages.add(R.drawable.guide4);
            guideImages.add(R.drawable.guide5);
            guideImages.add(R.drawable.guide6);
            guideImages.add(R.drawable.guide7);
            guideImages.add(R.drawable.guide8);
            guideImages.add(R.drawable.guide9);
        }

        GuideAdapter adapter = new GuideAdapter(guideImages);
        viewPagerGuide.setAdapter(adapter);

        // updateGuideUI(0) is called directly so that the first page shows its title, counter,
        // highlighted dot and arrow state right away.
        setupIndicators(guideImages.size());
        updateGuideUI(0);
    }

    private void setupIndicators(int count) {
        // Clears any existing dots so that repeated calls do not add duplicates.
        layoutIndicators.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // setMargins takes raw pixels, not dp, so the spacing between dots varies with screen
            // density.
            params.setMargins(8, 0, 8, 0);
            indicator.setLayoutParams(params);
            indicator.setImageResource(R.drawable.shape_dot_unselected);
            layoutIndicators.addView(indicator);
        }
    }

    private void setupListeners() {
        viewPagerGuide.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateGuideUI(position);
            }
        });

        btnPrevPage.setOnClickListener(v -> {
            int current = viewPagerGuide.getCurrentItem();
            // Stops at the first page. The previous arrow is also hidden there by updateGuideUI.
            if (current > 0) {
                viewPagerGuide.setCurrentItem(current - 1);
            }
        });

        btnNextPage.setOnClickListener(v -> {
            int current = viewPagerGuide.getCurrentItem();
            // With 9 images the last index is 8, so tapping next on page 8 does nothing.
            if (current < guideImages.size() - 1) {
                viewPagerGuide.setCurrentItem(current + 1);
            }
        });
    }

    private void updateGuideUI(int position) {
        // Guards against a title list shorter than the image list. In that case an out-of-range
        // position keeps the previous title instead of throwing.
        if (position < titles.length) {
            tvGuideTitle.setText(titles[position]);
        }
        // The counter is 1-based: position 0 of 9 images shows "1/9", and position 8 shows "9/9".
        tvGuidePageNum.setText(String.format("%d/%d", position + 1, guideImages.size()));

        // Every dot is reset on each call, so only the dot at position is shown as selected.
        for (int i = 0; i < layoutIndicators.getChildCount(); i++) {
            ImageView indicator = (ImageView) layoutIndicators.getChildAt(i);
            if (i == position) {
                indicator.setImageResource(R.drawable.shape_dot_selected);
            } else {
                indicator.setImageResource(R.drawable.shape_dot_unselected);
            }
        }

        // INVISIBLE, unlike GONE, keeps the arrow's space, so the header layout does not shift on
        // the first or last page.
        if (position == 0) {
            btnPrevPage.setVisibility(View.INVISIBLE);
        } else {
            btnPrevPage.setVisibility(View.VISIBLE);
        }

        if (position == guideImages.size() - 1) {
            btnNextPage.setVisibility(View.INVISIBLE);
        } else {
            btnNextPage.setVisibility(View.VISIBLE);
        }
    }

    private void showGuide() {
        // Switches from the start screen to the guide without touching the pager, which keeps
        // whatever page it is on.
        layoutStart.setVisibility(View.GONE);
        layoutGuide.setVisibility(View.VISIBLE);
    }
}
