/*
 * Exercises the app's update check under Robolectric along three paths. When a newer version
 * exists, the update dialog shows, and its button downloads the APK into the app's external
 * Downloads folder and hands it to the package installer. When no newer version exists, or the
 * check fails, the user gets a toast. A forced update keeps cancel hidden even after its download
 * fails. Each test starts the environment, signs in and connects the glasses first. Teardown
 * destroys any opened activity and clears the version property before stopping the environment.
 */
package com.sdk.glassessdksample.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Check for an update from the profile page, download it and hand it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Runs before each test, so every test begins signed in with the glasses connected.
     */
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
        // The second test sets this property to 1; clearing it keeps later tests on the default
        // version answer.
        System.clearProperty("standin.update.versionCode");
        TestEnvironment.stop();
    }

    /**
     * Set only by openProfile, so it stays null in the forced-update test, which tearDown's null
     * check allows for.
     */
    private ActivityController<MainActivity> home;

    private MainActivity openProfile() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.navigation_profile).performClick();
        // Lets the profile page finish its posted work before the test clicks anything on it.
        TestEnvironment.idle(100);
        return main;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = openProfile();
        main.findViewById(R.id.cardCheckUpdate).performClick();
        // The checking toast appears straight after the click, before any answer arrives.
        assertEquals(main.getString(R.string.checking_update), ShadowToast.getTextOfLatestToast());
        // The dialog appears only once the check answers, so the test waits for it instead of
        // asserting at once.
        TestEnvironment.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // Cancel is visible here because this update is not forced.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        // The dialog closes when the download ends, so the install intent is read only after that.
        TestEnvironment.waitFor(() -> !dialog.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is passed through a content URI from this FileProvider authority, which the
        // installer needs to read the file.
        assertEquals("com.sdk.glassessdksample.fileprovider", install.getData().getAuthority());
        assertEquals("app-release-v1.1.0.apk", install.getData().getLastPathSegment());
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release-v1.1.0.apk");
        // Anything over 64 KB shows that a real package came down, not an empty or error body.
        assertTrue(apk.length() > 64 * 1024);
    }

    @Test
    public void noNewerVersionAndAFailedCheckAreToldToTheUser() throws Exception {
        // With the property at 1, the check finds no newer version, as the toast wait below
        // expects.
        System.setProperty("standin.update.versionCode", "1");
        MainActivity main = openProfile();
        main.findViewById(R.id.cardCheckUpdate).performClick();
        String noUpdate = main.getString(R.string.no_update_available);
        TestEnvironment.waitFor(() -> noUpdate.equals(ShadowToast.getTextOfLatestToast()));

        // Stopping the environment makes the next check fail.
        TestEnvironment.stop();
        main.findViewById(R.id.cardCheckUpdate).performClick();
        String failed = main.getString(R.string.update_check_failed);
        TestEnvironment.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // It is restarted so that tearDown's stop has a running environment.
        TestEnvironment.start();
        // Neither path may leave the update dialog as the latest dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void aForcedUpdateOffersNoCancelEvenWhenItsDownloadFails() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        UpdateInfo.UpdateData data = new UpdateInfo.UpdateData();
        data.setVersionName("9.0.0");
        data.setUpdateLog("log");
        // This file is not on the server, so the download fails.
        data.setDownloadUrl(TestEnvironment.serverUrl() + "/app/download/app-release-v9.0.0.apk");   // not on the server
        data.setForceUpdate(true);
        UpdateDialog dialog = new UpdateDialog(activity, data);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        // After the failure, the update button is visible again so the user can retry, while
        // cancel stays hidden.
        TestEnvironment.waitFor(() -> dialog.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);   // to retry
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
    }
}
