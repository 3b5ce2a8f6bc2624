/*
 * Verifies that the manifest's launcher intent targets UnifiedLoginActivity. It also checks that
 * starting that screen leaves it open with the username, password, agreement and enter controls
 * visible.
 */
package com.sdk.glassessdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.sdk.glassessdksample.ui.login.UnifiedLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheSignInScreenWithItsFields() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // launch is null when no launcher activity is declared, and the test then fails here.
        assertEquals(UnifiedLoginActivity.class.getName(), launch.getComponent().getClassName());

        UnifiedLoginActivity activity = Robolectric.buildActivity(UnifiedLoginActivity.class, launch).setup().get();
        // Runs main-thread work queued during startup, so a finish or redirect posted there
        // happens before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        for (int id : new int[]{R.id.etUsername, R.id.etPassword, R.id.cbAgreement, R.id.btnEnter}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
