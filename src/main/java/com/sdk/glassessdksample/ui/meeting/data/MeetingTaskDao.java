package com.sdk.glassessdksample.ui.meeting.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the meeting_task table. Written in Java so that Kotlin callers read the getters as
 * properties (allMeetingTaskEntity, maxId). All calls block, so callers run them off the UI thread.
 */
@Dao
public interface MeetingTaskDao {

    /**
     * Returns the new row's id.
     */
    @Insert
    long insert(MeetingTaskEntity meetingTaskEntity);

    @Query("SELECT * FROM meeting_task")
    List<MeetingTaskEntity> getAllMeetingTaskEntity();

    /**
     * 0 when the table is empty.
     */
    @Query("SELECT MAX(id) FROM meeting_task")
    int getMaxId();

    /**
     * null when no row has this id.
     */
    @Query("SELECT * FROM meeting_task WHERE id = :id")
    MeetingTaskEntity findMeetingTaskEntityById(int id);

    @Query("UPDATE meeting_task SET title = :title WHERE id = :id")
    void retitle(int id, String title);

    @Query("DELETE FROM meeting_task WHERE id = :id")
    void deleteById(int id);

    @Query("UPDATE meeting_task SET meetingMinutes = :meetingMinutes WHERE id = :id")
    void setupNewMeetingMinutes(int id, String meetingMinutes);

    @Query("UPDATE meeting_task SET asrResult = :asrResult WHERE id = :id")
    void setupNewASRResult(int id, String asrResult);

    @Query("SELECT audioPath FROM meeting_task")
    List<String> getAllPaths();
}
