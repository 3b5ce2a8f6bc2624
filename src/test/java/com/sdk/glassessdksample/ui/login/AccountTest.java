/*
 * Robolectric tests that drive the account screens and the agreement pages as a user would. Each
 * test starts the test environment and stops it afterwards. Codes are read from the environment,
 * not from a real SMS. A new or reset account is proven by signing in to the environment's test
 * server with the new password.
 */
package com.sdk.glassessdksample.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.agreement.AgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Register, reset a forgotten password and read the agreements, from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * An eleven-digit number that the registration test signs up as a new account.
     */
    private static final String NEW_PHONE = "13900000001";

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    /**
     * Builds a new sign-in screen and runs it through setup on each call.
     */
    private UnifiedLoginActivity login() {
        return Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerANewNumberThatCanThenSignIn() throws Exception {
        UnifiedLoginActivity login = login();
        login.findViewById(R.id.tvRegister).performClick();
        // The register link must start RegisterActivity, and its intent is used to build that
        // screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(activity, R.id.etUsername, NEW_PHONE);
        Button getCode = activity.findViewById(R.id.btnGetCode);
        getCode.performClick();
        // The code button is disabled once a code has been sent, so its disabled state marks the
        // request as done.
        TestEnvironment.waitFor(() -> !getCode.isEnabled());
        // Uses the code the test environment recorded for this number.
        type(activity, R.id.etVerificationCode, TestEnvironment.lastSmsCode(NEW_PHONE));
        type(activity, R.id.etPassword, "abcdef");
        type(activity, R.id.etConfirmPassword, "abcdef");
        activity.findViewById(R.id.btnRegister).performClick();

        TestEnvironment.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.register_success_please_login), ShadowToast.getTextOfLatestToast());
        // The server's login must answer with code 200 for the new password, showing that the
        // account exists.
        assertEquals(200, TestEnvironment.post("/login", "{\"userName\":\"" + NEW_PHONE + "\",\"password\":\"abcdef\"}").getInt("code"));
    }

    @Test
    public void resetAForgottenPasswordWithTheTextedCode() throws Exception {
        // Creates the account whose password is then reset.
        TestEnvironment.registerUser();
        UnifiedLoginActivity login = login();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        type(activity, R.id.etUsername, TestEnvironment.PHONE);
        Button getCode = activity.findViewById(R.id.btnGetCode);
        getCode.performClick();
        TestEnvironment.waitFor(() -> !getCode.isEnabled());
        // Right after sending, the button shows the countdown text with 59 seconds left.
        assertEquals(activity.getString(R.string.get_verification_code, 59), getCode.getText().toString());

        type(activity, R.id.etVerificationCode, TestEnvironment.lastSmsCode(TestEnvironment.PHONE));
        type(activity, R.id.etNewPassword, "newpass1");
        type(activity, R.id.etConfirmPassword, "newpass1");
        activity.findViewById(R.id.btnConfirm).performClick();

        TestEnvironment.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.reset_password_success_please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(200, TestEnvironment.post("/login", "{\"userName\":\"" + TestEnvironment.PHONE + "\",\"password\":\"newpass1\"}").getInt("code"));
    }

    @Test
    public void aPhoneNumberMustHaveElevenDigitsBeforeACodeIsSent() {
        // Runs the same checks on both screens that send codes.
        for (Class<? extends Activity> screen : List.of(RegisterActivity.class, ForgotPasswordActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            Button getCode = activity.findViewById(R.id.btnGetCode);
            getCode.performClick();
            assertEquals(activity.getString(R.string.please_enter_phone_number), ShadowToast.getTextOfLatestToast());
            // Ten digits, one short of eleven, must be refused with its own message.
            type(activity, R.id.etUsername, "1380000000");
            getCode.performClick();
            assertEquals(activity.getString(R.string.phone_number_must_be_11_digits), ShadowToast.getTextOfLatestToast());
            // After a short idle the button must still be enabled, because no code was sent.
            TestEnvironment.idle(300);
            assertTrue(getCode.isEnabled());
        }
        // No code may have been recorded for the short number on either screen.
        assertNull(TestEnvironment.lastSmsCode("1380000000"));
    }

    @Test
    public void theAgreementsOpenFromSignInAndTheFaqFollowsTheSavedLanguage() {
        UnifiedLoginActivity login = login();
        login.findViewById(R.id.tv_model_agreement).performClick();
        // Each agreement link starts AgreementActivity. The page is built from that intent, and
        // its title and opening text are checked.
        AgreementActivity model = Robolectric.buildActivity(AgreementActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(model.getString(R.string.model_agreement), model.getSupportActionBar().getTitle());
        assertTrue(text(model).startsWith("模型服务协议"));

        login.findViewById(R.id.tv_privacy_agreement).performClick();
        AgreementActivity privacy = Robolectric.buildActivity(AgreementActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(text(privacy).startsWith("隐私政策"));

        Context context = RuntimeEnvironment.getApplication();
        // The FAQ page is opened through AgreementActivity.newIntent, and the same intent is used
        // again after the language changes.
        Intent faq = AgreementActivity.newIntent(context, AgreementActivity.TYPE_FAQ, "FAQ");
        assertTrue(text(Robolectric.buildActivity(AgreementActivity.class, faq).setup().get()).startsWith("智能眼镜常见问题解答"));
        // Saving "en" as the selected language must switch the same FAQ intent to its English
        // text.
        context.getSharedPreferences("language_pref", Context.MODE_PRIVATE).edit().putString("selected_language", "en").commit();
        AgreementActivity english = Robolectric.buildActivity(AgreementActivity.class, faq).setup().get();
        assertTrue(text(english).startsWith("Smart Glasses FAQ"));
        assertFalse(english.isFinishing());
    }

    private static String text(AgreementActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvAgreementContent)).getText().toString();
    }
}
