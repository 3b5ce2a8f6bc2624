// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

/**
 * The BLE link to the glasses. Only the simulated glasses (SimulatedGlasses.ADDRESS) answer a
 * connect; any other address never connects.
 */
public class BleOperateManager {
    private static final long CONNECT_DELAY_MS = 800;

    private static final BleOperateManager INSTANCE = new BleOperateManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean bluetoothTurnOff;
    private volatile String reConnectMac;

    public static BleOperateManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return SimulatedGlasses.get().isConnected();
    }

    public boolean isBluetoothTurnOff() {
        return bluetoothTurnOff;
    }

    public void setBluetoothTurnOff(boolean bluetoothTurnOff) {
        this.bluetoothTurnOff = bluetoothTurnOff;
    }

    public String getReConnectMac() {
        return reConnectMac;
    }

    public void setReConnectMac(String reConnectMac) {
        this.reConnectMac = reConnectMac;
    }

    /** Connects a moment later if the glasses at this address are in range; records them as bound. */
    public void connectDirectly(String mac) {
        mainHandler.postDelayed(() -> {
            SimulatedGlasses glasses = SimulatedGlasses.get();
            if (SimulatedGlasses.ADDRESS.equalsIgnoreCase(mac) && !glasses.isConnected()) {
                DeviceManager.getInstance().setDeviceAddress(SimulatedGlasses.ADDRESS);
                DeviceManager.getInstance().setDeviceName(SimulatedGlasses.NAME);
                glasses.connect();
            }
        }, CONNECT_DELAY_MS);
    }

    public void disconnect() {
        SimulatedGlasses.get().disconnect();
    }

    /** Drops the link and forgets the bound glasses. */
    public void unBindDevice() {
        SimulatedGlasses.get().disconnect();
        DeviceManager.getInstance().setDeviceAddress(null);
        DeviceManager.getInstance().setDeviceName(null);
        reConnectMac = null;
    }

    /** Bonds the glasses' classic Bluetooth (audio); other devices are left alone. */
    public void createBondBluetoothJieLi(BluetoothDevice device) {
        if (SimulatedGlasses.ADDRESS.equalsIgnoreCase(device.getAddress())) {
            device.createBond();
        }
    }
}
