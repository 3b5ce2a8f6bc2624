/*
 * Base class for the app's screens that ties each one into shared lifecycle handling. onCreate
 * adds the instance to the shared liveActivities list and applies the saved language, and
 * onDestroy removes it again; when the last one goes outside a configuration change, the Bluetooth
 * helper from MyApplication unpairs the device. Each setContentView call then runs setupViews,
 * which wires the header's back icon and title. Each onStart then pads a root view for the status
 * bar, so the layout should be set in onCreate for the R.id.base lookup to find anything.
 */
package com.sdk.glassessdksample.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.sdk.glassessdksample.R
import java.lang.ref.WeakReference
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    val TAG = this.javaClass.simpleName
    private var isActive = false
    private var activityWR: WeakReference<Activity>? = null
    protected var activity: Activity? = null

    companion object{
         /**
          * Shared by every subclass instance and changed only from lifecycle callbacks on the main
          * thread, so its size counts screens that were created and not yet destroyed.
          */
         val liveActivities = ArrayList<BaseActivity>()
    }

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveActivities.add(this)
        Log.d(TAG, "onCreate")
        // Runs before any subclass code that follows super.onCreate, so a layout inflated
        // afterwards already picks up the saved locale.
        applyLanguageSetting()
        this.activity = this
        activityWR = WeakReference(activity!!)
        val view = getWindow().getDecorView()
    }

    /**
     * 应用语言设置
     */
    private fun applyLanguageSetting() {
        val prefs = getSharedPreferences("language_pref", Context.MODE_PRIVATE)
        // Falls back to "zh" both when the key is absent and when a null value was stored.
        val languageCode = prefs.getString("selected_language", "zh")?:"zh"
        val locale = Locale(languageCode)
        // Sets the process-wide default, which affects locale-aware formatting everywhere, not
        // just this screen.
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        val context = createConfigurationContext(config)
        // Copies the new configuration into this activity's own resources so that later string
        // lookups resolve in the chosen language.
        resources.updateConfiguration(context.resources.configuration, context.resources.displayMetrics)
    }

    /*** 设置base padding（由于Activity自带的默认基本上都有titleBar, 所以此函数只针对无titleBar的Activity）*/
    protected fun initBasePadding(baseView :View) {
        //使当前内容全屏
        enableEdgeToEdge()
        // 绑定视图并监听 insets 变化
        ViewCompat.setOnApplyWindowInsetsListener(baseView) { v, insets ->
            // 获取系统栏内边距（状态栏、导航栏等）
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 设置根视图的 padding（防止内容被系统栏覆盖）
            v.setPadding(0, systemBars.top, 0, 0)
            // 返回 insets 以便传递给子视图
            insets
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // 处理设置basePadding为statusBar的高度
        try {
            // With no R.id.base in the layout, the platform-typed null fails Kotlin's non-null
            // check on the parameter and throws, which sends control to the fallback below.
            initBasePadding(findViewById<View>(R.id.base))
        } catch (e: Exception) {
            try {
                // 使用decorView获取原始布局
                val contentRoot = (window.decorView.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
                initBasePadding(contentRoot)
            } catch (ex: java.lang.Exception) {
                Log.w(TAG, "自动设置basePadding失败")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        this.isActive = true
    }

    override fun onPause() {
        super.onPause()
        this.isActive = false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        this.activity = null

        // The device is unpaired only when no BaseActivity is left in the list, and not while the
        // screen is only being rebuilt (rotation or another configuration change).
        liveActivities.remove(this)
        if (liveActivities.isEmpty() && !isChangingConfigurations) {
            MyApplication.getInstance().getBluetoothHelper().unpairDevice();
        }
        // Runs after the unpair check, so the list no longer holds this instance when the
        // superclass finishes teardown.
        super.onDestroy()
    }

    /**
     * hook setContentView以实现setupViews
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after inflation so that setupViews, and any subclass override, can find the header
        // views.
        setupViews()
    }

    override fun setContentView(layoutView: View?) {
        super.setContentView(layoutView)
        setupViews()
    }

    /**
     * 此函数的作用:
     * 1. 自动给标题头部ImageView返回布局绑定点击事件关闭Activity,
     * 2. 自动给标题头部的title文字滚动字幕效果(如果继承此类的话)
     */
    protected open fun setupViews() {
        //处理标题栏的返回事件
        val ivBefore: ImageView? = findViewById(R.id.ivNavigateBefore)
        val titleTv: TextView? = findViewById(R.id.tvTitle)
        if (ivBefore != null) {
            // The icon just finishes this screen, so the previous activity in the back stack comes
            // forward.
            ivBefore.setOnClickListener {
                this.finish()
            }
        }
        if (titleTv != null) titleTv.isSelected = true //设置TextView的选中状态为true实现滚动效果
    }
}
