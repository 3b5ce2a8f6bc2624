// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication.utils;

public class ByteUtil {

    /** Unsigned value of a byte, 0-255. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Bytes as upper-case hex pairs separated by spaces, e.g. "0A FF 01". */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
