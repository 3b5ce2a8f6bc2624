/*
 * Mutable holder for a watch face's binary URL, hardware version, name and preview image URL.
 */
package com.sdk.glassessdksample.ui

data class WatchFaceBean(
    var binUrl: String,
    var hardwareVersion: String,
    var name: String,
    var preImageUrl: String
)
