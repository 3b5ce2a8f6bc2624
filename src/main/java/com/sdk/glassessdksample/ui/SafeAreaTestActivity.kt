/*
 * Builds a multi-line report of device brand, model and maker, full-screen flag, screen density
 * and pixel size, display-cutout safe-area insets and five vendor checks, then shows it in one
 * TextView and writes the same text to the debug log. All of it runs once in onCreate, so the text
 * is never refreshed while the screen stays open.
 */
package com.sdk.glassessdksample.ui

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.sdk.glassessdksample.R

/**
 * 安全区域测试界面，用于测试和调试安全区域适配功能
 */
class SafeAreaTestActivity : BaseActivity() {
    
    /**
     * Assigned in onCreate only after setContentView, so it must not be read before that point.
     */
    private lateinit var infoTextView: TextView
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 设置布局
        setContentView(R.layout.activity_safe_area_test)
        
        // 初始化视图
        infoTextView = findViewById(R.id.tv_device_info)
        
        // 显示设备信息
        val infoBuilder = StringBuilder()
        infoBuilder.append("设备品牌: ${DeviceUtils.getDeviceBrand()}\n")
        infoBuilder.append("设备型号: ${DeviceUtils.getDeviceModel()}\n")
        infoBuilder.append("设备制造商: ${DeviceUtils.getDeviceManufacturer()}\n")
        infoBuilder.append("是否为全面屏: ${DeviceUtils.isFullScreenDevice(this)}\n")
        infoBuilder.append("屏幕密度: ${DeviceUtils.getScreenDensity(this)}\n")
        infoBuilder.append("屏幕宽度: ${DeviceUtils.getScreenWidth(this)}px\n")
        infoBuilder.append("屏幕高度: ${DeviceUtils.getScreenHeight(this)}px\n")
        
        // 获取安全区域信息
        val safeArea = SafeAreaUtils.getDisplayCutoutSafeArea(this)
        // The four insets come from a single safe-area call, so all four values describe the same
        // moment.
        infoBuilder.append("刘海屏安全区域: 左=${safeArea.left}, 上=${safeArea.top}, 右=${safeArea.right}, 下=${safeArea.bottom}\n")
        infoBuilder.append("是否有刘海屏: ${SafeAreaUtils.hasDisplayCutout(this)}\n")
        
        // 设备特定信息
        infoBuilder.append("小米设备: ${DeviceUtils.isXiaomiDevice()}\n")
        infoBuilder.append("华为设备: ${DeviceUtils.isHuaweiDevice()}\n")
        infoBuilder.append("OPPO设备: ${DeviceUtils.isOppoDevice()}\n")
        infoBuilder.append("vivo设备: ${DeviceUtils.isVivoDevice()}\n")
        infoBuilder.append("三星设备: ${DeviceUtils.isSamsungDevice()}\n")
        
        // 显示信息
        val deviceInfo = infoBuilder.toString()
        // The same string goes to the screen and to the log, so both show identical content.
        infoTextView.text = deviceInfo
        
        // 记录设备信息到系统日志
        Log.d("SafeAreaTest", deviceInfo)
    }
}
