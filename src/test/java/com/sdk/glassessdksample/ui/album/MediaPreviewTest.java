/*
 * Drives the full-screen preview opened from the album grid, swiping a ViewPager2 over photos,
 * videos, wav and raw PCM recordings and checking zoom, play and pause, delete and save. PCM
 * playback goes through AudioTrack, whose Robolectric shadow reports each write to the speaker
 * listener. The listener counts the bytes and blocks the writing thread until the test releases a
 * permit, so the test decides how far playback gets. Files get small, descending modification
 * times, so their pages follow a known order after the single date header.
 */
package com.sdk.glassessdksample.ui.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {
    /**
     * Total PCM bytes handed to the audio output across every play in a test; comparing it with
     * file lengths tells paused playback from finished playback.
     */
    private final AtomicInteger pcmBytesPlayed = new AtomicInteger();
    /**
     * Starts with no permits, so the first write blocks right after it is counted; each release of
     * n lets n more writes through.
     */
    private final Semaphore audioOut = new Semaphore(0);
    /** The audio output takes PCM only as fast as the test lets it. */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        pcmBytesPlayed.addAndGet(data.length);
        // Blocks the player's writing thread, not the test thread, so a pause or stop can be
        // issued while a write is held.
        audioOut.acquireUninterruptibly();
    };

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        TestEnvironment.connectGlasses();
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        // Frees any writer still blocked so that its thread can finish before the listener is
        // removed and the environment stops.
        audioOut.release(10_000);
        ShadowAudioTrack.removeAudioDataListener(speaker);
        TestEnvironment.stop();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A small real JPEG, so PhotoView gets a drawable to fit and zoom.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the first item of the grid and opens the preview it asks for. */
    private static MediaPreviewActivity openFirstItem(MainActivity album) {
        ((RecyclerView) album.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return preview;
    }

    private static View page(MediaPreviewActivity preview, int position) {
        ViewPager2 pager = preview.findViewById(R.id.viewPager);
        // Jumps without a smooth scroll and idles so the page is bound; the pager's first child is
        // taken as its internal RecyclerView.
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static float scale(PhotoView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix is the horizontal scale the PhotoView currently applies.
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View view, long downTime) {
        // A down and an up at the same point, 50 ms apart, form one tap; two such taps 150 ms
        // apart form a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static int icon(MediaPreviewActivity preview) {
        // Tells the play/pause button's state by the resource its drawable was created from.
        return shadowOf(((ImageButton) preview.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePreviewSwipesZoomsPhotosAndPlaysAndPausesVideoAudioAndPcm() throws Exception {
        // The descending times fix the page order: 1.jpg, 2.mp4, 3.pcm, 4.wav and 5.wav on pages 0
        // to 4.
        Album.put("1.jpg", jpeg(), 4000);
        Album.put("2.mp4", new byte[]{1}, 3000);
        File pcm = Album.put("3.pcm", new byte[64000], 2000);   // 2 s of 16 kHz mono PCM
        File wav = Album.put("4.wav", new byte[]{1}, 1000);
        // Gives the wav a 5000 ms duration, so the shadow media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        File unreadable = Album.put("5.wav", new byte[]{1}, 500);
        // Setting this file as a data source throws an IOException, so its page cannot play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getAbsolutePath()), new IOException("unreadable"));
        MediaPreviewActivity preview = openFirstItem(Album.open());

        PhotoView photo = page(preview, 0).findViewById(R.id.imageView);
        TestEnvironment.waitFor(() -> photo.getDrawable() != null);
        // The scale after fitting the photo, taken before any tap.
        float fit = scale(photo);
        long now = SystemClock.uptimeMillis();
        tap(photo, now);
        tap(photo, now + 150);
        // A double tap zooms to 2.5 times the fitted scale.
        assertEquals(2.5f * fit, scale(photo), 0.01f);

        VideoView video = page(preview, 1).findViewById(R.id.videoView);
        preview.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(video.isPlaying());
        preview.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(video.isPlaying());

        page(preview, 2);
        // 64000 bytes at 32000 bytes a second (16000 samples of two bytes) give two seconds, shown
        // as 00:02.
        assertEquals("00:02", ((TextView) preview.findViewById(R.id.tvTotalTime)).getText().toString());
        preview.findViewById(R.id.btnPlayPause).performClick();
        // Once the first write is counted and blocked, the pause below is issued in mid-playback.
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() > 0);
        preview.findViewById(R.id.btnPlayPause).performClick();
        audioOut.release(1000);
        // 1000 permits would let the whole file through if playback were still running, so after
        // 300 ms the count must still be short of 64000 bytes.
        TestEnvironment.idle(300);
        assertTrue(pcmBytesPlayed.get() < pcm.length());   // paused
        preview.findViewById(R.id.btnPlayPause).performClick();   // resumes where it paused
        // Finishing the file returns the button to the play icon.
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() >= pcm.length() && icon(preview) == R.drawable.ic_play);

        page(preview, 3);
        preview.findViewById(R.id.btnPlayPause).performClick();
        // Play on a wav switches the icon to the pause drawable, and a second tap switches it back
        // to play.
        assertEquals(android.R.drawable.ic_media_pause, icon(preview));
        preview.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(R.drawable.ic_play, icon(preview));

        page(preview, 2);   // back to a page seen before: it plays again
        preview.findViewById(R.id.btnPlayPause).performClick();
        // The counter is cumulative, so a second full play of the 64000-byte file brings it to at
        // least 128000.
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() >= 2 * pcm.length());

        ViewPager2 pager = preview.findViewById(R.id.viewPager);
        pager.setCurrentItem(3, false);   // a swipe to the next page and straight back, before this one has left
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        preview.findViewById(R.id.btnPlayPause).performClick();
        // A third full play, at least 192000 bytes in all, shows that the page still plays after
        // leaving and returning before the first change had settled.
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() >= 3 * pcm.length());

        page(preview, 4);   // a recording that cannot be read: play does nothing
        preview.findViewById(R.id.btnPlayPause).performClick();
        // The failed data source leaves the icon on play.
        assertEquals(R.drawable.ic_play, icon(preview));
    }

    @Test
    public void aPausedRecordingThatIsDeletedEndsWithoutAPlaybackErrorAndTheNextOnePlays() throws Exception {
        // The first, paused recording is 64000 bytes (two seconds); the next is 32000 bytes (one
        // second).
        Album.put("1.pcm", new byte[64000], 2000);
        File next = Album.put("2.pcm", new byte[32000], 1000);
        MediaPreviewActivity preview = openFirstItem(Album.open());

        preview.findViewById(R.id.btnPlayPause).performClick();
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() > 0);
        preview.findViewById(R.id.btnPlayPause).performClick();   // paused
        // One permit frees the write held at the pause, so the player thread is not left blocked
        // during the delete.
        audioOut.release(1);
        preview.findViewById(R.id.btnDeleteCentered).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Bytes counted so far; the next recording must add its full 32000 bytes on top.
        int played = pcmBytesPlayed.get();
        audioOut.release(1000);
        preview.findViewById(R.id.btnPlayPause).performClick();
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() >= played + next.length());
        // No log under the player's tag means that stopping the paused track for the delete was
        // not reported as an error.
        assertTrue(ShadowLog.getLogsForTag("PcmAudioPlayer").isEmpty());   // the stop was no playback error
    }

    @Test
    public void savingCopiesToTheGalleryAndADeleteMovesToThePlayableNextItemAndReachesTheGrid() throws Exception {
        File photo = Album.put("1.jpg", jpeg(), 2000);
        File pcm = Album.put("2.pcm", new byte[64000], 1000);
        MainActivity album = Album.open();
        MediaPreviewActivity preview = openFirstItem(album);

        File saved = File.createTempFile("gallery", ".jpg");
        ShadowContentResolver resolver = shadowOf(preview.getContentResolver());
        // The save's insert is expected at id 1 of the images collection; the supplier for that
        // URI sends the written bytes to a temporary file so they can be compared.
        resolver.registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> {
            try {
                return new FileOutputStream(saved);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        preview.findViewById(R.id.btnSave).performClick();
        assertEquals(preview.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast());
        // The insert carries the file's name and a path under Pictures/, and the bytes written
        // match the album file.
        ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("1.jpg", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Pictures/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));

        preview.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(photo.exists());
        // With a next item left, deleting keeps the preview open on that item and sets RESULT_OK
        // for the album.
        assertFalse(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // the recording now shown plays
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        audioOut.release(1000);
        preview.findViewById(R.id.btnPlayPause).performClick();
        // The recording now shown plays in full: 64000 bytes counted.
        TestEnvironment.waitFor(() -> pcmBytesPlayed.get() >= pcm.length());

        // Delivers the preview's result to the album as on return from the preview, so the grid
        // reloads from disk.
        shadowOf(album).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Two grid items: the date header and the remaining recording.
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(pcm.exists());
    }
}
