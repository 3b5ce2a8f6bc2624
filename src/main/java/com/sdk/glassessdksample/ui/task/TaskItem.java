/*
 * Holds one task row as display-ready strings. TaskListActivity fills it from each JSON item of
 * the task-list reply, and TaskListAdapter reads it when binding a row and when a row's buttons
 * query the server. All fields are mutable and none is checked, so values are only as valid as
 * what the caller passes in.
 */
package com.sdk.glassessdksample.ui.task;

public class TaskItem {
    private String fileType;
    private String createdAt;
    private String status;
    /**
     * Decimal text of the server's numeric id; it is "0" when the item has no usable id, and it is
     * sent back as the task_id query value.
     */
    private String taskId;

    private String inputFileUrl;
    private String resultFileUrl;

    public TaskItem(String fileType, String createdAt, String status, String taskId, String inputFileUrl, String resultFileUrl) {
        this.fileType = fileType;
        this.createdAt = createdAt;
        this.status = status;
        this.taskId = taskId;
        this.inputFileUrl = inputFileUrl;
        this.resultFileUrl = resultFileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getResultFileUrl() {
        return resultFileUrl;
    }

    public void setResultFileUrl(String resultFileUrl) {
        this.resultFileUrl = resultFileUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInputFileUrl() {
        return inputFileUrl;
    }

    public void setInputFileUrl(String inputFileUrl) {
        this.inputFileUrl = inputFileUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
