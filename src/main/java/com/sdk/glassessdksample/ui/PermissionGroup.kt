package com.sdk.glassessdksample.ui

/**
 * 权限组数据类
 */
data class PermissionGroup(
    val permissions: List<String>,      // 权限列表
    val titleResId: Int,                // 标题字符串资源ID
    val messageResId: Int               // 消息字符串资源ID
)
