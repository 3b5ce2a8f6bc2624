/*
 * Room database with the chat message and meeting task tables at schema version 1. Room generates
 * the implementation, and each abstract method returns the DAO for one table. No schema file is
 * exported.
 */
package com.sdk.glassessdksample.ui.ai;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskDao;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskEntity;

@Database(entities = {MessageEntity.class, MeetingTaskEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MessageDao messageDao();

    public abstract MeetingTaskDao meetingTaskDao();
}
