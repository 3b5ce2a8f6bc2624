/*
 * Room access to the messages table: read all messages oldest first, insert one, or delete by
 * timestamp.
 */
package com.sdk.glassessdksample.ui.ai;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MessageDao {
    // 按时间顺序
    @Query("SELECT * FROM messages ORDER BY timestamp ASC")
    List<MessageEntity> getAllMessages();

    @Insert
    void insert(MessageEntity message);

    /**
     * Deletes every row whose timestamp matches exactly.
     */
    @Query("DELETE FROM messages WHERE timestamp = :timestamp")
    void deleteByTimestamp(long timestamp);
}
