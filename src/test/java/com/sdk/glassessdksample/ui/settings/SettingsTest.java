/*
 * Checks the settings screen's account and display paths under Robolectric with a signed-in user:
 * logging out, switching the app language, the about screen, the FAQ text and the safe-area
 * screen. Saved state is read straight from the app's SharedPreferences files, my_prefs for the
 * token and language_pref for the language. The logout test also asks the environment's server
 * directly whether the old token still works. Each test builds its own activities and checks the
 * intents they start; where it follows one, it builds the next screen from that intent itself.
 */
package com.sdk.glassessdksample.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.SafeAreaTestActivity;
import com.sdk.glassessdksample.ui.agreement.AgreementActivity;
import com.sdk.glassessdksample.ui.login.UnifiedLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** Log out, switch the language, the about screen and the safe-area screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void logOutEndsTheTokenAndClearsTheTaskBackToSignIn() throws Exception {
        // The token is read before logout so it can be sent to the server afterwards.
        String token = prefs("my_prefs").getString("token", "");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.btnLogout).performClick();
        // Logout goes through a confirmation dialog; its positive button is what starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Logout ends asynchronously; the activity finishing marks its end, and only then are the
        // saved token and the started intent checked.
        TestEnvironment.waitFor(activity::isFinishing);
        assertEquals("", prefs("my_prefs").getString("token", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnifiedLoginActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag empties the back stack, so Back from sign-in cannot return to
        // settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        HttpURLConnection c = (HttpURLConnection) new URL(TestEnvironment.serverUrl() + "/getInfo").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // The server must now answer the old token with 401, showing logout ended it on the server
        // as well as on the device.
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void choosingEnglishRestartsMainInEnglish() {
        TestEnvironment.connectGlasses();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.languageSettingsOption).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Chinese is the checked option when nothing else was saved.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbChinese)).isChecked());
        dialog.findViewById(R.id.rbEnglish).performClick();
        dialog.findViewById(R.id.select).performClick();

        // Picking English and pressing select saves the code "en" and restarts MainActivity with a
        // cleared task.
        assertEquals("en", prefs("language_pref").getString("selected_language", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart is checked by building MainActivity from that intent and reading its bottom
        // navigation title, which reads "Me" in English.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        BottomNavigationView nav = main.get().findViewById(R.id.bottom_navigation);
        assertEquals("Me", nav.getMenu().findItem(R.id.navigation_profile).getTitle().toString());
        // Destroying the controller ends MainActivity within this test.
        main.destroy();
    }

    @Test
    public void anUnknownSavedLanguageFallsBackToChinese() {
        // commit writes synchronously, so the saved "fr" is in place before the activities below
        // read it.
        prefs("language_pref").edit().putString("selected_language", "fr").commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // "fr" is not one of the offered languages, so the title comes out in Chinese.
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
        AgreementActivity faq = Robolectric.buildActivity(AgreementActivity.class,
                AgreementActivity.newIntent(context, AgreementActivity.TYPE_FAQ, null)).setup().get();
        // The FAQ text falls back to Chinese too, starting with its Chinese heading.
        assertTrue(((TextView) faq.findViewById(R.id.tvAgreementContent)).getText().toString().startsWith("智能眼镜常见问题解答"));
    }

    @Test
    public void theAboutScreenShowsTheVersionAndGoesBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.cardAbout).performClick();
        // Robolectric records the started intent instead of launching it, so the about screen is
        // built from it separately.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.ivNavigateBefore).performClick();
        // The back arrow finishes the about screen.
        assertTrue(about.isFinishing());
    }

    @Test
    public void theSafeAreaScreenStartsByExplicitIntent() {
        Intent intent = new Intent(context, SafeAreaTestActivity.class);
        // A non-null resolveActivity shows the screen is declared in the manifest, so an explicit
        // intent can reach it.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        SafeAreaTestActivity activity = Robolectric.buildActivity(SafeAreaTestActivity.class, intent).setup().get();
        String info = ((TextView) activity.findViewById(R.id.tv_device_info)).getText().toString();
        // All four safe-area insets must read 0 in this environment; on failure the message prints
        // the whole info text.
        assertTrue(info, info.contains("刘海屏安全区域: 左=0, 上=0, 右=0, 下=0"));
    }
}
