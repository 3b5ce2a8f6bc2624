/*
 * Shows a non-cancellable update prompt for one UpdateData, then downloads the APK and hands it to
 * the system installer. onCreate inflates the layout and runs initViews, initData and
 * initListeners in that order. Tapping update swaps the buttons for a progress area and starts an
 * ApkDownloader, whose main-thread callbacks drive the progress bar. Success launches the install
 * intent and closes the dialog. A download or install failure brings the button back as a retry,
 * and the cancel link stays hidden for forced updates. dismiss also cancels any running download.
 */
package com.sdk.glassessdksample.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.sdk.glassessdksample.R;

import java.io.File;

/**
 * 更新对话框
 */
public class UpdateDialog extends Dialog {
    private Context context;
    private UpdateInfo.UpdateData updateData;
    private ApkDownloader downloader;

    private TextView tvCancel;
    private androidx.appcompat.widget.AppCompatButton btnUpdate;
    private TextView tvTitle;
    private TextView tvVersion;
    private TextView tvUpdateLog;
    private TextView tvProgressText;
    private TextView tvProgressPercent;
    private ProgressBar progressBar;
    private View layoutProgress;

    public UpdateDialog(Context context, UpdateInfo.UpdateData updateData) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.updateData = updateData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // With back and outside touches blocked, the dialog closes only through the cancel link,
        // which forced updates hide, or a launched install.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // initViews must come first, because initData and initListeners use the views it looks up.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        btnUpdate = findViewById(R.id.btn_update);
        tvTitle = findViewById(R.id.tv_title);
        tvVersion = findViewById(R.id.tv_version);
        tvUpdateLog = findViewById(R.id.tv_update_log);
        tvProgressText = findViewById(R.id.tv_progress_text);
        tvProgressPercent = findViewById(R.id.tv_progress_percent);
        progressBar = findViewById(R.id.progress_bar);
        layoutProgress = findViewById(R.id.layout_progress);

        // 设置取消按钮下划线
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);

        // 如果是强制更新，隐藏取消按钮
        if (updateData.isForceUpdate()) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    private void initData() {
        tvVersion.setText("v" + updateData.getVersionName());
        tvUpdateLog.setText(updateData.getUpdateLog());
    }

    private void initListeners() {
        tvCancel.setOnClickListener(v -> dismiss());
        btnUpdate.setOnClickListener(v -> startDownload());
    }

    private void startDownload() {
        // 显示进度条，隐藏按钮
        btnUpdate.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);

        // 生成文件名
        String versionName = String.valueOf(updateData.getVersionName())
                .replace('/', '_')
                .replace('\\', '_');
        String fileName = "app-release-v" + versionName + ".apk";
        File outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);

        // 开始下载
        downloader = new ApkDownloader(context, new ApkDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                // Called on the main thread because ApkDownloader posts every callback there, so
                // views can be touched directly.
                updateProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                tvProgressText.setText("下载完成");
                tvProgressPercent.setText("100%");
                progressBar.setProgress(100);
                // 安装APK
                installApk(file);
            }

            @Override
            public void onError(String error) {
                tvProgressText.setText("下载失败");
                btnUpdate.setText("重试");
                btnUpdate.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(updateData.isForceUpdate() ? View.GONE : View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
            }
        });
        downloader.download(updateData.getDownloadUrl(), outputFile);
    }

    private void updateProgress(int progress) {
        tvProgressText.setText("正在下载...");
        tvProgressPercent.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    private void installApk(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            
            // The authority must match a FileProvider declared for this package; if it does not,
            // or the file is outside its paths, getUriForFile throws and the catch shows the retry
            // state.
            uri = FileProvider.getUriForFile(context, 
                context.getPackageName() + ".fileprovider", apkFile);
            
            // The read grant lets the installer open the content URI; NEW_TASK allows starting it
            // even when context is not an activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            context.startActivity(intent);
            // The download is already done here, so the cancel() inside dismiss only sets the flag
            // and disconnects the used connection.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            tvProgressText.setText("安装失败");
            btnUpdate.setText("重试");
            btnUpdate.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(updateData.isForceUpdate() ? View.GONE : View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Null until the first update tap; after that, any close stops a running download, whose
        // worker then deletes the partial file.
        if (downloader != null) {
            downloader.cancel();
        }
        super.dismiss();
    }
}
