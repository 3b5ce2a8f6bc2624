/*
 * Checks the album grid built from files written straight into the album folder: which files are
 * listed, how date headers group them newest first, what each tab shows, and how multi-select
 * deletes. at gives the files fixed modification times. grid binds every adapter position into a
 * fresh view holder and reads a header's text, a duration or a plain image cell. Tabs are switched
 * through the TabLayout, and the main looper is idled so the filtered list is in place before it
 * is read.
 */
package com.sdk.glassessdksample.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.album.adapter.MediaAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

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

    private static long at(int day, int hour) {
        // Clearing first zeroes the minutes, seconds and milliseconds, so the time depends only on
        // day and hour in the default time zone and the headers show the day given.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis();
    }

    /** What the grid shows, cell by cell: a date header, "image", or a video/audio cell's duration. */
    private static List<String> grid(MainActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        MediaAdapter adapter = (MediaAdapter) recyclerView.getAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a newly created holder rather than read from the
            // laid-out list, so cells outside the visible area are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View cell = holder.itemView;
            TextView duration = cell.findViewById(R.id.tvDuration);
            // Header cells are TextViews themselves; a media cell reports its duration label when
            // it is visible, and "image" otherwise.
            cells.add(cell instanceof TextView ? ((TextView) cell).getText().toString()
                    : duration.getVisibility() == View.VISIBLE ? duration.getText().toString() : "image");
        }
        return cells;
    }

    private static void tab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).select();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theGridListsDigitNamedMediaByDateNewestFirstAndEachTabItsType() throws Exception {
        Album.put("1.jpg", new byte[]{1}, at(2, 9));
        Album.put("2.mp4", new byte[]{1}, at(1, 10));
        Album.put("3.wav", new byte[]{1}, at(2, 8));
        Album.put("4.pcm", new byte[32000], at(1, 11));   // one second of 16 kHz mono PCM
        Album.put("ai.pcm", new byte[32000], at(2, 10));  // the voice buffer
        Album.put("video-5.mp4", new byte[]{1}, at(2, 10));
        Album.put("6.txt", new byte[]{1}, at(2, 10));

        MainActivity activity = Album.open();

        // All tab: ai.pcm, video-5.mp4 and 6.txt are left out. March 2 holds 1.jpg at 9h, then
        // 3.wav at 8h; March 1 holds 4.pcm at 11h, then 2.mp4 at 10h. The 32000-byte PCM shows
        // 00:01, and the one-byte wav and mp4 show --:--.
        assertEquals(List.of("2024-03-02", "image", "--:--", "2024-03-01", "00:01", "--:--"), grid(activity));
        tab(activity, 1);
        // Tabs 1, 2 and 3 keep only photos, videos and audio, each tab with its own date headers;
        // the audio tab holds both wav and pcm.
        assertEquals(List.of("2024-03-02", "image"), grid(activity));
        tab(activity, 2);
        assertEquals(List.of("2024-03-01", "--:--"), grid(activity));
        tab(activity, 3);
        assertEquals(List.of("2024-03-02", "--:--", "2024-03-01", "00:01"), grid(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void anAudioCellTakingOverAPhotosCellKeepsTheAudioPicture() throws Exception {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 1280×960 JPEG gives thumbnail loading real work, so it is still pending when the tab
        // changes.
        Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        Album.put("1.jpg", photo.toByteArray(), at(2, 9));
        Album.put("2.wav", new byte[]{1}, at(2, 8));
        MainActivity activity = Album.open();

        tab(activity, 3);   // while the photo's thumbnail is still loading
        TestEnvironment.idle(500);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // Position 1, under the date header, now holds 2.wav in a cell that may be reused from the
        // photo; the photo's late bitmap must not replace the audio placeholder.
        ImageView thumbnail = recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivThumbnail);
        assertEquals(R.drawable.ic_audio_placeholder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void multiSelectSelectsAllOfTheTabAndDeletesThemFromDisk() throws Exception {
        File photo1 = Album.put("1.jpg", new byte[]{1}, at(2, 9));
        File photo2 = Album.put("2.jpg", new byte[]{1}, at(2, 10));
        File video = Album.put("3.mp4", new byte[]{1}, at(2, 11));
        MainActivity activity = Album.open();
        tab(activity, 1);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

        // Long-pressing the first photo enters multi-select, which shows the delete button.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDelete).getVisibility());
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Select all toggles: the first press selects both photos of this tab, the second clears
        // them, and the third selects both again; the mp4 in another tab is not included.
        activity.findViewById(R.id.btnSelectAll).performClick();
        assertEquals(activity.getString(R.string.selected_all_files, 2), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnSelectAll).performClick();
        assertEquals(activity.getString(R.string.deselected_all), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnSelectAll).performClick();

        activity.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion and the refresh posted by the confirm button.
        ShadowLooper.idleMainLooper();

        assertFalse(photo1.exists() || photo2.exists());
        assertTrue(video.exists());
        assertEquals(activity.getString(R.string.deleted_files, 2), ShadowToast.getTextOfLatestToast());
        // The photo tab is now empty and multi-select has ended, so the delete button is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());
        tab(activity, 0);
        // The All tab keeps the surviving video under its date header.
        assertEquals(List.of("2024-03-02", "--:--"), grid(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
