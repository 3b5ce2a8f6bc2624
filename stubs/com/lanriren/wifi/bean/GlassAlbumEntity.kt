// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.wifi.bean

/**
 * A media file copied from the glasses. fileType: 0 image, 1 video, 2 audio; createTime in ms.
 */
data class GlassAlbumEntity(
    val fileName: String,
    val filePath: String,
    val fileType: Int,
    val fileSize: Long,
    val createTime: Long
)
