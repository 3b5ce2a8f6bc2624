/*
 * Tests the task list screen against the environment's server with a signed-in user. Tasks are
 * created as the playback screen creates them: a file is uploaded in a hand-written multipart
 * body, then the returned file id is submitted as an ASR task. The list then shows each task's
 * state, colour, report type and submit time, and lets the user view or download a finished
 * result. open waits until the first load has stopped the refresh spinner, and cell reads a view
 * from a laid-out row. submit, audio, open and cell are static and package-private.
 */
package com.sdk.glassessdksample.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.meeting.MeetingTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The task list, its refresh, viewing and downloading a result. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    /** Uploads a file and submits it as the playback screen does; returns the task id. */
    static String submit(String name, byte[] bytes) throws Exception {
        HttpURLConnection upload = (HttpURLConnection) new URL(TestEnvironment.serverUrl() + "/file/upload").openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        // The boundary "b" declared here must match the delimiters written below: the part starts
        // with "--b" and the body ends with "--b--".
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = upload.getOutputStream()) {
            // A single part named "file"; in the tests below a .txt name ends as a failed task and
            // a .pcm name succeeds.
            out.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The upload answer is JSON whose data.file_id feeds the submit call; a missing key throws
        // JSONException and fails the test.
        String fileId = new JSONObject(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("file_id");
        // task_type and file_id travel in the query string, so the POST sends no body.
        HttpURLConnection submit = (HttpURLConnection) new URL(TestEnvironment.serverUrl() + "/tasks/submit?task_type=ASR&file_id=" + fileId).openConnection();
        submit.setRequestMethod("POST");
        // Returns data.task_id, which later appears as the finished task's document title.
        return new JSONObject(new String(submit.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("task_id");
    }

    /** 16-bit PCM named as an audio file. */
    static byte[] audio() {
        // 32000 bytes hold 16000 little-endian 16-bit samples.
        byte[] pcm = new byte[32000];
        // Only the high byte is set, so samples are ±20×256 = ±5120; i % 64 < 32 flips the sign
        // every 32 bytes, that is every 16 samples, a square wave rather than silence.
        for (int i = 0; i < pcm.length; i += 2) pcm[i + 1] = (byte) (i % 64 < 32 ? 20 : -20);
        return pcm;
    }

    static TaskListActivity open(Intent intent) {
        TaskListActivity activity = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        // Returns once the first load has stopped the spinner, so the adapter holds the server's
        // list.
        TestEnvironment.waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return activity;
    }

    static TextView cell(TaskListActivity activity, int row, int id) {
        // getChildAt counts laid-out children, not adapter positions, so row 0 is the topmost
        // visible row.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(id);
    }

    private String clipboard() {
        // Reads the first item of the primary clip; this throws if nothing was copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void listShowsEachStateRefreshesAndViewsOrDownloadsTheResult() throws Exception {
        submit("notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
        String done = submit("1700000000.pcm", audio());
        // About 5 s lets the server settle both tasks, so when the list opens one is done and the
        // text one has failed.
        Thread.sleep(5200);

        TaskListActivity activity = open(MeetingTest.fromHome(R.id.cardTaskList));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // A task submitted meanwhile shows after a pull to refresh.
        submit("1700000001.pcm", audio());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps the activity's listener in a private field; calling its
        // onRefresh runs the reload a pull would trigger, without simulating the drag.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits for both the third row and the spinner to stop, then idles so the rows are laid
        // out before cell reads them.
        TestEnvironment.waitFor(() -> list.getAdapter().getItemCount() == 3 && !swipe.isRefreshing());
        TestEnvironment.idle(100);

        // Newest first: waiting, done, failed, each in its own colour.
        String[] labels = {"task_status_pending", "task_status_success", "task_status_failed"};
        // Opaque ARGB values: pending and failed share one colour, success has its own.
        int[] colours = {0xFFF44336, 0xFF4CAF50, 0xFFF44336};
        for (int row = 0; row < 3; row++) {
            TextView status = cell(activity, row, R.id.tvStatus);
            // Status labels are looked up by resource name, so they match whatever language the
            // app resolves.
            assertEquals(activity.getString(activity.getResources().getIdentifier(labels[row], "string", activity.getPackageName())), status.getText().toString());
            assertEquals(colours[row], status.getCurrentTextColor());
        }
        // The completed status also gets its own background drawable.
        assertEquals(R.drawable.bg_status_completed, shadowOf(cell(activity, 1, R.id.tvStatus).getBackground()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.interview_script), cell(activity, 1, R.id.tvReportType).getText().toString());
        // The failed text task shows the raw type "UNKNOWN" rather than a label.
        assertEquals("UNKNOWN", cell(activity, 2, R.id.tvReportType).getText().toString());

        cell(activity, 0, R.id.btnView).performClick();
        // Viewing a pending task shows the try-later toast.
        TestEnvironment.waitFor(() -> activity.getString(R.string.task_not_completed_try_later).equals(ShadowToast.getTextOfLatestToast()));

        cell(activity, 1, R.id.btnView).performClick();
        // The preview starts only after the screen's request returns, so the test waits for the
        // intent before taking it.
        TestEnvironment.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String url = preview.getStringExtra("document_url");
        assertTrue(url, url.endsWith(".docx"));
        // The result is a .docx link titled with the task id that submit returned.
        assertEquals(done, preview.getStringExtra("document_title"));
        DocumentPreviewActivity document = Robolectric.buildActivity(DocumentPreviewActivity.class, preview).setup().get();
        assertEquals(done, ((TextView) document.findViewById(R.id.tvTitle)).getText().toString());
        // The preview shows the title, and in its hint line the link itself.
        assertEquals(url, ((TextView) document.findViewById(R.id.tvHint)).getText().toString());

        // With no browser the link is copied; with one, it opens there.
        cell(activity, 1, R.id.btnDownload).performClick();
        // No activity handles viewing the link yet, so download copies it to the clipboard and
        // says so.
        TestEnvironment.waitFor(() -> activity.getString(R.string.download_link_copied_manual_download).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(url, clipboard());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // Registers an activity with a VIEW filter for http links in the default and browsable
        // categories, so the next download resolves and starts a VIEW intent carrying the link.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        cell(activity, 1, R.id.btnDownload).performClick();
        TestEnvironment.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
    }

    @Test
    public void anEmptyListShowsNoRowsAndNoError() {
        // Nothing was submitted in this test, so the list is empty.
        TaskListActivity activity = open(new Intent(app, TaskListActivity.class));
        TestEnvironment.idle(300);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // No toast at all: an empty list is not reported as an error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void submitTimeIsChinaTimeInChineseAndUtcInEnglish() throws Exception {
        // Taken just before submit, so the shown time should lie within 3 s of it.
        long submitted = System.currentTimeMillis();
        submit("1700000000.pcm", audio());
        // The shown text carries no zone, so it is parsed in the zone each language should use:
        // GMT+08:00 for Chinese and UTC for English.
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (String[] language : new String[][]{{"zh", "GMT+08:00"}, {"en", "UTC"}}) {
            // commit saves synchronously, so the activity opened next reads the new language.
            app.getSharedPreferences("language_pref", Context.MODE_PRIVATE).edit().putString("selected_language", language[0]).commit();
            TaskListActivity activity = open(new Intent(app, TaskListActivity.class));
            shown.setTimeZone(TimeZone.getTimeZone(language[1]));
            long time = shown.parse(cell(activity, 0, R.id.tvSubmitTime).getText().toString()).getTime();
            // If a time were shown in the wrong zone the gap would be 8 h, 28 800 000 ms, and the
            // message prints it with the language.
            assertTrue(language[0] + ": " + (time - submitted), Math.abs(time - submitted) < 3000);
        }
    }
}
