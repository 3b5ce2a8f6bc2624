/*
 * Drives the meeting screens under Robolectric against the test environment's server. Each test
 * stores meetings through the shared MeetingTaskManager off the main thread, opens
 * MeetingActivity, RecordActivity, RecordedFilesActivity or PlaybackActivity, and checks views,
 * started intents and stored entities. setUp starts the environment, signs in and points the
 * manager at the current application's database before any test uses it; tearDown stops the
 * environment. Helpers build WAV bytes, write album files with chosen modification times, turn
 * callback lookups into blocking calls, find list rows by title and read the HTML the playback
 * WebView last loaded.
 */
package com.sdk.glassessdksample.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskEntity;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

/** The meeting list, recording with a live transcript, importing a file, playback. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance shared by every test, so setUp must rebind its database each time.
     */
    private final MeetingTaskManager manager = MeetingTaskManager.Companion.getInstance();

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        // The manager is a singleton that outlives a test's application; as at a fresh app start,
        // it works on this application's database.
        java.lang.reflect.Field dao = MeetingTaskManager.class.getDeclaredField("meetingTaskDao");
        // getDeclaredField finds the field whatever its access modifier; setAccessible lets set()
        // write it even when it is not public.
        dao.setAccessible(true);
        dao.set(manager, MyApplication.getInstance().database.meetingTaskDao());
    }

    @After
    public void tearDown() {
        // The failure test also calls stop itself partway through, so this can be the second stop
        // in that test.
        TestEnvironment.stop();
    }

    /** Mono 16 kHz 16-bit WAV of a 440 Hz tone, as the glasses' recordings are. */
    static byte[] wav(int seconds) {
        // One second is 16000 samples of 2 bytes each, so wav(1) is 44 + 32000 = 32044 bytes and
        // wav(0) is the bare 44-byte header.
        int samples = 16000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the whole length minus 8 (36 + data). The fields are a 16-byte fmt
        // chunk, PCM format 1, one channel, 16000 Hz, a byte rate of 16000 × 2 = 32000, a block
        // align of 2 and 16 bits, then the data length.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        // An amplitude of 6000 stays well inside the short range.
        for (int i = 0; i < samples; i++) b.putShort((short) (6000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        return b.array();
    }

    /**
     * Writes into the application's album directory, where the import screen looks for recordings.
     */
    static File albumFile(String name, byte[] bytes, long time) throws Exception {
        File file = new File(MyApplication.getInstance().getAlbumDirFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The tests give names holding seconds and times holding the same moment in milliseconds
        // (1700000100.pcm with t0 + 100_000), so either source gives the same date.
        file.setLastModified(time);
        return file;
    }

    /** Stores a meeting as the record screen does (off the main thread) and returns its id. */
    int add(String title, String path, String asr) throws Exception {
        // supplyAsync runs addTask on the common pool rather than the test thread, and get()
        // blocks until the new id is returned.
        return CompletableFuture.supplyAsync(() -> manager.addTask(title, 1_700_000_000_000L, 3000, path, asr)).get();
    }

    MeetingTaskEntity entity(int id) throws Exception {
        // getMeetingTaskEntityAsync reports through a Kotlin callback, which must return Unit; the
        // future turns that into a blocking call that throws TimeoutException after 5 seconds if
        // the callback never fires.
        CompletableFuture<MeetingTaskEntity> f = new CompletableFuture<>();
        manager.getMeetingTaskEntityAsync(id, e -> {
            f.complete(e);
            return Unit.INSTANCE;
        });
        return f.get(5, TimeUnit.SECONDS);
    }

    /**
     * Looks only at rows the RecyclerView has laid out as children; null when none matches, which
     * waitFor keeps polling on.
     */
    static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvTitle)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    /** The main screen, signed in with the glasses connected; taps a card and returns the screen it starts. */
    public static Intent fromHome(int card) {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth on, the scan and connect permissions granted, the simulated glasses connected
        // and their address saved as last_connected_device, all before MainActivity is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        TestEnvironment.connectGlasses();
        app.getSharedPreferences("device_pref", Context.MODE_PRIVATE).edit()
                .putString("last_connected_device", SimulatedGlasses.ADDRESS).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(card).performClick();
        // Robolectric records the started intent instead of launching it; null if the click
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void meetingListOpensRenamesReloadsAndDeletes() throws Exception {
        // Stored before the screen opens, so the first load already contains it.
        int id = add("周会", "/x/1.wav", "");
        Intent intent = fromHome(R.id.cardGesture);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        MeetingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rvMeetingTask);
        // The list fills asynchronously, hence the wait before looking up the row.
        TestEnvironment.waitFor(() -> rowTitled(list, "周会") != null);

        rowTitled(list, "周会").performClick();
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(id, playback.getIntExtra("id", -1));
        assertEquals("/x/1.wav", playback.getStringExtra("audioFilePath"));

        // The rename dialog's confirm must update both the row and the stored entity's title.
        rowTitled(list, "周会").findViewById(R.id.ivRename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etFileName)).setText("季度评审");
        rename.findViewById(R.id.btnConfirm).performClick();
        TestEnvironment.waitFor(() -> rowTitled(list, "季度评审") != null);
        assertEquals("季度评审", entity(id).getTitle());

        // A meeting stored while away shows on return.
        add("新会议", "/x/2.wav", "");
        // Pausing and resuming stands in for leaving the screen and coming back, so the list
        // reloads.
        controller.pause().resume();
        TestEnvironment.waitFor(() -> rowTitled(list, "新会议") != null);

        // A long press enters selection mode: the delete button appears and every row, not only
        // the pressed one, shows its check box.
        rowTitled(list, "新会议").performLongClick();
        TestEnvironment.waitFor(() -> activity.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rowTitled(list, "季度评审").findViewById(R.id.checkBox).getVisibility());
        activity.findViewById(R.id.btnSelectAll).performClick();
        activity.findViewById(R.id.btnDelete).performClick();
        // The delete needs the confirmation dialog's confirm button; only then do the rows go and
        // the empty placeholder show.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestEnvironment.waitFor(() -> activity.findViewById(R.id.emptyPlaceHolder).getVisibility() == View.VISIBLE);
        assertTrue(CompletableFuture.supplyAsync(manager::getMeetingTaskListViewData).get().isEmpty());
    }

    @Test
    public void recordingShowsALiveTranscriptAndOpensPlaybackOnTheStoredFile() throws Exception {
        // The microphone hears a steady tone.
        long[] n = {0};
        // Every read fills the buffer with a 440 Hz tone sampled at 44.1 kHz, low byte first. n
        // lives in an array so the anonymous class can advance it, keeping the phase continuous
        // across reads, and size is always returned as a full read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, n[0]++) {
                    short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * n[0] / 44100));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TextView timer = activity.findViewById(R.id.timer);
        TextView text = activity.findViewById(R.id.textContent);
        TextView toggle = activity.findViewById(R.id.btnToggleText);

        // Stopping before anything was recorded does nothing.
        activity.findViewById(R.id.btnStop).performClick();
        TestEnvironment.idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The first tap asks for the microphone; once granted, the next tap records.
        activity.findViewById(R.id.btnToggle).performClick();
        // Without RECORD_AUDIO the first tap only requests it, and the button keeps its start
        // label.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(activity.getString(R.string.start), toggle.getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.btnToggle).performClick();
        assertEquals(activity.getString(R.string.pause), toggle.getText().toString());
        // The main thread is busy for two seconds as recording starts: the first chunks wait, but
        // behind the answer that opens the speech session, so the transcript gets them too and runs
        // two seconds ahead of the timer, which starts only then.
        Thread.sleep(2000);
        // "秒音频" appearing in the transcript shows the speech session answered; the timer reading
        // 00:02 pins the moment after the blocked start.
        TestEnvironment.waitFor(() -> text.getText().toString().contains("秒音频") && timer.getText().toString().equals("00:02"));
        // The transcript must claim at least 1.5 s more than the clock, e.g. 00:03 on the timer
        // needs 4.5 or more.
        TestEnvironment.waitFor(() -> heard(text) >= seconds(timer) + 1.5);

        activity.findViewById(R.id.btnToggle).performClick();
        assertEquals(activity.getString(R.string.goon), toggle.getText().toString());
        // The first 300 ms lets a pending tick land, so the reading taken after it must hold for
        // the following second.
        TestEnvironment.idle(300);
        String paused = timer.getText().toString();
        TestEnvironment.idle(1000);
        assertEquals(paused, timer.getText().toString());
        activity.findViewById(R.id.btnToggle).performClick();
        TestEnvironment.waitFor(() -> !timer.getText().toString().equals(paused));

        // Stopping after audio was recorded finishes the screen and opens playback on the stored
        // file.
        activity.findViewById(R.id.btnStop).performClick();
        TestEnvironment.waitFor(activity::isFinishing);
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        MeetingTaskEntity stored = entity(playback.getIntExtra("id", -1));
        assertEquals(playback.getStringExtra("audioFilePath"), stored.getAudioPath());
        assertTrue(stored.getAudioPath(), stored.getAudioPath().endsWith(".mp3"));
        assertEquals(text.getText().toString(), stored.getAsrResult());
        // The live transcript covers about as much audio as was recorded (the pause not counted).
        assertTrue(stored.getAsrResult(), heard(text) * 1000 > stored.getDurationMillis() * 0.75);

        // Playback uploads the MP3; the summary states the one steady sound decoded from it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getAudioPath()), new ShadowMediaPlayer.MediaInfo(stored.getDurationMillis().intValue(), 0));
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, playback).setup();
        PlaybackActivity first = controller.get();
        // Waits for a new PlaybackActivity instance that shows a non-empty transcript; see
        // activityShows.
        TestEnvironment.waitFor(() -> activityShows(controller, first));
        assertTrue(entity(stored.getId()).getMeetingMinutes(), entity(stored.getId()).getMeetingMinutes().contains("检测到 1 段声音"));
    }

    /** Seconds of audio the live transcript says it has heard; -1 before it says. */
    static double heard(TextView text) {
        // Takes the number between "收到" and "秒" from the transcript, e.g. 收到4.5秒 gives 4.5; the -1
        // keeps comparisons against the timer false until it appears.
        Matcher heard = Pattern.compile("收到([0-9.]+)秒").matcher(text.getText().toString());
        return heard.find() ? Double.parseDouble(heard.group(1)) : -1;
    }

    static int seconds(TextView clock) {
        // Expects exactly mm:ss, e.g. 01:05 gives 65.
        String[] mmss = clock.getText().toString().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    @Test
    public void importListsNewAlbumRecordingsAndOpensPlaybackOnTheChosenOne() throws Exception {
        long t0 = 1_700_000_000_000L;
        // Five files: two digit-named audio files to list, a PCM whose name is not digits, a JPEG,
        // and a WAV that is stored as a meeting at once.
        File older = albumFile("1700000000.wav", wav(1), t0);
        albumFile("1700000100.pcm", new byte[32000], t0 + 100_000);
        albumFile("ai.pcm", new byte[32000], t0 + 200_000);
        albumFile("1700000300.jpg", new byte[10], t0 + 300_000);
        File known = albumFile("1700000400.wav", wav(1), t0 + 400_000);
        add("已导入", known.getAbsolutePath(), "");

        ActivityController<MeetingActivity> meeting = Robolectric.buildActivity(MeetingActivity.class).setup();
        meeting.get().findViewById(R.id.btnSelectFile).performClick();
        Intent intent = shadowOf(meeting.get()).getNextStartedActivity();
        RecordedFilesActivity activity = Robolectric.buildActivity(RecordedFilesActivity.class, intent).setup().get();
        RadioGroup group = activity.findViewById(R.id.radioGroup);
        TestEnvironment.waitFor(() -> group.getChildCount() > 0);
        // Only digit-named audio not yet imported, newest first.
        assertEquals(2, group.getChildCount());
        // The dates are formatted in the default locale and time zone, as the screen's are.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", java.util.Locale.getDefault());
        assertEquals(f.format(t0 + 100_000), ((TextView) group.getChildAt(0).findViewById(R.id.filename)).getText().toString());
        assertEquals(f.format(t0), ((TextView) group.getChildAt(1).findViewById(R.id.filename)).getText().toString());

        // With no row chosen, import shows a toast and starts nothing.
        activity.findViewById(R.id.btnImport).performClick();
        assertEquals("请选择一个音频文件", ShadowToast.getTextOfLatestToast());
        TestEnvironment.idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());

        group.getChildAt(1).performClick();
        activity.findViewById(R.id.btnImport).performClick();
        TestEnvironment.waitFor(activity::isFinishing);
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), playback.getStringExtra("audioFilePath"));
        // The file name is passed without its extension.
        assertEquals("1700000000", playback.getStringExtra("audioFileName"));
        MeetingTaskEntity stored = entity(playback.getIntExtra("id", -1));
        assertEquals(older.getAbsolutePath(), stored.getAudioPath());
        // The meeting's create time is that of the older file, t0.
        assertEquals(t0, (long) stored.getCreateTimeMillis());
    }

    @Test
    public void importKeepsTheHoursOfARecordingOverAnHourLong() throws Exception {
        // A WAV as wav() makes, 62 min 5 s long; its silent samples are left as a hole in the file.
        byte[] header = Arrays.copyOf(wav(0), 44);
        // Patches the header's RIFF size at offset 4 and data size at offset 40 for 3725 s at
        // 32000 bytes per second, that is 119,200,000 data bytes.
        ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 36 + 3725 * 32000).putInt(40, 3725 * 32000);
        File file = albumFile("1700000000.wav", header, 0);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // Extending the file's length makes it the full size without writing the samples.
            f.setLength(44 + 3725 * 32000L);
        }
        // The stored duration below comes from this metadata value, since the file has no real
        // samples.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");

        RecordedFilesActivity activity = Robolectric.buildActivity(RecordedFilesActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.radioGroup);
        TestEnvironment.waitFor(() -> group.getChildCount() > 0);
        group.getChildAt(0).performClick();
        activity.findViewById(R.id.btnImport).performClick();
        TestEnvironment.waitFor(activity::isFinishing);
        // 3,725,000 ms is 1 h 2 min 5 s, so the hour must survive; dropping it would leave
        // 125,000.
        assertEquals(3_725_000L, (long) entity(shadowOf(activity).getNextStartedActivity().getIntExtra("id", -1)).getDurationMillis());
    }

    static String shown(PlaybackActivity activity) {
        // The HTML string last passed to loadDataWithBaseURL on the content WebView.
        return shadowOf((WebView) activity.findViewById(R.id.textContent)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void playbackFetchesTranscriptAndSummaryThenPlaysSeeksAndShares() throws Exception {
        File file = albumFile("1700000000.wav", wav(60), 1_700_000_000_000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // An empty transcript here makes the playback screen fetch one from the server.
        int id = add("评审会", file.getAbsolutePath(), "");
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        RecyclerView list = meeting.findViewById(R.id.rvMeetingTask);
        TestEnvironment.waitFor(() -> rowTitled(list, "评审会") != null);
        rowTitled(list, "评审会").performClick();

        ActivityController<PlaybackActivity> controller =
                Robolectric.buildActivity(PlaybackActivity.class, shadowOf(meeting).getNextStartedActivity()).setup();
        PlaybackActivity first = controller.get();
        TestEnvironment.waitFor(() -> activityShows(controller, first));
        PlaybackActivity activity = controller.get();
        MeetingTaskEntity stored = entity(id);
        assertFalse(stored.getAsrResult().isEmpty());
        // The transcript is shown HTML-escaped, with each newline turned into <br>.
        assertTrue(shown(activity).contains(TextUtils.htmlEncode(stored.getAsrResult()).replaceAll("\\n", "<br>")));
        assertEquals("评审会", ((TextView) activity.findViewById(R.id.recordName)).getText().toString());

        activity.findViewById(R.id.meetingSummaryTitle).performClick();
        // The stored minutes are a JSON array whose entries carry a viewpoint, shown as 观点1 with
        // the text in 「」.
        String firstPoint = new JSONArray(stored.getMeetingMinutes()).getJSONObject(0).getString("viewpoint");
        assertTrue(shown(activity).contains("观点1") && shown(activity).contains("「" + TextUtils.htmlEncode(firstPoint) + "」"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAiDisclaimer).getVisibility());

        TextView maxTime = activity.findViewById(R.id.tvMaxTime);
        // The 60 s of media info gives 01:00 once the player is prepared.
        TestEnvironment.waitFor(() -> maxTime.getText().toString().equals("01:00"));
        activity.findViewById(R.id.btnToggle).performClick();
        assertEquals(activity.getString(R.string.pause), ((TextView) activity.findViewById(R.id.btnText)).getText().toString());
        // 0.66 of 60 s is 39.6 s. The zero-padded mm:ss strings compare correctly as text, so the
        // reading must be 00:39 or later.
        drag(activity.findViewById(R.id.seekBar2), 0.66f);
        TextView current = activity.findViewById(R.id.tvCurrentTime);
        TestEnvironment.waitFor(() -> !current.getText().toString().equals("00:00"));
        assertTrue(current.getText().toString(), current.getText().toString().compareTo("00:39") >= 0);

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the stored minutes.
        assertEquals(stored.getMeetingMinutes(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Touches the bar at this fraction of its length and lets go. */
    static void drag(SeekBar seekBar, float at) {
        // The touch point sits inside the padding, e.g. width 1000 with paddings 20 and 20 at 0.66
        // gives 20 + 960 × 0.66 = 653.6.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * at;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time, so the bar jumps straight there.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
    }

    @Test
    public void pcmPlaybackGoesWhereTheBarIsDragged() throws Exception {
        // Ten seconds of 16 kHz mono PCM, and a speaker that takes it in real time.
        File pcm = albumFile("1700000000.pcm", new byte[320_000], 1_700_000_000_000L);
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            played.addAndGet(data.length);
            try {
                // Sleeping one millisecond per 32 bytes consumes 32,000 bytes per second, the
                // file's playback rate.
                Thread.sleep(data.length / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class,
                new Intent(app, PlaybackActivity.class).putExtra("audioFilePath", pcm.getAbsolutePath())).setup();
        PlaybackActivity activity = controller.get();
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.tvMaxTime)).getText().toString());

        activity.findViewById(R.id.btnToggle).performClick();
        TestEnvironment.waitFor(() -> played.get() > 0);
        drag(activity.findViewById(R.id.seekBar2), 0.66f);
        // Half a second more is played, from where the bar was let go.
        int atDrag = played.get();
        // 16,000 bytes is half a second of audio.
        TestEnvironment.waitFor(() -> played.get() >= atDrag + 16_000);
        String current = ((TextView) activity.findViewById(R.id.tvCurrentTime)).getText().toString();
        // 0.66 of 10 s is 6.6 s, so playback has moved to 00:06 or later.
        assertTrue(current, current.compareTo("00:06") >= 0);
        controller.destroy();
        // The listener is registered on ShadowAudioTrack itself, so it is removed here to keep it
        // out of later tests.
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    static String get(String url) {
        try {
            return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            // An unreachable or failing request becomes an assertion failure inside waitFor.
            throw new AssertionError(e);
        }
    }

    @Test
    public void playbackReportsAFailedUploadOnceAndStopsAskingOnceTheServerIsGone() throws Exception {
        // An empty recording: the server refuses it, and the screen says it is fetching, then that
        // it failed, and nothing more.
        String empty = albumFile("1700000000.wav", new byte[0], 1_700_000_000_000L).getAbsolutePath();
        // A zero-length media entry to match the zero-byte file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(empty), new ShadowMediaPlayer.MediaInfo(0, 0));
        Robolectric.buildActivity(PlaybackActivity.class, new Intent(app, PlaybackActivity.class)
                .putExtra("id", add("空会议", empty, "")).putExtra("audioFilePath", empty)).setup();
        TestEnvironment.waitFor(() -> app.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        TestEnvironment.idle(1000);
        // Exactly two toasts: fetching, then the failure, with nothing more in the following
        // second.
        assertEquals(2, ShadowToast.shownToastCount());

        // The server goes away while the task is under way: the failure is told once and the
        // screen stops asking.
        String path = albumFile("1700000001.wav", wav(1), 1_700_000_001_000L).getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(PlaybackActivity.class, new Intent(app, PlaybackActivity.class)
                .putExtra("id", add("断网会议", path, "")).putExtra("audioFilePath", path)).setup();
        String tasks = TestEnvironment.serverUrl() + "/tasks/list";
        // Stopping only once the server lists the task means the failure comes in the middle of
        // processing.
        TestEnvironment.waitFor(() -> get(tasks).contains("\"total\":1"));
        TestEnvironment.stop();
        TestEnvironment.waitFor(() -> app.getString(R.string.network_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The count still includes the first part's toasts; from here at most one more may follow
        // in 3 s.
        int shown = ShadowToast.shownToastCount();
        TestEnvironment.idle(3000);
        assertTrue(ShadowToast.shownToastCount() + " messages", ShadowToast.shownToastCount() <= shown + 1);
    }

    @Test
    public void storedResultsAreShownWithoutAskingAgainAndOldTextSummariesBecomeNumberedPoints() throws Exception {
        String path = albumFile("1700000000.wav", wav(1), 1_700_000_000_000L).getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        int id = add("旧会议", path, "第一句\n第二句");
        // Minutes stored as numbered plain text instead of a JSON array.
        CompletableFuture.runAsync(() -> manager.setupNewMeetingMinutes(id, "1. 预算 - 需要复核 2. 进度 - 按期完成")).get();
        TestEnvironment.idle(300);
        Intent intent = new Intent(app, PlaybackActivity.class).putExtra("id", id).putExtra("audioFilePath", path);
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        TestEnvironment.waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.textContent)).getLastLoadDataWithBaseURL() != null);
        // The stored transcript's newline is shown as <br>.
        assertTrue(shown(activity).contains("第一句<br>第二句"));

        activity.findViewById(R.id.meetingSummaryTitle).performClick();
        String summary = shown(activity);
        // Each numbered item becomes a point: the text before " - " in 「」 and the text after it
        // behind ——.
        assertTrue(summary, summary.contains("观点1</p>") && summary.contains("「预算」") && summary.contains("——需要复核<"));
        assertTrue(summary, summary.contains("观点2</p>") && summary.contains("「进度」") && summary.contains("——按期完成<"));
        TestEnvironment.idle(1000);
        // No task reached the server, so both stored results were shown without asking again.
        assertTrue(new String(new java.net.URL(TestEnvironment.serverUrl() + "/tasks/list?page=1&page_size=50").openStream()
                .readAllBytes(), "UTF-8").contains("\"total\":0"));
    }

    /** The screen reloaded itself once the results were stored, and shows the transcript. */
    private static boolean activityShows(ActivityController<PlaybackActivity> controller, PlaybackActivity first) {
        // A different instance means the screen was recreated; the transcript must also be loaded
        // and not the empty body.
        PlaybackActivity now = controller.get();
        return now != first && shadowOf((WebView) now.findViewById(R.id.textContent)).getLastLoadDataWithBaseURL() != null
                && !shown(now).contains("<body style=\"color:white; font-size:14sp;\"></body>");
    }
}
