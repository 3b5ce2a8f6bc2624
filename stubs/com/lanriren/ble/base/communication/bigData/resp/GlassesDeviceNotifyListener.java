// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication.bigData.resp;

/**
 * Receives the glasses' own notifications (battery, new photo, volumes, OTA progress, ...) on the
 * main thread. Subclasses override parseData.
 */
public class GlassesDeviceNotifyListener {

    public void parseData(int cmdType, GlassesDeviceNotifyRsp response) {
    }
}
