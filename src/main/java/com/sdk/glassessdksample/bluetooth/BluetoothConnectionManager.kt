/*
 * Holds one shared connection flag as LiveData of BluetoothEvent, starting as not connected.
 * Callers get the lazily created instance from getInstance, post changes with
 * updateConnectionState and read the current value with isConnected.
 */
package com.sdk.glassessdksample.bluetooth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sdk.glassessdksample.ui.BluetoothEvent

class BluetoothConnectionManager {

    private val _connectionState = MutableLiveData<BluetoothEvent>()
    val connectionState: LiveData<BluetoothEvent> = _connectionState

    constructor() {
        _connectionState.value = BluetoothEvent(false)
    }

    companion object {
        private var instance: BluetoothConnectionManager? = null

        fun getInstance(): BluetoothConnectionManager {
            if (instance == null) {
                instance = BluetoothConnectionManager()
            }
            return instance!!
        }
    }

    fun updateConnectionState(isConnected: Boolean) {
        // postValue hands the value to the main thread for later delivery, so isConnected can
        // return the old value until it lands.
        this._connectionState.postValue(BluetoothEvent(isConnected))
    }

    fun isConnected(): Boolean {
        return _connectionState.value?.connect ?: false
    }

}
