/*
 * Robolectric tests of the sign-in screen against the environment's test server, with one
 * registered user. They cover password and SMS-code sign-in, refused attempts, skipping sign-in
 * with a saved token, and the checks made before anything is sent. A sign-in counts as done when a
 * non-empty token sits in "my_prefs", the screen finishes and ConnectActivity is started next, or
 * MainActivity when the glasses are linked.
 */
package com.sdk.glassessdksample.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sdk.glassessdksample.MainActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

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

    /**
     * Reads the saved token and returns an empty string when none is stored, so empty means not
     * signed in.
     */
    private String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getString("token", "");
    }

    @Test
    public void signInWithPasswordStoresTheTokenAndOpensTheConnectScreen() {
        // The phone is turned first: the rebuilt screen shows one form, which signs in.
        UnifiedLoginActivity activity = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().recreate().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(TestEnvironment.PHONE);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(TestEnvironment.PASSWORD);
        // The agreement box must be ticked; otherwise the enter button shows a prompt and does not
        // sign in.
        activity.findViewById(R.id.cbAgreement).performClick();
        activity.findViewById(R.id.btnEnter).performClick();

        // The screen finishing marks the end of a sign-in that worked.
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

        // The enter button is enabled again once the refused request returns, which is the point
        // to check the result.
        TestEnvironment.waitFor(() -> activity.findViewById(R.id.btnEnter).isEnabled());
        assertFalse(activity.isFinishing());
        // The server's refusal message is shown as a toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(token().isEmpty());
    }

    @Test
    public void aSavedTokenSkipsSignInToTheConnectScreenOrToMainWhenTheGlassesAreConnected() throws Exception {
        TestEnvironment.signIn();
        UnifiedLoginActivity first = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        // With a saved token, the screen finishes during setup and starts the next screen
        // directly.
        assertTrue(first.isFinishing());
        assertEquals(ConnectActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        TestEnvironment.connectGlasses();
        UnifiedLoginActivity second = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        assertTrue(second.isFinishing());
        // Once the glasses are linked, the same saved token leads to MainActivity instead.
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInWithAnSmsCodeAfterAWrongCodeIsRefused() {
        UnifiedLoginActivity activity = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(TestEnvironment.PHONE);
        activity.findViewById(R.id.cbAgreement).performClick();
        // Switches the form to SMS-code sign-in; the half-second idle lets the code field appear.
        activity.findViewById(R.id.tvSwitchLogin).performClick();
        TestEnvironment.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etCode).getVisibility());

        Button sendCode = activity.findViewById(R.id.btnSendCode);
        sendCode.performClick();
        TestEnvironment.waitFor(() -> !sendCode.isEnabled());
        // Right after sending, the button shows the 60-second countdown text.
        assertEquals("60秒后重试", sendCode.getText().toString());
        String code = TestEnvironment.lastSmsCode(TestEnvironment.PHONE);

        ((EditText) activity.findViewById(R.id.etCode)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btnEnter).performClick();
        TestEnvironment.waitFor(() -> activity.findViewById(R.id.btnEnter).isEnabled());
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(token().isEmpty());

        ((EditText) activity.findViewById(R.id.etCode)).setText(code);
        activity.findViewById(R.id.btnEnter).performClick();
        TestEnvironment.waitFor(activity::isFinishing);
        assertFalse(token().isEmpty());
        assertEquals(ConnectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Moving 61 seconds ahead lets the 60-second countdown run out and enables the button
        // again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(sendCode.isEnabled());
    }

    @Test
    public void anEmptyFieldOrAnUntickedAgreementBoxSendsNothing() {
        UnifiedLoginActivity activity = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        View enter = activity.findViewById(R.id.btnEnter);
        // With every field empty, the phone check fails first.
        enter.performClick();
        assertEquals(activity.getString(R.string.please_enter_phone_number), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etUsername)).setText(TestEnvironment.PHONE);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(TestEnvironment.PASSWORD);
        enter.performClick();
        // Filled fields without a ticked box show the agreement prompt.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAgreePls).getVisibility());

        activity.findViewById(R.id.cbAgreement).performClick();
        ((EditText) activity.findViewById(R.id.etPassword)).setText("");
        enter.performClick();
        // Ticking the box hides the prompt, and the empty password becomes the reason given.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvAgreePls).getVisibility());
        assertEquals(activity.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());

        // After half a second the button is still enabled, the screen is still open and no next
        // screen has been started.
        TestEnvironment.idle(500);
        assertTrue(enter.isEnabled());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
