/*
 * Scans for BLE devices for up to ten seconds, lists each named device once, and on a tap connects
 * to it, saves its address and name, and closes. A permission check through PermissionDialogUtil,
 * run from onCreate and from the scan button, is the only way a scan starts. The scan callback and
 * DeviceAdapter share the devices list, and the callback moves its additions to the main thread.
 * stopScan is called from the timer, a scan failure, a tap, a new scan and onDestroy, and it stops
 * the scanner only when one is running.
 */
package com.sdk.glassessdksample.ui.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanriren.ble.base.bluetooth.BleOperateManager
import com.lanriren.ble.base.bluetooth.DeviceManager
import com.sdk.glassessdksample.R
import com.sdk.glassessdksample.ui.BaseActivity
import com.sdk.glassessdksample.ui.PermissionDialogUtil

/**
 * 扫描并绑定眼镜：列出扫描到的设备，点击后连接并保存，返回连接界面等待连接完成
 */
@SuppressLint("MissingPermission")
class DeviceBindActivity : BaseActivity() {

    companion object {
        private const val LOG_TAG = "DeviceBindActivity"
        /**
         * Scan length in milliseconds. startScan posts stopScanRunnable this far ahead, so a scan
         * ends after 10 s unless it is stopped earlier.
         */
        private const val SCAN_PERIOD = 10000L
    }

    data class FoundDevice(val name: String, val address: String)

    private lateinit var permissionDialogUtil: PermissionDialogUtil
    private lateinit var scanAnimation: LottieAnimationView
    private lateinit var scanTip: TextView
    private lateinit var deviceListTitle: TextView

    /**
     * Backing list for DeviceAdapter. It is cleared at each startScan and read by both the
     * callback's duplicate check and onBindViewHolder.
     */
    private val devices = mutableListOf<FoundDevice>()
    private val deviceAdapter = DeviceAdapter()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True only between starting the scanner and the next stopScan, so the scanner is not told to
     * stop when no scan is running.
     */
    private var scanning = false
    private val stopScanRunnable = Runnable { stopScan() }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            // 只列出有名字的设备，同一地址只列一次
            val name = result.scanRecord?.deviceName ?: result.device.name
            if (name.isNullOrEmpty() || devices.any { it.address == address }) {
                return
            }
            // The list and the adapter change together on the main thread, so notifyItemInserted
            // matches the size the RecyclerView reads.
            runOnUiThread {
                devices.add(FoundDevice(name, address))
                deviceAdapter.notifyItemInserted(devices.size - 1)
                deviceListTitle.visibility = View.VISIBLE
            }
        }

        // A failed scan is handled like a timeout; stopScan runs on the main thread because it
        // touches views.
        override fun onScanFailed(errorCode: Int) {
            Log.e(LOG_TAG, "扫描失败: $errorCode")
            runOnUiThread { stopScan() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_bind)

        scanAnimation = ActivityCompat.requireViewById(this, R.id.scan_animation)
        scanTip = ActivityCompat.requireViewById(this, R.id.scan_tip)
        deviceListTitle = ActivityCompat.requireViewById(this, R.id.device_list_title)
        val deviceRcv = ActivityCompat.requireViewById<RecyclerView>(this, R.id.device_rcv)
        deviceRcv.layoutManager = LinearLayoutManager(this)
        deviceRcv.adapter = deviceAdapter

        // The launcher must be registered before the activity starts.
        permissionDialogUtil = PermissionDialogUtil(this)
        permissionDialogUtil.initPermissionLauncher()

        // The button reruns the permission check, so the user can retry after a denial or after
        // turning Bluetooth on.
        ActivityCompat.requireViewById<View>(this, R.id.start_scan).setOnClickListener { checkPermissionsAndScan() }

        // Scans once on open without waiting for a tap; onAllPermissionsGranted is the only path
        // to startScan.
        checkPermissionsAndScan()
    }

    override fun onDestroy() {
        stopScan()
        super.onDestroy()
    }

    private fun checkPermissionsAndScan() {
        permissionDialogUtil.checkAndRequestPermissions(
            permissionDialogUtil.getScanPermissionGroups(),
            object : PermissionDialogUtil.PermissionCallback {
                override fun onAllPermissionsGranted() {
                    startScan()
                }

                override fun onPermissionDenied(permission: String) {
                    Log.w(LOG_TAG, "权限被拒绝: $permission")
                }

                override fun onPermissionPermanentlyDenied(permission: String) {
                    Log.w(LOG_TAG, "权限被永久拒绝: $permission")
                }
            })
    }

    private fun startScan() {
        // With no Bluetooth adapter on the device, the scan silently does nothing.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        // 蓝牙未开启时请求开启，开启后再点搜索
        if (!bluetoothAdapter.isEnabled) {
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            return
        }
        // bluetoothLeScanner is null while Bluetooth is off, so this return covers a state change
        // after the check above.
        val scanner = bluetoothAdapter.bluetoothLeScanner ?: return
        // Ends any earlier scan and cancels its timer first, so a repeated tap neither runs two
        // scans nor lets an old timer cut the new one short.
        stopScan()

        devices.clear()
        deviceAdapter.notifyDataSetChanged()
        deviceListTitle.visibility = View.GONE

        // The flag is set only after the scanner starts, so stopScan knows a scanner stop is
        // needed.
        scanner.startScan(scanCallback)
        scanning = true
        scanTip.setText(R.string.search_tip)
        scanTip.visibility = View.VISIBLE
        scanAnimation.visibility = View.VISIBLE
        scanAnimation.playAnimation()
        handler.postDelayed(stopScanRunnable, SCAN_PERIOD)
    }

    private fun stopScan() {
        handler.removeCallbacks(stopScanRunnable)
        if (scanning) {
            scanning = false
            BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
        }
        scanAnimation.cancelAnimation()
        scanAnimation.visibility = View.INVISIBLE
        // 扫描结束后仍无设备时保留提示
        scanTip.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Stops scanning first so no new rows arrive while leaving. The connection is only requested
     * here, and finish does not wait for its result.
     */
    private fun bindDevice(device: FoundDevice) {
        stopScan()
        BleOperateManager.getInstance().connectDirectly(device.address)
        DeviceManager.getInstance().setDeviceAddress(device.address)
        // 连接界面据此等待重连，首页解绑时清除
        with(getSharedPreferences("device_pref", MODE_PRIVATE).edit()) {
            putString("last_connected_device", device.address)
            putString("last_connected_device_name", device.name)
            apply()
        }
        // 连接界面轮询连接状态，连上后进入主界面
        finish()
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = ViewCompat.requireViewById(itemView, R.id.rcv_device_name)
            val tvAddress: TextView = ViewCompat.requireViewById(itemView, R.id.rcv_device_address)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycleview_item_device, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val device = devices[position]
            holder.tvName.text = device.name
            holder.tvAddress.text = device.address
            holder.itemView.setOnClickListener { bindDevice(device) }
        }

        override fun getItemCount(): Int = devices.size
    }
}
