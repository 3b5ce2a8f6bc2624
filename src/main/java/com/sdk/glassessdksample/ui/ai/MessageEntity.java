/*
 * Room row for one chat message. Room fills id on insert; the other fields are fixed once the
 * constructor sets them, since they have no setters.
 */
package com.sdk.glassessdksample.ui.ai;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 聊天消息数据库实体
 */
@Entity(tableName = "messages")
public class MessageEntity {
    // 自增
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String content;
    private int type;
    private long timestamp;
    private String imagePath;

    /**
     * Leaves id at 0, which Room's autoGenerate treats as unset and replaces with a new key on
     * insert.
     */
    public MessageEntity(String content, int type, long timestamp, String imagePath) {
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
        this.imagePath = imagePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getImagePath() {
        return imagePath;
    }
}
