package com.sdk.glassessdksample.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.device.ConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.registerUser();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    private String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getString("token", "");
    }

    @Test
    public void signInWithPasswordStoresTheTokenAndOpensTheConnectScreen() {
        UnifiedLoginActivity activity = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(TestEnvironment.PHONE);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(TestEnvironment.PASSWORD);
        activity.findViewById(R.id.cbAgreement).performClick();
        activity.findViewById(R.id.btnEnter).performClick();

        TestEnvironment.waitFor(activity::isFinishing);
        assertFalse(token().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() {
        UnifiedLoginActivity activity = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(TestEnvironment.PHONE);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("wrong-password");
        activity.findViewById(R.id.cbAgreement).performClick();
        activity.findViewById(R.id.btnEnter).performClick();

        TestEnvironment.waitFor(() -> activity.findViewById(R.id.btnEnter).isEnabled());
        assertFalse(activity.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(token().isEmpty());
    }
}
