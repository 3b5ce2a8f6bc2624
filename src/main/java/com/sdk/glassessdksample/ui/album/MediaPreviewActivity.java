/*
 * Shows a swipeable full-screen preview of one or more media items, with one shared set of
 * playback controls plus save and delete actions. onCreate builds the item list from the intent,
 * then a ViewPager2 pages through it. On each page change a callback releases the old page's
 * holder, refreshes the title and controls, and after a delay looks up the new page's holder and
 * hands it the seek bar, time labels and play button. currentPosition and currentViewHolder are
 * the shared state that every button handler reads, and save and delete both act on the item at
 * currentPosition.
 */
package com.sdk.glassessdksample.ui.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.album.adapter.MediaPagerAdapter;
import com.sdk.glassessdksample.ui.album.adapter.MediaPagerAdapter.MediaViewHolder;
import com.sdk.glassessdksample.ui.album.model.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaPreviewActivity extends BaseActivity {
    private static final String TAG = "MediaPreviewActivity";

    /**
     * Intent extra keys. Callers pass either EXTRA_MEDIA_LIST with EXTRA_CURRENT_POSITION, or a
     * single file through the path, type and duration keys; onCreate reads those three only when
     * the list is missing or empty.
     */
    public static final String EXTRA_MEDIA_PATH = "media_path";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_MEDIA_DURATION = "media_duration";
    public static final String EXTRA_MEDIA_LIST = "media_list";
    public static final String EXTRA_CURRENT_POSITION = "current_position";

    private ViewPager2 viewPager;
    private MediaPagerAdapter adapter;
    private TextView tvTitleDate;
    private TextView tvTitleTime;
    private ImageButton btnPlayPause;
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private LinearLayout btnSave;
    private LinearLayout btnDelete;
    private LinearLayout btnDeleteCentered;
    private LinearLayout bottomControls;
    private LinearLayout buttonsHorizontalContainer;
    private LinearLayout buttonSingleContainer;

    /**
     * The same list instance is handed to MediaPagerAdapter; deleteCurrentMedia removes from it
     * and then tells the adapter which index went away.
     */
    private List<MediaItem> mediaItems;
    /**
     * Index of the page on screen, kept in step with the pager by onPageSelected and clamped after
     * a delete; save and delete both read it.
     */
    private int currentPosition;
    /**
     * This is the holder whose playback drives the shared controls. It is null between a page
     * change or a delete and a successful bind, so every control handler checks for null first.
     */
    private MediaViewHolder currentViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);// 1. 获取传入的数据

        Intent intent = getIntent();
        mediaItems = new ArrayList<>();

        // From Android 13 the class-typed overload is used, and older versions fall back to the
        // untyped call with its deprecation warning suppressed. A null list leaves mediaItems
        // empty, which sends control into the single-file branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ArrayList<MediaItem> list = intent.getParcelableArrayListExtra(
                    EXTRA_MEDIA_LIST,
                    MediaItem.class
            );
            if (list != null) {
                mediaItems.addAll(list);
            }
        } else {
            @SuppressWarnings("deprecation")
            ArrayList<MediaItem> list = intent.getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
            if (list != null) {
                mediaItems.addAll(list);
            }
        }

        // Defaults to 0 when the extra is absent; the single-file branch overrides it.
        currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);

        // 兼容单个文件传入的情况
        if (mediaItems.isEmpty()) {
            String path = intent.getStringExtra(EXTRA_MEDIA_PATH);
            int type = intent.getIntExtra(EXTRA_MEDIA_TYPE, 0);
            String duration = intent.getStringExtra(EXTRA_MEDIA_DURATION);

            // Without a path there is nothing to show, so the activity closes. The return is
            // needed because finish does not stop onCreate from running the view setup below.
            if (path == null) {
                Toast.makeText(this, R.string.invalid_media_file, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The single item gets the current time as its timestamp and an empty fourth argument;
            // the duration extra is optional and applied only when present.
            MediaItem item = new MediaItem(path, type, System.currentTimeMillis(), "");
            if (duration != null) {
                item.setDuration(duration);
            }
            mediaItems.add(item);
            currentPosition = 0;
        }

        // 2. 初始化视图
        initViews();

        // 3. 初始化 ViewPager2
        setupViewPager();

        // 4. 设置 SeekBar 监听器
        setupSeekBarListener();
    }

    /**
     * Looks up every view once and wires the clicks. Both delete buttons lead to the same
     * confirmation dialog, and play/pause does nothing while no holder is bound.
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        tvTitleDate = findViewById(R.id.tvTitleDate);
        tvTitleTime = findViewById(R.id.tvTitleTime);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        seekBar = findViewById(R.id.seekBar);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);
        btnDeleteCentered = findViewById(R.id.btnDeleteCentered);
        buttonsHorizontalContainer = findViewById(R.id.buttonsHorizontalContainer);
        buttonSingleContainer = findViewById(R.id.buttonSingleContainer);
        bottomControls = findViewById(R.id.bottomControls);

        // 返回按钮
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());

        // 保存按钮
        btnSave.setOnClickListener(v -> saveMediaToGallery());

        // 删除按钮
        btnDelete.setOnClickListener(v -> confirmDelete());

        // 居中删除按钮
        btnDeleteCentered.setOnClickListener(v -> confirmDelete());

        // 播放/暂停按钮
        btnPlayPause.setOnClickListener(v -> {
            if (currentViewHolder != null) {
                currentViewHolder.togglePlayPause();
            }
        });
    }

    private void setupViewPager() {
        adapter = new MediaPagerAdapter(mediaItems);
        viewPager.setAdapter(adapter);
        // 页面离开窗口时已释放播放器，不留在缓存里，回到该页时重新绑定
        ((RecyclerView) viewPager.getChildAt(0)).setItemViewCacheSize(0);
        // With smoothScroll false the pager jumps straight to the start page. This happens before
        // the page callback below is registered, and the first binding is scheduled by the post at
        // the end of this method instead.
        viewPager.setCurrentItem(currentPosition, false);

        // 设置初始位置
        adapter.setCurrentPosition(currentPosition);

        // 更新标题和按钮可见性
        updateTitleAndControls(currentPosition);

        // 监听页面切换
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // 停止之前的播放
                if (currentViewHolder != null) {
                    currentViewHolder.release();
                    currentViewHolder = null;
                }

                // The adapter and the title are updated before binding, so the controls match the
                // new page's type during the delay.
                currentPosition = position;
                adapter.setCurrentPosition(position);
                updateTitleAndControls(position);

                // 重置播放状态（1=视频，2=音频）
                MediaItem item = mediaItems.get(position);
                if (item.getType() == MediaItem.TYPE_VIDEO || item.getType() == MediaItem.TYPE_AUDIO) {
                    btnPlayPause.setImageResource(R.drawable.ic_play);
                }

                // 延迟绑定新的 ViewHolder
                viewPager.postDelayed(() ->
                        bindViewHolderWithRetry(position, 0), 200);
            }
        });

        // 监听适配器的页面变化
        adapter.setOnMediaPageChangeListener((position, item) -> {
            // Lets the adapter ask for a title and controls refresh for a position it reports.
            updateTitleAndControls(position);
        });

        // 初始化第一个页面
        viewPager.post(() -> bindViewHolderWithRetry(currentPosition, 0));
    }

    /**
     * Finds the holder through the RecyclerView that ViewPager2 keeps as its first child. It
     * returns null when the page is not attached, when the holder is of another type, or when the
     * lookup throws.
     */
    private MediaViewHolder getViewHolderAtPosition(int position) {
        try {
            // 使用 getChildAt 和 findViewHolderForAdapterPosition
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof MediaViewHolder) {
                Log.d(TAG, "成功获取 ViewHolder at position " + position);
                return (MediaViewHolder) holder;
            } else {
                Log.w(TAG, "ViewHolder 不是 MediaViewHolder: " +
                        (holder != null ? holder.getClass().getSimpleName() : "null"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting view holder: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 带重试机制的 ViewHolder 绑定
     */
    private void bindViewHolderWithRetry(int position, int retryCount) {
        // A retryCount above 5 stops the chain, so attempts 0 through 5 run: six lookups spaced
        // 100 ms apart. A page is given up about 600 ms after the first call.
        if (retryCount > 5) { // 最多重试5次
            Log.e(TAG, "无法获取 ViewHolder after " + retryCount + " retries");
            return;
        }

        viewPager.postDelayed(() -> {
            MediaViewHolder viewHolder = getViewHolderAtPosition(position);
            if (viewHolder != null) {
                // Only a successful lookup replaces currentViewHolder. A failed run leaves it as
                // it was, which is null after a page change or a delete.
                currentViewHolder = viewHolder;

                // 设置外部控件
                viewHolder.setExternalControls(seekBar, tvCurrentTime, tvTotalTime, btnPlayPause);
                Log.d(TAG, "成功绑定 ViewHolder at position " + position);
            } else {
                Log.w(TAG, "重试获取 ViewHolder, 尝试次数: " + (retryCount + 1));
                // 重试
                bindViewHolderWithRetry(position, retryCount + 1);
            }
        }, 100);
    }

    /**
     * The title shows the file's last-modified time, not the item's stored timestamp. For a
     * missing file lastModified returns 0, so the title shows the epoch start in the device time
     * zone.
     */
    private void updateTitleAndControls(int position) {
        MediaItem item = mediaItems.get(position);
        String path = item.getPath();
        File file = new File(path);

        long lastModified = file.lastModified();
        Date date = new Date(lastModified);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        tvTitleDate.setText(dateFormat.format(date));
        tvTitleTime.setText(timeFormat.format(date));

        int type = item.getType();

        // 更新播放控件可见性（1=视频，2=音频）
        if (type == MediaItem.TYPE_VIDEO || type == MediaItem.TYPE_AUDIO) {
            btnPlayPause.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            tvCurrentTime.setVisibility(View.VISIBLE);
            tvTotalTime.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);

            // 重置播放按钮状态
            btnPlayPause.setImageResource(R.drawable.ic_play);
            seekBar.setProgress(0);
            tvCurrentTime.setText("00:00");
        } else {
            btnPlayPause.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            tvCurrentTime.setVisibility(View.GONE);
            tvTotalTime.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
        }

        // 音频不显示保存按钮，只显示居中删除按钮
        if (type == MediaItem.TYPE_AUDIO) {
            // 音频只显示居中删除按钮
            buttonsHorizontalContainer.setVisibility(View.GONE);
            buttonSingleContainer.setVisibility(View.VISIBLE);
        } else {
            // 图片和视频显示保存和删除按钮
            buttonsHorizontalContainer.setVisibility(View.VISIBLE);
            buttonSingleContainer.setVisibility(View.GONE);
        }
    }

    private void setupSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded. Programmatic setProgress calls, such as
                // the reset in updateTitleAndControls, report fromUser false and never reach
                // seekTo. Progress is treated as milliseconds, as the formatTime call shows.
                if (fromUser && currentViewHolder != null) {
                    currentViewHolder.seekTo(progress);
                    tvCurrentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Truncates to whole seconds and never wraps minutes into hours. For example, 3,725,000 ms
     * gives 3725 s, which shows as 62:05.
     */
    private String formatTime(long ms) {
        int seconds = (int) (ms / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     保存原始文件到 Pictures/Movies/Music 下的 ChemgmuGlasses 目录
     */
    private void saveMediaToGallery() {
        // Acts on the item at currentPosition; a missing source file only shows a toast and saves
        // nothing.
        MediaItem item = mediaItems.get(currentPosition);
        String sourcePath = item.getPath();
        int type = item.getType();

        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // 确定目标目录（0=图片，1=视频，其余为音频）
            String directoryName;
            String mimeType;

            // The type picks both the public directory and a fallback wildcard MIME type; any type
            // other than image or video is treated as audio.
            if (type == MediaItem.TYPE_IMAGE) {
                directoryName = Environment.DIRECTORY_PICTURES;
                mimeType = "image/*";
            } else if (type == MediaItem.TYPE_VIDEO) {
                directoryName = Environment.DIRECTORY_MOVIES;
                mimeType = "video/*";
            } else {
                directoryName = Environment.DIRECTORY_MUSIC;
                mimeType = "audio/*";
            }

            // 目标文件名
            String filename = sourceFile.getName();
            // MediaStore 不接受通配的 MIME 类型（image/* 等），按扩展名取具体类型
            String fileMimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    android.webkit.MimeTypeMap.getFileExtensionFromUrl(filename));
            // When the extension is unknown or absent, the wildcard from the type branch stays.
            if (fileMimeType != null) {
                mimeType = fileMimeType;
            }

            // From Android 10 a MediaStore row is inserted under the subfolder given in
            // RELATIVE_PATH, and the bytes are written through the URI it returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, filename);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH,
                        directoryName + "/ChemgmuGlasses");

                android.net.Uri uri;
                if (type == MediaItem.TYPE_IMAGE) {
                    uri = getContentResolver().insert(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else if (type == MediaItem.TYPE_VIDEO) {
                    uri = getContentResolver().insert(
                            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    uri = getContentResolver().insert(
                            android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                }

                // A null URI from insert means no row was created; then nothing is copied and no
                // toast appears.
                if (uri != null) {
                    try (FileInputStream fis = new FileInputStream(sourceFile);
                         FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(uri)) {
                        if (fos != null) {
                            FileChannel source = fis.getChannel();
                            FileChannel target = fos.getChannel();
                            target.transferFrom(source, 0, source.size());
                        }
                    }
                    // Reached once the insert and the copy have returned without an IOException.
                    Toast.makeText(this, R.string.saved_to_album, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Android 9及以下使用旧方式
                File destDir = new File(Environment.getExternalStoragePublicDirectory(directoryName),
                        "ChemgmuGlasses");
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                // A file of the same name already in the folder is overwritten, because
                // FileOutputStream truncates it.
                File destFile = new File(destDir, filename);

                // 复制文件
                copyFile(sourceFile, destFile);

                // 发送媒体扫描广播
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(destFile));
                // The scan broadcast asks the media scanner to index the copied file so gallery
                // apps can list it.
                sendBroadcast(scanIntent);

                Toast.makeText(this, R.string.saved_to_album, Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            // Any IOException from either branch lands here.
            Log.e(TAG, "保存文件失败", e);
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies with a single transferFrom starting at offset 0; FileOutputStream creates or
     * truncates dest first. All four resources close in reverse order of opening.
     */
    private void copyFile(File source, File dest) throws IOException {
        try (FileInputStream inStream = new FileInputStream(source);
             FileOutputStream outStream = new FileOutputStream(dest);
             FileChannel inChannel = inStream.getChannel();
             FileChannel outChannel = outStream.getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
    }

    /**
     * Deletion runs only from the dialog's positive button; cancel just dismisses the dialog.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.confirm_delete_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> deleteCurrentMedia())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The file is deleted on disk, RESULT_OK is set and the item is dropped from the list. Deleting
     * the last remaining item closes the activity. If the file is already gone, nothing happens.
     */
    private void deleteCurrentMedia() {
        // currentPosition is read when the button is tapped, so the page current at that moment is
        // the one deleted.
        MediaItem item = mediaItems.get(currentPosition);
        String path = item.getPath();

        File file = new File(path);
        if (file.exists()) {
            // A failed delete keeps the item in the list and only shows a toast.
            if (file.delete()) {
                Toast.makeText(this, R.string.file_deleted, Toast.LENGTH_SHORT).show();
                // RESULT_OK is set as soon as one file is deleted, even while the activity stays
                // open, and it remains the result when the activity later finishes.
                setResult(RESULT_OK);

                // 从列表中移除并刷新
                if (mediaItems.size() > 1) {
                    // The page index may stay the same, so no page callback stops the deleted
                    // page's playback; it is stopped here.
                    if (currentViewHolder != null) {
                        currentViewHolder.release();
                        currentViewHolder = null;
                    }
                    // Remove and notify use the same index, taken before it is adjusted below.
                    mediaItems.remove(currentPosition);
                    adapter.notifyItemRemoved(currentPosition);

                    // 调整位置
                    if (currentPosition >= mediaItems.size()) {
                        currentPosition = mediaItems.size() - 1;
                    }

                    // 更新界面
                    if (!mediaItems.isEmpty()) {
                        updateTitleAndControls(currentPosition);
                        // 播放控件改为绑定到现在显示的页面（原页面已移除）
                        bindViewHolderWithRetry(currentPosition, 0);
                    } else {
                        // 没有更多文件了，返回
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // 没有更多文件了，返回
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases whatever holder is bound so its playback ends with the activity.
        if (currentViewHolder != null) {
            currentViewHolder.release();
        }
        super.onDestroy();
    }
}
