/*
 * Walks a list of permission groups in order, showing an explanation dialog before each system
 * request and reporting outcomes through a callback. checkAndRequestPermissions stores the groups
 * and callback and resets a shared index. proceedToNextPermission then moves that index to the
 * first group with a missing permission and shows its dialog. Either dialog button launches the
 * launcher registered by initPermissionLauncher, and its result arrives in handlePermissionResult,
 * which reports any denial, advances the index and loops back. The launcher must be registered
 * before a request starts; while it is null, the buttons close the dialog without requesting
 * anything.
 */
package com.sdk.glassessdksample.ui

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.sdk.glassessdksample.R

/**
 * 权限弹框工具类
 * 用于展示自定义权限说明弹框并处理权限请求
 */
class PermissionDialogUtil(private val activity: FragmentActivity) {
    
    // 权限请求结果回调接口
    interface PermissionCallback {
        /**
         * Fired either when every group is already granted at the start, or after the last group
         * when a final recheck finds nothing missing.
         */
        fun onAllPermissionsGranted()
        fun onPermissionDenied(permission: String)
        fun onPermissionPermanentlyDenied(permission: String)
    }
    
    /**
     * Set only by checkAndRequestPermissions. The loop and the launcher result read these fields,
     * so every run has to start there.
     */
    private lateinit var permissionCallback: PermissionCallback
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private lateinit var permissionGroupList: List<PermissionGroup>
    /**
     * Index of the group whose dialog or request is pending. It only moves forward, so each group
     * is asked at most once per run, in list order.
     */
    private var currentPermissionGroupIndex = 0
    
    /**
     * 初始化权限请求Launcher
     * 必须在Activity的onCreate中调用
     */
    fun initPermissionLauncher() {
        // registerForActivityResult must run before the activity reaches STARTED. Each result
        // arrives as a map from permission name to granted flag.
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            handlePermissionResult(permissions)
        }
    }
    
    /**
     * 获取扫描相关权限组
     * Android 12（API 31）及以上需要蓝牙和定位权限
     */
    fun getScanPermissionGroups(): List<PermissionGroup> {
        val groups = mutableListOf<PermissionGroup>()
        
        // On API 31 and above the list holds two groups, nearby devices first and then location,
        // so up to two dialogs appear. Older versions get only the location group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12及以上：蓝牙权限和定位权限分组
            groups.add(
                PermissionGroup(
                    permissions = listOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADVERTISE
                    ),
                    titleResId = R.string.permission_title_nearby_devices,
                    messageResId = R.string.permission_message_nearby_devices
                )
            )
            
            groups.add(
                PermissionGroup(
                    permissions = listOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    titleResId = R.string.permission_title_location,
                    messageResId = R.string.permission_message_location
                )
            )
        } else {
            // Android 12以下：只需要定位权限
            groups.add(
                PermissionGroup(
                    permissions = listOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    titleResId = R.string.permission_title_location,
                    messageResId = R.string.permission_message_location
                )
            )
        }
        
        return groups
    }
    
    /**
     * 获取录音权限组
     */
    fun getRecordAudioPermissionGroup(): PermissionGroup {
        return PermissionGroup(
            permissions = listOf(Manifest.permission.RECORD_AUDIO),
            titleResId = R.string.permission_title_microphone,
            messageResId = R.string.permission_message_microphone
        )
    }
    
    /**
     * 检查并请求权限
     * @param permissionGroups 需要请求的权限组列表
     * @param callback 权限请求结果回调
     */
    fun checkAndRequestPermissions(permissionGroups: List<PermissionGroup>, callback: PermissionCallback) {
        // Resetting all three fields lets a second call restart cleanly from the first group with
        // the new callback.
        this.permissionGroupList = permissionGroups
        this.permissionCallback = callback
        this.currentPermissionGroupIndex = 0
        
        // 检查是否已经有所有权限
        var allGranted = true
        // If every group is already granted, no dialog is shown and the callback fires at once.
        for (group in permissionGroups) {
            if (!isPermissionGroupGranted(group)) {
                allGranted = false
                break
            }
        }
        
        if (allGranted) {
            callback.onAllPermissionsGranted()
            return
        }
        
        // 开始请求第一组权限
        proceedToNextPermission()
    }
    
    /**
     * 继续请求下一组权限
     */
    private fun proceedToNextPermission() {
        // 遍历权限组，找到第一个未授予的权限组
        while (currentPermissionGroupIndex < permissionGroupList.size) {
            // Groups that are already fully granted are skipped by the increment at the bottom of
            // the loop.
            val group = permissionGroupList[currentPermissionGroupIndex]
            var needRequest = false
            
            // One missing permission is enough to ask for the whole group. For example, if fine
            // location is granted but coarse is not, the dialog still shows and both are launched.
            for (permission in group.permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true
                    break
                }
            }
            
            if (needRequest) {
                // 显示自定义弹框
                showPermissionExplanationDialog(group)
                // Returning here keeps only one dialog or request open at a time. The loop resumes
                // from handlePermissionResult.
                return
            }
            
            currentPermissionGroupIndex++
        }
        
        // 检查是否所有权限都已授予
        var allGranted = true
        // The inner break leaves only the inner loop, but allGranted stays false once cleared. If
        // anything is still missing, no callback fires here, because the denial was already
        // reported during that group's result.
        for (group in permissionGroupList) {
            for (permission in group.permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }
        }
        
        if (allGranted) {
            permissionCallback.onAllPermissionsGranted()
        }
    }
    
    /**
     * 显示权限说明弹框
     */
    private fun showPermissionExplanationDialog(permissionGroup: PermissionGroup) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_explanation, null)
        dialog.setContentView(view)
        
        val tvPermissionTitle = view.findViewById<TextView>(R.id.tvPermissionTitle)
        val tvPermissionMessage = view.findViewById<TextView>(R.id.tvPermissionMessage)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        
        tvPermissionTitle.setText(permissionGroup.titleResId)
        tvPermissionMessage.setText(permissionGroup.messageResId)
        
        // The dialog is not cancelable, so these buttons are the only way to dismiss it. Both of
        // them launch the same request.
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            // 请求权限
            permissionLauncher?.launch(permissionGroup.permissions.toTypedArray())
        }
        
        // Cancel does not skip the group: the system prompt still appears, so the flow keeps
        // advancing.
        btnCancel.setOnClickListener {
            dialog.dismiss()
            // 用户取消，但还是请求权限
            permissionLauncher?.launch(permissionGroup.permissions.toTypedArray())
        }
        
        // Clearing the window background leaves only the inflated layout's own background visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }
    
    /**
     * 处理权限请求结果
     */
    private fun handlePermissionResult(permissions: Map<String, Boolean>) {
        val currentGroup = permissionGroupList[currentPermissionGroupIndex]
        
        // 检查当前组的权限是否都已授予
        var allGranted = true
        // Stops at the first refused entry, so at most one denial callback fires per group even if
        // several permissions were refused.
        for ((permission, isGranted) in permissions) {
            if (!isGranted) {
                allGranted = false
                // 检查是否被永久拒绝
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    permissionCallback.onPermissionPermanentlyDenied(permission)
                } else {
                    permissionCallback.onPermissionDenied(permission)
                }
                break
            }
        }
        
        // Both branches advance the index and continue, so a denied group never blocks the groups
        // after it.
        if (allGranted) {
            currentPermissionGroupIndex++
            proceedToNextPermission()
        } else {
            // 有权限被拒绝，仍继续请求下一组
            currentPermissionGroupIndex++
            proceedToNextPermission()
        }
    }
    
    /**
     * 检查权限组是否都已授予
     */
    fun isPermissionGroupGranted(permissionGroup: PermissionGroup): Boolean {
        // All-or-nothing check that returns at the first missing permission. A group with an empty
        // permission list counts as granted.
        for (permission in permissionGroup.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
    
    /**
     * 单独显示一个权限的说明弹框
     * @param permissionGroup 权限组
     */
    fun showSinglePermissionDialog(permissionGroup: PermissionGroup) {
        // Standalone variant that leaves the index, group list and callback untouched. Its result
        // goes to the activity's onRequestPermissionsResult with code 1001 instead of
        // handlePermissionResult, and cancel here only closes the dialog.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_explanation, null)
        dialog.setContentView(view)
        
        val tvPermissionTitle = view.findViewById<TextView>(R.id.tvPermissionTitle)
        val tvPermissionMessage = view.findViewById<TextView>(R.id.tvPermissionMessage)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        
        tvPermissionTitle.setText(permissionGroup.titleResId)
        tvPermissionMessage.setText(permissionGroup.messageResId)
        
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            // 请求权限；结果经Activity的onRequestPermissionsResult（请求码1001）返回
            ActivityCompat.requestPermissions(activity, permissionGroup.permissions.toTypedArray(), 1001)
        }
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }
}
