/*
 * Lists the recorded audio files in the app's album directory that are not yet stored as meeting
 * tasks, lets the user pick one, and imports it as a meeting task before opening the playback
 * screen. onCreate binds the views and starts a background scan: getRecordedFiles reads the stored
 * paths from the DAO, keeps audio files whose base name is all digits, computes their durations
 * and sorts them newest first. When the scan ends, the UI thread turns the items into RadioOption
 * entries, inflates one row per option into the RadioGroup, and then installs the listener that
 * records selectedItem. The import button converts that item's "mm:ss" duration back to
 * milliseconds, adds the task asynchronously, and passes the new task id, path, date, time and
 * title to PlaybackActivity.
 */
package com.sdk.glassessdksample.ui.meeting;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.album.model.MediaItem;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskEntity;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Unit;

public class RecordedFilesActivity extends BaseActivity {

    // 顶部返回键
    private ImageView btnBack;
    private LinearLayout emptyPlaceHolder;
    private LinearLayout contents;
    private RadioGroup radioGroup;
    private MaterialCardView btnImport;

    /**
     * Rebuilt on the UI thread by prepareOptionsData; each entry carries the MediaItem that a
     * checked row stands for.
     */
    private List<RadioOption> options = new ArrayList<>();
    /**
     * Null until a row is checked; while null, the import button only shows a toast.
     */
    private MediaItem selectedItem;
    private long timestamp;

    // 扫描音频
    private final List<MediaItem> audioItems = new ArrayList<>();
    private MeetingTaskManager meetingTaskManager = MeetingTaskManager.Companion.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recorded_files);

        // The scan started here finishes later, so the click listeners below are in place before
        // any rows exist.
        initViews();
        setupClickListeners();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);

        emptyPlaceHolder = findViewById(R.id.emptyPlaceHolder);
        contents = findViewById(R.id.contents);
        radioGroup = findViewById(R.id.radioGroup);
        btnImport = findViewById(R.id.btnImport);

        loadRadioOptions();
    }

    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> {
            finish();
        });

        btnImport.setOnClickListener(v -> {
            if (selectedItem != null) {
                File file = new File(selectedItem.getPath());
                MeetingTaskEntity task = new MeetingTaskEntity();

                // The scan only accepts names with a dot after the first character, so lastIndexOf
                // is positive here; "12345.wav" gives the title "12345".
                task.setTitle(file.getName().substring(0, file.getName().lastIndexOf(".")));
                task.setAudioPath(file.getPath());
                task.setCreateTimeMillis(selectedItem.getTimestamp());
                // 格式为：mm:ss
                String[] minutesAndSeconds = selectedItem.getDuration().split(":");
                long duration;
                try {
                    // Turns the scan's "mm:ss" text into milliseconds: "03:25" gives 3*60*1000 +
                    // 25*1000 = 205000. An unknown duration "--:--" splits into "--" and "--", the
                    // parse fails and the duration becomes 0.
                    duration = Long.parseLong(minutesAndSeconds[0]) * 60*1000 + Long.parseLong(minutesAndSeconds[1]) * 1000;
                } catch (NumberFormatException e) {
                    // 时长未知（"--:--"）
                    duration = 0;
                }
                task.setDurationMillis(duration);

                // The callback reads selectedItem when it runs, not when the button was pressed,
                // and returns Unit.INSTANCE because it implements a Kotlin function type.
                this.meetingTaskManager.addTaskAsync(task, (taskId) -> {
                    // 跳转到录音播放器界面
                    Intent intent = new Intent(this, PlaybackActivity.class);
                    // The date ("yyyy/MM/dd") and the 24-hour time ("HH:mm") are formatted
                    // separately, both in the device's default locale and time zone.
                    var dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    var audioRecordDate = dateFormat.format(new Date(selectedItem.getTimestamp()));
                    dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    var audioRecordTime = dateFormat.format(new Date(selectedItem.getTimestamp()));

                    intent.putExtra("id", taskId);
                    intent.putExtra("audioFilePath", file.getPath());
                    intent.putExtra("audioRecordDate", audioRecordDate);
                    intent.putExtra("audioRecordTime", audioRecordTime);
                    intent.putExtra("audioFileName", task.getTitle());
                    startActivity(intent);
                    // Closes the list once playback has started, so it is not left on the back
                    // stack.
                    this.finish();

                    return Unit.INSTANCE;
                });
            } else {
                Toast.makeText(this, "请选择一个音频文件", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 62 characters, so nextInt(CHARACTERS.length()) picks an index from 0 to 61.
     */
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 生成定长随机字符串
     * @param length 字符串长度
     * @return 随机生成的字符串
     */
    public static String generateRandomId(int length) {
        // Each call builds a new Random, and the ids are not checked for uniqueness.
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }

    // 新增RadioButton操作
    private void loadRadioOptions() {

        // 准备数据并在回调中执行后续操作
        prepareOptionsData(() -> {
            // The rows must exist before the listener is installed; both run only after the
            // background scan has called back.
            generateRadioOptions();
            setupRadioListener();
        });
    }

    private void prepareOptionsData(Runnable onDataReady) {
        // 清空原有数据
        options.clear();
        // 获取录音文件并生成选项内容
        getRecordedFiles(() -> {
            // On an empty list, only a toast is shown and the callback still runs, so the group is
            // cleared and shows no rows.
            if (!audioItems.isEmpty()) {
                // 可见设置
                emptyPlaceHolder.setVisibility(View.GONE);
                contents.setVisibility(View.VISIBLE);

                for (var item : audioItems) {
                    // 排除非音频格式
                    if (item.getType() != MediaItem.TYPE_AUDIO)
                        continue;

                    // 使用文件的时间戳（格式化为 "yyyy-MM-dd_HH:mm:ss"）作为选项文本
                    var dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    var formattedTime = dateFormat.format(new Date(item.getTimestamp()));
                    // The random 10-character id appears only in the selection log.
                    var radioOption = new RadioOption(this.generateRandomId(10), formattedTime);
                    radioOption.setMediaItem(item);
                    options.add(radioOption);
                }
            } else {
                Toast.makeText(this, "没有录音文件", Toast.LENGTH_SHORT).show();
            }

            // 数据准备完成后，执行回调
            onDataReady.run();
        });
    }

    private void generateRadioOptions() {
        // 清空原有内容
        radioGroup.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            var option = options.get(i);

            // 加载单个选项布局
            View itemView = getLayoutInflater()
                    .inflate(R.layout.item_recorded_files, radioGroup, false);

            // 配置组件
            RadioButton radioButton = itemView.findViewById(R.id.radioButton);
            TextView filenameText = itemView.findViewById(R.id.filename);
            filenameText.setText(option.getText());

            // The button sits inside the inflated row rather than directly in the group, so the
            // group does not track it by itself. Both click listeners route through check(_id),
            // which looks the button up by this generated id, unchecks the previous one and fires
            // the group's listener.
            int _id = View.generateViewId(); // 生成唯一ID
            radioButton.setId(_id);

            // 存储关联对象（关键！）
            radioButton.setTag(option);

            // 设置点击事件
            itemView.setOnClickListener(v -> {
                radioGroup.check(_id);
            });

            radioButton.setOnClickListener(v -> {
                radioGroup.check(_id);
            });

            // 添加到RadioGroup
            radioGroup.addView(itemView);
        }
    }

    private void setupRadioListener() {
        // 设置统一的监听器
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is -1 when the group is cleared, so no view is found and the selection is
            // left unchanged.
            RadioButton selected = findViewById(checkedId);
            if (selected != null) {
                RadioOption option = (RadioOption) selected.getTag();
                handleOptionSelected(option);
            }
        });
    }

    private void handleOptionSelected(RadioOption option) {
        // 在这里处理选项点击事件
        Log.d("RadioSelection", "选择了：" + option.getText() + " (ID: " + option.getId() + ")");

        // 记录选中的媒体项
        selectedItem = option.getMediaItem();
    }

    /**
     * The DAO query and the file scan (a media retriever per file) run on a worker thread, which
     * alone changes audioItems; the callback then runs on the UI thread, after the scan has
     * finished with the list. The return value is always true.
     */
    private boolean getRecordedFiles(Runnable onDataReady) {

        // 从数据库获取存在的路径集合
        var meetingTaskDao = MyApplication.getInstance().database.meetingTaskDao();

        new Thread(() -> {
            // Paths already stored as meeting tasks; they are compared with each file's absolute
            // path so that imported files are hidden.
            Set<String> existingPaths = new HashSet(meetingTaskDao.getAllPaths());

            // 清空列表
            audioItems.clear();

            // 获取相册目录
            File albumDir = MyApplication.getInstance().getAlbumDirFile();
            Log.d("RecordedFilesActivity", "扫描目录: " + albumDir.getAbsolutePath());

            if (albumDir.exists() && albumDir.isDirectory()) {
                File[] files = albumDir.listFiles();
                // listFiles returns null when the directory cannot be read.
                if (files == null) {
                    Log.d("RecordedFilesActivity", "目录为空或无法访问");
                } else {
                    for (File file : files) {
                        Log.d("RecordedFilesActivity", "扫描文件: " + file.getAbsolutePath());

                        String filename = file.getName();
                        int lastDot = filename.lastIndexOf('.');
                        // A dot at index 0 (".mp3") or no dot at all counts as having no
                        // extension. "12345.mp3" is kept, while "rec_1.mp3" is skipped because its
                        // base is not all digits.
                        if (lastDot > 0) { // 确保存在扩展名
                            String basename = filename.substring(0, lastDot);
                            // 判断是否为纯数字
                            if (!basename.matches("\\d+")) {
                                continue; // 跳过不符合规则的文件
                            }
                        } else {
                            continue; // 无扩展名也跳过
                        }

                        // Null for extensions that are not image, video or audio; such files are
                        // dropped.
                        MediaItem item = createMediaItemFromFile(file);

                        if (item != null) {
                            if (item.getType() == MediaItem.TYPE_AUDIO) {
                                Log.d("RecordedFileActivity", "识别为音频文件: " + file.getName());
                                if (!existingPaths.contains(file.getAbsolutePath())) {
                                    audioItems.add(item);
                                } else {
                                    Log.d("RecordedFileActivity", "音频文件已在数据库: " + file.getName());
                                }
                            }
                        }
                    }

                    // Sorting and logging happen only when the directory could be listed.
                    this.sortMediaItemsByDateDesc(this.audioItems);
                    for (var item : this.audioItems) {
                        Log.d("RecordedFileActivity", "audioItems项: " + item.getPath());
                    }
                }
            }

            // 执行回调
            runOnUiThread(onDataReady);
        }).start();

        return true;
    }


    /**
     * The type comes from the lowercase extension only; file contents are not checked here.
     */
    private MediaItem createMediaItemFromFile(File file) {
        String name = file.getName().toLowerCase();
        String path = file.getAbsolutePath();
        long timestamp = file.lastModified(); // 使用文件修改时间
        // The "yyyy-MM-dd" day string uses the default time zone of the formatter.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(timestamp));

        MediaItem item = null;
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            item = new MediaItem(path, MediaItem.TYPE_IMAGE, timestamp, date);
        } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".mov")) {
            item = new MediaItem(path, MediaItem.TYPE_VIDEO, timestamp, date);
        } else if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".pcm")) {
            item = new MediaItem(path, MediaItem.TYPE_AUDIO, timestamp, date);
        }

        // 对音频和视频文件获取时长
        if (item != null && (item.getType() == MediaItem.TYPE_AUDIO || item.getType() == MediaItem.TYPE_VIDEO)) {
            String duration = "--:--";

            // PCM has no header, so its duration is derived from the file size using the format
            // assumed below.
            if (path.toLowerCase().endsWith(".pcm")) {
                // 计算PCM文件时长：假设16bit单声道16kHz -> 字节率 = 16000 * 1 * 16/8 = 32000
                // 采样率 采样位16 声道1
                File pcmFile = new File(path);
                if (pcmFile.exists()) {
                    long fileSize = pcmFile.length();
                    long byteRate = 16000 * 1 * 16 / 8; // 32000
                    if (byteRate > 0) {
                        // For example, 960000 bytes * 1000 / 32000 = 30000 ms, which gives seconds
                        // 30, minutes 0 and the text "00:30".
                        long durationMs = (fileSize * 1000 / byteRate);
                        long seconds = (durationMs / 1000) % 60;
                        // Minutes are not wrapped at 60, so a 65-minute file shows "65:00", which
                        // the import reads back as 65 minutes.
                        long minutes = durationMs / (1000 * 60);
                        duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    }
                }
            } else {
                // Other audio and video formats read their duration from the container metadata.
                // If the file cannot be read, the text stays "--:--", which the import turns into
                // 0 ms.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (durationStr != null) {
                        long durationMs = Long.parseLong(durationStr);
                        long seconds = (durationMs / 1000) % 60;
                        // As in the PCM branch, minutes are not wrapped at 60.
                        long minutes = durationMs / (1000 * 60);
                        duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds); // 仅显示分钟与秒
                    }
                } catch (Exception e) {
                    Log.e("RecordedFilesActivity", "获取媒体时长失败: " + e.getMessage());
                } finally {
                    // Released whether or not the file could be read.
                    try {
                        retriever.release();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Every audio or video item gets a duration string, either "mm:ss" or "--:--".
            item.setDuration(duration);
        }

        return item;
    }

    /**
     * Sorts in place by the files' current modification times, which are read again on each
     * comparison rather than taken from the item timestamps. Collections.sort is stable, so files
     * with equal times keep their listing order.
     */
    private void sortMediaItemsByDateDesc(List<MediaItem> items) {
        // 移除所有 null 元素
        items.removeIf(Objects::isNull);
        Collections.sort(items, (a, b) -> {
            // 如果a和b都为null，无法比较，返回0
            if (a == null && b == null) return 0;

            // 如果a为null，放在末尾
            if (a == null) return 1;

            // 如果b为null，放在末尾
            if (b == null) return -1;

            // 获取文件
            var fileA = new File(a.getPath());
            var fileB = new File(b.getPath());

            // 按修改时间降序排序（dateB在前 → b > a → 返回正数）
            // 时间越新，越靠前
            return Long.compare(fileB.lastModified() , fileA.lastModified());
        });
    }
}
