/*
 * Holds one shared set of LiveData values describing a file import from the glasses. Callers on
 * any thread update them through postValue, and the UI observes them through the read-only
 * getters. startTransfer begins a run, updateFileProgress and updateFileCount feed it, and
 * completeTransfer, setError or reset end it. A main-looper Handler runs updateStatusText after
 * the progress posts, so the status line is rebuilt from the latest values. The same Handler holds
 * one delayed task that turns the completed status into the finished one after 30 seconds;
 * startTransfer, updateFileProgress, setError and reset cancel that task.
 */
package com.sdk.glassessdksample.ui.album;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.MyApplication;

/**
 * 导入状态管理器
 * 管理导入过程中的各种状态，提供状态观察和更新功能
 */
public class TransferStateManager {
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile TransferStateManager instance;

    // 导入状态
    private final MutableLiveData<Boolean> isTransferring = new MutableLiveData<>(false);

    // 当前文件索引
    private final MutableLiveData<Integer> currentFileIndex = new MutableLiveData<>(0);

    // 总文件数
    private final MutableLiveData<Integer> totalFiles = new MutableLiveData<>(0);

    // 当前文件名
    private final MutableLiveData<String> currentFileName = new MutableLiveData<>("");

    // 当前文件下载进度 (0-100)
    private final MutableLiveData<Integer> currentProgress = new MutableLiveData<>(0);

    // 状态文本
    private final MutableLiveData<String> statusText = new MutableLiveData<>(MyApplication.getAppContext().getString(R.string.the_glasses_are_not_connected));

    // 是否刚刚完成传输（用于显示"传输完毕！"状态）
    private final MutableLiveData<Boolean> isTransferComplete = new MutableLiveData<>(false);

    // 错误信息
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>("");

    /**
     * Bound to the main looper, so everything it runs may call setValue and read getValue
     * directly.
     */
    private final android.os.Handler handler;
    /**
     * Tracks at most one pending completion task; a newer completeTransfer removes the old one
     * before storing its own, so only the latest 30-second switch can run.
     */
    private Runnable completeStatusRunnable; // 用于存储延迟任务的引用

    private TransferStateManager() {
        // 初始化MainThread的Handler
        handler = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    /**
     * Creates the single instance lazily; the first call also resolves the initial status string
     * through MyApplication's context, so that context must exist by then.
     */
    public static TransferStateManager getInstance() {
        if (instance == null) {
            synchronized (TransferStateManager.class) {
                if (instance == null) {
                    instance = new TransferStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始传输
     */
    public void startTransfer(int totalFileCount) {
        // postValue rather than setValue lets transfer code call this from a background thread;
        // the values reach observers later, on the main thread.
        isTransferring.postValue(true);
        totalFiles.postValue(totalFileCount);
        currentFileIndex.postValue(0);
        currentProgress.postValue(0);
        isTransferComplete.postValue(false);
        errorMessage.postValue("");

        // 取消之前可能存在的完成状态任务
        if (completeStatusRunnable != null) {
            // Without this, a completion task left from a previous run could fire mid-transfer and
            // overwrite the status with the finished text.
            handler.removeCallbacks(completeStatusRunnable);
            completeStatusRunnable = null;
        }

        // 设置初始状态
        statusText.postValue(MyApplication.getAppContext().getString(R.string.connecting_wifi));
    }

    /**
     * 更新当前文件进度
     * 注意：这个方法用于更新文件内的下载进度，不应该修改文件计数
     */
    public void updateFileProgress(String fileName, int progress) {
        currentFileName.postValue(fileName);
        currentProgress.postValue(progress);
        // Rebuilding the status on the handler rather than here keeps setValue on the main thread.
        handler.post(this::updateStatusText);
        // 取消可能存在的完成状态任务，显示进度时不应该显示完成状态
        if (completeStatusRunnable != null) {
            handler.removeCallbacks(completeStatusRunnable);
            completeStatusRunnable = null;
        }
    }

    /**
     * 更新文件计数（当完成一个文件时调用）
     */
    public void updateFileCount(int completed, int total) {
        // Only the counters change here; currentProgress keeps its last per-file value, so the
        // rebuilt status shows the new count with that old percentage until the next
        // updateFileProgress.
        currentFileIndex.postValue(completed);
        totalFiles.postValue(total);
        handler.post(this::updateStatusText);
        Log.d("TransferStateManager", "文件计数更新: " + completed + "/" + total);
    }

    /**
     * 完成传输
     */
    public void completeTransfer() {
        isTransferring.postValue(false);
        isTransferComplete.postValue(true);
        statusText.postValue(MyApplication.getAppContext().getString(R.string.transfer_completed));

        // 立即取消之前可能存在的任务，然后在30秒后将状态改为"传输完毕"
        if (completeStatusRunnable != null) {
            handler.removeCallbacks(completeStatusRunnable);
        }
        
        // 创建新的延迟任务
        completeStatusRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: after completeTransfer the status shows transfer_completed for 30000
                // ms, then this swaps it to transfer_finished and clears isTransferComplete,
                // unless startTransfer, updateFileProgress, setError or reset removed the task
                // first.
                statusText.postValue(MyApplication.getAppContext().getString(R.string.transfer_finished));
                isTransferComplete.postValue(false);
                Log.d("TransferStateManager", "30秒后将传输完成状态改为传输完毕");
            }
        };
        
        // 延迟30秒执行
        handler.postDelayed(completeStatusRunnable, 30000);
    }

    /**
     * 设置错误
     */
    public void setError(String error) {
        // Only errorMessage and isTransferring change; statusText keeps what it last showed, and
        // later updateStatusText runs stop rebuilding it because isTransferring is now false.
        errorMessage.postValue(error);
        isTransferring.postValue(false);

        // 取消可能存在的完成状态任务，错误时立即显示错误状态
        if (completeStatusRunnable != null) {
            handler.removeCallbacks(completeStatusRunnable);
            completeStatusRunnable = null;
        }
    }

    /**
     * 重置所有状态
     */
    public void reset() {
        isTransferring.postValue(false);
        currentFileIndex.postValue(0);
        totalFiles.postValue(0);
        currentFileName.postValue("");
        currentProgress.postValue(0);
        // The status becomes an empty string here, not the not-connected text it starts with.
        statusText.postValue("");
        isTransferComplete.postValue(false);
        errorMessage.postValue("");

        // 取消可能存在的完成状态任务
        if (completeStatusRunnable != null) {
            handler.removeCallbacks(completeStatusRunnable);
            completeStatusRunnable = null;
        }
    }

    /**
     * 更新状态文本
     */
    private void updateStatusText() {
        // Runs on the main thread after the values posted just before it, so getValue sees them.
        Integer completed = currentFileIndex.getValue();
        Integer total = totalFiles.getValue();
        Integer progress = currentProgress.getValue();

        // The null checks keep auto-unboxing from throwing. The status is rebuilt only while a
        // transfer is running, so progress calls after completeTransfer or setError leave it
        // untouched.
        if (isTransferring.getValue() != null && isTransferring.getValue() && completed != null && total != null) {
            String status;

            // Both counts are zero only before anything is counted, e.g. startTransfer(0) followed
            // by a progress update; startTransfer(3) instead leads to the importing text formatted
            // with 0 and 3.
            if (completed == 0 && total == 0) {
                // 正在连接WiFi
                status = MyApplication.getAppContext().getString(R.string.connecting_wifi);
            } else {
                // 使用国际化字符串
                status = MyApplication.getAppContext().getString(R.string.importing_status, completed, total);
                
                // 如果有当前文件的进度信息，添加到状态文本中
                if (progress != null) {
                    // Example: completed 2, total 5 and progress 40 give the importing_status text
                    // formatted with 2 and 5, followed by " 40%".
                    status += " " + progress + "%";
                }
            }

            // setValue takes effect at once, unlike the posts elsewhere, and is allowed because
            // the handler runs this method on the main thread.
            statusText.setValue(status);
            Log.d("TransferStateManager", "状态文本更新: " + status);
        }
    }

    /**
     * 手动设置状态文本（供外部调用）
     */
    public void setStatusText(String status) {
        // Posted like the other updates, so a later updateStatusText during a transfer may replace
        // it.
        statusText.postValue(status);
    }

    // Getter methods for LiveData
    public LiveData<Boolean> getIsTransferring() {
        return isTransferring;
    }

    public LiveData<Integer> getCurrentFileIndex() {
        return currentFileIndex;
    }

    public LiveData<Integer> getTotalFiles() {
        return totalFiles;
    }

    public LiveData<String> getCurrentFileName() {
        return currentFileName;
    }

    public LiveData<Integer> getCurrentProgress() {
        return currentProgress;
    }

    public LiveData<String> getStatusText() {
        return statusText;
    }

    public LiveData<Boolean> getIsTransferComplete() {
        return isTransferComplete;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }
}
