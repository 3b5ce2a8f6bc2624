/*
 * Drives the AI assistant screen end to end under Robolectric, with a signed-in user and simulated
 * connected glasses. It checks what the chat list shows, what text-to-speech speaks and what the
 * Room message table keeps. Each test starts a fresh environment, then removes receivers that
 * earlier tests' applications left on the process-wide LocalBroadcastManager, so each glasses
 * notification arrives once. Screens a test builds are recorded through track and torn down before
 * the environment stops. The stored and row helpers wait for background work and layout before
 * reading results.
 */
package com.sdk.glassessdksample.ui.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AIAssistantTest {

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        TestEnvironment.connectGlasses();
        // Runs after the environment has set up this application, so its receivers are the most
        // recently registered ones and survive the pruning.
        dropEarlierApplicationsReceivers();
    }

    /** Screens to close at the end: home's status thread and the assistant's subscriptions would outlive the test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // A screen the test already destroyed itself is skipped; the rest go through pause, stop
        // and destroy before the environment stops.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        TestEnvironment.stop();
    }

    /**
     * Returns the controller it was given, so a build call can be wrapped inline.
     */
    private <T extends ActivityController<?>> T track(T screen) {
        screens.add(screen);
        return screen;
    }

    /** The stored messages (Room refuses the main thread). */
    private static List<MessageEntity> stored() throws Exception {
        // Runs the DAO query on a new single-thread executor and blocks on get, so a query failure
        // reaches the caller wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> MyApplication.getInstance().getDatabase().messageDao().getAllMessages()).get();
    }

    /** The row once it is laid out. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until that position has been laid out, so
        // reading itemView before the wait could throw a NullPointerException.
        TestEnvironment.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvMessage)).getText().toString();
    }

    /**
     * Every earlier test's application left its receivers on LocalBroadcastManager's process-wide
     * instance, so each glasses notification would reach the app once per earlier test; only the
     * latest receiver of each kind (this application's) is kept.
     */
    @SuppressWarnings("unchecked")
    private static void dropEarlierApplicationsReceivers() throws Exception {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // mActions maps each action to the records registered for it, in registration order; each
        // record keeps its receiver in a private field, which is read by reflection.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<BroadcastReceiver> stale = new ArrayList<>();
        for (List<Object> records : ((Map<String, ArrayList<Object>>) actions.get(manager)).values()) {
            // Per action, one entry per receiver class: putting a later receiver of the same class
            // returns the earlier one, which is marked stale, so the last registered receiver of
            // each class wins. Example: records A1, B1, A2 keep A2 and B1 and mark A1.
            Map<Class<?>, BroadcastReceiver> latest = new HashMap<>();
            for (Object record : records) {
                Field receiver = record.getClass().getDeclaredField("receiver");
                receiver.setAccessible(true);
                BroadcastReceiver r = (BroadcastReceiver) receiver.get(record);
                BroadcastReceiver earlier = latest.put(r.getClass(), r);
                if (earlier != null) stale.add(earlier);
            }
        }
        // Unregistering waits until the scan ends because unregisterReceiver edits the lists being
        // iterated.
        for (BroadcastReceiver r : stale) manager.unregisterReceiver(r);
    }

    @Test
    public void photosFromTheAssistantAndFromTheGlassesAreRecognisedShownStoredAndSpoken() throws Exception {
        // Home is set up first so that its image-recognition card can launch the assistant; the
        // started intent is then built into a controller of its own.
        ActivityController<MainActivity> home = track(Robolectric.buildActivity(MainActivity.class).setup());
        home.get().findViewById(R.id.cardImageRecognition).performClick();
        ActivityController<AIActivity> first = track(Robolectric.buildActivity(AIActivity.class, TestEnvironment.waitForScreen(AIActivity.class)));
        // Home is paused before the assistant is set up, as when the assistant comes to the front,
        // and it is resumed after the assistant closes.
        home.pause();
        first.setup();
        RecyclerView list = first.get().findViewById(R.id.recyclerView);
        // The assistant opens with one message before any photo; it becomes the first of the five
        // rows stored by the end.
        TestEnvironment.waitFor(() -> list.getAdapter().getItemCount() == 1);

        first.get().findViewById(R.id.btnTakePictureAndSend).performClick();
        // The tap adds the photo and its recognition reply, taking the count from 1 to 3, so the
        // reply sits at position 2.
        TestEnvironment.waitFor(() -> list.getAdapter().getItemCount() == 3);
        String reply = text(list, 2);
        // the recognition marks the colour in Markdown bold; the reply is shown and spoken without it
        assertTrue(reply, reply.startsWith("这是一张 640×480 的JPEG图片，主色调是") && !reply.contains("*"));
        assertEquals(reply, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        first.get().findViewById(R.id.btnCancel).performClick();
        // Outside multi-select, cancel finishes the screen; the controller is then destroyed by
        // hand so the next launch is a separate instance.
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        home.resume();

        // back home, the glasses take an AI photo by themselves: the assistant opens with it
        SimulatedGlasses.get().control(new byte[]{0x02, 0x01, 0x06, 0x02, 0x02, 0x02});
        // The control message makes the app launch the assistant unprompted; that launched intent
        // builds the second screen.
        ActivityController<AIActivity> second = track(Robolectric.buildActivity(AIActivity.class, TestEnvironment.waitForScreen(AIActivity.class)).setup());
        RecyclerView list2 = second.get().findViewById(R.id.recyclerView);
        // Five rows: the three from the first session, reloaded, plus this photo and its reply.
        TestEnvironment.waitFor(() -> list2.getAdapter().getItemCount() == 5);
        // The Room writes land off the main thread, so the stored count is polled until all five
        // rows exist; a query failure aborts the wait as an AssertionError.
        TestEnvironment.waitFor(() -> {
            try {
                return stored().size() == 5;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<MessageEntity> messages = stored();
        List<Integer> types = new ArrayList<>();
        for (MessageEntity m : messages) types.add(m.getType());
        // Index 3, a type 3 row, holds the photo path; indexes 2 and 4, both type 2, are the two
        // replies.
        assertEquals(List.of(2, 3, 2, 3, 2), types);
        assertEquals(reply, messages.get(2).getContent());
        assertTrue(new File(messages.get(3).getImagePath()).isFile());
        assertFalse(messages.get(4).getContent().contains("*"));

        // a photo the glasses' faulty camera kept is no image (decoded to null, as on a phone): nothing is added
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SimulatedGlasses.get().setCameraFault(true);
        second.get().findViewById(R.id.btnTakePictureAndSend).performClick();
        // Nothing should arrive, so no condition is awaited; 1500 ms gives any stray row time to
        // appear before the count is checked.
        TestEnvironment.idle(1500);
        assertEquals(5, list2.getAdapter().getItemCount());
    }

    @Test
    public void longPressDeletesOneMessageAndMultiSelectDeletesSeveral() throws Exception {
        // Inserts four text rows, m0 to m3, with increasing timestamps off the main thread, and
        // blocks until done so the screen loads them when it opens.
        Executors.newSingleThreadExecutor().submit(() -> {
            for (int i = 0; i < 4; i++) {
                MyApplication.getInstance().getDatabase().messageDao().insert(new MessageEntity("m" + i, 2, 1000 + i, null));
            }
        }).get();
        ActivityController<AIActivity> screen = track(Robolectric.buildActivity(AIActivity.class).setup());
        AIActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestEnvironment.waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Long-pressing the first row opens the popup menu; its delete item removes m0, leaving
        // m1, m2 and m3.
        row(list, 0).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tvDelete).performClick();
        TestEnvironment.waitFor(() -> list.getAdapter().getItemCount() == 3);

        row(list, 0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvMultiSelect).performClick();
        // Lets the switch into multi-select take effect before rows are tapped; entering the mode
        // selects nothing, so the tap below selects row 0.
        TestEnvironment.idle(100);
        // select all keeps the one already selected; cancel leaves multi-select, the screen stays
        row(list, 0).performClick();
        activity.findViewById(R.id.btnSelectAll).performClick();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals(activity.getString(R.string.selected_messages, 3), title.getText().toString());
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.ai_assistant), title.getText().toString());

        row(list, 0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvMultiSelect).performClick();
        TestEnvironment.idle(100);
        // Rows 0 and 2 are m1 and m3, so deleting them leaves only m2.
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals(activity.getString(R.string.selected_messages, 2), title.getText().toString());
        activity.findViewById(R.id.btnDeleteSelected).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnvironment.waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("m2", text(list, 0));
        // Deleting also ends multi-select, which restores the plain title.
        assertEquals(activity.getString(R.string.ai_assistant), title.getText().toString());
        List<MessageEntity> left = stored();
        assertEquals(1, left.size());
        assertEquals("m2", left.get(0).getContent());
    }
}
