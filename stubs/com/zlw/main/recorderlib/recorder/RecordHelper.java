/*
 * Stand-in for the recorder library com.zlw.main.recorderlib, which no registry here serves.
 * Written from its only caller (ui.meeting.RecordActivity): only the members it uses.
 * It really records: android.media.AudioRecord (mono, configured rate and encoding) read on a
 * worker thread, each chunk handed to the jump3r MP3 encoder (de.sciss:jump3r), into an .mp3 file.
 */
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Runs one recording at a time. start, pause, resume and stop are called on the main thread; every
 * listener is called on the main thread, and is read when the call is made, so a listener set just
 * after stop() still gets that recording's result.
 * States: RECORDING on start and resume, PAUSE on pause, STOP on stop (or when recording fails),
 * then FINISH with onResult(file) once the file is written.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";
    private static final int FFT_SIZE = 1024;

    public enum RecordState {
        RECORDING, PAUSE, STOP, FINISH
    }

    /**
     * The worker of one recording watches its own session, so a new start() never revives a
     * worker that is still finishing the last one.
     */
    private static final class Session {
        volatile boolean running = true;
        volatile boolean paused = false;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile RecordStateListener recordStateListener;
    private volatile RecordResultListener recordResultListener;
    private volatile RecordDataListener recordDataListener;
    private volatile RecordFftDataListener recordFftDataListener;

    // Only touched on the main thread.
    private Session session;

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    public void setRecordDataListener(RecordDataListener recordDataListener) {
        this.recordDataListener = recordDataListener;
    }

    public void setRecordFftDataListener(RecordFftDataListener recordFftDataListener) {
        this.recordFftDataListener = recordFftDataListener;
    }

    public void start(RecordConfig config) {
        if (session != null) {
            return;
        }
        Session s = new Session();
        session = s;
        int sampleRate = config.getSampleRate();
        int encoding = config.getEncodingConfig();
        int source = config.getSource();
        String recordDir = config.getRecordDir();
        notifyState(RecordState.RECORDING);
        new Thread(() -> record(s, sampleRate, encoding, source, recordDir), TAG).start();
    }

    public void pause() {
        Session s = session;
        if (s == null || s.paused) {
            return;
        }
        s.paused = true;
        notifyState(RecordState.PAUSE);
    }

    public void resume() {
        Session s = session;
        if (s == null || !s.paused) {
            return;
        }
        synchronized (s) {
            s.paused = false;
            s.notifyAll();
        }
        notifyState(RecordState.RECORDING);
    }

    public void stop() {
        Session s = session;
        if (s == null) {
            return;
        }
        session = null;
        synchronized (s) {
            s.running = false;
            s.notifyAll();
        }
        notifyState(RecordState.STOP);
    }

    private void notifyState(RecordState state) {
        mainHandler.post(() -> {
            RecordStateListener listener = recordStateListener;
            if (listener != null) {
                listener.onStateChange(state);
            }
        });
    }

    /**
     * Reported on the main thread; if the failed recording is still the current one it ends
     * (STOP), so later pause/resume calls do nothing.
     */
    private void fail(Session s, String message) {
        Log.e(TAG, message);
        mainHandler.post(() -> {
            if (session == s) {
                session = null;
                s.running = false;
                notifyState(RecordState.STOP);
            }
            RecordStateListener stateListener = recordStateListener;
            if (stateListener != null) {
                stateListener.onError(message);
            }
            RecordResultListener resultListener = recordResultListener;
            if (resultListener != null) {
                resultListener.onError(message);
            }
        });
    }

    private void record(Session s, int sampleRate, int encoding, int source, String recordDir) {
        int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int bytesPerSecond = sampleRate * bytesPerSample;
        // 100 ms per chunk.
        byte[] buffer = new byte[Math.max(bytesPerSample, bytesPerSecond / 10)];
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding);

        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding,
                    Math.max(minBufferSize, buffer.length) * 2);
        } catch (Exception e) {
            fail(s, "AudioRecord could not be created: " + e);
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            fail(s, "AudioRecord could not be initialized (" + sampleRate + " Hz, encoding " + encoding + ")");
            return;
        }

        File dir = new File(recordDir);
        dir.mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp3";
        File file = new File(dir, name);
        // 8-bit data is unsigned, 16-bit little-endian signed, as AudioRecord delivers them.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, bytesPerSample * 8, 1, bytesPerSample == 2, false),
                LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (FileOutputStream out = new FileOutputStream(file)) {
            audioRecord.startRecording();
            while (s.running) {
                if (s.paused) {
                    audioRecord.stop();
                    synchronized (s) {
                        while (s.paused && s.running) {
                            s.wait();
                        }
                    }
                    if (!s.running) {
                        break;
                    }
                    audioRecord.startRecording();
                    continue;
                }
                long readStart = System.nanoTime();
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("AudioRecord.read returned " + read);
                }
                if (read > 0) {
                    out.write(mp3, 0, encoder.encodeBuffer(buffer, 0, read, mp3));
                    byte[] data = Arrays.copyOf(buffer, read);
                    byte[] fftData = fftLevels(data, bytesPerSample);
                    mainHandler.post(() -> {
                        RecordDataListener dataListener = recordDataListener;
                        if (dataListener != null) {
                            dataListener.onData(data);
                        }
                        RecordFftDataListener fftListener = recordFftDataListener;
                        if (fftListener != null) {
                            fftListener.onFftData(fftData);
                        }
                    });
                }
                // Keeps to real time when a read returns at once (no live microphone behind it).
                long chunkMillis = (read > 0 ? read : buffer.length) * 1000L / bytesPerSecond;
                long leftMillis = chunkMillis - (System.nanoTime() - readStart) / 1_000_000L;
                if (leftMillis > 0) {
                    Thread.sleep(leftMillis);
                }
            }
            audioRecord.stop();
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (Exception e) {
            audioRecord.release();
            encoder.close();
            fail(s, "Recording failed: " + e);
            return;
        }
        audioRecord.release();
        encoder.close();

        mainHandler.post(() -> {
            RecordStateListener stateListener = recordStateListener;
            if (stateListener != null) {
                stateListener.onStateChange(RecordState.FINISH);
            }
            RecordResultListener resultListener = recordResultListener;
            if (resultListener != null) {
                resultListener.onResult(file);
            }
        });
    }

    /**
     * Spectrum of the start of a chunk (up to FFT_SIZE samples): one level per frequency bin, from
     * 0 (-80 dB or quieter) to 127 (full scale).
     */
    private static byte[] fftLevels(byte[] data, int bytesPerSample) {
        int samples = data.length / bytesPerSample;
        int n = 1;
        while (n * 2 <= samples && n < FFT_SIZE) {
            n *= 2;
        }
        if (n < 2) {
            return new byte[0];
        }
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            if (bytesPerSample == 1) {
                re[i] = ((data[i] & 0xFF) - 128) / 128.0;
            } else {
                re[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8)) / 32768.0;
            }
        }
        fft(re, im);
        byte[] levels = new byte[n / 2];
        for (int k = 0; k < n / 2; k++) {
            double magnitude = Math.hypot(re[k], im[k]) / (n / 2);
            double db = 20 * Math.log10(magnitude + 1e-9);
            levels[k] = (byte) Math.max(0, Math.min(127, Math.round((db + 80) / 80 * 127)));
        }
        return levels;
    }

    /**
     * In-place iterative radix-2 FFT; the length must be a power of two.
     */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            double wRe = Math.cos(angle);
            double wIm = Math.sin(angle);
            for (int i = 0; i < n; i += len) {
                double curRe = 1;
                double curIm = 0;
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k;
                    int b = a + len / 2;
                    double tRe = re[b] * curRe - im[b] * curIm;
                    double tIm = re[b] * curIm + im[b] * curRe;
                    re[b] = re[a] - tRe;
                    im[b] = im[a] - tIm;
                    re[a] += tRe;
                    im[a] += tIm;
                    double nextRe = curRe * wRe - curIm * wIm;
                    curIm = curRe * wIm + curIm * wRe;
                    curRe = nextRe;
                }
            }
        }
    }
}
