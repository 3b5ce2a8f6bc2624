package com.sdk.glassessdksample.ui.meeting;

import com.sdk.glassessdksample.ui.album.model.MediaItem;

/**
 * One choice in the recorded-files list: an id, the text shown, and the audio file it stands for.
 */
public class RadioOption {
    private final String id;
    private final String text;
    private MediaItem mediaItem;

    public RadioOption(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}
