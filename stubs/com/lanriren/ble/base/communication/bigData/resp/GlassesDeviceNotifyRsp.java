// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication.bigData.resp;

/**
 * One notification frame from the glasses; the event type is at loadData[6], its data follows.
 */
public class GlassesDeviceNotifyRsp {
    private final byte[] loadData;

    public GlassesDeviceNotifyRsp(byte[] loadData) {
        this.loadData = loadData;
    }

    public byte[] getLoadData() {
        return loadData;
    }
}
