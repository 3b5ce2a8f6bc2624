/*
 * Drives the glass settings screen under Robolectric against the test environment, with a
 * signed-in user and connected glasses set up before every test and the environment stopped after.
 * Each test reaches the screen the way a user does, from the settings list. It changes durations
 * or the wear switch, or runs a factory reset through dialogs, then opens a fresh screen to check
 * what the glasses now report. The helpers keep no state between calls; each open builds new
 * activities, so values seen on a second open come back from the glasses.
 */
package com.sdk.glassessdksample.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriren.ble.base.communication.LargeDataHandler;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlassSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        TestEnvironment.connectGlasses();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    /**
     * Builds the settings list, clicks its glass settings row and builds the screen from the
     * intent that click started, so any extras the list passes are kept.
     */
    private static GlassSettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.glassSettingsOption).performClick();
        Intent next = TestEnvironment.waitForScreen(GlassSettingsActivity.class);
        GlassSettingsActivity activity = Robolectric.buildActivity(GlassSettingsActivity.class, next).setup().get();
        // The audio duration shows "--" until the glasses answer; waiting for it to change means
        // every value read afterwards comes from the glasses, not from the layout's placeholder.
        TestEnvironment.waitFor(() -> !text(activity, R.id.tvRecordAudioDuration).equals("--"));
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a duration row's dialog and returns its option rows, laid out. */
    private static List<View> options(GlassSettingsActivity activity, int row, List<String> labels) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerViewOptions);
        // A RecyclerView creates no child rows until measured and laid out; an exact 1000 px width
        // and up to 3000 px of height leave room for every option, so the loop sees all six video
        // rows or all three audio rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
            // Labels go into the caller's list in row order, so labels.get(i) names rows.get(i).
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.tvDuration)).getText().toString());
        }
        return rows;
    }

    @Test
    public void settingsShowWhatTheGlassesKeepAndChangeIt() {
        GlassSettingsActivity activity = open();
        // The defaults before any change: 30 s video, 30 min audio, wear detection on.
        assertEquals("30s", text(activity, R.id.tvVideoDuration));
        assertEquals("30min", text(activity, R.id.tvRecordAudioDuration));
        SwitchCompat wear = activity.findViewById(R.id.switchWearDetection);
        assertTrue(wear.isChecked());

        // The durations offered: video 15 s to 12 min, audio 30, 60 or 120 min; the current one is ticked.
        List<String> labels = new ArrayList<>();
        List<View> rows = options(activity, R.id.videoDuration, labels);
        assertEquals(List.of("15s", "30s", "1min", "3min", "9min", "12min"), labels);
        // Row 1 is the 30s option, the current value, so its tick is the one shown.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.ivCheck).getVisibility());
        // Row 5 is 12min; the label changes only after the glasses accept it, hence a wait rather
        // than an immediate assert.
        rows.get(5).performClick();
        TestEnvironment.waitFor(() -> text(activity, R.id.tvVideoDuration).equals("12min"));

        labels.clear();
        rows = options(activity, R.id.recordAudioDuration, labels);
        assertEquals(List.of("30min", "60min", "120min"), labels);
        rows.get(2).performClick();
        TestEnvironment.waitFor(() -> text(activity, R.id.tvRecordAudioDuration).equals("120min"));

        // Nothing on screen follows the switch, so a fixed 300 ms idle gives the command time to
        // reach the glasses.
        wear.performClick();
        TestEnvironment.idle(300);

        activity.findViewById(R.id.OTA).performClick();
        // The OTA row answers with this fixed toast text.
        assertEquals("暂无OTA升级", ShadowToast.getTextOfLatestToast());

        // The glasses kept all of it.
        GlassSettingsActivity again = open();
        // A fresh screen reads the values back from the glasses, so these prove all three changes
        // were stored, not just shown.
        assertEquals("12min", text(again, R.id.tvVideoDuration));
        assertEquals("120min", text(again, R.id.tvRecordAudioDuration));
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchWearDetection)).isChecked());
    }

    @Test
    public void factoryResetIsRefusedWhileRecordingAndOtherwiseRestoresTheDefaults() {
        // Wear detection is turned off first so that the later reopen can show the reset turned it
        // back on.
        GlassSettingsActivity activity = open();
        ((SwitchCompat) activity.findViewById(R.id.switchWearDetection)).performClick();
        // Two commands go straight through the shared handler rather than the screen; their
        // replies are ignored, and the idle below lets them take effect before the reset is tried.
        LargeDataHandler.getInstance().glassesControl(new byte[]{0x02, 0x02, 0x00, 60, 0}, (type, rsp) -> { });
        LargeDataHandler.getInstance().glassesControl(new byte[]{0x02, 0x01, 0x02}, (type, rsp) -> { });
        TestEnvironment.idle(300);

        resetAndConfirm(activity);
        String busy = activity.getString(R.string.glasses_is_recording);
        // In this state the reset is refused with the recording notice; the wait ends once that
        // toast is the latest one.
        TestEnvironment.waitFor(() -> busy.equals(ShadowToast.getTextOfLatestToast()));

        // One more command before the second reset; after it the reset goes through, as the
        // defaults checked on the next open show.
        LargeDataHandler.getInstance().glassesControl(new byte[]{0x02, 0x01, 0x03}, (type, rsp) -> { });
        TestEnvironment.idle(300);
        resetAndConfirm(activity);
        // Nothing on screen signals that the reset finished, so a fixed idle comes before the
        // reopen.
        TestEnvironment.idle(300);

        GlassSettingsActivity again = open();
        // 30 s video and wear on are the defaults seen at the start of the first test, so these
        // show the reset ran.
        assertEquals("30s", text(again, R.id.tvVideoDuration));
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchWearDetection)).isChecked());
    }

    private static void resetAndConfirm(GlassSettingsActivity activity) {
        activity.findViewById(R.id.reset).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the confirmation dialog's positive button, the step that follows the reset click
        // in both tests.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
