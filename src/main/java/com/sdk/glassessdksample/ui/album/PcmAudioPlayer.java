/*
 * Plays a raw 16-bit PCM file through a streaming AudioTrack on a background thread, reporting
 * progress, completion and errors through a Callback. The constructor works out the duration from
 * the file size. play opens the file and the track, then starts a thread that reads buffer-sized
 * chunks and writes them to the track. pause, resume, seekTo and stop act from the caller's thread
 * on shared volatile flags, the file pointer and the thread reference. Callbacks come from the
 * playback thread, except those raised by the constructor, play or seekTo, which run on the
 * caller's thread.
 */
package com.sdk.glassessdksample.ui.album;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class PcmAudioPlayer {
    private static final String TAG = "PcmAudioPlayer";

    private AudioTrack audioTrack;
    private String pcmFilePath;
    private int sampleRate;
    private int channels;
    private long totalDurationMs;
    /**
     * Volatile because the caller's thread writes these while the playback thread polls them on
     * each loop pass.
     */
    private volatile boolean isPlaying = false;
    private volatile boolean isPaused = false;
    private volatile boolean exitRequested = false;  // 控制播放线程退出
    private volatile long currentPositionMs = 0;
    /**
     * The thread that plays now; stop clears it, so an older thread still ending sees it is no
     * longer the current one.
     */
    private volatile Thread playThread;
    private Callback callback;
    /**
     * Shared with seekTo, which moves its pointer from the caller's thread while the playback
     * thread reads through the same object.
     */
    private RandomAccessFile raf;

    public interface Callback {
        void onProgressUpdate(long currentMs);
        void onCompletion();
        void onError(String message);
    }

    public PcmAudioPlayer(String pcmFilePath, int sampleRate, int channels, Callback callback) {
        this.pcmFilePath = pcmFilePath;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.callback = callback;

        File file = new File(pcmFilePath);
        if (!file.exists()) {
            totalDurationMs = 0;
            // A missing file gives a duration of 0 and reports the error at once, on the
            // constructing thread.
            onError("PCM file not found");
            return;
        }

        // Assumes 2 bytes per sample. For example, 16000 Hz mono gives 32000 bytes/s, so a
        // 96000-byte file lasts 3000 ms; a product of zero or below gives a duration of 0.
        long bytesPerSecond = sampleRate * channels * 2L;
        totalDurationMs = bytesPerSecond > 0 ? (file.length() * 1000L) / bytesPerSecond : 0;
    }

    public long getDuration() {
        return totalDurationMs;
    }

    public long getCurrentPosition() {
        return currentPositionMs;
    }

    public boolean isPlaying() {
        return isPlaying && !isPaused;
    }

    public void play() {
        // A second play while playing is ignored. After stop, completion or an error, release has
        // cleared isPlaying, so play starts again from the beginning.
        if (isPlaying) {
            return;
        }

        try {
            raf = new RandomAccessFile(pcmFilePath, "r");

            int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

            // getMinBufferSize returns a negative error code for an unsupported configuration;
            // release then closes the file just opened. Any channel count other than 1 is played
            // as stereo.
            if (bufferSize <= 0) {
                onError("Invalid buffer size");
                release();
                return;
            }

            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM
            );

            // The flags are set before the thread starts, so its first loop check sees
            // exitRequested as false.
            isPlaying = true;
            isPaused = false;
            exitRequested = false;
            currentPositionMs = 0;
            // The thread keeps to its own track and file: after a stop, a new play may open new
            // ones before this thread has ended.
            AudioTrack track = audioTrack;
            RandomAccessFile file = raf;

            playThread = new Thread(() -> {
                try {
                    byte[] buffer = new byte[bufferSize];
                    file.seek(0);
                    track.play();

                    // The loop ends when a stop is requested, when another thread has replaced
                    // this one as playThread, or at the end of the file. While paused it polls
                    // every 100 ms without reading.
                    while (!exitRequested && playThread == Thread.currentThread() && file.getFilePointer() < file.length()) {
                        if (isPaused) {
                            Thread.sleep(100);
                            continue;
                        }

                        int bytesRead = file.read(buffer);
                        if (bytesRead <= 0) {
                            break;
                        }

                        // In stream mode write blocks until the track takes the data, which paces
                        // the loop. The reported position counts bytes read, so it runs ahead of
                        // what is heard by the amount the track has buffered.
                        track.write(buffer, 0, bytesRead);

                        long filePointer = file.getFilePointer();
                        // For example, at 16000 Hz mono a file pointer of 48000 gives 1500 ms.
                        currentPositionMs = (filePointer * 1000L) / (sampleRate * channels * 2);

                        if (callback != null) {
                            callback.onProgressUpdate(currentPositionMs);
                        }
                    }

                    if (!exitRequested && playThread == Thread.currentThread() && callback != null) {
                        // Reached only when the loop ended on its own, at the end of the file or
                        // on an empty read.
                        callback.onCompletion();
                    }

                } catch (Exception e) {
                    // A stop interrupts the thread and closes its file, which ends up here too; that
                    // is no playback error.
                    if (!exitRequested && playThread == Thread.currentThread()) {
                        Log.e(TAG, "Playback error", e);
                        onError(e.getMessage());
                    }
                } finally {
                    // On completion or error the thread releases the track and the file; after a
                    // stop, stop has released them already.
                    if (playThread == Thread.currentThread()) {
                        release();
                    }
                }
            });
            playThread.start();

        } catch (Exception e) {
            Log.e(TAG, "Init error", e);
            onError(e.getMessage());
            release();
        }
    }

    /**
     * Only sets the flag; the thread stops feeding the track on its next loop pass, after the
     * chunk in progress.
     */
    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    /**
     * exitRequested is set and playThread cleared before release closes the file. The exception
     * the closing causes in the thread is then seen as a stop and not reported as an error.
     */
    public void stop() {
        // 中断播放线程
        exitRequested = true;
        isPlaying = false;
        isPaused = false;

        try {
            if (playThread != null) {
                playThread.interrupt();
                playThread = null;
            }
        } catch (Exception e) {
            // 忽略
        }

        release();
    }

    public void seekTo(long positionMs) {
        // Ignored below 0, beyond the duration, or with no open file, which is before play or
        // after release. Otherwise the thread's next read starts at the new offset.
        if (positionMs < 0 || positionMs > totalDurationMs || raf == null) {
            return;
        }

        try {
            long fileOffset = (positionMs * sampleRate * channels * 2L) / 1000L;
            // 对齐到完整的采样帧，避免从半个采样开始读取
            int frameSize = channels * 2;
            if (frameSize > 0) {
                // For example, 44100 Hz stereo at 333 ms gives offset 58741, and aligning to the
                // 4-byte frame makes it 58740.
                fileOffset -= fileOffset % frameSize;
            }
            raf.seek(fileOffset);
            currentPositionMs = positionMs;
            if (callback != null) {
                callback.onProgressUpdate(currentPositionMs);
            }
        } catch (Exception e) {
            Log.e(TAG, "Seek error", e);
        }
    }

    /**
     * Called by stop on the caller's thread and by the playback thread in its finally block. Each
     * resource is nulled once closed, so a repeated call does nothing more; isPlaying is cleared
     * but isPaused is not.
     */
    public void release() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.release();
            } catch (Exception ignored) {
            }
            audioTrack = null;
        }

        if (raf != null) {
            try {
                raf.close();
            } catch (Exception e) {
                // 忽略
            }
            raf = null;
        }
        isPlaying = false;
    }

    private void onError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
