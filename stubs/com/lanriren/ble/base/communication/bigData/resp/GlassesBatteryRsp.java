// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication.bigData.resp;

/**
 * Battery level (0-100) and charging state as the glasses report them.
 */
public class GlassesBatteryRsp {
    private final int battery;
    private final boolean charging;

    public GlassesBatteryRsp(int battery, boolean charging) {
        this.battery = battery;
        this.charging = charging;
    }

    public int getBattery() {
        return battery;
    }

    public boolean isCharging() {
        return charging;
    }
}
