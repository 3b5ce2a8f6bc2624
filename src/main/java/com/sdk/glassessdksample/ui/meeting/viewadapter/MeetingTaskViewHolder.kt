/*
 * Wraps one inflated item_meeting_task view in its generated binding and fills it from a
 * MeetingTaskListViewData.
 */
package com.sdk.glassessdksample.ui.meeting.viewadapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sdk.glassessdksample.databinding.ItemMeetingTaskBinding

class MeetingTaskViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val binding = ItemMeetingTaskBinding.bind(itemView)
    fun bind(data: MeetingTaskListViewData) {
        binding.tvTitle.text = data.title
        // Hours are not wrapped, but minutes and seconds are taken modulo 60, so 3725 seconds
        // shows as 01:02:05 and 100 hours shows as 100:00:00.
        binding.tvDuration.text =
            "%02d:%02d:%02d".format(
                data.duration.toHours(),
                data.duration.toMinutes() % 60,
                data.duration.seconds % 60
            )
        binding.tvCreateTime.text =
            "%04d-%02d-%02d %02d:%02d:%02d".format(
                data.createTime.year,
                data.createTime.monthValue,
                data.createTime.dayOfMonth,
                data.createTime.hour,
                data.createTime.minute,
                data.createTime.second
            )
        // This can fire a listener left on a recycled view; the adapter clears that listener
        // before calling bind.
        binding.checkBox.isChecked = data.isSelected

    }
}
