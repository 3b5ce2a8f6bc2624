// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.wifi

import android.app.Application
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import com.lanriren.ble.base.bluetooth.SimulatedGlasses
import java.net.InetAddress

/**
 * Wi-Fi Direct towards the glasses. The only peer is the simulated glasses, seen while their Wi-Fi
 * is on (OTA mode) under the name NAME_ADDRESS-without-colons; joining its group gives this phone
 * the client role with the group owner at 127.0.0.1 (loopback: no real network).
 * Results go to the one callback on the main thread.
 */
class WifiP2pManagerSingleton private constructor(private val application: Application) {
    private val handler = Handler(Looper.getMainLooper())
    private var callback: WifiP2pCallback? = null
    private var failCount = 0
    /** Set by the caller once its transfer over the group is under way. */
    private var connect = false

    fun addCallback(callback: WifiP2pCallback) {
        this.callback = callback
    }

    fun removeCallback() {
        callback = null
    }

    fun registerReceiver() {
        handler.post { callback?.onWifiP2pEnabled() }
    }

    fun startPeerDiscovery() {
        handler.post { callback?.onPeerDiscoveryStarted() }
        handler.postDelayed({
            val peers = if (SimulatedGlasses.get().isWifiOn) listOf(glassesPeer()) else emptyList()
            callback?.onPeersChanged(peers)
        }, 1000)
    }

    fun connectToDevice(device: WifiP2pDevice) {
        handler.post {
            callback?.connecting()
            callback?.onConnectRequestSent()
        }
        handler.postDelayed({
            val glasses = SimulatedGlasses.get()
            if (device.deviceAddress == SimulatedGlasses.WIFI_ADDRESS && glasses.isWifiOn) {
                val info = WifiP2pInfo()
                info.groupFormed = true
                info.isGroupOwner = false
                info.groupOwnerAddress = InetAddress.getByName("127.0.0.1")
                callback?.onConnected(info)
                glasses.wifiGroupFormed()
            } else {
                failCount++
                callback?.onConnectRequestFailed(WifiP2pManager.ERROR)
                if (failCount >= 3) {
                    callback?.retryAlsoFailed()
                }
            }
        }, 800)
    }

    fun setConnect(connect: Boolean) {
        this.connect = connect
    }

    fun resetFailCount() {
        failCount = 0
    }

    private fun glassesPeer(): WifiP2pDevice {
        val peer = WifiP2pDevice()
        peer.deviceName = SimulatedGlasses.NAME + "_" + SimulatedGlasses.ADDRESS.replace(":", "")
        peer.deviceAddress = SimulatedGlasses.WIFI_ADDRESS
        peer.status = WifiP2pDevice.AVAILABLE
        return peer
    }

    interface WifiP2pCallback {
        fun onWifiP2pEnabled()
        fun onWifiP2pDisabled()
        fun onPeersChanged(peers: Collection<WifiP2pDevice>)
        fun onConnected(info: WifiP2pInfo?)
        fun onDisconnected()
        fun onThisDeviceChanged(device: WifiP2pDevice)
        fun onPeerDiscoveryStarted()
        fun onPeerDiscoveryFailed(reason: Int)
        fun onConnectRequestSent()
        fun onConnectRequestFailed(reason: Int)
        fun cancelConnect()
        fun connecting()
        fun cancelConnectFail(reason: Int)
        fun retryAlsoFailed()
    }

    companion object {
        @Volatile
        private var instance: WifiP2pManagerSingleton? = null

        fun getInstance(application: Application): WifiP2pManagerSingleton {
            return instance ?: synchronized(WifiP2pManagerSingleton::class.java) {
                instance ?: WifiP2pManagerSingleton(application).also { instance = it }
            }
        }
    }
}
