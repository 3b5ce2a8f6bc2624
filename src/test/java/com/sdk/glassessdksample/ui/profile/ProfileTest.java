/*
 * Tests the main screen's profile tab and the beginner's guide under Robolectric, with the test
 * environment started, a user signed in and the glasses connected before each test. openProfile
 * builds MainActivity, keeps its controller in home so tearDown can destroy it, and switches to
 * the profile tab. Each card click is checked by the intent it records. The guide test walks its
 * pager and reads one page's image through the pager's adapter.
 */
package com.sdk.glassessdksample.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.agreement.AgreementActivity;
import com.sdk.glassessdksample.ui.guide.NoviceGuideActivity;
import com.sdk.glassessdksample.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The profile tab of the main screen, and the beginner's guide it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        TestEnvironment.connectGlasses();
    }

    @After
    public void tearDown() {
        // home's polling threads would otherwise live on into the next test
        if (home != null) home.destroy();
        // Stops the environment started in setUp.
        TestEnvironment.stop();
    }

    /**
     * Null in tests that never call openProfile, hence the check in tearDown.
     */
    private ActivityController<MainActivity> home;

    private MainActivity openProfile() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.navigation_profile).performClick();
        // Gives the tab switch time to settle before cards are looked up.
        TestEnvironment.idle(100);
        return main;
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Robolectric records the started intent instead of launching it; null if the click
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theProfileCardsOpenSettingsGuideFaqAndAgreements() {
        MainActivity main = openProfile();
        TextView name = main.findViewById(R.id.tvUsername);
        // The user name loads asynchronously and must end as the signed-in phone number.
        TestEnvironment.waitFor(() -> TestEnvironment.PHONE.equals(name.getText().toString()));

        assertEquals(SettingsActivity.class.getName(), click(main, R.id.cardSettings).getComponent().getClassName());
        assertEquals(NoviceGuideActivity.class.getName(), click(main, R.id.cardNewUserGuide).getComponent().getClassName());
        // starts[i] is the opening text expected for cards[i]; each card opens AgreementActivity
        // with different content.
        String[] starts = {"智能眼镜常见问题解答", "模型服务协议", "隐私政策"};
        int[] cards = {R.id.cardFAQ, R.id.cardModelAgreement, R.id.cardPrivacyAgreement};
        for (int i = 0; i < cards.length; i++) {
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, click(main, cards[i])).setup().get();
            String text = ((TextView) page.findViewById(R.id.tvAgreementContent)).getText().toString();
            assertTrue(text, text.startsWith(starts[i]));
        }
    }

    @Test
    public void logOutFromTheProfilePageGoesToSettingsWhereItIsConfirmed() {
        MainActivity main = openProfile();
        main.findViewById(R.id.cardLogout).performClick();
        // The logout card leads to the settings screen, where the logout itself is confirmed.
        TestEnvironment.waitForScreen(SettingsActivity.class);
    }

    @Test
    public void theGuideWalksNinePagesWithDotsCounterAndArrowsInTheSavedLanguage() {
        NoviceGuideActivity guide = Robolectric.buildActivity(NoviceGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_start_guide).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.layout_start).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide).getVisibility());
        // One indicator dot per page, nine in all.
        assertEquals(9, ((LinearLayout) guide.findViewById(R.id.layout_indicators)).getChildCount());
        assertEquals("1/9", text(guide, R.id.tv_guide_page_num));
        // The back arrow is hidden on the first page and shown from the second.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.btn_prev_page).getVisibility());

        guide.findViewById(R.id.btn_next_page).performClick();
        TestEnvironment.idle(100);
        assertEquals("2/9", text(guide, R.id.tv_guide_page_num));
        assertEquals("录像", text(guide, R.id.tv_guide_title));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_prev_page).getVisibility());
        assertPage(guide, 1, R.drawable.guide2);

        // The language is read when the guide is built, so the pref is written before a second
        // guide is built.
        context.getSharedPreferences("language_pref", Context.MODE_PRIVATE).edit().putString("selected_language", "en").commit();
        NoviceGuideActivity english = Robolectric.buildActivity(NoviceGuideActivity.class).setup().get();
        english.findViewById(R.id.btn_start_guide).performClick();
        TestEnvironment.idle(100);
        assertEquals("Take Photo", text(english, R.id.tv_guide_title));
        // In English the first page uses the _en image.
        assertPage(english, 0, R.drawable.guide1_en);
    }

    private static String text(NoviceGuideActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void assertPage(NoviceGuideActivity activity, int position, int drawable) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager_guide);
        RecyclerView.Adapter adapter = pager.getAdapter();
        assertEquals(9, adapter.getItemCount());
        // Builds a holder for view type 0 under the pager's first child and binds it at the given
        // position, reading the page without scrolling to it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) pager.getChildAt(0), 0);
        adapter.bindViewHolder(holder, position);
        ImageView image = holder.itemView.findViewById(R.id.img_guide_content);
        // Drawables loaded from the same resource share one constant state, so assertSame tells
        // whether the page shows that image.
        assertSame(activity.getDrawable(drawable).getConstantState(), image.getDrawable().getConstantState());
    }
}
