// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication.bigData.resp;

/**
 * Wear-detection setting as the glasses report it.
 */
public class GlassesWearRsp {
    private final boolean open;

    public GlassesWearRsp(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
