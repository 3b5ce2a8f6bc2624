/*
 * Runs a firmware update of a pair of glasses over Wi-Fi Direct, with BLE for control. startSocOta
 * sends the start command through LargeDataHandler, and a matching reply starts peer discovery and
 * a 40 s connection timeout. A peer whose name matches wifiName is connected. The P2P connection
 * info and the glasses' IP report over BLE each set one flag; when both are set, startSocOtaServer
 * starts a one-file HTTP server on this phone's address in the glasses' subnet and sends its URL
 * over BLE. Progress and the final result arrive as BLE notifications in OtaNotifyListener and are
 * passed on to WifiOTAListener; otaInit must run first, and releaseOTAControl undoes its
 * registrations and stops the server.
 */
package com.lanriren.wifi

import android.app.Application
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanriren.ble.base.communication.LargeDataHandler
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyListener
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyRsp
import com.lanriren.ble.base.communication.utils.ByteUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.UnknownHostException
import java.util.Enumeration

/**
 * Receives the Wi-Fi P2P events of WifiP2pManagerSingleton through WifiP2pCallback. Its flags are
 * shared by those callbacks, the BLE reply lambdas, the handler runnables and, for serverSocket,
 * the server thread.
 */
class WiFiOTAControl(private val application: Application) :
    WifiP2pManagerSingleton.WifiP2pCallback {
    val TAG = "GLASSES_OTA"
    /**
     * Fixed TCP port of the update server; the same value is written into the URL sent to the
     * glasses, so both always agree.
     */
    private val PORT = 8091
    /**
     * Assigned on the server thread rather than at construction, which is why releaseOTAControl
     * checks isInitialized before closing it.
     */
    private lateinit var serverSocket: ServerSocket
    /**
     * Directory of the served file; set it through setWifiOtaFilePath before the glasses fetch,
     * since an unset lateinit property throws when handleClient reads it.
     */
    private lateinit var otaFilePath: String
    /**
     * Joined to otaFilePath to locate the served file and appended to the URL path sent to the
     * glasses.
     */
    private var wifiFirmWareName = ""

    /**
     * Counts restarts made by P2pConnectFailRunnable; it goes back to 0 once the server starts.
     */
    private var failRetry: Int = 0
    /**
     * Bound to the main looper, so the timeout runnables and the delayed BLE write all run on the
     * main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val p2pConnectFailRunnable = P2pConnectFailRunnable()
    private val otaReplyTimeoutRunnable = OtaReplyTimeoutRunnable()
    private var deviceName: String = ""
    private var deviceAddress: String = ""
    private var wifiName: String = ""
    /**
     * In both branches wifiName ends up as the given name, an underscore and the address without
     * colons, e.g. "ABC" with AA:BB:CC:DD:EE:FF gives "ABC_AABBCCDDEEFF". onPeersChanged compares
     * peer names against wifiName and against deviceAddress.
     */
    fun setDeviceInfo(deviceName: String, deviceAddress: String) {
        if (deviceName.contains("_")) {
            val list: List<String> = deviceName.split("_")
            if (list.size > 2) {
                this.deviceName = list[list.size - 1]
            } else {
                this.deviceName = list[0]
            }
            val address: String = deviceAddress.replace(":", "")
            if (deviceName.length > 20) {
                this.deviceName = deviceName.substring(0, 20)
            }
            wifiName = deviceName + "_" + address
        } else {
            wifiName = deviceName + "_" + deviceAddress.replace(":", "")
        }
        this.deviceName = deviceName
        this.deviceAddress = deviceAddress
    }

    /**
     * Set when a connect request is issued and cleared by onDisconnected or
     * onPeerDiscoveryStarted; while set, peer updates start no further connection.
     */
    private var isP2PConnecting = false

    /**
     * Set by the BLE IP report; systemSuccess is set by the P2P connection info. The server starts
     * only when both are true, and both are cleared on start and on each timeout retry.
     */
    private var bleCallbackSuccess = false
    private var systemSuccess = false

    private var wifiOTAListener: WifiOTAListener? = null


    fun setWifiOTAListener(wifiOTAListener: WifiOTAListener) {
        this.wifiOTAListener = wifiOTAListener
    }

    fun setWifiOtaFilePath(path: String) {
        otaFilePath = path
    }

    companion object {
        private var wifiOTAControl: WiFiOTAControl? = null
        /**
         * Returns one instance per process; the Application passed on the first call is the one
         * kept, and later arguments are ignored.
         */
        fun getInstance(application: Application): WiFiOTAControl {
            if (wifiOTAControl == null) {
                synchronized(WiFiOTAControl::class.java) {
                    if (wifiOTAControl == null) {
                        wifiOTAControl = WiFiOTAControl(application)
                    }
                }
            }
            return wifiOTAControl!!
        }
    }

    /**
     * True from the start of a server thread until releaseOTAControl, and it stops
     * startSocOtaServer from starting a second server.
     */
    private var startServer = false
    private lateinit var otaListener: OtaNotifyListener
    /**
     * Must run before startSocOta: it registers the notify listener that delivers the IP, progress
     * and result reports, and registers this object for P2P events.
     */
    fun otaInit() {
        otaListener = OtaNotifyListener()
        WifiP2pManagerSingleton.getInstance(application)
            .removeCallback()
        //眼镜的回复包
        //Glasses reply packet
        LargeDataHandler.getInstance()
            .addOutDeviceListener(1, otaListener)

        LargeDataHandler.getInstance().removeOutDeviceListener(2)
        LargeDataHandler.getInstance().removeOutDeviceListener(100)
        WifiP2pManagerSingleton.getInstance(application)
            .addCallback(this)
        WifiP2pManagerSingleton.getInstance(application).registerReceiver()
    }

    /**
     * Undoes otaInit's registrations; closing the socket makes the blocked accept throw, which
     * ends the server thread.
     */
    fun releaseOTAControl() {
        LargeDataHandler.getInstance().removeOutDeviceListener(1)
        WifiP2pManagerSingleton.getInstance(application)
            .removeCallback()
        // Ends the server loop, so that the next update starts a fresh server.
        if (::serverSocket.isInitialized) serverSocket.close()
        startServer = false
    }

    override fun onWifiP2pEnabled() {
        Log.i(TAG, "onWifiP2pEnabled")
    }

    override fun onWifiP2pDisabled() {
        Log.i(TAG, "onWifiP2pDisabled")
    }

    /**
     * Connects to the first peer whose name equals wifiName ignoring case or ends with
     * deviceAddress, then ignores further updates until the connecting flag is cleared.
     */
    override fun onPeersChanged(peers: Collection<WifiP2pDevice>) {
        if (peers.isEmpty())
            return
        if (isP2PConnecting) {
            //Connecting
            return
        }
        for (device in peers) {

            if (device.deviceName.equals(wifiName, ignoreCase = true) || device.deviceName.endsWith(
                    deviceAddress
                )
            ) {
                Log.i(TAG, device.deviceName)
                WifiP2pManagerSingleton.getInstance(application).connectToDevice(device)
                isP2PConnecting = true
                return
            }
        }
    }

    /**
     * A null info does nothing. When this phone is group owner, only systemSuccess is set and no
     * server starts here. As a client, it looks up its own address on the group owner's subnet and
     * tries to start the server.
     */
    override fun onConnected(info: WifiP2pInfo?) {
        info?.let {

            val infoText =
                "onConnectionInfoAvailable\n" + "groupFormed: ${it.groupFormed}\n" + "isGroupOwner: ${it.isGroupOwner}\n" +
                        "groupOwnerAddress hostAddress: ${it.groupOwnerAddress.hostAddress}"
            Log.e(TAG, infoText)
            Log.e(TAG, "isGroupOwner:" + it.isGroupOwner)
            // Set before the group-owner check, so the flag counts toward startSocOtaServer even
            // when this phone owns the group.
            systemSuccess = true
            if (it.isGroupOwner) {
            } else {
                val groupOwnerAddress = it.groupOwnerAddress.hostAddress
                if (groupOwnerAddress != null) {
                    val ipAddress: String? = getClientIPAddress(groupOwnerAddress)
                    Log.e(TAG, "ipAddress112:$ipAddress")
                    if (ipAddress != null) {
                        startSocOtaServer(ipAddress)
                    } else {
                        // An empty address makes startSocOtaServer only log the two flags.
                        startSocOtaServer("")
                    }
                }

            }

        }
    }

    override fun onDisconnected() {
        Log.e(TAG, "P2P组网不可用:onDisconnected")

        // Lets the next peer update start a new connection attempt.
        isP2PConnecting = false

    }

    override fun onThisDeviceChanged(device: WifiP2pDevice) {
        Log.e(TAG, "onThisDeviceChanged")
    }

    override fun onPeerDiscoveryStarted() {
        Log.i(TAG, "P2P 开始扫描")
        // A new discovery round, for example after a timeout restart, allows connecting again.
        isP2PConnecting = false

    }

    override fun onPeerDiscoveryFailed(reason: Int) {
        Log.i(TAG, "P2P 扫描失败原因:$reason")
    }



    override fun onConnectRequestSent() {
        Log.i(TAG, "P2P 发送连接请求成功")
    }

    override fun onConnectRequestFailed(reason: Int) {
        Log.i(TAG, "P2P 发送连接请求失败:$reason")
    }


    override fun cancelConnect() {
        Log.i(TAG, "P2P cancelConnect success")
    }

    override fun connecting() {

    }

    override fun cancelConnectFail(reason: Int) {
        Log.i(TAG, "P2P cancelConnectFail: $reason")
    }

    override fun retryAlsoFailed() {
        Log.i(TAG, "retryAlsoFailed")

    }

    /**
     * Serving runs on its own thread because accept blocks; the flag is set on the calling thread
     * before the thread starts, so a second call made in the meantime is already refused.
     */
    private fun startServer(ip: String) {
        startServer = true
        val thread = Thread {
            try {
                val bindAddress = InetAddress.getByName(ip)
                // Backlog of 50 pending connections, accepting only on the given local address
                // rather than on every interface.
                serverSocket = ServerSocket(PORT, 50, bindAddress)
                Log.i(TAG, "Server started on ip $$bindAddress")
                Log.i(TAG, "Server started on port " + PORT)

                // Clients are served one at a time on this thread. The loop ends on an
                // IOException, such as a failure to bind or releaseOTAControl closing the socket.
                while (true) {
                    val socket = serverSocket.accept()
                    handleClient(socket)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Log.i(TAG, "Server error: " + e.message)
            }
        }
        thread.start()
    }

    /**
     * The request is read only up to its blank line and otherwise ignored, so every connection
     * receives the same file whatever path was asked for.
     */
    private fun handleClient(socket: Socket) {
        try {
            // Reading the request lets the close below end the connection after the file instead of
            // resetting it.
            val reader = socket.getInputStream().bufferedReader()
            // Stops at the first empty line or at end of stream, whichever comes first.
            while (!reader.readLine().isNullOrEmpty()) {
            }
            val outputStream = socket.getOutputStream()
            // The file's presence is checked on each request, so a file placed later is served to
            // the next request.
            val file = File(otaFilePath, wifiFirmWareName)
            if (file.exists()) {
                // Content-Length comes from file.length() taken before streaming, so the file
                // should not change while it is being served.
                val outputHeader = ("HTTP/1.1 200 OK\r\n"
                        + "Content-Type: application/octet-stream\r\n"
                        + "Content-Length: " + file.length() + "\r\n"
                        + "Content-Disposition: attachment; filename=\"" + file.name + "\"\r\n"
                        + "Connection: close\r\n"
                        + "\r\n")
                outputStream.write(outputHeader.toByteArray())

                FileInputStream(file).use { fileInputStream ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    // Copies in 4096-byte chunks until read returns -1; use closes the file stream
                    // even if a write fails.
                    while (fileInputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                }
            } else {
                val response = ("HTTP/1.1 404 Not Found\r\n"
                        + "Content-Type: text/html\r\n"
                        + "Content-Length: 0\r\n"
                        + "Connection: close\r\n"
                        + "\r\n")
                outputStream.write(response.toByteArray())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing ends the response the header announces with "Connection: close".
            socket.close()
        }
    }

    private fun startSocOtaServer(ip: String) {
        // The server starts only after both the P2P connection info (systemSuccess) and the
        // glasses' BLE IP report (bleCallbackSuccess) have arrived; whichever comes second gets
        // through here. Both flags are cleared below, so a later attempt must collect both again.
        // An empty address (no interface of this phone on the glasses' subnet) serves nothing and
        // leaves the 40 s P2P timeout to retry.
        if (systemSuccess && bleCallbackSuccess && ip.isNotEmpty()) {
            // While a server thread runs (until releaseOTAControl), later handshakes return here.
            if (startServer) {
                return
            }
            WifiP2pManagerSingleton.getInstance(application)
                .setConnect(true)
            failRetry = 0
            // The connection has come up, so the 40 s P2P timeout scheduled by startSocOta's reply
            // handler is cancelled.
            handler.removeCallbacks(p2pConnectFailRunnable)
            systemSuccess = false
            bleCallbackSuccess = false
            startServer(ip)
            val path = "http://$ip:$PORT/$wifiFirmWareName"
            Log.i(TAG, path)
            // Sent one second later, so the server thread started just above has had time to bind
            // before the glasses connect.
            handler.postDelayed({
                LargeDataHandler.getInstance().writeIpToSoc(path) { _, _ -> }
            }, 1000)
        } else {
            Log.e(
                TAG,
                "systemSuccess:$systemSuccess,bleCallbackSuccess:$bleCallbackSuccess"
            )
        }
    }

    private fun getClientIPAddress(peerIp: String): String? {

        try {
            val enumeration: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface: NetworkInterface = enumeration.nextElement()
                val inetAddresses: Enumeration<InetAddress> = networkInterface.getInetAddresses()
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress: InetAddress = inetAddresses.nextElement()
                    val subnetMask = "255.255.255.0"
                    if (isSameSubnet(peerIp, inetAddress.hostAddress, subnetMask)) {
                        Log.i(TAG, inetAddress.hostAddress)
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null;
        }
        return null;
    }


    private fun isSameSubnet(ip1: String, ip2: String, subnetMask: String): Boolean {
        try {
            val address1 = InetAddress.getByName(ip1)
            val address2 = InetAddress.getByName(ip2)
            val mask = InetAddress.getByName(subnetMask)

            val bytes1 = address1.address
            val bytes2 = address2.address
            val maskBytes = mask.address

            for (i in bytes1.indices) {
                // Bytes are signed, but the mask byte 255 becomes -1 and 0 stays 0, so the AND
                // keeps or clears each byte as the mask intends.
                if ((bytes1[i].toInt() and maskBytes[i].toInt()) != (bytes2[i].toInt() and maskBytes[i].toInt())) {
                    return false
                }
            }
            return true
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        return false
    }
     /*
     合并多个进度值的方法：
     1. 将每个进度值乘以对应的权重值。
     2. 累加所有加权后的进度值，四舍五入为整数。
     权重之和必须为 1。 */
    fun combineProgress(
        progress0: Int,
        progress1: Int,
        progress2: Int,
        progress3: Int,
        weight0: Double,
        weight1: Double,
        weight2: Double,
        weight3: Double
    ): Int {
        // The four weights are compared with 1.0 by exact double equality; any other sum throws
        // IllegalArgumentException.
        if (weight0 + weight1 + weight2 + weight3 != 1.0) {
            throw IllegalArgumentException(Log.i(TAG, "权重之和必须为 1").toString())
        }
        // Math.round gives a Long, hence toInt. With OtaNotifyListener's weights, wifi 100, bt 100
        // and mcu 50 give 0 + 29 + 1 + 35 = 65.
        return Math.round(progress0 * weight0 + progress1 * weight1 + progress2 * weight2 + progress3 * weight3).toInt()
    }

    /**
     * Fires 40 s after an accepted start command unless the server starts first. Each firing
     * clears both flags and sends the start command again, which arms a new reply timeout.
     */
    inner class P2pConnectFailRunnable : Runnable {
        override fun run() {
            // failRetry values 0, 1 and 2 each restart the flow, so the fourth firing reports
            // otaFail instead.
            if (failRetry < 3) {
                try {
                    Log.i(TAG, "p2p连接超时,准备再次走流程")
                    systemSuccess = false
                    bleCallbackSuccess = false
                    startSocOta()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                failRetry += 1
            } else {
                handler.removeCallbacks(p2pConnectFailRunnable)
                otaFail()
            }
        }
    }

    /**
     * Every failure path, whether reply timeout or exhausted P2P retries, ends here and informs
     * the listener, if one is set.
     */
    private fun otaFail() {
        Log.i(TAG, "ota fail")
        wifiOTAListener?.otaFail()
    }


    /**
     * The 15 s timeout is posted before sending, so it is armed even if the reply comes back at
     * once. A reply with another dataType or glassWorkType leaves it running.
     */
    fun startSocOta() {

        // If no reply with dataType 1 and glassWorkType 5 arrives within 15 s, OtaReplyTimeoutRunnable reports
        // otaFail. A matching reply cancels it.
        handler.postDelayed(otaReplyTimeoutRunnable, 15 * 1000L)
        LargeDataHandler.getInstance().glassesControl(
            byteArrayOf(2, 1, 5)

        ) { _, model  ->
            if (model.dataType == 1 && model.glassWorkType == 5) {
                handler.removeCallbacks(otaReplyTimeoutRunnable)
                // With errorCode 0 the listener gets workTypeIng through otaErrorStatus and no P2P
                // steps start. Otherwise, only otaStatus 1 starts the connection.
                if (model.errorCode == 0){
                    wifiOTAListener?.otaErrorStatus(model.workTypeIng)
                }else{

                    if (model.otaStatus == 1) {
                        // Arms the connection timeout and restarts discovery with a reset fail
                        // count; onPeersChanged takes over from there.
                        handler.postDelayed(p2pConnectFailRunnable, 40 * 1000L)
                        WifiP2pManagerSingleton.getInstance(application).resetFailCount()
                        WifiP2pManagerSingleton.getInstance(application).startPeerDiscovery()
                    }
                }        }

        }
    }

    /**
     * Registered under id 1 by otaInit. Byte 6 of loadData selects the report; other values are
     * ignored.
     */
    inner class OtaNotifyListener : GlassesDeviceNotifyListener() {
        override fun parseData(cmdType: Int, response: GlassesDeviceNotifyRsp) {
            when (response.loadData[6].toInt()) {
                4 -> {

                    try {
                        // Bytes 7 to 9 are read as three progress values; any failure in this
                        // branch is only printed.
                        val wifiProgress =
                            response.loadData[7]
                        val btProgress =
                            response.loadData[8]
                        val mcuProgress =
                            response.loadData[9]
                        Log.i(
                            TAG, wifiProgress.toString() + "--" + btProgress.toString() + "---" + mcuProgress.toString()
                        )
                        // The first slot is fixed at 100 with weight 0, so only the three reported
                        // values count, weighted 0.29, 0.01 and 0.7.
                        val combineProgress: Int = combineProgress(
                            100,
                            wifiProgress.toInt(),
                            btProgress.toInt(),
                            mcuProgress.toInt(),
                            0.0,
                            0.29,
                            0.01,
                            0.7
                        )
                        wifiOTAListener?.otaProgress(combineProgress)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                7 -> {
                    val otaResult =
                        response.loadData[7]
                    // Only the value 1 reports success; any other result value is ignored here.
                    if (otaResult.toInt() == 1) {
                        Log.i(TAG, "升级成功")
                        wifiOTAListener?.otaSuccess()

                    }
                }

                8 ->{
                    val b1 = response.loadData[7]
                    val b2 = response.loadData[8]
                    val b3 = response.loadData[9]
                    val b4 = response.loadData[10]
                    // Builds a dotted four-part address from bytes 7 to 10, each converted with
                    // ByteUtil.byteToInt.
                    val ip = "${ByteUtil.byteToInt(b1)}.${ByteUtil.byteToInt(b2)}.${ByteUtil.byteToInt(b3)}.${
                        ByteUtil.byteToInt(b4)}"
                    Log.i(TAG, "蓝牙返回ip:$ip")
                    // Set before the local address lookup, so this report counts even when no
                    // matching interface is found and an empty address is passed on.
                    bleCallbackSuccess =true
                    var ipAddress  = getClientIPAddress(ip)

                    Log.i(TAG, "ipAddress:$ipAddress")
                    if (null != ipAddress) {
                        startSocOtaServer(ipAddress)
                    } else {
                        startSocOtaServer("")
                    }

                }
            }
        }
    }

    /**
     * Callbacks to the app: a weighted progress value, success, failure and the workTypeIng value
     * from a start reply with errorCode 0.
     */
    interface WifiOTAListener {
        fun otaProgress(progressBar: Int)
        fun otaSuccess()
        fun otaFail()
        fun otaErrorStatus(workTypeIng: Int)
    }
    /**
     * Posted for 15 s by startSocOta and removed only by a matching reply; if it fires, the update
     * is reported as failed.
     */
    inner class OtaReplyTimeoutRunnable : Runnable {
        override fun run() {
            otaFail()
        }
    }
}
