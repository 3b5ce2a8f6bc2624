/*
 * Holds one entry of the album's media list, which is either a real file with a path, a type code,
 * a modification timestamp, a date label, duration text and a selection flag, or a date-group
 * header made by createDateHeader. Items are passed as Parcelables. writeToParcel and the Parcel
 * constructor handle the same seven fields in the same fixed order, so the two must always change
 * together.
 */
package com.sdk.glassessdksample.ui.album.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体文件项
 */
public class MediaItem implements Parcelable {
    /**
     * Values stored in type. Headers use -1, which is outside this set, so code that switches on
     * type must handle headers separately.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    
    private String path;
    private int type; // 0: 图片, 1: 视频, 2: 音频
    private long timestamp; // 文件修改时间戳
    private String dateGroup; // 按日期分组的标签
    private boolean isHeader = false; // 是否为日期分组标题
    private String duration = "00:00"; // 视频/音频时长
    private boolean isSelected = false; // 是否被选中
    
    public MediaItem(String path, int type) {
        this.path = path;
        this.type = type;
    }
    
    public MediaItem(String path, int type, long timestamp, String dateGroup) {
        this.path = path;
        this.type = type;
        this.timestamp = timestamp;
        this.dateGroup = dateGroup;
        this.duration = "00:00"; // 初始化默认时长
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any mismatch shifts every
     * later field. Booleans are read back as true when the stored byte is non-zero.
     */
    protected MediaItem(Parcel in) {
        path = in.readString();
        type = in.readInt();
        timestamp = in.readLong();
        dateGroup = in.readString();
        isHeader = in.readByte() != 0;
        duration = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild single items, and arrays of them through newArray, from a Parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public String getPath() {
        return path;
    }
    
    public int getType() {
        return type;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String getDateGroup() {
        return dateGroup;
    }
    
    public boolean isHeader() {
        return isHeader;
    }
    
    public String getDuration() {
        return duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }
    
    public boolean isSelected() {
        return isSelected;
    }
    
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    
    // 创建日期分组标题
    public static MediaItem createDateHeader(String dateGroup) {
        // A header keeps a timestamp of 0, the default duration of "00:00" and is not selected;
        // only its date label and header flag are set.
        MediaItem header = new MediaItem("", -1); // 使用-1表示这是标题
        header.dateGroup = dateGroup;
        header.isHeader = true;
        return header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeLong(timestamp);
        dest.writeString(dateGroup);
        // Each boolean is written as one byte, 1 or 0, which the Parcel constructor decodes with
        // != 0.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeString(duration);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
