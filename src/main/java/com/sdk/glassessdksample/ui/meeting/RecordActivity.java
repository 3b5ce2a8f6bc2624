/*
 * Records meeting audio to an MP3 file through RecordManager while streaming the captured PCM to a
 * remote speech-recognition service and showing the returned transcript. The toggle button steps
 * through start, pause and resume, and that state is kept in isRecording and isPaused. Starting
 * configures the recorder, asks the service for a session and begins capture. Each audio chunk
 * from the data listener is down-sampled, pushed with the session id, and followed by a status
 * request whose text replaces the transcript view. Stopping ends the recorder and the session;
 * when the result file arrives, a background thread stores a meeting task and opens
 * PlaybackActivity with its id, path, date, time and name.
 */
package com.sdk.glassessdksample.ui.meeting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskManager;
import com.sdk.glassessdksample.util.HttpUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity {

    private ImageView btnBack, btnShare;
    private TextView recordDate, recordTime, recordName, textContent;
    private TextView tvTimer;
    private MaterialCardView btnToggle, btnStop;
    private TextView textContentTitle, meetingSummaryTitle;
    private View underline_textContent, underline_meetingSummary;
    private TextView btnToggleText;

    private MediaRecorder mediaRecorder;
    /**
     * True from a start in toggleRecord until stopRecord, including while paused, so isPaused only
     * has meaning while this is set.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private AtomicBoolean isPaused = new AtomicBoolean(false);
    /**
     * Started, paused and stopped only from the recorder's state callbacks, not from the buttons,
     * so it counts only while the recorder reports RECORDING.
     */
    private Timer timer = new Timer();
    /**
     * Set together with fileName when a recording starts and read later by the result callback in
     * stopRecord, so both describe the recording being finished.
     */
    private long timeStamp;
    private String fileName;

    /**
     * Shared task store; addTask returns the int id that is handed on to PlaybackActivity.
     */
    private final MeetingTaskManager meetingTaskManager = MeetingTaskManager.Companion.getInstance();

    /**
     * Empty means there is no ASR session, and then realTimeASR drops chunks and stopASR sends
     * nothing. It is filled asynchronously by the callback in startASRSession and cleared by
     * stopRecord.
     */
    private String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_record);
        // initViews must run first, because setupClickListeners attaches listeners to the views it
        // looks up.
        initViews();
        setupClickListeners();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        recordDate = findViewById(R.id.recordDate);
        recordTime = findViewById(R.id.recordTime);
        recordName = findViewById(R.id.recordName);
        textContent = findViewById(R.id.textContent);
        tvTimer = findViewById(R.id.timer);
        btnToggle = findViewById(R.id.btnToggle);
        btnStop = findViewById(R.id.btnStop);
        textContentTitle = findViewById(R.id.textContentTitle);
        underline_textContent = findViewById(R.id.underline_textContent);
        meetingSummaryTitle = findViewById(R.id.meetingSummaryTitle);
        underline_meetingSummary = findViewById(R.id.underline_meetingSummary);
        btnToggleText = findViewById(R.id.btnToggleText);
        // The label starts as the start text; toggleRecord and stopRecord change it as the state
        // moves.
        changeToggleButtonText(MyApplication.getAppContext().getString(R.string.start));

        // 初始化录音视图
        RecordManager.getInstance().init(getApplication(), false);
        // Kept in a local variable, because the result and FFT listeners below capture it and only
        // they touch it.
        AudioView audioView = findViewById(R.id.audioView);

        // 设置计时器
        timer.setListener(10, (passedTime) -> {
            // The elapsed time is treated as milliseconds. For 125000, minutes are 125000 / 60000
            // = 2 and seconds are 125 % 60 = 5, giving "02:05". From 100 minutes on, %02d widens
            // the minutes to three digits.
            String time = String.format("%02d:%02d",
                    passedTime / (60 * 1000),
                    (passedTime / 1000) % 60);
            // The update is posted with runOnUiThread, so it reaches the view on the main thread
            // whichever thread the timer calls from.
            runOnUiThread(() -> {
                tvTimer.setText(time);
            });
            return Unit.INSTANCE;
        });

        // STOP and FINISH are handled the same way: the timer stops and the display goes back to
        // "00:00".
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                switch (state) {
                    case RECORDING:
                        timer.start();
                        break;
                    case PAUSE:
                        timer.pause();
                        break;
                    case STOP:
                        timer.stop();
                        runOnUiThread(() -> tvTimer.setText("00:00"));
                        break;
                    case FINISH:
                        timer.stop();
                        runOnUiThread(() -> tvTimer.setText("00:00"));
                        break;
                }
            }

            @Override
            public void onError(String error) {
            }
        });

        // stopRecord replaces this listener with one that stores the meeting, so this one only
        // clears the waveform.
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                Log.d("MyApplication", "录音完成: " + result.getAbsolutePath());
                audioView.setWaveData(new byte[0]);
            }

            @Override
            public void onError(String errorMsg) {
            }
        });

        // Each raw chunk goes straight to realTimeASR on whatever thread the library calls this
        // listener from, so every chunk causes its own push and status request.
        RecordManager.getInstance().setRecordDataListener(new RecordDataListener() {
            @Override
            public void onData(byte[] data) {
                Log.d("MyApplication", "录音数据: " + data.length);
                realTimeASR(data);
            }
        });

        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
                // The FFT bytes feed the waveform view directly; an empty array clears it.
                audioView.setWaveData(data);
            }
        });

        // 默认内容为选中状态
        textContentTitle.setTextColor(Color.parseColor("#00CCDD"));
        // The content tab starts selected. Its underline keeps the visibility the layout gives it,
        // and only the summary underline is hidden here.
        underline_meetingSummary.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Only an active recording is stopped. Stopping also ends the ASR session, so the
        // stopASR after it sends nothing.
        if (isRecording.get()) {
            stopRecord();
            stopASR();
        }
        super.onDestroy();
    }

    private void setupClickListeners() {
        btnBack.setOnClickListener(view -> {
            // Leaving this way still stops an active recording, because onDestroy checks
            // isRecording.
            finish();
        });

        btnShare.setOnClickListener(v -> {
            // TODO: 分享功能
        });

        btnToggle.setOnClickListener(v -> {
            // 开始/暂停录音
            toggleRecord();
        });

        btnStop.setOnClickListener(view -> {
            // 停止录音，存入时间戳确保记录不重名，跳转到录音回放界面
            stopRecord();
        });

        // Switching tabs changes only the title colours and underlines; textContent keeps showing
        // the transcript in both cases.
        textContentTitle.setOnClickListener(view -> {
            textContentTitle.setTextColor(Color.parseColor("#00CCDD"));
            meetingSummaryTitle.setTextColor(Color.parseColor("#FFFFFF"));
            underline_textContent.setVisibility(View.VISIBLE);
            underline_meetingSummary.setVisibility(View.GONE);
        });

        meetingSummaryTitle.setOnClickListener(view -> {
            textContentTitle.setTextColor(Color.parseColor("#FFFFFF"));
            meetingSummaryTitle.setTextColor(Color.parseColor("#00CCDD"));
            underline_textContent.setVisibility(View.GONE);
            underline_meetingSummary.setVisibility(View.VISIBLE);
        });
    }

    private void changeToggleButtonText(String text) {
        btnToggleText.setText(text);
    }

    /**
     * Three states are chosen by the flags: not recording starts a new recording, recording and
     * not paused pauses it, and recording and paused resumes it.
     */
    private void toggleRecord() {
        if (!isRecording.get()) {
            // The recorder needs the microphone; once the user grants it, the next tap starts.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is passed with the request; the early return leaves both flags
                // unchanged, so nothing has started yet.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
            // 开始录音
            Date currentDate = new Date();
            // Milliseconds since the epoch; this is stored with the task as the recording's time.
            timeStamp = currentDate.getTime();

            recordDate.setText(getCurrentDate(currentDate));
            recordTime.setText(getCurrentTime(currentDate));
            // The name has one-second resolution, so two recordings started within the same second
            // get the same name. It is only passed to addTask and to the playback intent; the
            // audio file path comes from the recorder's result.
            fileName = fileNameGenerator(currentDate);

            // The trailing separator makes this a directory path for changeRecordDir; the recorder
            // chooses the file name inside it.
            String path = getExternalFilesDir("Records").getAbsolutePath() + File.separator;
            RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
            // The config is read, changed in place and passed back, so the format, rate, encoding,
            // source and directory all have to be set before start() below.
            RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(44100));
            // 16-bit PCM, two bytes per sample, as downSample and the ASR service read it.
            RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
            RecordManager.getInstance().setSource(RecordConfig.SOURCE_MIC);
            RecordManager.getInstance().changeRecordDir(path);
            // The ASR session is asked for once, before the first chunk can arrive.
            startASRSession();
            RecordManager.getInstance().start();

            changeToggleButtonText(MyApplication.getAppContext().getString(R.string.pause));
            // The flag is set only after start() has been called, so a tap that only asked for
            // permission leaves it false.
            isRecording.set(true);
        } else if (isRecording.get()) {
            // 如果录音还未暂停
            if (!isPaused.get()) {
                // Only the recorder is paused; its PAUSE state callback is what pauses the timer.
                RecordManager.getInstance().pause();

                changeToggleButtonText(MyApplication.getAppContext().getString(R.string.goon));
                isPaused.set(true);
            } else if (isPaused.get()) {
                // 如果录音已暂停，则继续录音
                RecordManager.getInstance().resume();

                changeToggleButtonText(MyApplication.getAppContext().getString(R.string.pause));
                isPaused.set(false);
            }
        }
    }

    /**
     * This does nothing when no recording is active, so further stop taps and the call from
     * onDestroy after a stop have no effect.
     */
    private void stopRecord() {
        if (isRecording.get()) {
            RecordManager.getInstance().stop();
            RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
                @Override
                public void onResult(File result) {
                    Log.d("MyApplication", "录音完成: " + result.getAbsolutePath());

                    // 生成会议摘要任务，添加到录音回放界面
                    new Thread(() -> {
                        // addTask runs on a new thread, not on the recorder's callback thread. It
                        // stores the name, start time, the timer's last duration, the file path
                        // and the transcript text shown at that moment.
                        int id = meetingTaskManager.addTask(fileName, timeStamp, timer.getLastDurationMillis(), result.getAbsolutePath(), textContent.getText().toString());
                        // After the user has left (onDestroy stopped the recording) the meeting is
                        // still stored, but playback is not opened.
                        if (!isDestroyed()) {
                            finishRecordActivity(result.getAbsolutePath(), fileName, id);
                        }
                    }).start();
                }

                @Override
                public void onError(String errorMsg) {
                    Log.e("MyApplication", "录音失败: " + errorMsg);
                }
            });
            // After a stop, the next toggle tap starts a fresh recording with a new date, name and
            // session.
            changeToggleButtonText(MyApplication.getAppContext().getString(R.string.voice_record));

            // stopASR has to run before sessionId is cleared, because it returns early when the id
            // is empty.
            stopASR();
            // The next recording asks for a session of its own.
            sessionId = "";

            isRecording.set(false);
            isPaused.set(false);
        }
    }

    // 生成日期
    private String getCurrentDate(Date currentDate) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return dateFormat.format(currentDate);
    }

    // 生成时间
    private String getCurrentTime(Date currentDate) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return timeFormat.format(currentDate);
    }

    // 生成文件名
    private String fileNameGenerator(Date currentDate) {
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
        return fileNameFormat.format(currentDate);
    }

    // 实时更新文本内容
    private void updateTextContent(String text) {
        // The text is replaced, not appended, so the view always shows the latest status text as a
        // whole.
        textContent.setText(text);
    }

    private void realTimeASR(byte[] data) {
        // The session id is requested when recording starts. A chunk that arrives before the start
        // request has answered has no session to go to, so its audio never reaches the ASR service.
        if (sessionId.isEmpty()) {
            return;
        }
        // 1000 bytes are 500 16-bit samples. A shorter chunk is dropped, and its audio is never
        // sent.
        if (data.length < 1000) {
            return;
        }
        // Must match the 44100 Hz set in toggleRecord and the 8000 Hz declared in startASRSession;
        // each second of 44100 input samples becomes 8000 output samples.
        byte[] data_8000 = AudioUtil.downSample(data, 44100, 8000);

        // 2. 发送到ASR
        Map<String, String> query = new HashMap<>();
        // is_last is false for every chunk in the stream; only stopASR sends true.
        query.put("session_id", sessionId);
        query.put("is_last", "false");

        String filename = "file";
        // The push is asynchronous and its callbacks only log, so a chunk that fails to send is
        // not sent again.
        HttpUtil.postByteArrayWithQuery("/asr/asr_tran/push", data_8000, filename, filename, query,
                new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("ASR", "音频推送成功: " + response);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("ASR", "音频推送失败", e);
                    }
                });

        // 3. 获取最终翻译结果
        String finalResultUrl = "/asr/asr_tran/status?session_id=" + sessionId;

        // Status is requested after every chunk and without waiting for the push, so a reply can
        // come before that chunk has been processed.
        HttpUtil.get(finalResultUrl, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                String text = null;
                JSONObject jsonObject;
                try {
                    // A body that is not JSON leaves the transcript unchanged.
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    Log.e("ASR", "获取最终翻译结果失败", e);
                    return;
                }
                // If "data" and "text" exist but "translation" is missing, the exception is thrown
                // after text has been set, so the new text is still shown.
                try {
                    JSONObject contentObject = jsonObject.getJSONObject("data");
                    text = contentObject.getString("text");
                    Log.d("ASR", "获取最终翻译结果成功: " + text + " -> " + contentObject.getString("translation"));
                } catch (JSONException e) {
                    Log.e("ASR", "获取最终翻译结果失败", e);
                    // Without "data" or "text" there is no newer transcript, so the shown one stays.
                    if (text == null) {
                        return;
                    }
                }
                // The copy is effectively final, so the anonymous Runnable can capture it.
                String finalText = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTextContent(finalText);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e("ASR", "获取最终翻译状态失败", e);

                // The posted block only logs; no further status request is made here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ASR", "尝试重新获取最终翻译结果...");
                    }
                });
            }
        });
    }

    /**
     * Asks the service for a Chinese-to-Chinese session fed 8000 Hz PCM, to match the down-sampled
     * chunks. The id arrives later in the callback, not during this call.
     */
    private String startASRSession() {
        JSONObject json = new JSONObject();
        try {
            json.put("source_lang", "zh");
            json.put("target_lang", "zh");
            json.put("sample_rate", 8000);
            json.put("format", "pcm");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        HttpUtil.post("/asr/asr_tran/start", json.toString(), new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 stores an id. With any other code, or a failed request,
                    // sessionId stays empty: recording goes on, but no audio is sent and no
                    // transcript appears.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        sessionId = data.getString("session_id");
                        Log.d("ASR", "获取到sessionId: " + sessionId);
                    } else {
                        Log.e("ASR", "启动翻译失败: " + jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Log.e("ASR", "解析启动响应失败", e);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("ASR", "asr_tran/start失败", e);
            }
        });

        return sessionId;
    }

    /**
     * Sends an empty body with only the session id as a query parameter and logs the reply.
     */
    private void pauseASR() {
        Log.d("ASR", "暂停ASR");
        Map<String, String> query = new HashMap<>();
        query.put("session_id", sessionId);
        HttpUtil.postByteArrayWithQuery("/api/asr/asr_tran/pause", new byte[0], "file", "file", query,
                new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("ASR", "暂停成功: " + response);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("ASR", "暂停失败", e);
                    }
                });
    }

    /**
     * Same form as pauseASR: an empty body with the session id in the query, and only logging in
     * the callbacks.
     */
    private void resumeASR() {
        Log.d("ASR", "sessionId:" + sessionId);
        Map<String, String> query = new HashMap<>();
        query.put("session_id", sessionId);
        HttpUtil.postByteArrayWithQuery("/api/asr/asr_tran/resume", new byte[0], "file", "file", query,
                new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("ASR", "恢复成功: " + response);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("ASR", "恢复失败", e);
                    }
                });
    }

    private void stopASR() {
        // With no session (none opened yet, or stopRecord has already ended it) nothing is sent.
        if (sessionId.isEmpty()) {
            return;
        }
        // 发送最后一段空数据
        Map<String, String> query = new HashMap<>();
        query.put("session_id", sessionId);
        // An empty body with is_last set to true marks the end of the audio stream for this
        // session.
        query.put("is_last", "true");

        String filename = "file";
        HttpUtil.postByteArrayWithQuery("/asr/asr_tran/push", new byte[0], filename, filename, query,
                new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("ASR", "音频推送成功: " + response);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("ASR", "音频推送失败", e);
                    }
                });

        // 稍等片刻后停止会话
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 200 ms pause puts the stop request after the final push has been sent,
                    // but it does not wait for that push's reply.
                    Thread.sleep(200);

                    HttpUtil.postByteArrayWithQuery("/api/asr/asr_tran/stop", new byte[0], "file", "file", query, new HttpUtil.HttpResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.d("ASR", "停止成功: " + response);
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("ASR", "停止失败", e);
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the stop request is never sent.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Called from the background thread in stopRecord with the id returned by addTask. The date
     * and time are read back from the header views, which were set when the recording started.
     */
    private void finishRecordActivity(String filePath, String fileName, int taskId) {
        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("id", taskId);
        intent.putExtra("audioFilePath", filePath);
        intent.putExtra("audioRecordDate", recordDate.getText());
        intent.putExtra("audioRecordTime", recordTime.getText());
        intent.putExtra("audioFileName", fileName);
        startActivity(intent);
        // The recording screen is closed, so going back from playback does not return to it.
        finish();
    }
}
