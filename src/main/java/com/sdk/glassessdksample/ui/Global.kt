/*
 * Lets several views share one click listener; null entries in the list are skipped.
 */
package com.sdk.glassessdksample.ui

import android.view.View

// 为多个View统一设置点击事件，使用 Kotlin Lambda 语法
fun setOnClickListener(vararg v: View?, block: (View) -> Unit) {
    val listener = View.OnClickListener { block(it) }
    v.forEach { it?.setOnClickListener(listener) }
}
