/*
 * Shows meeting tasks in a RecyclerView and turns taps into callbacks; the adapter keeps its own
 * copy of the view data. Callers replace or append rows through the update methods, which notify
 * the view. Binding fills each row through the holder and connects clicks, long clicks and the
 * rename icon to the three listener properties. Selection is kept in each item's isSelected flag:
 * the row checkbox writes it, while selectAll and getSelectedMeetingTasks set or read it across
 * rows.
 */
package com.sdk.glassessdksample.ui.meeting.viewadapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.glassessdksample.R

class MeetingTaskAdapter : RecyclerView.Adapter<MeetingTaskViewHolder>() {
    /**
     * Owned by the adapter: updateMeetingTasks copies the caller's items into it, so a later
     * change to the caller's list does not show until that list is passed in again.
     */
    private val meetingTasks = mutableListOf<MeetingTaskListViewData>()

    /**
     * Read only at bind time and when a row is clicked, so changing it does not redraw rows
     * already on screen until the adapter notifies a change.
     */
    var inMultiSelectMode: Boolean = false

    var onItemClickListener: (MeetingTaskListViewData) -> Unit = {}
    var onItemLongClickListener: (MeetingTaskListViewData) -> Unit = {}
    var onRenameButtonClickListener: (MeetingTaskListViewData) -> Unit = {}

    fun updateMeetingTasks(newMeetingTasks: List<MeetingTaskListViewData>) {
        meetingTasks.clear()
        meetingTasks.addAll(newMeetingTasks)
        notifyDataSetChanged()
    }

    fun addMeetingTask(meetingTask: MeetingTaskListViewData) {
        meetingTasks += meetingTask
        // The new item is last, so after appending its index is size - 1, for example 4 for a
        // fifth item.
        notifyItemInserted(meetingTasks.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingTaskViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_task, parent, false)
        return MeetingTaskViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MeetingTaskViewHolder, position: Int) {
        val meetingTask = meetingTasks[position]
        // Detach the listener of a recycled holder so binding does not change the previous item
        holder.binding.checkBox.setOnCheckedChangeListener(null)
        holder.bind(meetingTask)

        holder.itemView.setOnClickListener {
            // In multi-select mode a click toggles the selection instead of opening the task
            if (inMultiSelectMode) {
                holder.binding.checkBox.isChecked = !holder.binding.checkBox.isChecked
            } else {
                onItemClickListener(meetingTask)
            }
        }
        holder.itemView.setOnLongClickListener {
            onItemLongClickListener(meetingTask)
            true
        }

        holder.binding.ivRename.setOnClickListener {
            onRenameButtonClickListener(meetingTask)
        }

        if (inMultiSelectMode) {
            holder.binding.checkBox.visibility = View.VISIBLE
        } else {
            holder.binding.checkBox.visibility = View.GONE
        }

        // Attached after bind, so the initial isChecked set by the holder does not write back;
        // from here on, user toggles and multi-select clicks both update the item's flag.
        holder.binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            meetingTask.isSelected = isChecked
        }
    }

    override fun getItemCount(): Int = meetingTasks.size

    /**
     * Builds a new list of flagged items in display order; it is empty when nothing is selected.
     */
    fun getSelectedMeetingTasks(): List<MeetingTaskListViewData> {
        val selectedMeetingTasks = mutableListOf<MeetingTaskListViewData>()
        for (meetingTask in meetingTasks) {
            if (meetingTask.isSelected) {
                selectedMeetingTasks.add(meetingTask)
            }
        }
        return selectedMeetingTasks
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll(){
        for (meetingTask in meetingTasks) {
            meetingTask.isSelected = true
        }
        // Rebinds every row so each checkbox shows the new flags.
        notifyDataSetChanged()
    }
}
