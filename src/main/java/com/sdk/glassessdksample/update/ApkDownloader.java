/*
 * Downloads a file over HTTP GET on a new background thread, streams it into a given file and
 * reports progress, success or error to a listener. download starts the worker, which shares the
 * connection and the cancel flag with cancel, so another thread can stop the copy loop. Every
 * listener callback is posted to the main looper, so UI code can handle it directly. After a
 * failure or a seen cancellation, the partly written file is deleted before the error is reported.
 */
package com.sdk.glassessdksample.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK下载管理器
 * 负责从指定URL下载APK并保存到设备
 */
public class ApkDownloader {
    private static final String TAG = "ApkDownloader";
    private static final int BUFFER_SIZE = 8192;
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    private Context context;
    private DownloadListener listener;
    private HttpURLConnection connection;
    /**
     * Volatile so the worker's loop sees a cancel() made from the main thread without locking.
     */
    private volatile boolean isCancelled = false;

    public interface DownloadListener {
        void onProgress(int progress);
        void onSuccess(File file);
        void onError(String error);
    }

    public ApkDownloader(Context context, DownloadListener listener) {
        // Only the application context is kept, so a running download does not hold an activity in
        // memory.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 开始下载APK
     * @param downloadUrl 下载链接
     * @param outputFile 输出文件
     */
    public void download(String downloadUrl, File outputFile) {
        // Reset on every call so that an instance cancelled earlier can download again.
        isCancelled = false;
        new Thread(() -> {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.connect();

                int responseCode = connection.getResponseCode();
                // Any status other than 200 becomes an IOException, so the catch branch deletes
                // the file and reports the code.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("服务器返回错误: " + responseCode);
                }

                // -1 when the server sends no length; then no progress is posted, only the final
                // result.
                long contentLength = connection.getContentLengthLong();
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(outputFile);

                byte[] buffer = new byte[BUFFER_SIZE];
                long downloaded = 0;
                int bytesRead;

                // The flag is checked after each read, so a chunk already read when cancellation
                // is seen is dropped, not written.
                while ((bytesRead = inputStream.read(buffer)) != -1 && !isCancelled) {
                    outputStream.write(buffer, 0, bytesRead);
                    downloaded += bytesRead;
                    
                    if (contentLength > 0) {
                        // Multiplying in long before dividing avoids overflow and keeps precision;
                        // e.g. 500,000 of 2,000,000 bytes gives 500000*100/2000000 = 25.
                        int progress = (int) (downloaded * 100 / contentLength);
                        updateProgress(progress);
                    }
                }

                if (isCancelled) {
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    notifyError("下载已取消");
                } else {
                    notifySuccess(outputFile);
                }

            } catch (Exception e) {
                Log.e(TAG, "下载失败", e);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                notifyError("下载失败: " + e.getMessage());
            } finally {
                // Runs on both the success and failure paths; the streams are closed before the
                // connection is released.
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                    if (connection != null) connection.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "关闭流失败", e);
                }
            }
        }).start();
    }

    private void updateProgress(int progress) {
        // Each post checks the listener when it runs on the main thread, not when it is queued.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onProgress(progress);
            }
        });
    }

    private void notifySuccess(File file) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSuccess(file);
            }
        });
    }

    private void notifyError(String error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(error);
            }
        });
    }

    public void cancel() {
        // The flag stops the loop at its next check. Disconnecting closes the connection, which
        // can end a blocked read with an exception that the worker's catch branch handles.
        isCancelled = true;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
