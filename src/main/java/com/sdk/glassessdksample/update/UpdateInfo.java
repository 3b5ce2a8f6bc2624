/*
 * Holds the reply of an update check: a status code plus a nested record for the latest version.
 * That record has its number, display name, download address, change log and a forced-update flag.
 * Both classes are plain mutable beans with a default constructor and getter/setter pairs, the
 * shape a JSON mapper can fill. Any field the reply leaves out keeps its Java default (0, null or
 * false). toString gives a readable dump for logging.
 */
package com.sdk.glassessdksample.update;

/**
 * 版本更新信息，对应 /app/update/latest 的响应
 */
public class UpdateInfo {
    private int code;
    /**
     * Stays null unless set, so callers must check it before reading any version field.
     */
    private UpdateData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * 最新版本数据
     */
    public static class UpdateData {
        /**
         * Numeric version, unlike versionName, which is free text for display.
         */
        private int versionCode;
        private String versionName;
        private String downloadUrl;
        private String updateLog;
        /**
         * False unless set, so a reply without this flag reads as an optional update.
         */
        private boolean forceUpdate;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * String fields are wrapped in quotes, so a null prints as 'null' and an empty value as
         * ''.
         */
        @Override
        public String toString() {
            return "UpdateData{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", updateLog='" + updateLog + '\'' +
                    ", forceUpdate=" + forceUpdate +
                    '}';
        }
    }
}
