/*
 * Waits for the BLE link and then opens either the main screen or the login screen. A background
 * thread keeps refreshing isConnected through updateStatus, and once it reads true it starts the
 * next screen and finishes this one. While the screen is started, an UNAUTHORIZED local broadcast
 * clears the saved token and sets shouldLogin, which decides where the app goes next. onStart also
 * requests user info and, when a saved device exists, disables the connect button for five seconds
 * while reconnection is awaited.
 */
package com.sdk.glassessdksample.ui.device

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanriren.ble.base.bluetooth.BleOperateManager
import com.sdk.glassessdksample.MainActivity
import com.sdk.glassessdksample.R
import com.sdk.glassessdksample.databinding.ActivityConnectBinding
import com.sdk.glassessdksample.ui.BaseActivity
import com.sdk.glassessdksample.ui.login.UnifiedLoginActivity
import com.sdk.glassessdksample.util.HttpUtil

/**
 * 设备连接界面，负责处理设备连接状态
 */
class ConnectActivity : BaseActivity() {

    private lateinit var binding: ActivityConnectBinding

    /**
     * Written by updateStatus; the polling loop stops as soon as this is true.
     */
    private var isConnected = false
    /**
     * Set by the receiver on the main thread and read on the polling thread, which is why it is
     * volatile.
     */
    @Volatile
    private var shouldLogin = false

    companion object {
        private const val TAG = "ConnectActivity"
    }

    /**
     * Polls every 100 ms and leaves the loop once connected, then opens the next screen; a screen
     * already destroyed (left, or rebuilt after a rotation) stops polling and opens nothing. A
     * Thread can be started only once, so this runs a single time, from onCreate.
     */
    private val statusUpdateThread = Thread {
        while (!isConnected) {
            Thread.sleep(100)
            if (isDestroyed) return@Thread
            updateStatus()
        }
        goToNextPageAndFinish()
    }

    private val unauthorizedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.sdk.glassessdksample.UNAUTHORIZED") {
                val prefs = getSharedPreferences("my_prefs", MODE_PRIVATE)
                // Only the token key is removed. shouldLogin is read once, when the connection is
                // seen, so a broadcast that arrives later no longer changes the destination.
                prefs.edit().remove("token").apply()
                shouldLogin = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initClickListeners()
        // If the device is already connected, isConnected is true before the thread starts, so the
        // loop is skipped and navigation happens at once.
        updateStatus()
        statusUpdateThread.start()
    }

    override fun onStart() {
        super.onStart()
        Log.d("qc", "onStart")
        waitForReconnect()
        registerAuthorizeReceiver()
        // The response is only logged, and errors are dropped.
        getUserInfo()
    }

    private fun getUserInfo() {
        HttpUtil.get("/getInfo", object : HttpUtil.HttpResponseCallback {
            override fun onSuccess(response: String) {
                Log.d(TAG, "获取用户信息成功: $response")
            }

            override fun onError(e: Exception) {
            }
        })
    }

    override fun onStop() {
        // Paired with registration in onStart, so broadcasts sent while the screen is stopped are
        // missed and leave shouldLogin unchanged.
        unregisterAuthorizeReceiver()
        super.onStop()
    }

    private fun registerAuthorizeReceiver() {
        val filter = IntentFilter("com.sdk.glassessdksample.UNAUTHORIZED")
        LocalBroadcastManager.getInstance(this).registerReceiver(unauthorizedReceiver, filter)
    }

    private fun unregisterAuthorizeReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(unauthorizedReceiver)
        } catch (e: IllegalArgumentException) {
            // ignore if not registered
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("qc", "onResume")

        // Refreshes the flag on return to the foreground without waiting for the next 100 ms poll.
        updateStatus()
    }

    override fun onPause() {
        super.onPause()

    }

    private fun updateStatus() {
        // Called from both the main thread and the polling thread.
        isConnected = BleOperateManager.getInstance().isConnected
    }



    private fun initClickListeners() {

        // 连接按钮点击
        binding.btnConnect.setOnClickListener {
            // Clearing both saved keys means a later waitForReconnect finds no address and leaves
            // the button enabled.
            BleOperateManager.getInstance().unBindDevice()
            val prefs = getSharedPreferences("device_pref", MODE_PRIVATE)
            with(prefs.edit()) {
                remove("last_connected_device")
                remove("last_connected_device_name")
                apply()
            }
            val intent = Intent(this, DeviceBindActivity::class.java)
            startActivity(intent)
        }
    }

    private fun goToNextPageAndFinish() {
        // For example, if an UNAUTHORIZED broadcast arrived before the connection was seen, this
        // picks the login screen; otherwise it picks MainActivity.
        val nextPage = if (shouldLogin) {
            UnifiedLoginActivity::class.java
        } else {
            MainActivity::class.java
        }

        startActivity(Intent(this, nextPage))
        // Finishing removes this screen, so going back does not return to it.
        finish()
    }

    // 等待上一个设备重连
    private fun waitForReconnect() {
        Log.i("qc","waitForReconnect")
        val prefs = getSharedPreferences("device_pref", MODE_PRIVATE)
        // This is null when no device was saved, and the emptiness check below then takes the else
        // branch.
        val lastDeviceAddress = prefs.getString("last_connected_device", null)
        Log.d("qc","waitForReconnect: lastDeviceAddress: $lastDeviceAddress")
        // 如果有上一次连接的设备信息，等待自动重连
        if (!lastDeviceAddress.isNullOrEmpty() && BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) {
            binding.btnConnect.setText(R.string.attempting_reconnect)
            binding.btnConnect.isEnabled = false
            
            // 启动单独的线程来等待重连
            Thread {
                // 等待5秒看是否能够自动重连
                Thread.sleep(5000)
                // Views are changed on the main thread. The timer only restores the button and
                // never checks the connection itself.
                runOnUiThread {
                    binding.btnConnect.setText(R.string.connect_device)
                    binding.btnConnect.isEnabled = true
                }
            }.start()
        } else {
            Log.i("qc","waitForReconnect: no last device")
        }
    }

}
