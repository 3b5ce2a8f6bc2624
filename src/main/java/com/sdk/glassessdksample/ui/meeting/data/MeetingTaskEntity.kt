package com.sdk.glassessdksample.ui.meeting.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "meeting_task")
class MeetingTaskEntity {
    // 自增
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    /**
     * Columns other than id are nullable; fields never set are stored as null.
     */
    var title: String? = null
    var createTimeMillis: Long? = null
    var durationMillis: Long? = null
    var audioPath: String? = null
    var asrResult: String? = null
    var meetingMinutes: String? = null
}
