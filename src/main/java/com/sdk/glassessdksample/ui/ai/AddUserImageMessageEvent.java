/*
 * Immutable carrier that passes a Bitmap from the poster to a subscriber; the same Bitmap instance
 * is shared, not copied.
 */
package com.sdk.glassessdksample.ui.ai;

import android.graphics.Bitmap;

/**
 * 添加用户图片消息事件（EventBus粘性事件）
 */
public class AddUserImageMessageEvent {
    private final Bitmap bitmap;

    public AddUserImageMessageEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
