// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication.bigData.resp;

/**
 * Reply to a glassesControl command.
 * dataType: the command group (command byte 1): 1 work mode, 2 video duration, 4 media count,
 * 6 audio duration.
 * errorCode: 1 done; 0 busy (workTypeIng says with what); 255 not possible now (e.g. stopping a
 * recording that is not running).
 * glassWorkType: the work type that was asked for; workTypeIng: what the glasses are doing now
 * (1 photo, 2 video, 4 file transfer, 5 OTA, 6 AI photo, 7 voice, 8 audio; 0 idle).
 */
public class GlassModelControlResponse {
    private int dataType;
    private int errorCode;
    private int workTypeIng;
    private int glassWorkType;
    private int imageCount;
    private int videoCount;
    private int recordCount;
    private int videoDuration;
    private int recordAudioDuration;
    private int otaStatus;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getWorkTypeIng() {
        return workTypeIng;
    }

    public void setWorkTypeIng(int workTypeIng) {
        this.workTypeIng = workTypeIng;
    }

    public int getGlassWorkType() {
        return glassWorkType;
    }

    public void setGlassWorkType(int glassWorkType) {
        this.glassWorkType = glassWorkType;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getRecordAudioDuration() {
        return recordAudioDuration;
    }

    public void setRecordAudioDuration(int recordAudioDuration) {
        this.recordAudioDuration = recordAudioDuration;
    }

    public int getOtaStatus() {
        return otaStatus;
    }

    public void setOtaStatus(int otaStatus) {
        this.otaStatus = otaStatus;
    }
}
