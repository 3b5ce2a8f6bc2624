// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanriren.ble.base.communication.bigData.resp.GlassModelControlResponse;
import com.lanriren.ble.base.communication.bigData.resp.GlassesBatteryRsp;
import com.lanriren.wifi.GlassesControl;
import com.lanriren.wifi.bean.GlassAlbumEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The one simulated pair of glasses: BLE link, battery, settings, work mode, the media it keeps
 * (photos, videos, audio recordings), the voice key and Wi-Fi OTA.
 * The SDK classes send it commands and it answers from the bytes and its state. Its own events
 * go out as notify frames in the local broadcast that QCBluetoothCallbackBigDataCloneReceiver
 * reads (action com.swatchdevice.pro.characteristic_changed_qc, extras ADDRESS, CHARACTER_UUID,
 * VALUE), so they reach LargeDataParser and the out-device listeners through that receiver, which
 * the app registers with LocalBroadcastManager; link changes go out as gatt_connected and
 * gatt_disconnected (extra DEVICE).
 */
public class SimulatedGlasses {
    private static final String TAG = "SimulatedGlasses";

    /** Bluetooth address and advertised name of the simulated glasses. */
    public static final String ADDRESS = "C0:DE:00:00:00:01";
    public static final String NAME = "SimGlasses";
    /** Wi-Fi P2P address; the P2P peer is named NAME + "_" + ADDRESS without colons. */
    public static final String WIFI_ADDRESS = "C2:DE:00:00:00:01";
    /** Address the glasses report for themselves in notify 8 (loopback: no real network). */
    private static final int[] WIFI_IP = {127, 0, 0, 1};

    static final String NOTIFY_UUID = "0000ae02-0000-1000-8000-00805f9b34fb";
    static final String ACTION_CHANGED = "com.swatchdevice.pro.characteristic_changed_qc";
    static final String ACTION_CONNECTED = "com.swatchdevice.pro.sdk.ble.gatt_connected";
    static final String ACTION_DISCONNECTED = "com.swatchdevice.pro.sdk.ble.gatt_disconnected";

    // Work types (glassWorkType asked for, workTypeIng going on)
    private static final int IDLE = 0;
    private static final int PHOTO = 1;
    private static final int VIDEO = 2;
    private static final int VIDEO_STOP = 3;
    private static final int TRANSFER = 4;
    private static final int OTA = 5;
    private static final int AI_PHOTO = 6;
    private static final int VOICE = 7;
    private static final int AUDIO = 8;
    private static final int FACTORY_RESET = 10;
    private static final int AUDIO_STOP = 12;

    // errorCode of a control reply
    private static final int DONE = 1;
    private static final int BUSY = 0;
    private static final int NOT_NOW = 255;

    // Notify event types (loadData[6])
    private static final int EVENT_PHOTO = 0x01;
    private static final int EVENT_AI_PHOTO = 0x02;
    private static final int EVENT_OTA_PROGRESS = 0x04;
    private static final int EVENT_BATTERY = 0x05;
    private static final int EVENT_OTA_RESULT = 0x07;
    private static final int EVENT_WIFI_IP = 0x08;
    private static final int EVENT_VOLUME = 0x12;

    private static final long CAPTURE_MS = 800;
    private static final int VOICE_CHUNK = 3200;           // 100 ms of 16 kHz mono 16-bit PCM
    private static final long VOICE_CHUNK_MS = 100;
    private static final long VOICE_MAX_MS = 10_000;       // the glasses end a voice session by themselves after this
    private static final int TRANSFER_STEP = 16 * 1024;
    private static final int SAMPLE_RATE = 16000;
    private static final Object VOICE_TOKEN = new Object();

    private static final SimulatedGlasses INSTANCE = new SimulatedGlasses();

    public static SimulatedGlasses get() {
        return INSTANCE;
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile boolean connected;
    private int battery;
    private boolean charging;
    private boolean wearDetection;
    private boolean speakSound;
    private int videoDuration;
    private int audioDuration;
    private int mode;
    private long recordStart;
    private boolean wifiOn;
    private final List<Media> media = new ArrayList<>();
    private byte[] lastPhoto;
    private boolean cameraFault;
    /** The firmware last flashed by a Wi-Fi OTA. */
    private byte[] firmware;
    private long lastMediaId;
    private int photoNumber;
    private int sequence;
    /** The phone SDK's Wi-Fi listener: album transfer and voice go to it. */
    private GlassesControl.WifiFilesDownloadListener wifiListener;
    private final Runnable autoStop = this::stopRecording;

    private SimulatedGlasses() {
        reset();
    }

    /** Back to a fresh pair of glasses: out of the link, factory settings, 80 % battery. */
    public synchronized void reset() {
        main.removeCallbacksAndMessages(null);
        connected = false;
        battery = 80;
        charging = false;
        mode = IDLE;
        wifiOn = false;
        firmware = null;
        cameraFault = false;
        factoryReset();
    }

    private void factoryReset() {
        wearDetection = true;
        speakSound = true;
        videoDuration = 30;
        audioDuration = 1800;
        media.clear();
        lastPhoto = null;
    }

    // ---- link ----

    public boolean isConnected() {
        return connected;
    }

    synchronized void connect() {
        connected = true;
        broadcast(new Intent(ACTION_CONNECTED).putExtra("DEVICE", bluetoothDevice()));
        main.postDelayed(() -> {
            notifyPhone(EVENT_BATTERY, battery, charging ? 1 : 0);
            // media, call and system volume as group, min, max, current; then the volume mode
            notifyPhone(EVENT_VOLUME, 1, 0, 15, 8, 2, 0, 15, 10, 3, 0, 15, 6, 0);
        }, 300);
    }

    synchronized void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        broadcast(new Intent(ACTION_DISCONNECTED).putExtra("DEVICE", bluetoothDevice()));
    }

    private android.bluetooth.BluetoothDevice bluetoothDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(ADDRESS);
    }

    // ---- commands ----

    public synchronized GlassModelControlResponse control(byte[] command) {
        GlassModelControlResponse rsp = new GlassModelControlResponse();
        int group = command.length > 1 ? command[1] & 0xFF : 0;
        boolean write = command.length > 0 && command[0] == 0x02;
        rsp.setDataType(group);
        rsp.setErrorCode(DONE);
        if (group == 1 && write && command.length > 2) {
            workMode(command[2] & 0xFF, rsp);
        } else if (group == 2 && write && command.length > 4) {
            videoDuration = (command[3] & 0xFF) | (command[4] & 0xFF) << 8;
        } else if (group == 6 && write && command.length > 4) {
            audioDuration = (command[3] & 0xFF) | (command[4] & 0xFF) << 8;
        } else if (group != 2 && group != 4 && group != 6) {
            rsp.setErrorCode(NOT_NOW);
        }
        rsp.setWorkTypeIng(mode);
        rsp.setVideoDuration(videoDuration);
        rsp.setRecordAudioDuration(audioDuration);
        rsp.setImageCount(count(Media.IMAGE));
        rsp.setVideoCount(count(Media.VIDEO));
        rsp.setRecordCount(count(Media.AUDIO));
        return rsp;
    }

    private void workMode(int type, GlassModelControlResponse rsp) {
        rsp.setGlassWorkType(type);
        if (type == VIDEO_STOP || type == AUDIO_STOP) {
            if (mode == (type == VIDEO_STOP ? VIDEO : AUDIO)) {
                stopRecording();
            } else {
                rsp.setErrorCode(NOT_NOW);
            }
            return;
        }
        if (mode != IDLE && !(type == OTA && mode == OTA)) {
            rsp.setErrorCode(BUSY);
            return;
        }
        switch (type) {
            case PHOTO:
            case AI_PHOTO:
                mode = type;
                main.postDelayed(() -> photoTaken(type == AI_PHOTO), CAPTURE_MS);
                break;
            case VIDEO:
            case AUDIO:
                mode = type;
                recordStart = SystemClock.elapsedRealtime();
                main.postDelayed(autoStop, (type == VIDEO ? videoDuration : audioDuration) * 1000L);
                break;
            case OTA:
                mode = OTA;
                wifiOn = true;
                rsp.setOtaStatus(1);
                break;
            case FACTORY_RESET:
                factoryReset();
                break;
            default:
                rsp.setErrorCode(NOT_NOW);
        }
    }

    /** Ends the running video or audio recording (command or the set duration) and keeps the file. */
    private synchronized void stopRecording() {
        if (mode != VIDEO && mode != AUDIO) {
            return;
        }
        main.removeCallbacks(autoStop);
        int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - recordStart + 999) / 1000);
        media.add(new Media(mode == VIDEO ? Media.VIDEO : Media.AUDIO, newMediaId(), seconds, null));
        mode = IDLE;
    }

    private synchronized void photoTaken(boolean ai) {
        photoNumber++;
        lastPhoto = drawPhoto(ai, photoNumber);
        if (cameraFault) {
            lastPhoto = Arrays.copyOfRange(lastPhoto, 2, lastPhoto.length);
        }
        if (!ai) {
            media.add(new Media(Media.IMAGE, newMediaId(), 0, lastPhoto));
        }
        mode = IDLE;
        // [7] one new picture, [9] 2 when the picture is meant for recognition
        notifyPhone(ai ? EVENT_AI_PHOTO : EVENT_PHOTO, 1, 0, ai ? 2 : 1);
    }

    public synchronized byte[] firmware() {
        return firmware;
    }

    public synchronized byte[] lastPhoto() {
        return lastPhoto;
    }

    public synchronized GlassesBatteryRsp batteryState() {
        return new GlassesBatteryRsp(battery, charging);
    }

    public synchronized boolean wearCheck(boolean isSet, boolean isOpen) {
        if (isSet) {
            wearDetection = isOpen;
        }
        return wearDetection;
    }

    public synchronized void setSpeakSound(boolean open) {
        speakSound = open;
    }

    /** A camera fault (for tests): photos taken from now on lose their JPEG start marker, so no decoder reads them. */
    public synchronized void setCameraFault(boolean fault) {
        cameraFault = fault;
    }

    /** Battery change on the glasses (for tests); reported with notify 0x05. */
    public synchronized void setBattery(int level, boolean charging) {
        this.battery = Math.max(0, Math.min(100, level));
        this.charging = charging;
        notifyPhone(EVENT_BATTERY, battery, charging ? 1 : 0);
    }

    private int count(int type) {
        int n = 0;
        for (Media m : media) {
            if (m.type == type) {
                n++;
            }
        }
        return n;
    }

    private long newMediaId() {
        lastMediaId = Math.max(System.currentTimeMillis(), lastMediaId + 1);
        return lastMediaId;
    }

    // ---- notifications ----

    private synchronized void notifyPhone(int... payload) {
        if (!connected) {
            return;
        }
        byte[] frame = LargeDataParser.frame(LargeDataParser.CMD_DEVICE_NOTIFY, ++sequence, payload);
        Intent intent = new Intent(ACTION_CHANGED)
                .putExtra("ADDRESS", ADDRESS)
                .putExtra("CHARACTER_UUID", NOTIFY_UUID)
                .putExtra("VALUE", frame);
        if (!broadcast(intent)) {
            main.post(() -> LargeDataParser.getInstance().parseBigLargeData(NOTIFY_UUID, frame));
        }
    }

    /** Sends a local broadcast to the app's receivers; false when there is no application yet. */
    private boolean broadcast(Intent intent) {
        Context app = application();
        if (app == null) {
            return false;
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        return true;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- Wi-Fi: voice, album transfer, OTA ----

    public synchronized void setWifiListener(GlassesControl.WifiFilesDownloadListener listener) {
        wifiListener = listener;
    }

    /**
     * The wearer holds the voice key and says pcm (16 kHz mono 16-bit) (for tests). The glasses
     * report status 1, stream the audio in real time and keep listening until the app calls
     * stopGlassesVoice; if it does not, they end the session after 10 s and report status 2.
     */
    public synchronized void speak(byte[] pcm) {
        GlassesControl.WifiFilesDownloadListener to = wifiListener;
        if (!connected || to == null || mode != IDLE) {
            return;
        }
        mode = VOICE;
        long start = SystemClock.uptimeMillis();
        main.postAtTime(() -> to.voiceFromGlassesStatus(1), VOICE_TOKEN, start);
        for (int off = 0, i = 1; off < pcm.length && i * VOICE_CHUNK_MS < VOICE_MAX_MS; off += VOICE_CHUNK, i++) {
            byte[] chunk = Arrays.copyOfRange(pcm, off, Math.min(off + VOICE_CHUNK, pcm.length));
            main.postAtTime(() -> to.voiceFromGlasses(chunk), VOICE_TOKEN, start + i * VOICE_CHUNK_MS);
        }
        main.postAtTime(() -> {
            endVoice();
            to.voiceFromGlassesStatus(2);
        }, VOICE_TOKEN, start + VOICE_MAX_MS);
    }

    public synchronized void stopVoice() {
        if (mode == VOICE) {
            endVoice();
        }
    }

    private synchronized void endVoice() {
        main.removeCallbacksAndMessages(VOICE_TOKEN);
        mode = IDLE;
    }

    /**
     * Copies the media the glasses keep into dir over Wi-Fi, then deletes them on the glasses.
     * Reports to the Wi-Fi listener: onGlassesFail(work type) when busy (0 without a link),
     * otherwise onGlassesControlSuccess, fileCount(0, n), per file fileProgress ...
     * fileWasDownloadSuccessfully and fileCount(i, n), then fileDownloadComplete.
     */
    public synchronized void importAlbum(File dir) {
        GlassesControl.WifiFilesDownloadListener to = wifiListener;
        if (to == null) {
            return;
        }
        if (!connected || mode != IDLE) {
            int code = connected ? mode : 0;
            main.post(() -> to.onGlassesFail(code));
            return;
        }
        mode = TRANSFER;
        List<Media> files = new ArrayList<>(media);
        main.postDelayed(to::onGlassesControlSuccess, 300);
        main.postDelayed(() -> {
            to.fileCount(0, files.size());
            new Transfer(dir, files, to).run();
        }, 1500);
    }

    private synchronized void transferDone(List<Media> files) {
        media.removeAll(files);
        mode = IDLE;
    }

    /** One file after the other, a step (16 KB or one second of audio) every 20 ms on the main thread. */
    private class Transfer implements Runnable {
        private final File dir;
        private final List<Media> files;
        private final GlassesControl.WifiFilesDownloadListener to;
        private int index;
        private int part;
        private long written;
        private FileOutputStream out;

        Transfer(File dir, List<Media> files, GlassesControl.WifiFilesDownloadListener to) {
            this.dir = dir;
            this.files = files;
            this.to = to;
        }

        @Override
        public void run() {
            if (index == files.size()) {
                transferDone(files);
                to.fileDownloadComplete();
                return;
            }
            Media m = files.get(index);
            File file = new File(dir, m.fileName());
            try {
                if (out == null) {
                    dir.mkdirs();
                    out = new FileOutputStream(file);
                }
                long step = 0;
                while (part < m.parts() && step < TRANSFER_STEP) {
                    byte[] bytes = m.part(part++);
                    out.write(bytes);
                    step += bytes.length;
                }
                written += step;
                to.fileProgress(m.fileName(), (int) (written * 100 / m.size()));
                if (part == m.parts()) {
                    out.close();
                    file.setLastModified(m.id);
                    to.fileWasDownloadSuccessfully(new GlassAlbumEntity(m.fileName(), file.getAbsolutePath(),
                            m.type, file.length(), m.id));
                    nextFile();
                    to.fileCount(index, files.size());
                }
            } catch (IOException e) {
                Log.w(TAG, "transfer of " + m.fileName() + " failed", e);
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
                nextFile();
                to.fileDownloadError(m.type, 1);
            }
            main.postDelayed(this, 20);
        }

        private void nextFile() {
            index++;
            part = 0;
            written = 0;
            out = null;
        }
    }

    public synchronized boolean isWifiOn() {
        return wifiOn;
    }

    /** The phone joined the glasses' P2P group: the glasses tell it their IP (notify 8). */
    public void wifiGroupFormed() {
        main.postDelayed(() -> notifyPhone(EVENT_WIFI_IP, WIFI_IP[0], WIFI_IP[1], WIFI_IP[2], WIFI_IP[3]), 300);
    }

    /**
     * The firmware URL for a Wi-Fi OTA: the glasses download it over HTTP (reporting the Wi-Fi
     * share of notify 4), then flash Bluetooth and MCU and report notify 7.
     */
    public synchronized GlassModelControlResponse firmwareUrl(String url) {
        GlassModelControlResponse rsp = new GlassModelControlResponse();
        rsp.setDataType(1);
        rsp.setGlassWorkType(OTA);
        rsp.setWorkTypeIng(mode);
        if (mode != OTA) {
            rsp.setErrorCode(NOT_NOW);
            return rsp;
        }
        rsp.setErrorCode(DONE);
        rsp.setOtaStatus(1);
        new Thread(() -> download(url), "glasses-ota").start();
        return rsp;
    }

    private void download(String url) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        boolean ok = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() == 200) {
                long total = connection.getContentLengthLong();
                int reported = -1;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        image.write(buffer, 0, n);
                        int progress = total > 0 ? (int) (image.size() * 100L / total) : 0;
                        if (progress / 10 != reported / 10) {
                            reported = progress;
                            main.post(() -> notifyPhone(EVENT_OTA_PROGRESS, progress, 0, 0));
                        }
                    }
                }
                ok = image.size() > 0 && (total < 0 || image.size() == total);
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.w(TAG, "firmware download failed", e);
        }
        Log.i(TAG, "firmware " + url + ": " + image.size() + " bytes");
        boolean downloaded = ok;
        main.post(() -> flash(downloaded ? image.toByteArray() : null, 0));
    }

    /** After the download: Bluetooth done at once, MCU in five steps, then the result. */
    private void flash(byte[] image, int step) {
        if (image != null && step <= 5) {
            notifyPhone(EVENT_OTA_PROGRESS, 100, 100, step * 20);
            main.postDelayed(() -> flash(image, step + 1), 400);
            return;
        }
        synchronized (this) {
            if (image != null) firmware = image;
        }
        notifyPhone(EVENT_OTA_RESULT, image != null ? 1 : 0);
        synchronized (this) {
            mode = IDLE;
            wifiOn = false;
        }
    }

    // ---- media ----

    private static byte[] drawPhoto(boolean ai, int number) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, 320, 0xFF3F7FC9, 0xFFBFE3FF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 640, 320, paint);
        paint.setShader(null);
        paint.setColor(0xFF4E8F3A);
        canvas.drawRect(0, 320, 640, 480, paint);
        paint.setColor(0xFFFFD54F);
        canvas.drawCircle(520, 90, 48, paint);
        // a red mug on the ground
        paint.setColor(0xFFC62828);
        canvas.drawRect(260, 250, 360, 380, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(14);
        canvas.drawCircle(372, 315, 30, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        canvas.drawText((ai ? "AI photo " : "Photo ") + number + "  " + time, 20, 460, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** A file the glasses keep; its bytes are made when it is transferred, in parts. */
    private static final class Media {
        static final int IMAGE = 0;
        static final int VIDEO = 1;
        static final int AUDIO = 2;
        private static final int PHOTO_PART = 8 * 1024;
        private static final int WAV_HEADER = 44;
        /** One second of a quiet 440 Hz tone (a whole number of periods, so seconds join up). */
        private static final byte[] TONE_SECOND = tone();

        final int type;
        final long id;
        final int seconds;
        final byte[] jpeg;

        Media(int type, long id, int seconds, byte[] jpeg) {
            this.type = type;
            this.id = id;
            this.seconds = seconds;
            this.jpeg = jpeg;
        }

        /** Photos are id.jpg, audio id.wav, videos video-id.mp4 (the app strips "video-"). */
        String fileName() {
            return type == IMAGE ? id + ".jpg" : type == VIDEO ? "video-" + id + ".mp4" : id + ".wav";
        }

        int parts() {
            return type == IMAGE ? (jpeg.length + PHOTO_PART - 1) / PHOTO_PART : type == VIDEO ? 1 : 1 + seconds;
        }

        byte[] part(int i) {
            if (type == IMAGE) {
                return Arrays.copyOfRange(jpeg, i * PHOTO_PART, Math.min((i + 1) * PHOTO_PART, jpeg.length));
            }
            if (type == VIDEO) {
                return mp4(seconds);
            }
            return i == 0 ? wavHeader((long) seconds * TONE_SECOND.length) : TONE_SECOND;
        }

        long size() {
            return type == IMAGE ? jpeg.length : type == VIDEO ? mp4(seconds).length
                    : WAV_HEADER + (long) seconds * TONE_SECOND.length;
        }

        private static byte[] tone() {
            ByteBuffer b = ByteBuffer.allocate(SAMPLE_RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < SAMPLE_RATE; i++) {
                b.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
            }
            return b.array();
        }

        /** RIFF/WAVE header for 16 kHz mono 16-bit PCM. */
        private static byte[] wavHeader(long dataLength) {
            ByteBuffer b = ByteBuffer.allocate(WAV_HEADER).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
            b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
            b.put("data".getBytes()).putInt((int) dataLength);
            return b.array();
        }

        /** An MP4 holding only its header (ftyp, moov/mvhd) with the recorded duration; no frames. */
        private static byte[] mp4(int seconds) {
            ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108);
            b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200)
                    .put("isom".getBytes()).put("mp41".getBytes());
            b.putInt(8 + 108).put("moov".getBytes());
            b.putInt(108).put("mvhd".getBytes()).putInt(0)          // version 0, flags
                    .putInt(0).putInt(0)                             // creation, modification time
                    .putInt(1000).putInt(seconds * 1000)             // timescale (ms), duration
                    .putInt(0x00010000).putShort((short) 0x0100)     // rate 1.0, volume 1.0
                    .put(new byte[10]);                              // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int v : matrix) {
                b.putInt(v);
            }
            b.put(new byte[24]).putInt(1);                           // pre_defined, next_track_ID
            return b.array();
        }
    }
}
