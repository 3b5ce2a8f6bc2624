/*
 * Runs a live speech-translation screen. It loads the supported languages from a server, records
 * 16 kHz mono PCM from the microphone, streams it into a server translation session and polls for
 * the recognized and translated text. Pressing start opens a session through the start endpoint,
 * and its session_id gates every push and poll. A recording thread copies each read into a shared
 * chunk list, a single-thread scheduler drains that list into one upload every 200 ms, and a
 * main-thread handler polls the session status every 500 ms. Stopping halts the scheduler, sends
 * what remains with is_last true, and ends polling five seconds later. Either text can be copied
 * by long press or spoken through TextToSpeech in the language selected for its side.
 */
package com.sdk.glassessdksample.ui.translation;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.PermissionDialogUtil;
import com.sdk.glassessdksample.ui.PermissionGroup;
import com.sdk.glassessdksample.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, the recorder and its threads, and the session state. The session fields are
 * written by HTTP callbacks and read by the recording, push and polling paths.
 */
public class VoiceTranslationActivity extends BaseActivity {
    private static final String TAG = "VoiceTranslationActivity";
    private ImageView btnBack, btnPlayOriginal, btnPlayTranslated;
    private Spinner spinnerSourceLanguage, spinnerTargetLanguage;
    private TextView tvOriginalText, tvTranslatedText;
    private Button btnStartTranslation;
    private ScrollView scrollViewOriginal, scrollViewTranslated;
    /**
     * Read by the recording thread's loop and by the push task. It is set true only after the
     * recorder starts, and stopRecording clears it first, so both background paths stop on their
     * next check.
     */
    private boolean isRecording = false;

    // 音频录制相关参数 - 16kHz PCM格式
    private static final int SAMPLE_RATE = 16000; // 采样率16kHz
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Created for each session in startAudioRecording, then released and set to null in
     * stopRecording; null means no recorder is live.
     */
    private AudioRecord audioRecord;
    private Thread recordingThread;
    private PermissionDialogUtil permissionDialogUtil;
    private boolean hasRecordAudioPermission = false;
    private static final int PERMISSION_REQUEST_CODE = 1001;

    // 录音会话相关
    private String sessionId = null;
    /**
     * Queue of copied PCM chunks in read order. The recording thread appends, the push task drains
     * from the front, and the final flush and onDestroy empty it; every access synchronizes on the
     * list itself.
     */
    private List<byte[]> audioBufferList = new ArrayList<>();

    // 定时发送相关
    private ScheduledExecutorService pushExecutor;
    private static final int PUSH_INTERVAL_MS = 200; // 200ms发送一次
    /**
     * 50 * 1024 = 51200 bytes, the most one periodic push sends.
     */
    private static final int MAX_BUFFER_SIZE = 50 * 1024; // 50KB
    /**
     * Sum of the bytes in pushes whose request succeeded; a failed push adds nothing.
     */
    private int totalPushedBytes = 0;

    /**
     * Bound to the main looper, so the polling loop and the delayed stop both run on the UI
     * thread.
     */
    private Handler mainHandler;

    /**
     * Order matches the source spinner's positions, so position i is languagesList.get(i); the map
     * gives the same entries by code.
     */
    private List<Language> languagesList = new ArrayList<>();
    private Map<String, Language> languageCodeMap = new HashMap<>();

    private String[] sampleOriginalTexts = {"\u4f60\u597d\uff0c\u5f88\u9ad8\u5174\u89c1\u5230\u4f60\u3002",
            "\u4eca\u5929\u5929\u6c14\u771f\u4e0d\u9519\u3002",
            "\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u3002\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u3002\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u3002\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u3002\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u3002\u6211\u60f3\u8981\u4e00\u676f\u5496\u5561\u3002\u3002",
            "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f", "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f",
            "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f", "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f",
            "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f", "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f",
            "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f", "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f",
            "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f", "\u8bf7\u95ee\u73b0\u5728\u51e0\u70b9\u4e86\uff1f",
            "\u8c22\u8c22\u4f60\u7684\u5e2e\u52a9\u3002"};
    private String[] sampleTranslatedTexts = {"Hello, nice to meet you.",
            "The weather is really nice today.The weather is really nice todayThe weather is really nice today",
            "I would like a cup of coffee.", "What time is it now?", "What time is it now?", "What time is it now?",
            "What time is it now?", "What time is it now?", "What time is it now?", "What time is it now?",
            "What time is it now?", "What time is it now?", "What time is it now?", "What time is it now?",
            "Thank you for your help."};
    private Random random = new Random();
    private int currentTextIndex = 0;

    private TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_translation);

        // Views are looked up before setupSpinners and setupClickListeners, which attach to them.
        // The language request goes last, and its reply fills the spinners.
        mainHandler = new Handler(Looper.getMainLooper());
        permissionDialogUtil = new PermissionDialogUtil(this);
        permissionDialogUtil.initPermissionLauncher();

        initViews();
        initTextToSpeech();
        setupSpinners();
        setupClickListeners();
        checkPermissions();

        // 获取支持的语言列表
        getLanguagesCode();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnPlayOriginal = findViewById(R.id.btnPlayOriginal);
        btnPlayTranslated = findViewById(R.id.btnPlayTranslated);
        spinnerSourceLanguage = findViewById(R.id.spinnerSourceLanguage);
        spinnerTargetLanguage = findViewById(R.id.spinnerTargetLanguage);
        tvOriginalText = findViewById(R.id.tvOriginalText);
        tvTranslatedText = findViewById(R.id.tvTranslatedText);
        btnStartTranslation = findViewById(R.id.btnStartTranslation);
        scrollViewOriginal = findViewById(R.id.scrollViewOriginal);
        scrollViewTranslated = findViewById(R.id.scrollViewTranslated);

    }

    /**
     * 滚动文本到底部显示最新结果
     */
    private void scrollToBottom(ScrollView scrollView) {
        if (scrollView != null) {
            // The 100 ms delay lets the ScrollView lay out the new text first, so the child's
            // height already includes it. For example, 1200 px of text in an 800 px view scrolls
            // to 400, while text that fits gives 0 or less and causes no scroll.
            scrollView.postDelayed(() -> {
                View content = scrollView.getChildAt(0);
                if (content != null) {
                    int bottom = content.getHeight() - scrollView.getHeight();
                    if (bottom > 0) {
                        scrollView.smoothScrollTo(0, bottom);
                    }
                }
            }, 100);
        }
    }

    /**
     * Both spinners start with empty adapters because the language list arrives later from the
     * server, and getLanguagesCode's callback swaps in filled ones. Choosing a source rebuilds the
     * target list, since each source has its own allowed targets.
     */
    private void setupSpinners() {
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(this, R.layout.modern_spinner_item, new ArrayList<>());
        sourceAdapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerSourceLanguage.setAdapter(sourceAdapter);

        ArrayAdapter<String> targetAdapter = new ArrayAdapter<>(this, R.layout.modern_spinner_item, new ArrayList<>());
        targetAdapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerTargetLanguage.setAdapter(targetAdapter);

        spinnerSourceLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateTargetLanguageSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> {
            finish();
        });

        setupTextLongClickListeners();
        setupPlayButtonListeners();

        // The one button toggles on isRecording: it opens a session when idle and stops when
        // recording.
        btnStartTranslation.setOnClickListener(v -> {
            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        });
    }

    private void setupTextLongClickListeners() {
        // Long-pressing either text view copies its content. Returning true consumes the press,
        // and empty text copies nothing.
        tvOriginalText.setOnLongClickListener(v -> {
            String text = tvOriginalText.getText().toString();
            if (!text.isEmpty()) {
                copyTextToClipboard(text);
            }
            return true;
        });

        tvTranslatedText.setOnLongClickListener(v -> {
            String text = tvTranslatedText.getText().toString();
            if (!text.isEmpty()) {
                copyTextToClipboard(text);
            }
            return true;
        });
    }

    private void copyTextToClipboard(String text) {
        // The empty check is repeated here so that any caller, including one passing null, gets no
        // clip and no toast.
        if (text != null && !text.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("翻译文本", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }

    private void initTextToSpeech() {
        // TextToSpeech starts asynchronously and onInit runs later. Chinese is only the starting
        // language, because playText sets the locale again on every play.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.CHINESE);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e(TAG, "TTS不支持中文");
                    }
                    textToSpeech.setSpeechRate(1.0f);
                }
            }
        });
    }

    private void setupPlayButtonListeners() {
        // Each play button speaks its own text view in the language selected for that side. Before
        // the languages load, the lookup returns null and a toast appears instead.
        btnPlayOriginal.setOnClickListener(v -> {
            Language sourceLang = getSelectedSourceLanguage();
            if (sourceLang == null) {
                Toast.makeText(this, "请选择源语言", Toast.LENGTH_SHORT).show();
                return;
            }
            String text = tvOriginalText.getText().toString();
            playText(text, sourceLang.code);
        });

        btnPlayTranslated.setOnClickListener(v -> {
            Language targetLang = getSelectedTargetLanguage();
            if (targetLang == null) {
                Toast.makeText(this, "请选择目标语言", Toast.LENGTH_SHORT).show();
                return;
            }
            String text = tvTranslatedText.getText().toString();
            playText(text, targetLang.code);
        });
    }

    private void playText(String text, String languageCode) {
        // A missing engine or empty text is reported by toast and nothing is spoken.
        if (textToSpeech == null) {
            Toast.makeText(this, R.string.voice_broadcast_not_initialized, Toast.LENGTH_SHORT).show();
            return;
        }

        if (text == null || text.isEmpty()) {
            Toast.makeText(this, R.string.no_text_to_broadcast, Toast.LENGTH_SHORT).show();
            return;
        }

        Locale locale = getLocaleFromLanguageCode(languageCode);
        if (locale == null) {
            locale = Locale.US;
        }

        textToSpeech.setLanguage(locale);
        // QUEUE_FLUSH drops any utterance still playing, so pressing the other button switches to
        // it at once.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts_play");
    }

    private Locale getLocaleFromLanguageCode(String code) {
        // Maps a server language code to a Locale, and any code not listed falls back to English.
        // The code must not be null, because a switch on a null String throws.
        switch (code) {
            case "zh": return Locale.CHINESE;
            case "en": return Locale.ENGLISH;
            case "ja": return Locale.JAPANESE;
            case "ko": return Locale.KOREAN;
            case "es": return new Locale("es");
            case "fr": return Locale.FRENCH;
            case "de": return Locale.GERMAN;
            case "it": return Locale.ITALIAN;
            case "pt": return new Locale("pt");
            case "ru": return new Locale("ru");
            case "ar": return new Locale("ar");
            case "hi": return new Locale("hi");
            case "th": return new Locale("th");
            case "vi": return new Locale("vi");
            case "tr": return new Locale("tr");
            case "nl": return new Locale("nl");
            case "da": return new Locale("da");
            case "id": return new Locale("id");
            case "ms": return new Locale("ms");
            case "ur": return new Locale("ur");
            case "yue": return new Locale("yue");
            default: return Locale.ENGLISH;
        }
    }

    private void checkPermissions() {
        // Only records a grant already held at launch and never asks for one; startRecording
        // checks the permission again anyway.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            hasRecordAudioPermission = true;
        }
    }

    /**
     * The start action waiting on the permission prompt. onRequestPermissionsResult runs it once
     * on a grant and clears it either way.
     */
    private Runnable pendingRecordAction = null;

    private void requestRecordAudioPermissionWithDialog(Runnable onGranted) {
        // The helper is rebuilt if the field is null. When the record-audio group is already
        // granted, onGranted runs at once; otherwise it is parked and the dialog is shown.
        if (permissionDialogUtil == null) {
            permissionDialogUtil = new PermissionDialogUtil(this);
            permissionDialogUtil.initPermissionLauncher();
        }

        PermissionGroup permissionGroup = permissionDialogUtil.getRecordAudioPermissionGroup();

        if (permissionDialogUtil.isPermissionGroupGranted(permissionGroup)) {
            hasRecordAudioPermission = true;
            onGranted.run();
            return;
        }

        pendingRecordAction = onGranted;
        permissionDialogUtil.showSinglePermissionDialog(permissionGroup);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results carrying PERMISSION_REQUEST_CODE are handled, and only the first result is
        // checked; an empty result array counts as a denial.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasRecordAudioPermission = true;
                Toast.makeText(this, R.string.recording_permission_granted, Toast.LENGTH_SHORT).show();
                if (pendingRecordAction != null) {
                    pendingRecordAction.run();
                    pendingRecordAction = null;
                }
            } else {
                Toast.makeText(this, R.string.recording_permission_required, Toast.LENGTH_LONG).show();
                pendingRecordAction = null;
            }
        }
    }

    private void startRecording() {
        // The permission is checked before any network call, so no server session opens without
        // it. With the permission missing, the start goes on only after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestRecordAudioPermissionWithDialog(() -> {
                startRecordingInternal();
            });
            return;
        }
        startRecordingInternal();
    }

    private void startRecordingInternal() {
        // 调用asr_tran/start接口
        Language sourceLang = getSelectedSourceLanguage();
        Language targetLang = getSelectedTargetLanguage();

        // Both languages must resolve. Before the list loads, or when no target is picked, nothing
        // is sent.
        if (sourceLang == null || targetLang == null) {
            Toast.makeText(this, "请选择源语言和目标语言", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tells the server the two codes and that the audio is raw PCM at SAMPLE_RATE, which
        // matches what the AudioRecord below produces.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("source_lang", sourceLang.code);
            requestParams.put("target_lang", targetLang.code);
            requestParams.put("sample_rate", SAMPLE_RATE);
            requestParams.put("format", "pcm");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Recording begins only inside the success callback, after a session id exists, so every
        // push carries a session_id.
        HttpUtil.post("/asr/asr_tran/start", String.valueOf(requestParams), new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int code = jsonResponse.getInt("code");

                    // code 0 marks success, and the new session_id replaces any earlier one. Any
                    // other code shows the server's msg, or a default text when msg is absent.
                    if (code == 0) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        sessionId = data.getString("session_id");
                        Log.d(TAG, "获取到sessionId: " + sessionId);

                        startAudioRecording();
                    } else {
                        String message = jsonResponse.optString("msg", "启动翻译失败");
                        runOnUiThread(() -> Toast.makeText(VoiceTranslationActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                } catch (Exception e) {
                    // A missing data or session_id key also ends up here, so no recording starts.
                    Log.e(TAG, "解析启动响应失败", e);
                    runOnUiThread(() -> Toast.makeText(VoiceTranslationActivity.this, R.string.start_translation_failed, Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "asr_tran/start失败", e);
                runOnUiThread(() -> Toast.makeText(VoiceTranslationActivity.this, getString(R.string.start_translation_failed_with_error, e.getMessage()), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * 开始音频录制
     */
    private void startAudioRecording() {
        try {
            // The device's minimum buffer size is used both to build the recorder and, in
            // recordAudio, as the size of each read.
            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
            // Without the permission, the method returns quietly before any recorder exists.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    minBufferSize
            );

            // A recorder that failed to initialize cannot record. It is released, and the method
            // returns before any flag or view changes.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Toast.makeText(this, R.string.recording_initialization_failed, Toast.LENGTH_SHORT).show();
                audioRecord.release();
                audioRecord = null;
                return;
            }

            audioRecord.startRecording();
            // isRecording must be true before the thread starts, because recordAudio's loop ends
            // at once when it is false.
            isRecording = true;
            btnStartTranslation.setText(R.string.stop_translation);
            btnStartTranslation.setBackgroundResource(R.drawable.modern_button_gradient_blue);
            // Both views are cleared so that the new session's polled text starts from blank.
            tvOriginalText.setText("");
            tvTranslatedText.setText("");

            // Reads run on their own thread because AudioRecord.read blocks until audio is ready.
            recordingThread = new Thread(this::recordAudio);
            recordingThread.start();

            // 启动定时推送任务
            startAudioPushScheduler();

            // 启动实时翻译结果轮询
            startTranslationPolling();

            Toast.makeText(this, R.string.starting_recording, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // Any exception from building or starting the recorder is shown as a toast with its
            // message.
            Toast.makeText(this, getString(R.string.recording_start_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        // Order matters here. Clearing isRecording first ends the recording loop and makes any
        // periodic push return early. The scheduler is then shut down so it cannot run beside the
        // final flush, which sends everything still queued with is_last true.
        isRecording = false;

        stopAudioPushScheduler();
        pushRemainingAudioData(true);

        // 延迟5秒停止实时翻译轮询
        mainHandler.postDelayed(stopPollingRunnable, 5000); // 5000毫秒=5秒

        if (audioRecord != null) {
            // Stopping or releasing a recorder in a bad state can throw. The exception is printed
            // so that the button and toast still reset.
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (recordingThread != null) {
            // The interrupt ends the loop at its next check, which also ends because isRecording
            // is already false.
            recordingThread.interrupt();
            recordingThread = null;
        }

        btnStartTranslation.setText(R.string.start_translation);
        btnStartTranslation.setBackgroundResource(R.drawable.modern_button_gradient_orange);
        Toast.makeText(this, R.string.recording_stopped, Toast.LENGTH_SHORT).show();
    }

    /**
     * 录音处理 - 使用PCM格式
     */
    private void recordAudio() {
        if (audioRecord == null) return;

        // Uses the same size the recorder was built with, so each read returns at most one minimum
        // buffer of PCM.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        byte[] buffer = new byte[bufferSize];

        // Runs until isRecording is cleared, the thread is interrupted or a read throws. A read
        // that returns 0 or a negative error code is skipped and the loop reads again.
        while (isRecording && !Thread.currentThread().isInterrupted()) {
            try {
                int bytesRead = audioRecord.read(buffer, 0, buffer.length);
                if (bytesRead > 0) {
                    processAudioData(buffer, bytesRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 处理音频数据（添加到缓冲区）
     */
    private void processAudioData(byte[] audioData, int length) {
        if (audioData == null || length <= 0) {
            return;
        }

        // Copies only the bytes read, because recordAudio reuses one buffer for every read and
        // storing it directly would let later reads overwrite queued chunks. For example, a
        // 300-byte read becomes a 300-byte chunk.
        byte[] chunkData = new byte[length];
        System.arraycopy(audioData, 0, chunkData, 0, length);

        synchronized (audioBufferList) {
            audioBufferList.add(chunkData);
        }
    }

    /**
     * 启动音频推送调度器
     */
    private void startAudioPushScheduler() {
        // A new executor is made for each session; the first push runs 200 ms after start and then
        // one every 200 ms. With a single thread, pushes never overlap, and a slow push delays the
        // next one.
        pushExecutor = Executors.newSingleThreadScheduledExecutor();
        pushExecutor.scheduleAtFixedRate(this::pushAudioData,
                PUSH_INTERVAL_MS, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止音频推送调度器
     */
    private void stopAudioPushScheduler() {
        // shutdown lets a push already running finish. The caller, the main thread in
        // stopRecording, waits up to one second and then forces the stop, and an interrupt during
        // the wait forces it too.
        if (pushExecutor != null && !pushExecutor.isShutdown()) {
            pushExecutor.shutdown();
            try {
                if (!pushExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                    pushExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                pushExecutor.shutdownNow();
            }
        }
    }

    /**
     * 推送音频数据（定时调用）
     */
    private void pushAudioData() {
        // Sending stops as soon as isRecording is cleared, which leaves the rest of the queue for
        // pushRemainingAudioData. With no session, there is nowhere to send.
        if (sessionId == null || !isRecording) {
            return;
        }

        List<byte[]> buffersToPush;
        // The recording thread adds to this list at the same time, so chunks are taken under one
        // lock. A chunk lands in this batch or a later one, never both.
        synchronized (audioBufferList) {
            if (audioBufferList.isEmpty()) {
                return;
            }
            // Whole chunks up to the cap are taken; the rest stay queued for the next push.
            buffersToPush = new ArrayList<>();
            // For example, with 15 queued chunks of 4000 bytes, 12 are taken (48000 bytes) and the
            // 13th waits, because it would make 52000. The taken == 0 test still takes a first
            // chunk even when that chunk alone exceeds the cap.
            int taken = 0;
            while (!audioBufferList.isEmpty()
                    && (taken == 0 || taken + audioBufferList.get(0).length <= MAX_BUFFER_SIZE)) {
                taken += audioBufferList.get(0).length;
                buffersToPush.add(audioBufferList.remove(0));
            }
        }

        int totalLength = 0;
        for (byte[] buffer : buffersToPush) {
            totalLength += buffer.length;
        }

        if (totalLength == 0) {
            return;
        }

        // The cap keeps one periodic upload at 51200 bytes. At 16 kHz mono 16-bit, audio arrives
        // at 32000 bytes per second, so this is 1.6 s of sound; a normal 200 ms tick carries about
        // 6400 bytes. Only a single chunk larger than the cap is cut short here.
        if (totalLength > MAX_BUFFER_SIZE) {
            totalLength = MAX_BUFFER_SIZE;
        }

        // Joins the batch in queue order. copyLength trims the last copy when totalLength was
        // capped, and the break stops once the array is full.
        byte[] mergedData = new byte[totalLength];
        int offset = 0;
        for (byte[] buffer : buffersToPush) {
            int copyLength = Math.min(buffer.length, totalLength - offset);
            System.arraycopy(buffer, 0, mergedData, offset, copyLength);
            offset += copyLength;
            if (offset >= totalLength) {
                break;
            }
        }

        // session_id and is_last go to HttpUtil as request parameters alongside the audio, and
        // is_last is always false for periodic pushes.
        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("session_id", sessionId);
        requestParams.put("is_last", "false");

        HttpUtil.postByteArrayWithQuery("/asr/asr_tran/push", mergedData,
                "file", "file", requestParams, new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "音频推送成功: " + response);
                        // Counted only after the server answers. On failure the push is only
                        // logged, and its chunks, which have already left the queue, are not
                        // queued again.
                        totalPushedBytes += mergedData.length;
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "音频推送失败", e);
                    }
                });
    }

    /**
     * 推送剩余音频数据
     */
    private void pushRemainingAudioData(boolean isLast) {
        // Drains the whole queue in one request with no size cap, unlike pushAudioData. It ignores
        // isRecording, so it still sends after stopRecording has cleared the flag.
        if (sessionId == null) {
            return;
        }

        List<byte[]> buffersToPush;
        synchronized (audioBufferList) {
            // A last push goes out even with nothing buffered, so the server ends the session.
            if (audioBufferList.isEmpty() && !isLast) {
                return;
            }
            // The list is copied and then cleared so the lock is held briefly; merging and upload
            // happen outside it.
            buffersToPush = new ArrayList<>(audioBufferList);
            audioBufferList.clear();
        }

        int totalLength = 0;
        for (byte[] buffer : buffersToPush) {
            totalLength += buffer.length;
        }

        // When isLast is true and the queue is empty, the code goes on to send a zero-length body
        // marked is_last true.
        if (totalLength == 0 && !isLast) {
            return;
        }

        byte[] mergedData = new byte[totalLength];
        int offset = 0;
        for (byte[] buffer : buffersToPush) {
            System.arraycopy(buffer, 0, mergedData, offset, buffer.length);
            offset += buffer.length;
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("session_id", sessionId);
        requestParams.put("is_last", String.valueOf(isLast));

        HttpUtil.postByteArrayWithQuery("/asr/asr_tran/push", mergedData,
                "audio_chunk_last", "file", requestParams, new HttpUtil.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "最后音频推送成功: " + response);
                        totalPushedBytes += mergedData.length;
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "最后音频推送失败", e);
                    }
                });
    }

    /**
     * 实时获取翻译
     */
    private void getRealTimeTranslation() {
        // Fetches the session's running text and translation. It is called only from the polling
        // loop, which checks sessionId first.
        HttpUtil.get("/asr/asr_tran/status?session_id=" + sessionId, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(response);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                // text is read before translation, so a reply with text but no translation still
                // updates the original view; the failing key is only logged.
                String originalText = null;
                String translatedText = null;
                try {
                    JSONObject data = jsonResponse.getJSONObject("data");

                    originalText = data.getString("text");
                    translatedText = data.getString("translation");

                    Log.d(TAG, "获取翻译结果成功: " + originalText + " -> " + translatedText);
                } catch (JSONException e) {
                    Log.e(TAG, "获取翻译结果失败", e);
                }

                // 在UI线程更新文本
                String finalOriginalText = originalText;
                String finalTranslatedText = translatedText;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null or empty values leave a view as it is, so a blank reply never wipes
                        // text already shown. A view is set and scrolled only when its text
                        // differs, which avoids scrolling every 500 ms when nothing new arrived.
                        boolean originalUpdated = false;
                        boolean translatedUpdated = false;

                        if (finalOriginalText != null && !finalOriginalText.isEmpty()) {
                            String currentOriginal = tvOriginalText.getText().toString();
                            if (!finalOriginalText.equals(currentOriginal)) {
                                tvOriginalText.setText(finalOriginalText);
                                originalUpdated = true;
                            }
                        }

                        if (finalTranslatedText != null && !finalTranslatedText.isEmpty()) {
                            String currentTranslated = tvTranslatedText.getText().toString();
                            if (!finalTranslatedText.equals(currentTranslated)) {
                                tvTranslatedText.setText(finalTranslatedText);
                                translatedUpdated = true;
                            }
                        }

                        // 自动滚动
                        if (originalUpdated) {
                            scrollToBottom(scrollViewOriginal);
                        }
                        if (translatedUpdated) {
                            scrollToBottom(scrollViewTranslated);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "获取实时翻译结果失败", e);
            }
        });
    }

    private void startTranslationPolling() {
        // A new start replaces the loop still running after a stop, and its delayed end.
        mainHandler.removeCallbacks(stopPollingRunnable);
        mainHandler.removeCallbacks(translationPollingRunnable);
        mainHandler.post(translationPollingRunnable);
    }

    /**
     * One final instance lets stopRecording post the same object that startTranslationPolling
     * later removes; a new lambda each time could not be matched for removal.
     */
    private final Runnable stopPollingRunnable = this::stopTranslationPolling;

    private void stopTranslationPolling() {
        // Removing the next scheduled post ends the loop. A status request already sent still
        // completes and may update the views.
        mainHandler.removeCallbacks(translationPollingRunnable);
    }

    /**
     * Polls every 500 ms, starting immediately from startTranslationPolling. It keeps polling after
     * recording stops, so that the last push's text is shown, until the delayed stop removes it; with
     * no session it returns without rescheduling, which ends the loop.
     */
    private Runnable translationPollingRunnable = new Runnable() {
        @Override
        public void run() {
            if (sessionId != null) {
                getRealTimeTranslation();
                mainHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // stopRecording runs before the handler is cleared, so the delayed stop it posts is
        // removed along with the polling loop. The queue is emptied so no chunk outlives the
        // screen, and the TTS engine is stopped and shut down.
        super.onDestroy();
        if (isRecording) {
            stopRecording();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        synchronized (audioBufferList) {
            audioBufferList.clear();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    private void getLanguagesCode() {
        // Runs once per screen. A reply whose code is not 0 is ignored. A JSON error, including a
        // missing key in any entry, is logged and the spinners are not refreshed, though entries
        // parsed before it stay in the lists.
        HttpUtil.get("/asr/asr_tran/languages", new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int code = jsonResponse.getInt("code");

                    if (code == 0) {
                        JSONArray languagesArray = jsonResponse.getJSONArray("data");
                        languagesList.clear();
                        languageCodeMap.clear();

                        for (int i = 0; i < languagesArray.length(); i++) {
                            JSONObject langObj = languagesArray.getJSONObject(i);
                            String langCode = langObj.getString("code");
                            String langName = langObj.getString("name");
                            String nameZh = langObj.getString("name_zh");
                            String nameEn = langObj.getString("name_en");

                            // 解析targets数组
                            JSONArray targetsArray = langObj.getJSONArray("targets");
                            List<String> targets = new ArrayList<>();
                            for (int j = 0; j < targetsArray.length(); j++) {
                                targets.add(targetsArray.getString(j));
                            }

                            // The display name loses any parenthesised suffix, while code, name_zh
                            // and name_en are kept as sent. If a code repeats, the map keeps the
                            // last entry and the list keeps both.
                            Language language = new Language(langCode, removeParentheses(langName), nameZh, nameEn, targets);
                            languagesList.add(language);
                            languageCodeMap.put(langCode, language);
                        }
                        // The spinner can name only listed languages, so targets keep just those codes.
                        for (Language language : languagesList) {
                            language.targets.retainAll(languageCodeMap.keySet());
                        }

                        // The source spinner is filled first because the target list is built from
                        // the selected source position.
                        runOnUiThread(() -> {
                            updateSourceLanguageSpinner();
                            updateTargetLanguageSpinner();
                        });

                        Log.d(TAG, "成功获取语言列表，共" + languagesList.size() + "种语言");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "解析语言列表失败", e);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "获取语言列表失败", e);
            }
        });
    }

    private void updateSourceLanguageSpinner() {
        // Names are added in languagesList order, which is the position mapping that
        // getSelectedSourceLanguage relies on.
        List<String> displayNames = new ArrayList<>();
        for (Language lang : languagesList) {
            displayNames.add(lang.name);
        }

        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(this, R.layout.modern_spinner_item, displayNames);
        sourceAdapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerSourceLanguage.setAdapter(sourceAdapter);
    }

    private void updateTargetLanguageSpinner() {
        // Leaves the target spinner as it is when no source is selected or the position is out of
        // range, as happens before the list loads.
        int selectedSourceIndex = spinnerSourceLanguage.getSelectedItemPosition();
        if (selectedSourceIndex < 0 || selectedSourceIndex >= languagesList.size()) {
            return;
        }

        Language selectedSource = languagesList.get(selectedSourceIndex);
        List<String> targetDisplayNames = new ArrayList<>();

        // Every target code is a known language (getLanguagesCode drops the others), so spinner
        // positions line up with selectedSource.targets.
        for (String targetCode : selectedSource.targets) {
            Language targetLang = languageCodeMap.get(targetCode);
            if (targetLang != null) {
                targetDisplayNames.add(targetLang.name);
            }
        }

        ArrayAdapter<String> targetAdapter = new ArrayAdapter<>(this, R.layout.modern_spinner_item, targetDisplayNames);
        targetAdapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerTargetLanguage.setAdapter(targetAdapter);
    }

    private Language getSelectedSourceLanguage() {
        // A negative position, which Spinner uses for no selection, or one past the end of the
        // list gives null.
        int selectedSourceIndex = spinnerSourceLanguage.getSelectedItemPosition();
        if (selectedSourceIndex >= 0 && selectedSourceIndex < languagesList.size()) {
            return languagesList.get(selectedSourceIndex);
        }
        return null;
    }

    private Language getSelectedTargetLanguage() {
        // The target is resolved by position within the selected source's targets, so the source
        // spinner is read too. For example, with targets [en, ja] and target position 1, it
        // returns the entry for ja.
        int selectedSourceIndex = spinnerSourceLanguage.getSelectedItemPosition();
        if (selectedSourceIndex < 0 || selectedSourceIndex >= languagesList.size()) {
            return null;
        }

        Language sourceLang = languagesList.get(selectedSourceIndex);
        int selectedTargetIndex = spinnerTargetLanguage.getSelectedItemPosition();

        if (selectedTargetIndex >= 0 && selectedTargetIndex < sourceLang.targets.size()) {
            String targetCode = sourceLang.targets.get(selectedTargetIndex);
            return languageCodeMap.get(targetCode);
        }

        return null;
    }

    private String removeParentheses(String text) {
        // Cuts at the first '(' and trims, so "English (US)" becomes "English". A '(' at index 0
        // or no '(' returns the text unchanged, and null becomes an empty string.
        if (text == null) return "";
        int index = text.indexOf('(');
        if (index > 0) {
            return text.substring(0, index).trim();
        }
        return text;
    }

    /**
     * One language entry from the server. targets holds the codes this language can translate
     * into; getLanguagesCode filters them to known codes, and the target spinner reads them by
     * position.
     */
    private static class Language {
        String code;
        String name;
        String name_zh;
        String name_en;
        List<String> targets;

        Language(String code, String name, String name_zh, String name_en, List<String> targets) {
            this.code = code;
            this.name = name;
            this.name_zh = name_zh;
            this.name_en = name_en;
            this.targets = targets;
        }
    }
}
