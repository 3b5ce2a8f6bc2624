/*
 * Holds one watch's name, optional address and signal strength, with equality that treats repeated
 * sightings of one device as the same entry.
 */
package com.sdk.glassessdksample.ui

data class SmartWatch(
    val deviceName: String,
    val deviceAddress: String?,
    val rssi: Int
){

    // 仅按名称和地址判断是否为同一设备，忽略信号强度
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a SmartWatch.
        if (javaClass != other?.javaClass) return false
        other as SmartWatch
        if (deviceName != other.deviceName) return false
        if (deviceAddress != other.deviceAddress) return false
        return true
    }

    override fun hashCode(): Int {
        var result = deviceName.hashCode()
        // A null address hashes as 0, so two unnamed-address entries with equal names match.
        result = 31 * result + (deviceAddress?.hashCode() ?: 0)
        return result
    }
}
