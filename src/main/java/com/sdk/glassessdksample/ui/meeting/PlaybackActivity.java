/*
 * Shows one recorded meeting: it plays the audio file passed in the Intent and shows either its
 * transcript or its structured summary in a WebView, switched by two title tabs. onCreate binds
 * the views, picks a player (PcmAudioPlayer for paths ending in .pcm, MediaPlayer otherwise), and
 * then loads the stored task by id through MeetingTaskManager. If the transcript or summary is
 * empty, a three-step chain runs: upload the file, submit an ASR task, and poll its status from a
 * background thread. On success the results are saved through MeetingTaskManager and the activity
 * is recreated, so the fresh instance reads them back. The asrResult and meetingMinutes fields are
 * shared by the tab renderers and the share button, and the underline views' visibility serves as
 * the record of which tab is selected.
 */
package com.sdk.glassessdksample.ui.meeting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.album.PcmAudioPlayer;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskManager;
import com.sdk.glassessdksample.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * recreate() builds a new instance after results arrive, so every field below starts over from its
 * initializer and is refilled by onCreate.
 */
public class PlaybackActivity extends BaseActivity {

    private static final String TAG = "PlaybackActivity";
    private ImageView btnBack, btnShare;
    private TextView tvCurrentTime, tvMaxTime;
    private SeekBar seekBar2;
    /**
     * An empty path does not end in ".pcm", so setupPlayer gives it to the MediaPlayer branch.
     */
    private String audioPath = "";
    /**
     * Created with the activity and released and nulled in onDestroy; the seek listener,
     * togglePlayer and the progress thread all check it for null before use.
     */
    private MediaPlayer player = new MediaPlayer();
    private MaterialCardView btnToggle;
    private TextView btnText;
    private TextView recordDate, recordTime, recordName;
    private WebView textContent;
    /**
     * Copied from the Intent extras; any of them may be null.
     */
    private String incomingName, incomingDate, incomingTime;
    /**
     * Filled by the upload callback and passed straight on to submitTask.
     */
    private String fileId;
    /**
     * Set by the submit callback and read by the polling thread on every pass.
     */
    private String taskId;
    private TextView textContentTitle, meetingSummaryTitle, tvAiDisclaimer;
    private View underline_textContent, underline_meetingSummary;
    /**
     * Summary text, either a JSON array of viewpoint objects or an older numbered plain-text form;
     * formatMeetingSummary accepts both.
     */
    private String meetingMinutes;
    /**
     * Plain transcript text, HTML-escaped before it is shown.
     */
    private String asrResult;
    private ProgressDialog loadingDialog;
    private LinearLayout record_name_clickable;
    /**
     * A single shared manager used both to read the task entity and to save fetched results.
     */
    private MeetingTaskManager meetingTaskManager = MeetingTaskManager.Companion.getInstance();
    private int meetingTaskId; // 用于接收音频文件的id
    /**
     * Non-null only for .pcm paths, and togglePlayer and the seek listener check it first to
     * decide which player to drive.
     */
    private PcmAudioPlayer pcmPlayer; // 自定义PCM播放器
    /** Set once the MediaPlayer has been prepared; before that it can neither seek nor start. */
    private boolean playerPrepared;
    /**
     * Set by the status callbacks when the task has finished or a status request has failed, and
     * read by the polling thread. Being atomic lets the loop see the change.
     */
    private AtomicBoolean isPollingFinished = new AtomicBoolean(false);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before the extras are written into them, audioPath must
        // be set before setupPlayer, and the dialog must exist before initContent may show it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_playback);
        // 初始化views
        initViews();

        // 获取传入的音频文件路径
        String filePath = getIntent().getStringExtra("audioFilePath");
        // A missing extra leaves audioPath empty, and the screen stays open.
        if (filePath != null) {
            audioPath = filePath;
        } else {
            Toast.makeText(this, "音频文件路径为空", Toast.LENGTH_SHORT).show();
            // 可以在此处理默认路径或关闭页面
            audioPath = "";
        }
        // 接收id
        meetingTaskId = getIntent().getIntExtra("id", -1);
        // meetingTaskId defaults to -1 when the Intent has no "id" extra, and initContent treats
        // that as no stored task.
        incomingName = getIntent().getStringExtra("audioFileName");
        incomingDate = getIntent().getStringExtra("audioRecordDate");
        incomingTime = getIntent().getStringExtra("audioRecordTime");

        // A null or empty name shows a placeholder instead of a blank row.
        if (incomingName == null || incomingName.isEmpty()){
            recordName.setText("无文件名");
        }else {
            recordName.setText(incomingName);
        }

        recordDate.setText(incomingDate );
        recordTime.setText(incomingTime );
        // 设置点击监听器
        setupClickListeners();
        // 初始化播放器
        setupPlayer();

        // 初始化加载遮罩UI
        loadingDialog = new ProgressDialog(this);
        // The dialog cannot be closed by the user; only the network callbacks below dismiss it.
        loadingDialog.setMessage(MyApplication.getAppContext().getString(R.string.communicating));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setIndeterminate(true);

        Log.d("MyApplication", "id: " + meetingTaskId);

        // initContent() 需在 loadingDialog 初始化之后调用
        initContent();
    }


    /**
     * Reads the stored task asynchronously. If either text is empty it starts the upload chain,
     * and in every case it renders the selected tab with whatever text is already present. UI work
     * goes through runOnUiThread, so the callback does not have to run on the main thread.
     */
    private void initContent(){
        // Negative ids, including the -1 default, skip loading and leave both texts null.
        if (meetingTaskId >= 0) {
            // 异步加载数据
            meetingTaskManager.getMeetingTaskEntityAsync(meetingTaskId, entity -> {
                asrResult = entity.getAsrResult();
                meetingMinutes = entity.getMeetingMinutes();
                // 初始化WebView内容
                if (meetingMinutes == null || meetingMinutes.isEmpty()
                        || asrResult == null || asrResult.isEmpty()
                ) {
                    // 从网络获取数据
                    callASRApi();

                    // 显示加载对话框
                    runOnUiThread(() -> {
                        // Shown here and dismissed only by a failure or a final status in the
                        // upload, submit or poll callbacks.
                        Toast.makeText(this, R.string.requiring_results, Toast.LENGTH_SHORT).show();
                        loadingDialog.show();
                    });
                }
                // 异步加载UI
                runOnUiThread(() -> {
                    // Visibility of the underline is the selected-tab flag; because initViews
                    // hides the summary underline, the transcript tab is the one rendered after
                    // each recreate. The text is escaped before newlines become breaks, so
                    // "a<b\nc" renders as "a&lt;b<br>c".
                    if (underline_textContent.getVisibility() == View.VISIBLE) {
                        // 处理textContent内容
                        String styledAsrResult = "<html><body style=\"color:white; font-size:14sp;\">" +
                                (asrResult != null ? TextUtils.htmlEncode(asrResult).replaceAll("\\n", "<br>") : "") +
                                "</body></html>";
                        // The content is passed inline with a null base URL instead of being
                        // fetched from a URL.
                        textContent.loadDataWithBaseURL(null, styledAsrResult, "text/html", "UTF-8", null);
                    } else if (underline_meetingSummary.getVisibility() == View.VISIBLE) {
                        // 处理meetingMinutes内容
                        String formattedMeetingMinutes = formatMeetingSummary(meetingMinutes);
                        textContent.loadDataWithBaseURL(null, formattedMeetingMinutes, "text/html", "UTF-8", null);
                    }
                });
                // The callback is a Kotlin function type, so the Java lambda must return Unit.
                return Unit.INSTANCE;
            });
        } else {
            // No network request is made for a negative id.
            Log.w(TAG, "ID错误：" + meetingTaskId);
        }

    }

    @Override
    protected void onDestroy() {
        // Nulling player also ends the progress thread, whose loop stops once it reads null.
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (pcmPlayer != null) {
            pcmPlayer.stop();
            pcmPlayer = null;
        }
    }

    /**
     * Binds every view once. It also sets the starting tab state that initContent and the share
     * button read.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        recordDate = findViewById(R.id.recordDate);
        recordTime = findViewById(R.id.recordTime);
        recordName = findViewById(R.id.recordName);
        textContent = findViewById(R.id.textContent);

        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvMaxTime = findViewById(R.id.tvMaxTime);
        seekBar2 = findViewById(R.id.seekBar2);
        btnToggle = findViewById(R.id.btnToggle);
        btnText = findViewById(R.id.btnText);
        textContentTitle = findViewById(R.id.textContentTitle);
        underline_textContent = findViewById(R.id.underline_textContent);
        meetingSummaryTitle = findViewById(R.id.meetingSummaryTitle);
        underline_meetingSummary = findViewById(R.id.underline_meetingSummary);
        tvAiDisclaimer = findViewById(R.id.tvAiDisclaimer);
        record_name_clickable = findViewById(R.id.record_name_clickable);
        // 配置WebView支持emoji
        textContent.getSettings().setJavaScriptEnabled(true); // 如果需要JavaScript
        // UTF-8 here matches the encoding passed to each loadDataWithBaseURL call, so emoji and
        // Chinese text survive.
        textContent.getSettings().setDefaultTextEncodingName("UTF-8");
        // An ARGB value of 0 is fully transparent, letting the screen background show behind the
        // text.
        textContent.setBackgroundColor(0);


        // 进度条滑动监听器
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度变化时的处理
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动时暂停播放
                if (player != null && player.isPlaying()) {
                    // Only the MediaPlayer is paused here.
                    player.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A .pcm file plays through pcmPlayer, while player stays unprepared beside it.
                if (pcmPlayer == null && player != null && playerPrepared) {
                    // 停止拖动后设置播放位置并继续播放
                    player.seekTo(seekBar.getProgress());
                    // A new progress thread is needed after restarting, because the previous one
                    // exits as soon as playback stops.
                    if (!player.isPlaying()) {
                        player.start();
                        updateSeekBar(); // 更新进度条
                    }
                } else if (pcmPlayer != null) {
                    // Seek bar units are milliseconds, because setupPlayer sets its max to the
                    // duration in milliseconds.
                    pcmPlayer.seekTo(seekBar.getProgress());
                    if (!pcmPlayer.isPlaying()) {
                        pcmPlayer.resume();
                        updateSeekBar();
                    }
                }
            }
        });

        // Starts with the transcript tab selected; the summary underline and AI disclaimer stay
        // hidden until the summary tab is tapped.
        textContentTitle.setTextColor(Color.parseColor("#00CCDD"));
        underline_meetingSummary.setVisibility(View.GONE);
        tvAiDisclaimer.setVisibility(View.GONE);
    }

    private void setupClickListeners() {
        // 返回按钮点击事件
        btnBack.setOnClickListener(v -> finish());

        // 分享按钮点击事件
        btnShare.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The raw stored text is shared, not the rendered HTML, so the summary tab shares the
            // stored JSON or numbered text, and an empty string is sent when nothing is loaded.
            String shareContent = "";
            if (underline_textContent.getVisibility() == View.VISIBLE) {
                shareContent = asrResult != null ? asrResult : "";
            } else if (underline_meetingSummary.getVisibility() == View.VISIBLE) {
                shareContent = meetingMinutes != null ? meetingMinutes : "";
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            // The chooser lets the user pick any app that accepts text/plain.
            startActivity(Intent.createChooser(shareIntent, "分享"));
        });

        // 播放/暂停按钮点击事件
        btnToggle.setOnClickListener(v -> togglePlayer());


        // textContentTitle点击事件
        textContentTitle.setOnClickListener(v -> {
            // 修改选中标题颜色
            meetingSummaryTitle.setTextColor(Color.parseColor("#FFFFFF"));
            // Each tab handler updates colours, both underlines and the disclaimer together,
            // because share and initContent decide the active tab from the underline visibility
            // alone.
            textContentTitle.setTextColor(Color.parseColor("#00CCDD"));
            // 显示选中标题下划线，隐藏未选中标题下划线
            underline_textContent.setVisibility(View.VISIBLE);
            underline_meetingSummary.setVisibility(View.GONE);
            tvAiDisclaimer.setVisibility(View.GONE);
            // 保持 textContent 加载逻辑不变
            String styledText = "<html><body style=\"color:white; font-size:14sp;\">" +
                    (asrResult != null ? TextUtils.htmlEncode(asrResult).replaceAll("\\n", "<br>") : "") +
                    "</body></html>";
            // The current asrResult is re-rendered on each tap, so text that arrived after the
            // first render is shown.
            textContent.loadDataWithBaseURL(null, styledText, "text/html", "UTF-8", null);

        });

        // meetingSummaryTitle 点击事件
        meetingSummaryTitle.setOnClickListener(v -> {
            // 修改选中标题颜色
            textContentTitle.setTextColor(Color.parseColor("#FFFFFF"));
            meetingSummaryTitle.setTextColor(Color.parseColor("#00CCDD"));
            // 显示选中标题下划线，隐藏未选中标题下划线
            underline_textContent.setVisibility(View.GONE);
            underline_meetingSummary.setVisibility(View.VISIBLE);
            // The AI disclaimer is visible only while the summary tab is selected.
            tvAiDisclaimer.setVisibility(View.VISIBLE);
            // 格式化会议总结内容
            String formattedMeetingMinutes = formatMeetingSummary(meetingMinutes);
            // 使用WebView显示格式化后的内容
            textContent.loadDataWithBaseURL(null, formattedMeetingMinutes, "text/html", "UTF-8", null);
        });

    }

    /**
     * Chooses one player for the whole screen. For .pcm the duration is known at once; for other
     * files it is known only after asynchronous preparation, and until then the seek bar has no
     * range.
     */
    private void setupPlayer() {
        // 判断是否为pcm文件
        if (audioPath.endsWith(".pcm")) {
            // 使用自定义PcmAudioPlayer播放pcm
            pcmPlayer = new PcmAudioPlayer(audioPath, 16000, 1, new PcmAudioPlayer.Callback() {
                @Override
                public void onProgressUpdate(long currentPositionMs) {
                    // Progress callbacks are marshalled to the UI thread before the views are
                    // touched.
                    runOnUiThread(() -> {
                        tvCurrentTime.setText(formatTime((int) currentPositionMs));
                        seekBar2.setProgress((int) currentPositionMs);
                    });
                }

                @Override
                public void onCompletion() {
                    // On completion the position, seek bar and button label are reset, so the next
                    // tap starts again.
                    runOnUiThread(() -> {
                        tvCurrentTime.setText("00:00");
                        seekBar2.setProgress(0);
                        btnText.setText(R.string.play);
                    });
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "PCM 播放出错: " + error);
                    Toast.makeText(PlaybackActivity.this, "播放出错: " + error, Toast.LENGTH_SHORT).show();
                }
            });
            // The duration in milliseconds becomes both the label and the seek bar max, which is
            // what makes seek bar progress equal a position in milliseconds.
            long duration = pcmPlayer.getDuration();
            tvMaxTime.setText(formatTime((int) duration));
            seekBar2.setMax((int) duration);
        } else {
            try {
                // If this throws, no listeners are attached and playerPrepared stays false, so
                // togglePlayer and seeking leave the MediaPlayer alone.
                player.setDataSource(audioPath);
            } catch (IOException e) {
                Log.d(TAG, "setupPlayer ERR: " + e.getMessage());
                return;
            }
            // Preparation finishes in the background, and nothing may start or seek until
            // onPrepared sets playerPrepared.
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeking and starting are allowed from here on.
                    playerPrepared = true;
                    int duration = player.getDuration();
                    tvMaxTime.setText(formatTime(duration));
                    seekBar2.setMax(duration);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "音频播放结束");
                    // 可以在这里执行一些操作，比如重置进度条
                    tvCurrentTime.setText("00:00");
                    // Resets the display to the start after playback ends.
                    seekBar2.setProgress(0);
                    btnText.setText(R.string.play);
                }
            });
        }
    }

    /**
     * Starts a fresh thread on each call. For a .pcm file the MediaPlayer is never started, so the
     * loop ends at once and progress comes from the PcmAudioPlayer callback instead.
     */
    private void updateSeekBar() {
        new Thread(() -> {
            try {
                // Ends when playback pauses or completes, or when onDestroy nulls the player. It
                // updates the UI every 500 ms. The field is read once per pass, as onDestroy may
                // null it at any time.
                MediaPlayer current;
                while ((current = player) != null && current.isPlaying()) {
                    // Copied into a local so the posted lambda gets a fixed value.
                    int currentPosition = current.getCurrentPosition();
                    runOnUiThread(() -> {
                        tvCurrentTime.setText(formatTime(currentPosition));
                        seekBar2.setProgress(currentPosition);
                    });
                    try {
                        // The display updates at most twice a second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt does not stop the loop; only the while condition does.
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                // 处理异常
            }
        }).start();
    }

    /**
     * The PCM player takes precedence when present. A MediaPlayer is used only once prepared, so
     * taps before preparation finishes do nothing. The button label shows the action the next tap
     * will take.
     */
    private void togglePlayer() {
        if (pcmPlayer != null) {
            if (pcmPlayer.isPlaying()) {
                pcmPlayer.pause();
                btnText.setText(R.string.play);
            } else {
                pcmPlayer.play();
                pcmPlayer.resume();
                // A PCM session also starts the progress thread; it exits immediately, as its loop
                // watches only the MediaPlayer.
                updateSeekBar();
                btnText.setText(R.string.pause);
            }
        } else if (player != null && playerPrepared) {
            if (player.isPlaying()) {
                player.pause();
                btnText.setText(R.string.play);
            } else {
                player.start();
                updateSeekBar(); // 启动进度条更新线程
                btnText.setText(R.string.pause);
            }
        }
    }

    /**
     * Minutes are not wrapped at 60: 3,725,000 ms is 62 min 5 s and shows "62:05".
     */
    private String formatTime(int milliseconds) {
        // Partial seconds are truncated: 999 ms shows "00:00" and 65,400 ms shows "01:05".
        return String.format("%02d:%02d",
                milliseconds / (1000 * 60),
                (milliseconds / 1000) % 60);
    }

    // 格式化会议总结内容
    private String formatMeetingSummary(String meetingMinutes) {
        // Null or empty text yields an empty string, so the WebView shows a blank page rather than
        // an empty body.
        if (meetingMinutes == null || meetingMinutes.isEmpty()) {
            return "";
        }

        // Every field value is HTML-escaped before it is added; only the tags and inline styles
        // written here are markup.
        StringBuilder html = new StringBuilder();
        // 添加HTML基本样式
        html.append("<html><body style=\"color:white; font-size:14sp; padding:0; margin:0;\">");

        try {
            // 尝试解析 JSON 数组
            JSONArray jsonArray = new JSONArray(meetingMinutes);

            // Example: [{"viewpoint":"A","explanation":"B"}] becomes the heading "观点1", then 「A」,
            // then ——B. Missing keys become empty strings, because optString is given "" as its
            // default.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String viewpoint = item.optString("viewpoint", "");
                String quote = item.optString("quote", ""); // 引用目前不显示，但可以根据需要添加
                String explanation = item.optString("explanation", "");

                // 格式化输出 - 观点
                html.append("<p style=\"color:#FFD700; font-weight:bold; margin-top:16px; margin-bottom:8px;\">");
                // Headings count from 1 in array order.
                html.append("观点").append(i + 1).append("</p>");

                // 格式化输出 - 总结
                html.append("<p style=\"color:white; margin-left:16px; margin-bottom:8px;\">「").append(TextUtils.htmlEncode(viewpoint)).append("」</p>");

                // 格式化输出 - 解释

                html.append("<p style=\"color:#CCCCCC; margin-left:16px; margin-bottom:16px;\">——").append(TextUtils.htmlEncode(explanation)).append("</p>");
            }

        } catch (JSONException e) {
            // Text that is not a JSON array falls through to the numbered plain-text parse.
            Log.e(TAG, "解析会议总结 JSON 失败，尝试处理旧格式", e); // 如果解析失败，尝试处理旧的纯文本格式
            // Splitting on "number, dot, space" turns "1. A - B 2. C - D" into ["", "A - B ", "C -
            // D"]. Index 0 is the text before the first number and is skipped, so the heading
            // number i matches each item's position.
            String[] lines = meetingMinutes.split("\\d+\\. ");
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i].trim();
                if (!line.isEmpty()) {
                    // 假设旧格式是 "观点 - 总结" 的形式
                    String[] parts = line.split(" - ", 2);
                    String viewpoint = parts.length > 0 ? parts[0] : "";
                    String explanation = parts.length > 1 ? parts[1] : "";

                    // 格式化输出 - 观点 (旧格式的数字序号)
                    html.append("<p style=\"color:#FFD700; font-weight:bold; margin-top:16px; margin-bottom:8px;\">");
                    html.append("观点").append(i).append("</p>"); // 使用旧格式的索引

                    // 格式化输出 - 总结
                    html.append("<p style=\"color:white; margin-left:16px; margin-bottom:8px;\">「").append(TextUtils.htmlEncode(viewpoint)).append("」</p>");

                    // 格式化输出 - 解释
                    html.append("<p style=\"color:#CCCCCC; margin-left:16px; margin-bottom:16px;\">——").append(TextUtils.htmlEncode(explanation)).append("</p>");
                }
            }
        }
        // Reached on both paths; text matching neither format yields an empty body.
        html.append("</body></html>");

        return html.toString();
    }


    /*执行上传API*/
    private void callASRApi() {
        // Only the upload starts here; task submission and polling are chained from its success
        // callback.
        uploadAudioFile(audioPath);
    }

    /**
     * First step of the chain. A success response must hold data.file_id, and any parse failure or
     * request error dismisses the dialog, shows an error and stops the chain without retrying.
     */
    private void uploadAudioFile(String filePath) {
        File audioFile = new File(filePath);

        // The file is sent in a part named "file", with no extra form fields.
        HttpUtil.postFile("/file/upload", audioFile, "file",
                null, // 可以传入额外的参数
                new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("HttpUtil", "fileuploadresponse: " + response);
                        JSONObject jsonObject = null;
                        // 将字符串转换为 JSONObject
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            Log.d("HttpUtil", " " + e);
                            loadingDialog.dismiss();
                            Toast.makeText(PlaybackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        fileId = null;
                        try {
                            // 获取 "data" 对象
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // 从 "data" 对象中获取 "file_id"
                            fileId = dataObject.getString("file_id");
                        } catch (JSONException e) {
                            Log.e("HttpUtil", "fileuploadresponse: " + e);
                            loadingDialog.dismiss();
                            Toast.makeText(PlaybackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("HttpUtil", "fileId: " + fileId);
                        // 文件上传成功后，提交任务
                        Log.d("AIActivity", "Submitting Task...");
                        // The submit step runs only after a file_id was read.
                        submitTask(fileId);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("HttpUtil", "fileuploadresponse: " + e);
                        loadingDialog.dismiss();
                        Toast.makeText(PlaybackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Second step: sends the fields task_type=ASR and file_id to the submit endpoint. On success
     * it reads data.task_id and starts the polling thread; on failure it dismisses the dialog.
     */
    private void submitTask(String fileId) {
        Map<String, String> formData = new HashMap<>();
        formData.put("task_type", "ASR");
        formData.put("file_id", fileId);
        Log.d(TAG, "map数据: " + formData);

        HttpUtil.postWithQuery("/tasks/submit", formData, null,
                new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "taskssubmitresponse: " + response);
                        // 将字符串转换为 JSONObject
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // 获取 "data" 对象
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // taskId must be set before the polling thread starts, since that
                            // thread reads it on each pass.
                            taskId = dataObject.getString("task_id");
                            Log.d(TAG, "taskId: " + taskId);
                        } catch (JSONException e) {
                            Log.e(TAG, "submit task error", e);
                            loadingDialog.dismiss();
                            Toast.makeText(PlaybackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The polling thread is started only after taskId has been read.
                        Log.d("AIActivity", "Task submitted successfully. Task ID: " + taskId);

                        // 在子线程中监控任务状态
                        new Thread(() -> {
                            // Sends a new status request every second until a status callback sees
                            // SUCCESS or FAILED or a request fails, or the screen is destroyed. It
                            // does not wait for the previous response first.
                            while (!isPollingFinished.get() && !isDestroyed()) {
                                try {
                                    monitorTaskStatus(taskId);
                                    Thread.sleep(1000);  // 每隔1秒检查一次任务状态
                                } catch (InterruptedException e) {
                                    // An interrupt during the sleep ends the polling thread with
                                    // an unchecked exception.
                                    throw new RuntimeException(e);
                                }

                            }
                        }).start();
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "submit task error", e);
                        loadingDialog.dismiss();
                        Toast.makeText(PlaybackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Third step, called once per second. A reply with code 0 and status SUCCESS or FAILED ends
     * polling; any other status leaves the loop running. A nonzero code, a parse error or a
     * request error also ends polling and dismisses the dialog.
     */
    private void monitorTaskStatus(String taskId) {
        // URL 包含 task_id
        String statusUrl = "/tasks/status?task_id="  + taskId;

        HttpUtil.get(statusUrl, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int code = jsonResponse.getInt("code");

                    // A nonzero code ends polling on the first reply that carries it.
                    if (code == 0) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        String status = data.getString("status");

                        if ("SUCCESS".equals(status) || "FAILED".equals(status)) {
                            // Dismissed before the first-reply check, so late replies call dismiss
                            // again on a dialog already closed.
                            loadingDialog.dismiss();
                            // 任务完成或失败，停止监控
                            // Replies to requests already under way may report the end again; only
                            // the first one is acted on.
                            if (isPollingFinished.getAndSet(true)) {
                                return;
                            }
                            // A failed task has no results to store; storing its empty ones would
                            // make the recreated screen upload the file again.
                            if ("FAILED".equals(status)) {
                                Toast.makeText(PlaybackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // getString throws if any of these keys is missing; the catch below
                            // then shows the parse error, although the flag is already set.
                            String resultFileUrl = data.getString("result_file_url");
                            String summary = data.getString("summary_text");
                            String transcriptText = data.getString("transcript_text");
                            //  获取 summary_json 文本数组
                            String summaryJson = data.getString("summary_json");
                            // 打印resultFileUrl和summary以供调试
                            Log.d(TAG, "resultFileUrl: " + resultFileUrl);
                            Log.d(TAG, "summary: " + summary);
                            Log.d(TAG, "summaryJson: " + summaryJson); // 打印summary_json以供调试
                            // 处理结果并更新UI
                            // 将 asrResult 更新到数据库
                            if (asrResult == null || asrResult.isEmpty()){
                                // Only texts that are still empty are filled and saved, so a
                                // transcript already stored is not overwritten.
                                asrResult = transcriptText;
                                runOnUiThread(() -> meetingTaskManager.setupNewASRResult(meetingTaskId, transcriptText));
                            }
                            // 将 meetingMinutes 更新到数据库
                            if (meetingMinutes == null || meetingMinutes.isEmpty()){
                                meetingMinutes = summaryJson;
                                // The save calls are queued ahead of recreate() below, so they are
                                // issued before the screen is rebuilt.
                                runOnUiThread(() -> meetingTaskManager.setupNewMeetingMinutes(meetingTaskId, summaryJson));
                            }
                            // recreate() runs onCreate again, and initContent then loads the saved
                            // entity and renders it; with both texts now present, no new upload
                            // starts.
                            runOnUiThread(() -> {
                                // 刷新界面
                                recreate();

                            });



                        }

                    } else {
                        // A nonzero code stops polling, so later calls are not made.
                        isPollingFinished.set(true);
                        Toast.makeText(PlaybackActivity.this, R.string.get_task_status_failed, Toast.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }

                } catch (Exception e) {
                    Log.e("TaskListAdapter", "解析响应失败", e);
                    // Any exception while reading the reply also stops polling.
                    isPollingFinished.set(true);
                    Toast.makeText(PlaybackActivity.this, R.string.parse_data_failed, Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("TaskListAdapter", "获取任务状态失败", e);
                // A failed status request ends polling at once, with no retry.
                isPollingFinished.set(true);
                Toast.makeText(PlaybackActivity.this, R.string.network_request_failed, Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }
        });
    }
}
