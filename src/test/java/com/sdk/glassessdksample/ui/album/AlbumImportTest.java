/*
 * Checks importing media from the simulated glasses into the phone album: the album's status line,
 * the sync button's enabled state, the files written and the grid reload. Each test opens the main
 * screen, has the glasses capture items through control messages, grants the network permissions,
 * taps sync and then polls the status text until it reaches the completed string. Album.start
 * resets the shared import state, so switching tabs away and back during or after an import must
 * show the state the import left.
 */
package com.sdk.glassessdksample.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlbumImportTest {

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

    /** With the app open, the glasses take a photo, record a video and an audio clip with their own buttons. */
    private static void takeMediaOnTheGlasses() {
        SimulatedGlasses glasses = SimulatedGlasses.get();
        // Idling between controls lets each capture settle on the main looper before the next
        // control is sent.
        glasses.control(new byte[]{2, 1, 1});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        glasses.control(new byte[]{2, 1, 2});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        glasses.control(new byte[]{2, 1, 3});
        glasses.control(new byte[]{2, 1, 8});
        // a minute of audio: about two megabytes, a transfer long enough to leave the album and come back
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        glasses.control(new byte[]{2, 1, 12});
    }

    private static void grantSyncPermissions() {
        // The Wi-Fi and network permissions the import uses are granted before every sync tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    private static String status(MainActivity activity) {
        // The album's status line, which shows the media tip, the progress text or the completed
        // text.
        return ((TextView) activity.findViewById(R.id.tvFileCount)).getText().toString();
    }

    @Test
    public void importCopiesTheGlassesMediaWithProgressThenReloadsTheGrid() {
        MainActivity activity = Album.start().get();
        takeMediaOnTheGlasses();
        Album.show(activity);
        // Once the tab is opened, the tip counts the three items waiting on the glasses and the
        // sync button is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSync).getVisibility());
        assertEquals(activity.getString(R.string.media_tip, 3), status(activity));
        grantSyncPermissions();

        activity.findViewById(R.id.btnSync).performClick();
        // The status switches to the progress text once the transfer begins, and the button stays
        // disabled from then until the end.
        TestEnvironment.waitFor(() -> status(activity).startsWith("导入中 "));
        assertFalse(activity.findViewById(R.id.btnSync).isEnabled());
        // A second import while this one runs is not started (the glasses would refuse it as busy).
        activity.findViewById(R.id.btnSync).performClick();

        TestEnvironment.waitFor(() -> status(activity).equals(activity.getString(R.string.transfer_completed)));
        // A successful import raises no toast, unlike the refused import in the recording test.
        assertNull(ShadowToast.getLatestToast());
        String[] files = MyApplication.getInstance().getAlbumDirFile().list();
        Arrays.sort(files);
        // Exactly three files show that the second tap started no second import.
        assertEquals(3, files.length);
        assertTrue(Arrays.toString(files), files[0].matches("\\d+\\.jpg") && files[1].matches("\\d+\\.mp4")
                && files[2].matches("\\d+\\.wav"));
        // Four grid items: the three imported files plus their date header cell.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // With everything imported, nothing is left to offer, so the button stays disabled.
        assertFalse(activity.findViewById(R.id.btnSync).isEnabled());
    }

    /**
     * Switching to home and back to the gallery rebuilds the album tab, which must then read the
     * import state again.
     */
    private static void reopen(MainActivity activity) {
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.navigation_home);
        tabs.setSelectedItemId(R.id.navigation_gallery);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void anAlbumReopenedDuringAndAfterAnImportKeepsItsStateThenOffersTheNextImport() {
        MainActivity activity = Album.start().get();
        takeMediaOnTheGlasses();
        Album.show(activity);
        grantSyncPermissions();
        activity.findViewById(R.id.btnSync).performClick();
        TestEnvironment.waitFor(() -> status(activity).startsWith("导入中 "));

        reopen(activity);
        // The rebuilt tab still shows the running import's progress rather than the media tip.
        assertTrue(status(activity), status(activity).startsWith("导入中 "));
        assertFalse(activity.findViewById(R.id.btnSync).isEnabled());
        TestEnvironment.waitFor(() -> status(activity).equals(activity.getString(R.string.transfer_completed)));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        reopen(activity);
        assertEquals(activity.getString(R.string.transfer_completed), status(activity));
        assertFalse(activity.findViewById(R.id.btnSync).isEnabled());

        // After half a minute, a new capture on the glasses is offered on its own: the tip counts
        // 1 and the button is enabled again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        SimulatedGlasses.get().control(new byte[]{2, 1, 1});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        reopen(activity);
        assertEquals(activity.getString(R.string.media_tip, 1), status(activity));
        assertTrue(activity.findViewById(R.id.btnSync).isEnabled());
    }

    @Test
    public void anImportWhileTheGlassesRecordIsRefusedWithTheirModeAndCanBeRetried() {
        MainActivity activity = Album.start().get();
        takeMediaOnTheGlasses();
        // One more control is sent after the captures; the import tap is then refused with the
        // glasses_recording toast.
        SimulatedGlasses.get().control(new byte[]{2, 1, 2});
        Album.show(activity);
        grantSyncPermissions();

        activity.findViewById(R.id.btnSync).performClick();
        TestEnvironment.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.glasses_recording), ShadowToast.getTextOfLatestToast());
        // After the refusal, the status falls back to the tip for the same three items and the
        // button is enabled for a retry.
        TestEnvironment.waitFor(() -> status(activity).equals(activity.getString(R.string.media_tip, 3)));
        assertTrue(activity.findViewById(R.id.btnSync).isEnabled());

        // A further control comes before the retry, which then completes and leaves four files in
        // the album folder.
        SimulatedGlasses.get().control(new byte[]{2, 1, 3});
        activity.findViewById(R.id.btnSync).performClick();
        TestEnvironment.waitFor(() -> status(activity).equals(activity.getString(R.string.transfer_completed)));
        assertEquals(4, MyApplication.getInstance().getAlbumDirFile().list().length);
    }
}
