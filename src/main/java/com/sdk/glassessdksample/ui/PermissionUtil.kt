/*
 * Checks whether every Bluetooth permission that the running API level requires has been granted.
 * The check stops and returns false at the first permission that is not granted.
 */
package com.sdk.glassessdksample.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * 是否已获得蓝牙相关权限
 * Android 12（API 31）及以上需要 BLUETOOTH_CONNECT 和 BLUETOOTH_SCAN，以下需要旧蓝牙权限和定位权限
 */
fun hasBluetooth(activity: Activity): Boolean {
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        listOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        )
    } else {
        listOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
    return permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }
}
