// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.bluetooth;

/**
 * The bound glasses' address and name (in memory).
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    private volatile String deviceAddress;
    private volatile String deviceName;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
