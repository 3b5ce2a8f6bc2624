/*
 * Wraps the Room DAO for meeting tasks in a single shared instance, created with the companion
 * object, that takes the DAO from the application's database. Most methods start a new Thread per
 * call and run any callback on that background thread, so callers updating views must post back to
 * the main thread. The list getter, addTask, addTaskTest and delete run on the caller's thread
 * instead. Separate calls are not ordered against each other.
 */
package com.sdk.glassessdksample.ui.meeting.data

import android.util.Log
import com.sdk.glassessdksample.ui.MyApplication
import com.sdk.glassessdksample.ui.meeting.viewadapter.MeetingTaskListViewData

class MeetingTaskManager private constructor() {
    /**
     * Fetched once in init, so MyApplication's database must exist before instance is first read.
     */
    private val meetingTaskDao: MeetingTaskDao

    companion object {
        const val TAG = "MeetingTaskManager"
        val instance: MeetingTaskManager = MeetingTaskManager()
    }

    init {
        val database = MyApplication.getInstance().database
        meetingTaskDao = database.meetingTaskDao()
    }

    /**
     * 异步获取[MeetingTaskEntity]，结果通过回调函数返回
     *
     * @param id       [MeetingTaskEntity.id]，即主键
     * @param callback `Function1<MeetingTaskEntity, Unit>`
     */
    fun getMeetingTaskEntityAsync(id: Int, callback: (MeetingTaskEntity) -> Unit) {
        // Each call gets its own thread, so a lookup may run before an earlier async insert has
        // finished.
        Thread {
            val entity = meetingTaskDao.findMeetingTaskEntityById(id)
            callback.invoke(entity)
        }.start()
    }

    val meetingTaskListViewData: List<MeetingTaskListViewData>
        get() {
            // Queried afresh on the caller's thread each time the property is read; nothing is
            // cached.
            val allMeetingTaskEntity = meetingTaskDao.allMeetingTaskEntity
            for (meetingTaskEntity in allMeetingTaskEntity) {
                Log.d(TAG, "meetingTaskEntityId: " + meetingTaskEntity.id)
            }
            // Converts each entity one-to-one in the DAO's order; an empty table gives an empty
            // list.
            return allMeetingTaskEntity
                .map { entity: MeetingTaskEntity ->
                    MeetingTaskListViewData.fromEntity(
                        entity
                    )
                }
        }

    fun addTaskTest() {
        val meetingTaskEntity = MeetingTaskEntity()
        // Title suffix from 0 to 999 and a duration below 3,600,000 ms, that is under one hour.
        meetingTaskEntity.title = "示例" + (Math.random() * 1000).toLong()
        meetingTaskEntity.createTimeMillis = System.currentTimeMillis()
        meetingTaskEntity.durationMillis = (Math.random() * 1000 * 60 * 60).toLong()
        meetingTaskDao.insert(meetingTaskEntity)
    }

    fun addTask(
        title: String,
        createTimeMillis: Long,
        durationMillis: Long,
        audioPath: String,
        asrResult: String
    ): Int {
        val meetingTaskEntity = MeetingTaskEntity()
        meetingTaskEntity.title = title
        meetingTaskEntity.createTimeMillis = createTimeMillis
        meetingTaskEntity.durationMillis = durationMillis
        meetingTaskEntity.audioPath = audioPath
        meetingTaskEntity.asrResult = asrResult
        // insert returns the new row's id, so another insert at the same time cannot mix them up.
        return meetingTaskDao.insert(meetingTaskEntity).toInt()
    }

    /**
     * 在后台线程中添加记录，回调函数在后台线程中执行
     *
     * @param meetingTaskEntity ：要插入的记录
     * @param callback          ：回调函数，参数为Int，返回插入记录的id。如果不需要id，可以传null
     */
    fun addTaskAsync(meetingTaskEntity: MeetingTaskEntity, callback: ((Int) -> Unit)?) {
        Thread {
            val id = meetingTaskDao.insert(meetingTaskEntity).toInt()
            if (callback != null) {
                callback.invoke(id)
            }
        }.start()
    }

    // 重载一个方法，不需要callback
    fun addTaskAsync(meetingTaskEntity: MeetingTaskEntity) {
        // Passing null skips the callback, but the insert still runs on a background thread.
        addTaskAsync(meetingTaskEntity, null)
    }

    /**
     * Renames the row on a new thread; the callback, if given, runs on that thread after the
     * update.
     */
    fun retitleAsync(id: Int, newTitle: String, callback: (() -> Unit)?) {
        Thread {
            meetingTaskDao.retitle(id, newTitle)
            callback?.invoke()
        }.start()
    }

    /**
     * Deletes by the view data's id alone, so its other fields need not match the stored row.
     */
    fun delete(meetingTaskListViewData: MeetingTaskListViewData) {
        meetingTaskDao.deleteById(meetingTaskListViewData.id)
    }

    fun deleteAsync(meetingTaskListViewData: MeetingTaskListViewData, callback: (() -> Unit)?) {
        Thread {
            // Reuses the synchronous delete, moved onto the background thread.
            delete(meetingTaskListViewData)
            callback?.invoke()
        }.start()
    }

    /**
     * No callback, so callers cannot tell when the minutes have been written.
     */
    fun setupNewMeetingMinutes(id: Int, meetingMinutes: String) {
        Thread {
            meetingTaskDao.setupNewMeetingMinutes(id, meetingMinutes)
        }.start()
    }

    /**
     * Same pattern as setupNewMeetingMinutes, writing asrResult instead.
     */
    fun setupNewASRResult(id: Int, asrResult: String) {
        Thread {
            meetingTaskDao.setupNewASRResult(id, asrResult)
        }.start()
    }

    /**
     * Passes null to the two-argument form, so nothing runs after the delete.
     */
    fun deleteAsync(meetingTaskListViewData: MeetingTaskListViewData) {
        deleteAsync(meetingTaskListViewData, null)
    }
}
