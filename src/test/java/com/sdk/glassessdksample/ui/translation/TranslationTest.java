/*
 * Tests the live and conversation translation screens against the environment's server, with a
 * signed-in user, connected glasses and a simulated microphone installed before each test. The
 * microphone source produces 16-bit audio in real time, and the static micHeld flag lets a test
 * freeze it between reads. Tests reach screens from the home activity or build them directly. They
 * answer the microphone explanation and permission request through answerMicrophoneRequest, then
 * wait on toasts, list rows and text filled by the server's replies. sessionState asks the server
 * about the session id the screen logged, and tearDown shuts down the home activity before
 * stopping the environment.
 */
package com.sdk.glassessdksample.ui.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    /**
     * The permission array passed both to grantPermissions and to onRequestPermissionsResult.
     */
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    /** While set, the microphone's next read waits (the user pauses between two reads). */
    private static volatile boolean micHeld;

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        TestEnvironment.connectGlasses();
        // the microphone hears, in real time, a 440 Hz tone in the first 0.5 s of every 2 s
        micHeld = false;
        // The source keeps its own sample counter, so the tone continues across reads instead of
        // restarting each time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    while (micHeld) Thread.sleep(5);
                    // At 16 000 samples per second and 2 bytes per sample, a read of size bytes
                    // spans size/32 ms; for example 3200 bytes sleep 100 ms, so audio arrives at
                    // the pace of real time.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // An interrupt restores the thread's flag and returns 0 bytes.
                    return 0;
                }
                // The i + 1 < size test skips a trailing odd byte, which is left untouched.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // 32000 samples are 2 s: samples 0 to 7999 carry a sine of amplitude 8000 and
                    // 8000 to 31999 are zero, then sample 32000 starts the next cycle.
                    short s = sample % 32000 < 8000 ? (short) (8000 * Math.sin(sample * 2 * Math.PI * 440 / 16000)) : 0;
                    // Little-endian: low byte first, then the high byte.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // home's status thread would otherwise live on into the next test
        if (home != null) home.pause().stop().destroy();
        TestEnvironment.stop();
    }

    /**
     * Set only by openFromHome; it stays null in tests that build screens directly, which tearDown
     * checks.
     */
    private ActivityController<MainActivity> home;

    private <T extends Activity> T openFromHome(int card, Class<T> screen) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The card click starts the screen; waitForScreen returns that intent, and the screen is
        // built from it.
        home.get().findViewById(card).performClick();
        return Robolectric.buildActivity(screen, TestEnvironment.waitForScreen(screen)).setup().get();
    }

    /** The user confirms the microphone explanation and answers the system's request. */
    private static void answerMicrophoneRequest(Activity screen, boolean grant) {
        // The screen first shows its own explanation dialog; its confirm button leads to the
        // system request checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MICROPHONE);
        // Robolectric does not deliver permission results, so the test calls the screen's callback
        // itself with request code 1001.
        screen.onRequestPermissionsResult(1001, MICROPHONE,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Until the screen says the microphone records (its latest toast). */
    private static void waitForRecording(Activity screen) {
        // The toast must be the latest one, so another toast shown after it would stall the wait.
        TestEnvironment.waitFor(() -> screen.getString(R.string.starting_recording).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String clipboard() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The seconds of audio the shown original says were heard. */
    private static double seconds(TextView original) {
        Matcher m = Pattern.compile("Heard ([0-9.]+) s").matcher(original.getText());
        // Returns 0 when the text has no "Heard … s" part, for example before the first reply.
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    /** The backend's state of the session the screen logged it got, asked as a second client would. */
    private static String sessionState(Class<?> screen) {
        String id = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(screen.getSimpleName())) {
            // The loop keeps the last id logged under the screen's class name, so a later session
            // replaces an earlier one.
            if (item.msg.startsWith("获取到sessionId: ")) id = item.msg.substring("获取到sessionId: ".length());
        }
        try (InputStream in = new URL(TestEnvironment.serverUrl() + "/asr/asr_tran/status?session_id=" + id).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("status");
        } catch (Exception e) {
            // Any network or JSON failure fails the test.
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView list, int position) {
        // The holder exists only once the row is bound and laid out, so this waits for it.
        TestEnvironment.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void liveTranslationShowsTheOriginalAndTheTranslationUntilStopped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MICROPHONE);
        VoiceTranslationActivity screen = openFromHome(R.id.cardTranslate, VoiceTranslationActivity.class);
        Spinner source = screen.findViewById(R.id.spinnerSourceLanguage);
        Spinner target = screen.findViewById(R.id.spinnerTargetLanguage);
        // Six sources and five targets: the target list leaves out the chosen source.
        TestEnvironment.waitFor(() -> source.getCount() == 6 && target.getCount() == 5);
        // the targets follow the source: English offers the five others, Chinese first
        source.setSelection(1);
        // Changing the source rebuilds the targets, so the test waits for the new first entry.
        TestEnvironment.waitFor(() -> "中文".equals(target.getItemAtPosition(0)));
        assertEquals(5, target.getCount());
        target.setSelection(1);
        TestEnvironment.idle(100);
        assertEquals("日本語", target.getSelectedItem());

        TextView original = screen.findViewById(R.id.tvOriginalText);
        TextView translated = screen.findViewById(R.id.tvTranslatedText);
        TextView start = screen.findViewById(R.id.btnStartTranslation);
        start.performClick();
        // Both texts fill in as the server answers pushed audio; the translation comes back in
        // Japanese.
        TestEnvironment.waitFor(() -> original.getText().toString().startsWith("Heard ")
                && translated.getText().toString().contains("秒の音声を受信"));
        // with the main looper held the screen asks nothing: the last 0.6 s are shown only after Stop
        double heard = seconds(original);
        // The real-time sleep lets the microphone record about 0.6 s more, which the stop below
        // must still show.
        Thread.sleep(600);
        start.performClick();
        // The button returns to its start label as soon as stop is pressed.
        assertEquals(screen.getString(R.string.start_translation), start.getText().toString());
        // At least 0.5 of those 0.6 s must appear in the heard seconds once the screen runs again.
        TestEnvironment.waitFor(() -> seconds(original) >= heard + 0.5);
        // The translation starts with the same seconds to one decimal, for example "3.2秒".
        assertTrue(translated.getText().toString().startsWith(String.format(Locale.ROOT, "%.1f秒", seconds(original))));
        // Idles first so any reply still in flight lands before the snapshot below.
        TestEnvironment.idle(1000);
        // the session has ended: the texts stay while the microphone still hears sound
        String shown = original.getText().toString();
        TestEnvironment.idle(1000);
        assertEquals(shown, original.getText().toString());

        screen.findViewById(R.id.btnPlayTranslated).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Play speaks the translated text in the target language, Japanese.
        assertEquals(translated.getText().toString(), speech.getLastSpokenText());
        assertEquals(Locale.JAPANESE, speech.getCurrentLanguage());
        original.performLongClick();
        // A long press copies the original text.
        assertEquals(shown, clipboard());
    }

    @Test
    public void conversationPutsTheOriginalOnTheSpeakersSideAndTheTranslationOnTheOther() {
        ConversationTranslationActivity screen = openFromHome(R.id.cardCommunicate, ConversationTranslationActivity.class);
        Spinner bottomLanguage = screen.findViewById(R.id.spinnerBottomLanguage);
        Spinner topLanguage = screen.findViewById(R.id.spinnerTopLanguage);
        TestEnvironment.waitFor(() -> bottomLanguage.getCount() == 6 && topLanguage.getCount() == 5);
        // Defaults: Chinese for the bottom speaker, English for the top.
        assertEquals("中文", bottomLanguage.getSelectedItem());
        assertEquals("English", topLanguage.getSelectedItem());

        // the bottom speaker's mic asks for the microphone first, then records; the top speaker answers at once
        screen.findViewById(R.id.btnBottomRecord).performClick();
        answerMicrophoneRequest(screen, true);
        // While the bottom speaker records, the top button is disabled.
        assertFalse(screen.findViewById(R.id.btnTopRecord).isEnabled());
        waitForRecording(screen);
        TestEnvironment.idle(1500);
        screen.findViewById(R.id.btnBottomRecord).performClick();
        screen.findViewById(R.id.btnTopRecord).performClick();

        RecyclerView bottom = screen.findViewById(R.id.recyclerBottomMessages);
        RecyclerView top = screen.findViewById(R.id.recyclerTopMessages);
        // The bottom turn adds one row to each side: its own text below and the other side's text
        // above.
        TestEnvironment.waitFor(() -> bottom.getAdapter().getItemCount() == 1 && top.getAdapter().getItemCount() == 1);
        TextView said = row(bottom, 0).findViewById(R.id.tvConversationText);
        TextView heard = row(top, 0).findViewById(R.id.tvConversationText);
        assertTrue(said.getText().toString(), said.getText().toString().startsWith("收到"));
        // The top row reports at least 1 s of audio out of the 1.5 s recorded.
        assertTrue(heard.getText().toString(), heard.getText().toString().startsWith("Heard ") && seconds(heard) >= 1);
        assertTrue(screen.findViewById(R.id.btnTopRecord).isEnabled());

        row(top, 0).findViewById(R.id.btnPlayRight).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(heard.getText().toString(), speech.getLastSpokenText());
        // The top side is spoken in English, its chosen language.
        assertEquals(Locale.ENGLISH, speech.getCurrentLanguage());
        said.performLongClick();
        assertEquals(said.getText().toString(), clipboard());
        TestEnvironment.idle(1000);
        // Stops the top turn started right after the bottom one.
        screen.findViewById(R.id.btnTopRecord).performClick();

        // the top speaker picks Korean, third in the list (Chinese's targets also hold a code the screen can't name)
        topLanguage.setSelection(2);
        TestEnvironment.idle(100);
        assertEquals("한국어", topLanguage.getSelectedItem());
        screen.findViewById(R.id.btnTopRecord).performClick();
        waitForRecording(screen);
        TestEnvironment.idle(1000);
        screen.findViewById(R.id.btnTopRecord).performClick();
        // Waits until the two top turns have brought the top list from one row to three.
        TestEnvironment.waitFor(() -> top.getAdapter().getItemCount() == 3);
        TextView korean = row(top, 2).findViewById(R.id.tvConversationText);
        // The third row is in Korean, the language just chosen.
        assertTrue(korean.getText().toString(), korean.getText().toString().contains("초 분량의 오디오 수신"));
    }

    @Test
    public void stoppingWithNothingLeftToPushStillEndsTheSession() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MICROPHONE);
        VoiceTranslationActivity live = Robolectric.buildActivity(VoiceTranslationActivity.class).setup().get();
        TestEnvironment.waitFor(() -> ((Spinner) live.findViewById(R.id.spinnerTargetLanguage)).getCount() == 5);
        live.findViewById(R.id.btnStartTranslation).performClick();
        waitForRecording(live);
        // Records 0.6 s of tone so there is audio to push before the microphone is frozen.
        TestEnvironment.idle(600);
        // the last sound was pushed before the user stops
        micHeld = true;
        // With micHeld set the next read blocks; the 600 ms idle lets the screen send what it
        // already had, so stop finds nothing left.
        TestEnvironment.idle(600);
        live.findViewById(R.id.btnStartTranslation).performClick();
        // The server reports the session finished, so stop ended it even with nothing to send.
        TestEnvironment.waitFor(() -> "finished".equals(sessionState(VoiceTranslationActivity.class)));

        // Released so the conversation screen's recorder can read again.
        micHeld = false;
        ConversationTranslationActivity conversation = Robolectric.buildActivity(ConversationTranslationActivity.class).setup().get();
        TestEnvironment.waitFor(() -> ((Spinner) conversation.findViewById(R.id.spinnerTopLanguage)).getCount() == 5);
        conversation.findViewById(R.id.btnTopRecord).performClick();
        waitForRecording(conversation);
        TestEnvironment.idle(600);
        micHeld = true;
        TestEnvironment.idle(600);
        conversation.findViewById(R.id.btnTopRecord).performClick();
        // The same check for the conversation screen's top speaker.
        TestEnvironment.waitFor(() -> "finished".equals(sessionState(ConversationTranslationActivity.class)));
    }

    @Test
    public void startingWithoutTheLanguagesOrWithTheMicrophoneRefusedStartsNothing() throws Exception {
        VoiceTranslationActivity live = Robolectric.buildActivity(VoiceTranslationActivity.class).setup().get();
        TextView start = live.findViewById(R.id.btnStartTranslation);
        start.performClick();
        answerMicrophoneRequest(live, false);
        // Refusing shows the permission toast, and the start button keeps its label afterwards.
        assertEquals(live.getString(R.string.recording_permission_required), ShadowToast.getTextOfLatestToast());
        TestEnvironment.idle(500);
        assertEquals(live.getString(R.string.start_translation), start.getText().toString());

        ConversationTranslationActivity conversation = Robolectric.buildActivity(ConversationTranslationActivity.class).setup().get();
        conversation.findViewById(R.id.btnTopRecord).performClick();
        answerMicrophoneRequest(conversation, false);
        assertEquals(conversation.getString(R.string.recording_permission_required), ShadowToast.getTextOfLatestToast());
        // A refused request leaves the other speaker's button usable.
        assertTrue(conversation.findViewById(R.id.btnBottomRecord).isEnabled());

        // no language list (the server cannot be reached): starting asks for the languages instead
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MICROPHONE);
        // With the server stopped the screens cannot load their language lists.
        TestEnvironment.stop();
        try {
            VoiceTranslationActivity early = Robolectric.buildActivity(VoiceTranslationActivity.class).setup().get();
            TestEnvironment.idle(300);
            early.findViewById(R.id.btnStartTranslation).performClick();
            assertEquals("请选择源语言和目标语言", ShadowToast.getTextOfLatestToast());
            ConversationTranslationActivity earlyConversation = Robolectric.buildActivity(ConversationTranslationActivity.class).setup().get();
            TestEnvironment.idle(300);
            earlyConversation.findViewById(R.id.btnTopRecord).performClick();
            assertEquals("请选择语言", ShadowToast.getTextOfLatestToast());
            assertTrue(earlyConversation.findViewById(R.id.btnBottomRecord).isEnabled());
        } finally {
            // Restarted in finally, so the environment runs again before tearDown stops it whether
            // or not the checks passed.
            TestEnvironment.start();
        }
    }

    @Test
    public void theHubOpensEitherTranslationScreen() {
        // Built directly rather than from home.
        AITranslationActivity hub = Robolectric.buildActivity(AITranslationActivity.class).setup().get();
        hub.findViewById(R.id.cardConversation).performClick();
        // Each card starts its screen; the test waits for each intent in turn.
        TestEnvironment.waitForScreen(ConversationTranslationActivity.class);
        hub.findViewById(R.id.cardVoiceTranslation).performClick();
        TestEnvironment.waitForScreen(VoiceTranslationActivity.class);
    }
}
