/*
 * Reads display cutout safe insets from the root window insets of the decor view; those insets are
 * present only once the window is attached.
 */
package com.sdk.glassessdksample.ui

import android.app.Activity
import android.graphics.Rect
import androidx.core.view.ViewCompat

/**
 * 安全区域工具类
 * 从窗口 insets 中读取刘海屏（display cutout）的安全区域
 */
object SafeAreaUtils {

    /**
     * 获取刘海屏安全区域
     *
     * @return 左、上、右、下的安全内边距（px）；没有刘海屏或窗口尚未附加时为全 0
     */
    @JvmStatic
    fun getDisplayCutoutSafeArea(activity: Activity): Rect {
        val cutout = ViewCompat.getRootWindowInsets(activity.window.decorView)?.displayCutout
            ?: return Rect()
        return Rect(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
    }

    /**
     * 检测当前窗口是否有刘海屏
     */
    @JvmStatic
    fun hasDisplayCutout(activity: Activity): Boolean {
        // This uses the same lookup as above, so it also reports false before the window is
        // attached.
        return ViewCompat.getRootWindowInsets(activity.window.decorView)?.displayCutout != null
    }
}
