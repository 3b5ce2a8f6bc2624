/*
 * Watches system Bluetooth broadcasts for link connects, link disconnects and bond-state changes,
 * and passes them on to registered ConnectionListener objects while keeping a last-known connected
 * flag. The broadcast receiver is registered when the first listener is added. It is unregistered
 * when the set becomes empty, on removeAllConnectionListeners or on release. Each notify method
 * updates the flag before calling the listeners, and an exception from one listener is logged so
 * the others still run. The class also checks, starts and removes bonds through the default
 * adapter.
 */
package com.sdk.glassessdksample.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.lanriren.ble.base.bluetooth.DeviceManager

class BluetoothHelper(val context: Context) {
    private var bluetoothManager: BluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Null on hardware without Bluetooth; every adapter use goes through a safe call, so the bond
     * methods then return false.
     */
    private var bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter

    /**
     * A set, so adding the same listener twice keeps one entry and that listener is notified once
     * per event.
     */
    private val connectionListeners = mutableSetOf<ConnectionListener>()
    private var connectionReceiver: BroadcastReceiver? = null

    /**
     * Tracks the last event handled for any device, not one particular device, and pairDevice also
     * clears it.
     */
    private var isConnected = false
    interface ConnectionListener {
        fun onDeviceConnected(device: BluetoothDevice)
        fun onDeviceDisconnected(device: BluetoothDevice)
        fun onPairingFailed(device: BluetoothDevice)
        fun onConnectionStateChanged(device: BluetoothDevice, isConnected: Boolean)
    }

    companion object {
        val TAG: String = BluetoothHelper::class.java.simpleName
    }

    fun isConnected():Boolean{
        return isConnected
    }

    fun addConnectionListener(listener: ConnectionListener) {
        connectionListeners.add(listener)
        // Starts monitoring only on the change from empty to one listener; re-adding an existing
        // listener at size 1 reaches here again, but the guard in startConnectionMonitoring
        // returns early.
        if (connectionListeners.size == 1) {
            startConnectionMonitoring()
        }
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        connectionListeners.remove(listener)
        if (connectionListeners.isEmpty()) {
            stopConnectionMonitoring()
        }
    }

    fun removeAllConnectionListeners() {
        connectionListeners.clear()
        stopConnectionMonitoring()
    }

    private fun startConnectionMonitoring() {
        // Prevents registering a second receiver while one is active.
        if (connectionReceiver != null) return

        connectionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // API 33 and later use the typed extra lookup, and older versions fall back to the
                // deprecated untyped form.
                val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                }

                // Broadcasts that carry no device extra are ignored.
                device?.let { safeDevice ->
                    val address = safeDevice.address
                    when (intent.action) {
                        BluetoothDevice.ACTION_ACL_CONNECTED -> {
                            Log.d(TAG, "设备连接: $address")
                            notifyDeviceConnected(safeDevice)
                        }

                        BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                            Log.d(TAG, "设备断开: $address")
                            notifyDeviceDisconnected(safeDevice)
                        }
                        BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                            Log.d(TAG, "设备连接状态改变: $address")
                            handlePairingStateChange(intent)
                        }
                    }
                }
            }
        }

        context.registerReceiver(connectionReceiver, IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        })
        Log.d(TAG, "开始监听蓝牙连接状态")
    }

    private fun handlePairingStateChange(intent: Intent) {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // A missing extra yields -1, which is never BOND_BONDED, so it is treated as a
        // disconnection.
        val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
        val currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)

        device?.let { safeDevice ->
            val deviceName = safeDevice.name ?: "未知设备"
            Log.d(TAG, "配对状态: $deviceName - 前状态:$prevState -> 当前状态:$currentState")
            // Any state other than bonded, including BOND_BONDING, is reported as a disconnect.
            // For example, prev BOND_BONDING (11) to current BOND_NONE (10) first sends a
            // disconnect, because 10 is not 12, and then a pairing failure. A plain unbond from 12
            // to 10 sends only the disconnect.
            if (currentState != BluetoothDevice.BOND_BONDED)
                notifyDeviceDisconnected(device)
            if (prevState == BluetoothDevice.BOND_BONDING && currentState == BluetoothDevice.BOND_NONE) {
                Log.w(TAG, "配对失败: $deviceName")
                notifyPairingFailed(safeDevice)
            }
        }
    }

    private fun notifyPairingFailed(device: BluetoothDevice) {
        isConnected = false
        Log.e(TAG, "配对失败: ${device.name}")
        connectionListeners.forEach {
            try {
                it.onPairingFailed(device)
            } catch (e: Exception) {
                Log.e(TAG, "通知配对失败回调异常", e)
            }
        }
    }

    private fun stopConnectionMonitoring() {
        // Does nothing when no receiver is registered, so repeated calls from remove, removeAll
        // and release are harmless.
        connectionReceiver?.let {
            context.unregisterReceiver(it)
            connectionReceiver = null
            Log.d(TAG, "停止监听蓝牙连接状态")
        }
    }

    private fun notifyDeviceConnected(device: BluetoothDevice) {
        // The flag is set before the callbacks, so a listener that calls isConnected sees the new
        // value.
        isConnected = true
        connectionListeners.forEach {
            try {
                it.onDeviceConnected(device)
                // Both callbacks share one try, so if onDeviceConnected throws,
                // onConnectionStateChanged is skipped for that listener.
                it.onConnectionStateChanged(device, true)
            } catch (e: Exception) {
                Log.e(TAG, "通知连接状态失败", e)
            }
        }
    }

    private fun notifyDeviceDisconnected(device: BluetoothDevice) {
        isConnected = false
        connectionListeners.forEach {
            try {
                it.onDeviceDisconnected(device)
                it.onConnectionStateChanged(device, false)
            } catch (e: Exception) {
                Log.e(TAG, "通知断开状态失败", e)
            }
        }
    }

    fun release() {
        stopConnectionMonitoring()
        connectionListeners.clear()
    }

    fun isDeviceBonded(macAddress: String): Boolean {
        val pairedDevices = bluetoothAdapter?.bondedDevices ?: return false
        // Compares without regard to case, so a lower-case address matches the adapter's
        // upper-case form.
        return pairedDevices.any { it.address.equals(macAddress, ignoreCase = true) }
    }

    fun pairDevice(macAddress: String): Boolean {
        // getRemoteDevice takes only upper-case addresses and throws for a malformed one.
        val device: BluetoothDevice? = runCatching { bluetoothAdapter?.getRemoteDevice(macAddress.uppercase()) }.getOrNull()
        // Null when the adapter is missing or the address is malformed.
        if (device == null) {
            Log.e(TAG, "未找到设备")
            return false
        }

        // An existing bond returns true without touching listeners or the flag.
        if (isDeviceBonded(macAddress)) {
            Log.d(TAG, "设备已配对")
            return true
        }
        // Listeners see a disconnect, and the flag goes false, before bonding begins.
        notifyDeviceDisconnected(device)
        // 发起配对请求（失败结果会通过广播接收）
        return try {
            Log.d(TAG, "已发起配对请求")
            // True only means the bond request was started; the outcome arrives later through
            // ACTION_BOND_STATE_CHANGED and handlePairingStateChange.
            device.createBond()
        } catch (e: Exception) {
            Log.e(TAG, "配对失败", e)
            false
        }
    }

    fun unpairDevice(): Boolean {
        // Uses the address held by DeviceManager and returns false when it has none.
        val address = DeviceManager.getInstance().deviceAddress ?: return false
        return unpairDevice(address)
    }

    fun unpairDevice(macAddress: String): Boolean {
        return try {
            // Unlike pairDevice, a malformed address throws here and is caught by the general
            // Exception branch, giving false.
            bluetoothAdapter?.getRemoteDevice(macAddress.uppercase())?.let { device ->
                if (device.bondState == BluetoothDevice.BOND_BONDED) {
                    val success = removeBond(device)
                    if (success) {
                        Log.d(TAG, "解除配对成功: ${device.name}")
                    } else {
                        Log.e(TAG, "解除配对失败: ${device.name}")
                    }
                    success
                } else {
                    Log.w(TAG, "设备未配对，无需解除")
                    // A device that is not bonded counts as success, since there is nothing to
                    // remove.
                    true
                }
            } ?: run {
                Log.e(TAG, "设备未找到: $macAddress")
                false
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "缺少蓝牙权限", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "解除配对异常", e)
            false
        }
    }

    private fun removeBond(device: BluetoothDevice): Boolean {
        return try {
            // Looked up by name through reflection, because removeBond is not part of the public
            // BluetoothDevice API.
            val method = device.javaClass.getMethod("removeBond")
            // Only a Boolean true result counts as success; null or any other return value yields
            // false.
            method.invoke(device) == true
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "removeBond方法不存在", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "调用removeBond失败", e)
            false
        }
    }
}
