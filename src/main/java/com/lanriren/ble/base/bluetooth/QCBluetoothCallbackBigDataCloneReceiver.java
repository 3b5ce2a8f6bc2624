/*
 * Routes Bluetooth broadcast intents, chosen by their action string, to callback methods.
 * Characteristic-change notifications go to the large-data parser. Connect, disconnect and
 * no-callback events all go through connectStatue, which clears the large-data handler's map
 * whenever the device is no longer connected. The read, write and service-discovered hooks have
 * empty bodies, so those events do nothing unless a subclass overrides them.
 */
package com.lanriren.ble.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.ble.base.communication.LargeDataHandler;

/**
 * Handles large data and device status
 */
public class QCBluetoothCallbackBigDataCloneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.swatchdevice.pro.characteristic_changed_qc":
                // The payload comes from the VALUE byte-array extra, and the address and UUID come
                // from string extras.
                onCharacteristicChange(intent.getStringExtra("ADDRESS"), intent.getStringExtra("CHARACTER_UUID"), intent.getByteArrayExtra("VALUE"));
                break;

            case "com.swatchdevice.pro.sdk.ble.characteristic_read":
                onCharacteristicRead(intent.getStringExtra("CHARACTER_UUID"), intent.getByteArrayExtra("VALUE"));
                break;

            case "com.swatchdevice.pro.sdk.ble.gatt_connected":
                BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                connectStatue(device, true);
                break;

            case "com.swatchdevice.pro.sdk.ble.gatt_disconnected":
                BluetoothDevice deviceDis = intent.getParcelableExtra("DEVICE");
                connectStatue(deviceDis, false);
                break;

            case "com.swatchdevice.pro.sdk.ble.service_discovered":
                onServiceDiscovered();
                break;

            case "com.swatchdevice.pro.characteristic_write_qc":
                // Write events carry their bytes under DATA rather than VALUE.
                onCommandSend(intent.getByteArrayExtra("DATA"));
                break;

            case "com.swatchdevice.pro.sdk.ble.BLE_NO_CALLBACK":
                // A missing callback is treated like a disconnect, so any large data collected so
                // far is dropped.
                BluetoothDevice deviceNo = intent.getParcelableExtra("DEVICE");
                connectStatue(deviceNo, false);
                break;


            // Actions not listed above are ignored.
            default:
                break;

        }

    }

    /**
     * Read results are discarded unless a subclass overrides this.
     */
    public void onCharacteristicRead(String characterUUID, byte[] value) {
    }

    public void onCharacteristicChange(String address, String characterUUID, byte[] value) {
        // Every change is handed to the parser singleton with its UUID, whatever that UUID is. The
        // address is not used.
        LargeDataParser.getInstance().parseBigLargeData(characterUUID, value);
    }

    public void onCharacteristicChangeFilter(String address, String characterUUID, byte[] value) {

    }

    public void onCommandSend(byte[] value) {
    }

    public void onServiceDiscovered() {
    }

    /**
     * Clears the pending large data when the device is disconnected
     * @param device the device whose state changed
     * @param isConnected whether the device is now connected
     */
    public void connectStatue(BluetoothDevice device, boolean isConnected) {
        if (!isConnected) {
            // Connect events leave the map untouched.
            LargeDataHandler.getInstance().cleanMap();
        }
    }

}
