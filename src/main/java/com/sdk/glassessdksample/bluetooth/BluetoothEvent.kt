/*
 * Pairs a Bluetooth device with one of four connection or pairing event kinds.
 */
package com.sdk.glassessdksample.bluetooth

import android.bluetooth.BluetoothDevice

class BluetoothEvent(val device: BluetoothDevice, val type: Type) {
    enum class Type {
        ON_DISCONNECTED,
        ON_PAIRING,
        ON_CONNECTED,
        ON_PAIRING_FAILED
    }
}
