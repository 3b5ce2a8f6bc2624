/*
 * Holds one meeting task row in display form, built from a stored MeetingTaskEntity. isSelected is
 * the only mutable field and carries the list's multi-select state.
 */
package com.sdk.glassessdksample.ui.meeting.viewadapter

import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskEntity
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

data class MeetingTaskListViewData(
    val id: Int,
    val title: String,
    val createTime: LocalDateTime,
    val duration: Duration,
    val audioPath: String,
    var isSelected: Boolean
) {
    companion object {
        fun fromEntity(meetingTaskEntity: MeetingTaskEntity): MeetingTaskListViewData {
                with(meetingTaskEntity) {
                    // Null fields get defaults: a missing create time becomes epoch millisecond 0
                    // in the system zone, a missing duration becomes zero and a missing audio path
                    // becomes an empty string. Selection always starts off.
                    return MeetingTaskListViewData(
                        id = id,
                        title = title ?: "未命名",
                        createTime = Instant.ofEpochMilli(createTimeMillis ?: 0)
                            .atZone(ZoneId.systemDefault())
                            .toLocalDateTime(),
                        duration = Duration.ofMillis(durationMillis ?: 0),
                        audioPath = audioPath ?: "",
                        isSelected = false
                    )
                }
        }
    }

}
