// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.bluetooth;

import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyRsp;

/**
 * Parses frames the glasses send on their notify characteristic and hands them to
 * LargeDataHandler's out-device listeners.
 * Frame: [0] 0xBC, [1] command, [2..3] payload length (little endian), [4..5] sequence number,
 * [6..] payload, whose first byte is the event type.
 */
public class LargeDataParser {
    static final int HEAD = 0xBC;
    static final int CMD_DEVICE_NOTIFY = 0x73;

    private static final LargeDataParser INSTANCE = new LargeDataParser();

    public static LargeDataParser getInstance() {
        return INSTANCE;
    }

    public void parseBigLargeData(String characterUUID, byte[] value) {
        if (value == null || value.length < 7 || (value[0] & 0xFF) != HEAD) {
            return;
        }
        int length = (value[2] & 0xFF) | (value[3] & 0xFF) << 8;
        if (value.length != 6 + length) {
            return;
        }
        LargeDataHandler.getInstance().dispatchDeviceNotify(value[1] & 0xFF, new GlassesDeviceNotifyRsp(value));
    }

    static byte[] frame(int command, int sequence, int... payload) {
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) command;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) sequence;
        frame[5] = (byte) (sequence >> 8);
        for (int i = 0; i < payload.length; i++) {
            frame[6 + i] = (byte) payload[i];
        }
        return frame;
    }
}
