/*
 * Reacts to system Bluetooth broadcasts and keeps the BleOperateManager singleton in step with the
 * adapter. When the adapter turns on, it clears isBluetoothTurnOff and, after a 300 ms delay on
 * the main thread, hands the saved device address to BleOperateManager for a direct connection.
 * When the adapter turns off, it sets the flag, calls disconnect and posts BluetoothEvent(false)
 * so that subscribers can react. Devices found during discovery are passed to the bonding call.
 * The other actions do nothing here.
 */
package com.sdk.glassessdksample.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanriren.ble.base.bluetooth.BleOperateManager
import com.lanriren.ble.base.bluetooth.DeviceManager
import org.greenrobot.eventbus.EventBus

class BluetoothReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A broadcast with no action is dropped before any branch runs.
        if (action == null) {
            return
        }
        when (action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // The default -1 matches no adapter state, so an intent without the extra falls
                // through and changes nothing.
                val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                when (blueState) {
                    BluetoothAdapter.STATE_TURNING_ON -> {}
                    BluetoothAdapter.STATE_ON -> {
                        Log.i("qc", "蓝牙开启了 --> ")
                        BleOperateManager.getInstance().isBluetoothTurnOff = false
                        // 当蓝牙开启时，尝试重连设备
                        // 使用Handler延迟300毫秒执行
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The address is read when the delayed task runs, not when the
                            // broadcast arrives, so a change made during the 300 ms is picked up.
                            val deviceMac = DeviceManager.getInstance().getDeviceAddress()
                            // With no saved address, whether null or empty, no reconnection is
                            // attempted.
                            if (deviceMac != null && deviceMac.isNotEmpty()) {
                                // 尝试重连设备
                                BleOperateManager.getInstance().reConnectMac = deviceMac
                                BleOperateManager.getInstance().connectDirectly(deviceMac)
                                Log.i("qc", "蓝牙开启后自动重连设备: $deviceMac")
                            }
                        }, 300)
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        Log.i("qc", "蓝牙关闭了 --> ")
                        BleOperateManager.getInstance().isBluetoothTurnOff = true
                        BleOperateManager.getInstance().disconnect()
                        EventBus.getDefault().post(BluetoothEvent(false))
                    }
                    BluetoothAdapter.STATE_TURNING_OFF -> {}
                }
            }

            BluetoothDevice.ACTION_ACL_CONNECTED -> if (BluetoothDevice.ACTION_ACL_CONNECTED == action) {
            }

            BluetoothDevice.ACTION_FOUND -> {
                // A found broadcast without a device extra is skipped.
                val device = intent.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
                if (device != null) {
                    BleOperateManager.getInstance().createBondBluetoothJieLi(device)
                }
            }

            BluetoothDevice.ACTION_ACL_DISCONNECTED -> if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
            }

            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
            }
            else -> {}
        }
    }

}
