// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication;

import android.os.Handler;
import android.os.Looper;

import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.lanriren.ble.base.communication.bigData.resp.GlassModelControlResponse;
import com.lanriren.ble.base.communication.bigData.resp.GlassesBatteryRsp;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyListener;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyRsp;
import com.lanriren.ble.base.communication.bigData.resp.GlassesWearRsp;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends commands to the glasses and hands their replies and notifications to the app.
 * A command reaches the glasses only while the link is up; its reply arrives a moment later on the
 * main thread, unless cleanMap() (link lost) dropped it first.
 */
public class LargeDataHandler {
    // Command ids of the replies (the cmdType passed to the callbacks)
    private static final int CMD_CONTROL = 0x41;
    private static final int CMD_BATTERY = 0x42;
    private static final int CMD_WEAR = 0x43;
    private static final int CMD_PICTURE = 0x44;
    private static final int CMD_OTA_URL = 0x45;

    private static final long REPLY_DELAY_MS = 60;
    private static final int PICTURE_CHUNK = 4096;

    private static final LargeDataHandler INSTANCE = new LargeDataHandler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, GlassesDeviceNotifyListener> outDeviceListeners = new ConcurrentSkipListMap<>();
    private final Map<String, ILargeDataResponse<GlassesBatteryRsp>> batteryCallbacks = new ConcurrentHashMap<>();
    /** Replies on their way from the glasses, by sequence number. */
    private final Map<Integer, Runnable> pending = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    public static LargeDataHandler getInstance() {
        return INSTANCE;
    }

    private SimulatedGlasses glasses() {
        return SimulatedGlasses.get();
    }

    private void reply(Runnable delivery) {
        int seq = sequence.incrementAndGet();
        pending.put(seq, delivery);
        mainHandler.postDelayed(() -> {
            Runnable r = pending.remove(seq);
            if (r != null) {
                r.run();
            }
        }, REPLY_DELAY_MS);
    }

    public void glassesControl(byte[] command, ILargeDataResponse<GlassModelControlResponse> response) {
        if (!glasses().isConnected()) {
            return;
        }
        GlassModelControlResponse rsp = glasses().control(command);
        reply(() -> response.parseData(CMD_CONTROL, rsp));
    }

    public void addOutDeviceListener(int key, GlassesDeviceNotifyListener listener) {
        outDeviceListeners.put(key, listener);
    }

    public void removeOutDeviceListener(int key) {
        outDeviceListeners.remove(key);
    }

    /** Hands a parsed notification to every out-device listener (called by LargeDataParser). */
    public void dispatchDeviceNotify(int cmdType, GlassesDeviceNotifyRsp rsp) {
        for (GlassesDeviceNotifyListener listener : outDeviceListeners.values()) {
            listener.parseData(cmdType, rsp);
        }
    }

    public void addBatteryCallBack(String key, ILargeDataResponse<GlassesBatteryRsp> callback) {
        batteryCallbacks.put(key, callback);
    }

    /** Asks the glasses for their battery state; every battery callback gets the answer. */
    public void syncBattery() {
        if (!glasses().isConnected()) {
            return;
        }
        GlassesBatteryRsp rsp = glasses().batteryState();
        reply(() -> {
            for (ILargeDataResponse<GlassesBatteryRsp> callback : batteryCallbacks.values()) {
                callback.parseData(CMD_BATTERY, rsp);
            }
        });
    }

    /** Fetches the JPEG of the last photo the glasses took, in chunks. */
    public void getPictureThumbnails(ILargeDataImageResponse response) {
        if (!glasses().isConnected()) {
            return;
        }
        byte[] jpeg = glasses().lastPhoto();
        if (jpeg == null) {
            return;
        }
        for (int off = 0; off < jpeg.length; off += PICTURE_CHUNK) {
            int end = Math.min(off + PICTURE_CHUNK, jpeg.length);
            byte[] chunk = Arrays.copyOfRange(jpeg, off, end);
            boolean last = end == jpeg.length;
            reply(() -> response.parseData(CMD_PICTURE, last, chunk));
        }
    }

    /** With isSet false only reads the wear-detection setting, otherwise sets it to isOpen. */
    public void wearCheck(boolean isSet, boolean isOpen, ILargeDataResponse<GlassesWearRsp> response) {
        if (!glasses().isConnected()) {
            return;
        }
        GlassesWearRsp rsp = new GlassesWearRsp(glasses().wearCheck(isSet, isOpen));
        reply(() -> response.parseData(CMD_WEAR, rsp));
    }

    public void speakSoundSwitch(boolean open) {
        if (glasses().isConnected()) {
            glasses().setSpeakSound(open);
        }
    }

    /** Sends the firmware URL for a Wi-Fi OTA; the glasses then download it and report progress. */
    public void writeIpToSoc(String url, ILargeDataResponse<GlassModelControlResponse> response) {
        if (!glasses().isConnected()) {
            return;
        }
        GlassModelControlResponse rsp = glasses().firmwareUrl(url);
        reply(() -> response.parseData(CMD_OTA_URL, rsp));
    }

    /** Drops every reply still on its way (the link was lost). */
    public void cleanMap() {
        pending.clear();
    }
}
