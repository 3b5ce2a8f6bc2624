/*
 * Stateless helpers that read Build fields and display metrics; each call queries the system
 * again, and nothing is cached. getScreenWidth and getScreenHeight use getMetrics, while
 * isFullScreenDevice uses getRealMetrics, which covers the whole physical display, so their
 * numbers can differ on the same device. The vendor checks compare the manufacturer or the brand
 * against one lowercase name, ignoring case, and either field matching is enough. The status bar
 * height is not measured at all: it is picked from a fixed table keyed on screen density.
 */
package com.sdk.glassessdksample.ui

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * 设备相关工具类
 * 用于获取设备信息、屏幕信息等
 */
object DeviceUtils {

    /**
     * 检测当前设备是否为全面屏设备
     *
     * 检测方式：检查屏幕宽高比是否大于 1.8
     *
     * @param context Context 实例
     * @return true 如果是全面屏设备，false 如果不是
     */
    @JvmStatic
    fun isFullScreenDevice(context: Context): Boolean {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        val defaultDisplay = wm.getDefaultDisplay()
        defaultDisplay.getMetrics(metrics)

        val realMetrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(realMetrics)

        // 计算宽高比（长边比短边，横屏亦然）
        val aspectRatio = maxOf(realMetrics.heightPixels, realMetrics.widthPixels).toFloat() /
                minOf(realMetrics.heightPixels, realMetrics.widthPixels).toFloat()
        // For example, 1080x2400 gives 2400/1080 ≈ 2.22, which returns true, while 1080x1920 gives
        // ≈ 1.78, which returns false; landscape 2400x1080 gives the same result because the
        // longer side is always divided by the shorter.
        return aspectRatio > 1.8f
    }

    /**
     * 获取设备制造商
     */
    @JvmStatic
    fun getDeviceManufacturer(): String {
        // A null field comes back as "unknown", which fails every vendor comparison instead of
        // throwing.
        return Build.MANUFACTURER ?: "unknown"
    }

    /**
     * 获取设备型号
     */
    @JvmStatic
    fun getDeviceModel(): String {
        return Build.MODEL ?: "unknown"
    }

    /**
     * 获取设备品牌
     */
    @JvmStatic
    fun getDeviceBrand(): String {
        return Build.BRAND ?: "unknown"
    }

    /**
     * 判断是否为小米设备
     */
    @JvmStatic
    fun isXiaomiDevice(): Boolean {
        // Either field matching is enough, so a device whose brand matches but whose manufacturer
        // string differs still returns true.
        return getDeviceManufacturer().equals("xiaomi", ignoreCase = true) ||
                getDeviceBrand().equals("xiaomi", ignoreCase = true)
    }

    /**
     * 判断是否为华为设备
     */
    @JvmStatic
    fun isHuaweiDevice(): Boolean {
        return getDeviceManufacturer().equals("huawei", ignoreCase = true) ||
                getDeviceBrand().equals("huawei", ignoreCase = true)
    }

    /**
     * 判断是否为OPPO设备
     */
    @JvmStatic
    fun isOppoDevice(): Boolean {
        return getDeviceManufacturer().equals("oppo", ignoreCase = true) ||
                getDeviceBrand().equals("oppo", ignoreCase = true)
    }

    /**
     * 判断是否为vivo设备
     */
    @JvmStatic
    fun isVivoDevice(): Boolean {
        return getDeviceManufacturer().equals("vivo", ignoreCase = true) ||
                getDeviceBrand().equals("vivo", ignoreCase = true)
    }

    /**
     * 判断是否为三星设备
     */
    @JvmStatic
    fun isSamsungDevice(): Boolean {
        return getDeviceManufacturer().equals("samsung", ignoreCase = true) ||
                getDeviceBrand().equals("samsung", ignoreCase = true)
    }

    /**
     * 获取屏幕密度
     */
    @JvmStatic
    fun getScreenDensity(context: Context): Float {
        val displayMetrics = context.getResources().getDisplayMetrics()
        // This is the scale relative to 160 dpi, so a 480 dpi screen reports 3.0.
        return displayMetrics.density
    }

    /**
     * 获取屏幕宽度（像素）
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // This is the application display area, which can exclude system bar space and so be
        // smaller than the real size used in isFullScreenDevice.
        wm.getDefaultDisplay().getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * 获取屏幕高度（像素）
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * 获取状态栏高度的估算值（不考虑全面屏）
     */
    @JvmStatic
    fun getEstimatedStatusBarHeight(context: Context): Int {
        val density = getScreenDensity(context)
        // 根据屏幕密度估算一个合理的状态栏高度
        return when {
            density >= 4 -> 48  // XXXHDPI
            density >= 3 -> 36  // XXHDPI
            density >= 2 -> 24  // XHDPI
            else -> 20         // HDPI/其他
        }
    }
}
