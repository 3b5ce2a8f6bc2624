/*
 * Holds one chat message: its text, kind code, creation time in milliseconds and, for pictures, an
 * image file path. Only the image factory sets that path, so text and reply messages keep it null.
 */
package com.sdk.glassessdksample.ui.ai;

/**
 * 聊天消息（1：用户文本，2：AI回复，3：用户图片）
 */
public class Message {
    private String content;
    private int type;
    /**
     * Set when the message is created; also the key used to delete its database row.
     */
    private long timestamp;
    private String imagePath;

    public Message(String content, int type) {
        this.content = content;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public static Message createImageMessage(String imagePath) {
        // Image messages carry no text, so getContent returns null for them; type 3 marks them as
        // pictures.
        Message message = new Message(null, 3);
        message.imagePath = imagePath;
        return message;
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getImagePath() {
        return imagePath;
    }
}
