/*
 * Runs a two-sided speech translation screen in which each half has a record button, a message
 * list and a language spinner. The bottom spinner picks one language, and the top spinner lists
 * that language's translation targets, fetched once from the languages endpoint. A record tap
 * checks microphone permission and posts asr_tran/start with source and target codes chosen by the
 * side tapped. On a session id, an AudioRecord reader thread queues PCM chunks in
 * audioBufferListRealtime, and a scheduled task drains them into asr_tran/push. Stopping clears
 * isRecording, stops the scheduler, pushes the rest with is_last=true, releases the recorder and a
 * second later fetches asr_tran/status to add the original and translated text to both lists.
 */
package com.sdk.glassessdksample.ui.translation;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.PermissionDialogUtil;
import com.sdk.glassessdksample.ui.PermissionGroup;
import com.sdk.glassessdksample.ui.ai.ConversationAdapter;
import com.sdk.glassessdksample.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work is split between the UI thread, the reader thread started in startRealtimeAudioRecording
 * and the push scheduler thread; audioBufferListRealtime is the only object used as a lock between
 * them.
 */
public class ConversationTranslationActivity extends BaseActivity {
    private static final String TAG = "ConversationTranslationActivity";
    /**
     * Matched in onRequestPermissionsResult; only results carrying this code run or drop
     * pendingRecordAction.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    
    // 返回按钮
    private ImageView btnBack;
    
    // 录音按钮
    private ImageView btnTopRecord;    // 上方录音按钮
    private ImageView btnBottomRecord; // 下方录音按钮
    
    // Spinner选择器
    private Spinner spinnerTopLanguage;    // 上方语言选择器（翻译目标语言）
    /**
     * Bottom spinner positions equal indices in languagesList, and top spinner positions equal
     * indices in the selected language's targets; getSelectedBottomLanguage and
     * getSelectedTopLanguage depend on both.
     */
    private Spinner spinnerBottomLanguage; // 下方语言选择器（翻译源语言）

    
    // 对话RecyclerView
    private RecyclerView recyclerTopMessages;    // 上方消息区域
    private RecyclerView recyclerBottomMessages; // 下方消息区域
    
    // 对话适配器
    private ConversationAdapter topAdapter;      // 上方消息适配器
    private ConversationAdapter bottomAdapter;   // 下方消息适配器
    
    // 对话消息列表
    private List<ConversationMessage> topMessages;    // 上方消息列表
    /**
     * Each status result adds one entry to both lists, the original on the recording side and the
     * translation on the other.
     */
    private List<ConversationMessage> bottomMessages; // 下方消息列表
    

    
    // 录音相关
    private boolean isRecording = false;
    /**
     * isRecording is the shared flag that the reader loop and each push tick check to decide
     * whether to go on; isTopRecording picks the source side for the start request, the
     * highlighted button and the status fetch.
     */
    private boolean isTopRecording = false; // 当前是否为上方录音
    
    // 会话相关
    private String sessionId = null;
    
    // 音频录制相关
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * At 16000 samples per second, mono, 2 bytes per sample, audio arrives at 32000 bytes per
     * second, so the 51200-byte cap holds 1.6 seconds and one 200 ms tick collects about 6400
     * bytes.
     */
    private static final int MAX_BUFFER_SIZE = 51200; // 单次推送最大50K
    private static final int PUSH_INTERVAL_MS = 200; // 200ms推送间隔
    
    private AudioRecord audioRecord;
    private Thread recordingThread;

    private List<byte[]> audioBufferList;
    private TextToSpeech textToSpeech;
    /**
     * Queue of PCM chunks filled by recordAudio and drained by pushAudioData and
     * pushRemainingAudioData; each of those three touches it only inside a block synchronized on
     * the list.
     */
    private List<byte[]> audioBufferListRealtime= new ArrayList<>();

    private ScheduledExecutorService pushExecutor;
    /**
     * Sum of bytes whose push reported success; it is only ever added to.
     */
    private int totalPushedBytes = 0;
    // 权限对话框工具类
    private PermissionDialogUtil permissionDialogUtil;
    // 语言数据结构
    private List<Language> languagesList = new ArrayList<>();
    /**
     * Resolves a code to its Language, while languagesList keeps server order, which is also the
     * bottom spinner's order.
     */
    private Map<String, Language> languageCodeMap = new HashMap<>();


    
    // 待执行的录音操作
    private Runnable pendingRecordAction = null;
    
    // 主线程Handler，用于UI更新
    private Handler mainHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_translation);
        // Called after setContentView, so the bottom controls view already exists when the posted
        // padding change looks it up.
        setupSystemUI();
        // 初始化主线程Handler
        mainHandler = new Handler(Looper.getMainLooper());
        
        // 初始化权限对话框工具类
        permissionDialogUtil = new PermissionDialogUtil(this);
        permissionDialogUtil.initPermissionLauncher();
        
        // setupRecyclerViews must come before setupClickListeners, because the long-press and play
        // listeners are set on topAdapter and bottomAdapter, which are still null until then.
        initViews();
        setupRecyclerViews();
        setupSpinners();
        setupClickListeners();
        checkPermissions();
        audioBufferList = new ArrayList<>();
        // 初始化语音服务
        initTextToSpeech();
        // 获取语言代码映射
        getLanguagesCode();
        
    }
    /**
     * Fetches the language list at startup. On code 0 it rebuilds languagesList and
     * languageCodeMap from data. Any other code, a parse error or a network error is only logged,
     * and the spinners keep what they held, which is empty at startup.
     */
    private void getLanguagesCode(){
        HttpUtil.get("/asr/asr_tran/languages", new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject response = new JSONObject(responseData);
                    int code = response.getInt("code");
                    
                    if (code == 0) {
                        JSONArray dataArray = response.getJSONArray("data");
                        
                        // 清空现有数据
                        languagesList.clear();
                        // Both collections are cleared together so a repeated fetch cannot leave
                        // codes in the map that the list no longer has.
                        languageCodeMap.clear();
                        
                        // 解析语言数据
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject languageObj = dataArray.getJSONObject(i);
                            
                            String languageCode = languageObj.getString("code");
                            String name = languageObj.getString("name");
                            String nameZh = languageObj.getString("name_zh");
                            String nameEn = languageObj.getString("name_en");
                            JSONArray targetsArray = languageObj.getJSONArray("targets");
                            
                            // 解析目标语言代码列表
                            List<String> targets = new ArrayList<>();
                            for (int j = 0; j < targetsArray.length(); j++) {
                                targets.add(targetsArray.getString(j));
                            }
                            
                            // 创建语言对象
                            Language language = new Language(languageCode, removeParentheses(name), nameZh, nameEn, targets);
                            languagesList.add(language);
                            // A duplicate code replaces the earlier map entry, while both Language
                            // objects stay in the list.
                            languageCodeMap.put(languageCode, language);
                        }
                        // The top spinner can name only listed languages, so targets keep just those codes.
                        for (Language language : languagesList) {
                            language.targets.retainAll(languageCodeMap.keySet());
                        }
                        
                        // 在主线程更新UI
                        runOnUiThread(() -> {
                            // 更新下方语言选择器
                            updateBottomLanguageSpinner();
                            // 更新上方语言选择器
                            updateTopLanguageSpinner();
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


    /**
     * Only a positive navigation-bar height changes anything; the padding change is posted to the
     * decor view, so it runs on the UI thread after the current onCreate work.
     */
    private void setupSystemUI() {
        // 检测并适配底部NavigationBar
        int navigationBarHeight = getNavigationBarHeight();
        if (navigationBarHeight > 0) {
            // 为底部控制区域添加NavigationBar高度
            getWindow().getDecorView().post(() -> {
                adjustBottomControlsForNavigationBar(navigationBarHeight);
            });
        }
    }

    private int getNavigationBarHeight() {
        // Looks up the platform dimension by name; a resource id of 0 means none is defined, and
        // the height then counts as 0.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private void adjustBottomControlsForNavigationBar(int navigationBarHeight) {
        // 将底部控制区域上移到系统NavigationBar上方
        View bottomControls = findViewById(R.id.bottomControlsBottom);
        if (bottomControls != null) {
            int originalPaddingBottom = bottomControls.getPaddingBottom();
            // Example: a bottom padding of 8 and a bar height of 126 give 8 + 126 + 16 = 150
            // pixels. The result is added to the existing padding, not set in its place.
            int newPaddingBottom = originalPaddingBottom + navigationBarHeight + 16; // 额外16像素间距
            bottomControls.setPadding(
                bottomControls.getPaddingLeft(),
                bottomControls.getPaddingTop(),
                bottomControls.getPaddingRight(),
                newPaddingBottom
            );
        }
    }


    
    /**
     * Every later setup step dereferences these view fields, so this must run before them.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnTopRecord = findViewById(R.id.btnTopRecord);
        btnBottomRecord = findViewById(R.id.btnBottomRecord);
        spinnerTopLanguage = findViewById(R.id.spinnerTopLanguage);
        spinnerBottomLanguage = findViewById(R.id.spinnerBottomLanguage);

        recyclerTopMessages = findViewById(R.id.recyclerTopMessages);
        recyclerBottomMessages = findViewById(R.id.recyclerBottomMessages);
    }
    
    /**
     * Each list stacks from the end so the newest message sits at the bottom. Each adapter is
     * built over its own list and receives the notify calls in addTranslationMessage.
     */
    private void setupRecyclerViews() {
        // 初始化消息列表
        topMessages = new ArrayList<>();
        bottomMessages = new ArrayList<>();
        
        // 设置上方消息RecyclerView
        topAdapter = new ConversationAdapter(topMessages, true);
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(this);
        topLayoutManager.setStackFromEnd(true); // 从底部开始显示
        recyclerTopMessages.setLayoutManager(topLayoutManager);
        recyclerTopMessages.setAdapter(topAdapter);
        
        // 设置下方消息RecyclerView
        bottomAdapter = new ConversationAdapter(bottomMessages, false);
        LinearLayoutManager bottomLayoutManager = new LinearLayoutManager(this);
        bottomLayoutManager.setStackFromEnd(true); // 从底部开始显示
        recyclerBottomMessages.setLayoutManager(bottomLayoutManager);
        recyclerBottomMessages.setAdapter(bottomAdapter);
    }
    
    /**
     * Both spinners start with empty adapters so they can be shown before the language list
     * arrives; the two update methods later replace these with filled adapters.
     */
    private void setupSpinners() {
        // 初始化为空列表，等待从API获取数据
        ArrayAdapter<String> bottomAdapter = new ArrayAdapter<>(this,
                R.layout.modern_spinner_item,
                new ArrayList<>());
        bottomAdapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerBottomLanguage.setAdapter(bottomAdapter);
        
        ArrayAdapter<String> topAdapter = new ArrayAdapter<>(this,
                R.layout.modern_spinner_item,
                new ArrayList<>());
        topAdapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerTopLanguage.setAdapter(topAdapter);

        // 添加下方语言Spinner选择监听器
        spinnerBottomLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 当下方语言选择改变时，更新上方语言列表
                updateTopLanguageSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 没有选择任何项时不做处理
            }
        });
    }
    
    /**
     * 更新下方语言选择器
     */
    private void updateBottomLanguageSpinner() {
        // One name per entry in languagesList, in the same order, so a spinner position equals a
        // list index.
        List<String> languageNames = new ArrayList<>();
        for (Language language : languagesList) {
            languageNames.add(language.name);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.modern_spinner_item,
                languageNames);
        adapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
        spinnerBottomLanguage.setAdapter(adapter);
    }
    
    /**
     * 更新上方语言选择器
     */
    private void updateTopLanguageSpinner() {
        // Rebuilds the top list from the selected source language's targets, which hold only codes
        // with an entry in languageCodeMap, so top positions index those targets. Nothing happens
        // when no bottom item is selected, for example before the language list arrives.
        int selectedPosition = spinnerBottomLanguage.getSelectedItemPosition();
        if (selectedPosition >= 0 && selectedPosition < languagesList.size()) {
            Language selectedLanguage = languagesList.get(selectedPosition);
            
            List<String> targetLanguageNames = new ArrayList<>();
            for (String targetCode : selectedLanguage.targets) {
                Language targetLanguage = languageCodeMap.get(targetCode);
                if (targetLanguage != null) {
                    targetLanguageNames.add(targetLanguage.name);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.modern_spinner_item,
                    targetLanguageNames);
            adapter.setDropDownViewResource(R.layout.modern_spinner_dropdown_item);
            spinnerTopLanguage.setAdapter(adapter);
        }
    }
    
    /**
     * 获取当前选择的下方语言
     */
    private Language getSelectedBottomLanguage() {
        // Returns null when nothing is selected (position -1) or the position is past the list, as
        // happens before the language list loads.
        int selectedPosition = spinnerBottomLanguage.getSelectedItemPosition();
        if (selectedPosition >= 0 && selectedPosition < languagesList.size()) {
            return languagesList.get(selectedPosition);
        }
        return null;
    }
    
    /**
     * 获取当前选择的上方语言
     */
    private Language getSelectedTopLanguage() {
        int bottomPos = spinnerBottomLanguage.getSelectedItemPosition();
        if (bottomPos >= 0 && bottomPos < languagesList.size()) {
            Language bottomLanguage = languagesList.get(bottomPos);
            // The top position indexes the bottom language's targets, not languagesList. Example:
            // with targets [en, ja] and top position 1, the code ja is looked up in
            // languageCodeMap.
            int topPos = spinnerTopLanguage.getSelectedItemPosition();
            if (topPos >= 0 && topPos < bottomLanguage.targets.size()) {
                String topLanguageCode = bottomLanguage.targets.get(topPos);
                return languageCodeMap.get(topLanguageCode);
            }
        }
        return null;
    }
    
    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> finish());
        
        // 设置消息长按监听器
        setupMessageLongClickListeners();
        
        // 设置上方录音按钮（点击开始/停止）
        btnTopRecord.setOnClickListener(v -> {
            if (isRecording) {
                stopRecording();
            } else {
                startRecording(true);
            }
        });
        
        // 设置下方录音按钮（点击开始/停止）
        btnBottomRecord.setOnClickListener(v -> {
            if (isRecording) {
                stopRecording();
            } else {
                startRecording(false);
            }
        });
    }
    
    /**
     * 设置消息项的长按监听器
     */
    private void setupMessageLongClickListeners() {
        // Long press on either list copies the message text; copyTextToClipboard ignores null or
        // empty text.
        topAdapter.setOnMessageLongClickListener(new ConversationAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(ConversationMessage message) {
                copyTextToClipboard(message.getText());
            }
        });
        
        bottomAdapter.setOnMessageLongClickListener(new ConversationAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(ConversationMessage message) {
                copyTextToClipboard(message.getText());
            }
        });
        
        // The adapter reports the message's recording side and whether it is the original. The
        // language comes from the spinners at tap time, so changing a spinner later changes the
        // voice used for earlier messages.
        topAdapter.setOnMessagePlayClickListener(new ConversationAdapter.OnMessagePlayClickListener() {
            @Override
            public void onMessagePlayClick(ConversationMessage message, boolean isTopRecording, boolean isOriginal) {
                // 根据消息在布局中的位置判断语言
                String languageCode = getLanguageCodeForMessage(isTopRecording, isOriginal);
                playText(message.getText(), languageCode);
            }
        });
        
        bottomAdapter.setOnMessagePlayClickListener(new ConversationAdapter.OnMessagePlayClickListener() {
            @Override
            public void onMessagePlayClick(ConversationMessage message, boolean isTopRecording, boolean isOriginal) {
                // 根据消息在布局中的位置判断语言
                String languageCode = getLanguageCodeForMessage(isTopRecording, isOriginal);
                playText(message.getText(), languageCode);
            }
        });
    }
    
    /**
     * 根据消息位置和类型获取对应语言代码
     * @param isTopRecording 是否为上方录制的消息
     * @param isOriginal 是否为原文
     * @return 语言代码
     */
    private String getLanguageCodeForMessage(boolean isTopRecording, boolean isOriginal) {
        // 获取当前选择的语言
        Language topLanguage = getSelectedTopLanguage();
        Language bottomLanguage = getSelectedBottomLanguage();
        
        // Falls back to en when either spinner has no valid selection.
        if (topLanguage == null || bottomLanguage == null) {
            return "en"; // 默认英语
        }
        
        String topLangCode = topLanguage.code;
        String bottomLangCode = bottomLanguage.code;
        
        // 根据消息位置和原文/译文判断语言
        if (isTopRecording) {
            // 上方录制：原文是上方语言，译文是下方语言
            return isOriginal ? topLangCode : bottomLangCode;
        } else {
            // 下方录制：原文是下方语言，译文是上方语言
            return isOriginal ? bottomLangCode : topLangCode;
        }
    }
    
    /**
     * 初始化语音服务
     */
    private void initTextToSpeech() {
        // The listener runs once the engine binds; only on SUCCESS does it set Chinese as the
        // starting language and a normal speech rate. A missing or unsupported Chinese voice is
        // only logged.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                int result = textToSpeech.setLanguage(Locale.CHINESE);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e(TAG, "TTS不支持中文");
                }
                textToSpeech.setSpeechRate(1.0f);
            }
        });
    }
    
    /**
     * 播报文本
     * @param text 要播报的文本
     * @param languageCode 语言代码（如"en", "zh", "ja"等）
     */
    private void playText(String text, String languageCode) {
        // The null check covers only construction; it does not show whether the init listener
        // reported success.
        if (textToSpeech == null) {
            Toast.makeText(this, R.string.voice_broadcast_not_initialized, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (text == null || text.isEmpty()) {
            Toast.makeText(this, R.string.no_text_to_broadcast, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 根据语言代码设置对应的Locale
        Locale targetLocale = getLocaleFromLanguageCode(languageCode);
        if (targetLocale == null) {
            // 如果找不到对应的Locale，使用默认英语
            targetLocale = Locale.US;
        }
        
        // 设置语音播放器的语言
        
        textToSpeech.setLanguage(targetLocale);
        
        // 开始播报
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts_play");
    }
    
    /**
     * 根据语言代码获取对应的Locale
     * 语言代码说明：
     * en - 英语, zh - 中文, ja - 日语, ko - 韩语, yue - 粤语, fr - 法语, de - 德语, it - 意大利语
     * es - 西班牙语, pt - 葡萄牙语, ru - 俄语, ar - 阿拉伯语, hi - 印地语, th - 泰语
     * vi - 越南语, id - 印度尼西亚语, ms - 马来语, tr - 土耳其语, nl - 荷兰语, da - 丹麦语, ur - 乌尔都语
     * @param languageCode 语言代码，如"en", "zh", "ja", "yue", "ko", "fr", "de"等
     * @return 对应的Locale，找不到时返回英语
     */
    private Locale getLocaleFromLanguageCode(String languageCode) {
        // The code reaching here is never null, because getLanguageCodeForMessage returns either
        // en or a code read with getString. Any code not listed maps to English.
        switch (languageCode) {
            case "en": return Locale.ENGLISH;
            case "zh": return Locale.CHINESE;
            case "ja": return Locale.JAPANESE;
            case "ko": return Locale.KOREAN;
            // Codes without a Locale constant are built with new Locale(code), which carries only
            // the language part and no country.
            case "yue": return new Locale("yue"); // 粵語
            case "fr": return Locale.FRENCH;
            case "de": return Locale.GERMAN;
            case "it": return Locale.ITALIAN;
            case "es": return new Locale("es"); // 西班牙語
            case "pt": return new Locale("pt"); // 葡萄牙語
            case "ru": return new Locale("ru"); // 俄語
            case "ar": return new Locale("ar"); // 阿拉伯語
            case "hi": return new Locale("hi"); // 印地語
            case "th": return new Locale("th"); // 泰語
            case "vi": return new Locale("vi"); // 越南語
            case "id": return new Locale("id"); // 印度尼西亚語
            case "ms": return new Locale("ms"); // 馬來語
            case "tr": return new Locale("tr"); // 土耳其語
            case "nl": return new Locale("nl"); // 荷蘭語
            case "da": return new Locale("da"); // 丹麥語
            case "ur": return new Locale("ur"); // 乌尔都语
            default: return Locale.ENGLISH; // 默认英语
        }
    }
    
    /**
     * 复制文本到剪贴板
     * @param text 要复制的文本
     */
    private void copyTextToClipboard(String text) {
        // Null or empty text copies nothing and shows no toast.
        if (text != null && !text.isEmpty()) {
            ClipboardManager clipboard = 
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = 
                ClipData.newPlainText("翻译文本", text);
            clipboard.setPrimaryClip(clip);
            
            Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 检查录音权限，如果没有权限则显示统一的权限请求对话框
     * @param onPermissionGranted 权限授予后的回调
     */
    private void requestRecordAudioPermissionWithDialog(Runnable onPermissionGranted) {
        // 确保权限对话框工具类已初始化
        if (permissionDialogUtil == null) {
            // Created here only if the field is null; onCreate normally sets it first.
            permissionDialogUtil = new PermissionDialogUtil(this);
            permissionDialogUtil.initPermissionLauncher();
        }
        
        // 获取录音权限组
        PermissionGroup recordGroup = permissionDialogUtil.getRecordAudioPermissionGroup();
        
        // 检查权限是否已经授予
        if (permissionDialogUtil.isPermissionGroupGranted(recordGroup)) {
            // When the record group is already granted, the action runs at once and
            // pendingRecordAction is left untouched.
            onPermissionGranted.run();
            return;
        }
        
        // 权限未授予，使用PermissionDialogUtil显示权限请求对话框
        pendingRecordAction = onPermissionGranted;
        permissionDialogUtil.showSinglePermissionDialog(recordGroup);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results with any other request code go to super only.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.recording_permission_granted, Toast.LENGTH_SHORT).show();
                
                // 权限授予成功，执行待处理的录音操作
                if (pendingRecordAction != null) {
                    pendingRecordAction.run();
                    pendingRecordAction = null;
                }
            } else {
                // On denial the flag and buttons are reset and the pending action is dropped, so
                // nothing starts later.
                Toast.makeText(this, R.string.recording_permission_required, Toast.LENGTH_LONG).show();
                isRecording = false;
                updateRecordingUI(false);
                pendingRecordAction = null;
            }
        }
    }
    
    /**
     * 开始音频录制（包含权限检查和asr_tran/start）
     */
    private void startAudioRecording() {
        // startRecording has already passed this check before it calls here; if the permission is
        // missing anyway, the internal start is deferred through the dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) 
                != PackageManager.PERMISSION_GRANTED) {
            // 使用统一的权限请求对话框
            requestRecordAudioPermissionWithDialog(() -> {
                startAudioRecordingInternal();
            });
        } else {
            startAudioRecordingInternal();
        }
    }
    
    /**
     * 内部录音启动方法（权限已确认）
     */
    private void startAudioRecordingInternal() {
        // 首先发送asr_tran/start请求获取sessionId
        // 根据选择的语言获取语言代码
        Language bottomLang = getSelectedBottomLanguage();
        Language topLang = getSelectedTopLanguage();
        
        // Both languages must resolve; otherwise the flag and buttons set by startRecording are
        // reset before any request is sent.
        if (bottomLang == null || topLang == null) {
            Toast.makeText(this, "请选择语言", Toast.LENGTH_SHORT).show();
            isRecording = false;
            updateRecordingUI(false);
            return;
        }
        
        // Example: top ja, bottom en. A top tap sends source ja and target en, and a bottom tap
        // sends source en and target ja.
        String sourceLang = isTopRecording ? topLang.code : bottomLang.code; // 根据录音方向选择源语言
        String targetLang = isTopRecording ? bottomLang.code : topLang.code;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source_lang", sourceLang);
            jsonObject.put("target_lang", targetLang);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        try {
            // The rate sent matches the AudioRecord rate, and format pcm matches the raw 16-bit
            // samples the reader queues.
            jsonObject.put("sample_rate", SAMPLE_RATE);
            jsonObject.put("format", "pcm");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        
        // Recording starts only after the server returns a session id, and pushAudioData skips
        // each tick while sessionId is null.
        HttpUtil.post("/asr/asr_tran/start", String.valueOf(jsonObject), new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject response = new JSONObject(responseData);
                    if (response.getInt("code") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // Overwritten on each start; stopRecording reads it for the final push and
                        // snapshots it for the status fetch.
                        sessionId = data.getString("session_id");
                        Log.d(TAG, "获取到sessionId: " + sessionId);
                        
                        // 获取sessionId成功后，开始实际录制
                        startRealtimeAudioRecording();
                    } else {
                        // A nonzero code shows the server's msg, or a default text, and resets the
                        // recording state.
                        String errorMsg = response.optString("msg", "启动翻译失败");
                        runOnUiThread(() -> Toast.makeText(ConversationTranslationActivity.this, errorMsg, Toast.LENGTH_SHORT).show());
                        isRecording = false;
                        updateRecordingUI(false);
                    }
                } catch (Exception e) {
                    // Any exception here, including a missing data or session_id field, resets
                    // state on the UI thread.
                    Log.e(TAG, "解析启动响应失败", e);
                    runOnUiThread(() -> {
                        Toast.makeText(ConversationTranslationActivity.this, R.string.start_translation_failed, Toast.LENGTH_SHORT).show();
                        isRecording = false;
                        updateRecordingUI(false);
                    });
                }
            }
            
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "asr_tran/start失败", e);
                runOnUiThread(() -> {
                    Toast.makeText(ConversationTranslationActivity.this, 
                        getString(R.string.start_translation_failed_with_error, e.getMessage()), 
                        Toast.LENGTH_SHORT).show();
                    isRecording = false;
                    updateRecordingUI(false);
                });
            }
        });
    }

    /**
     * 开始实际音频录制
     */
    private void startRealtimeAudioRecording() {
        try {
            //计算最小录音缓冲区大小
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,AudioFormat.CHANNEL_IN_MONO,AUDIO_FORMAT);
            //权限检测
            if (ActivityCompat.checkSelfPermission(ConversationTranslationActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
               Toast.makeText(this,R.string.no_recording_permission,Toast.LENGTH_SHORT).show();
                return;
            }
            //创建录音器
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE,CHANNEL_CONFIG,AUDIO_FORMAT,bufferSize);
            //检查是否初始化成功
            if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
                // A recorder that fails to initialize ends the start after a toast.
                Toast.makeText(this,R.string.recording_initialization_failed,Toast.LENGTH_SHORT).show();
                return;
            }
            // The recorder starts before the reader thread so the first read has a running source,
            // and the push scheduler starts last.
            audioRecord.startRecording();
            //创建录音线程
            recordingThread = new Thread(this::recordAudio,"AudioRecorder Thread");
            recordingThread.start();

            startAudioPushScheduler();
            Toast.makeText(this,R.string.starting_recording,Toast.LENGTH_SHORT).show();

        }catch(Exception e){
            Log.e(TAG,"录音启动失败",e);
            Toast.makeText(this,getString(R.string.recording_start_failed,e.getMessage()),Toast.LENGTH_SHORT).show();
            isRecording=false;
            updateRecordingUI(false);
        }
    }
    /**
     * 录音线程方法
     */
    private void recordAudio(){
        if(audioRecord==null){
            return;
        }
        //计算缓冲区大小
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,CHANNEL_CONFIG,AUDIO_FORMAT);
        byte[] buffer = new byte[minBufferSize];
        // The loop ends when isRecording is cleared, when the thread is interrupted, or on the
        // first read exception.
        while(isRecording && !Thread.currentThread().isInterrupted()){
            try{
                //读取音频数据
                int bytesRead = audioRecord.read(buffer,0,buffer.length);
                // Zero and negative results from read, which are error codes, are skipped without
                // ending the loop.
                if(bytesRead > 0){
                    // A fresh array per chunk is needed because buffer is reused by the next read.
                    byte[] audioData = new byte[bytesRead];
                    System.arraycopy(buffer,0,audioData,0,bytesRead);
                    //将音频数据添加到缓冲区
                    synchronized (audioBufferListRealtime){
                        audioBufferListRealtime.add(audioData);
                    }
                }
            }catch (Exception e){
                Log.e(TAG,"录音数据读取失败",e);
                break;
            }
        }
    }
    /**
     * 停止音频录制
     */
    private void stopAudioRecording(){
        //释放音频录制资源
        if(audioRecord!=null){
            try{
                // stop is called only on an initialized recorder; release runs either way, and the
                // field is then cleared.
                if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;

            }catch (Exception e){
                Log.e(TAG,"停止录音失败",e);
            }
        }
        //停止录音线程
        if(recordingThread!=null){
            try{
                recordingThread.interrupt();
                // join waits at most one second; the field is cleared afterward whether or not the
                // thread has ended.
                recordingThread.join(1000);
                recordingThread = null;
            }catch (Exception e){
                Log.e(TAG,"录音线程停止失败",e);
            }
        }
        // 更新UI状态
        updateRecordingUI(false);
        Toast.makeText(this,R.string.recording_stopped,Toast.LENGTH_SHORT).show();
    }
    /**
     * 启动音频推送调度器
     */
    private void startAudioPushScheduler() {
        //创建单线程的定时任务执行器
        pushExecutor = Executors.newSingleThreadScheduledExecutor();
        //每200毫秒执行一次推送
        pushExecutor.scheduleAtFixedRate(this::pushAudioData,PUSH_INTERVAL_MS,PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止音频推送调度器
     */
    private void stopAudioPushScheduler(){
        //关闭推送调度器
        if(pushExecutor!=null && !pushExecutor.isShutdown()){
            // shutdown lets a running tick finish but starts no new one; after one second,
            // shutdownNow interrupts what remains, and an interrupt of the calling thread also
            // leads to shutdownNow.
            pushExecutor.shutdown();
            try{
                if(!pushExecutor.awaitTermination(1,TimeUnit.SECONDS)){
                    pushExecutor.shutdownNow();
                }
            }catch(InterruptedException e){
                pushExecutor.shutdownNow();
            }
        }
    }

    /**
     * 推送音频数据到服务器
     */
    private void pushAudioData() {
        // Ticks return early before a session id arrives and after recording stops.
        if (sessionId == null || !isRecording) {
            return; // 没有session_id或未在录制时不推送
        }

        byte[] audioData;
        // Chunks are taken from the list under the same lock the reader thread uses. Chunks read
        // while this runs stay in the list for the next tick, and none is sent twice. The HTTP call
        // is made outside the lock.
        synchronized (audioBufferListRealtime) {
            if (audioBufferListRealtime.isEmpty()) {
                return; // 没有数据
            }
            // Whole chunks up to the cap are taken; the rest stay queued for the next tick.
            List<byte[]> chunksToSend = new ArrayList<>();
            int taken = 0;
            while (!audioBufferListRealtime.isEmpty()
                    && (taken == 0 || taken + audioBufferListRealtime.get(0).length <= MAX_BUFFER_SIZE)) {
                taken += audioBufferListRealtime.get(0).length;
                chunksToSend.add(audioBufferListRealtime.remove(0));
            }

            // 计算总长度
            int totalLength = 0;
            for (byte[] chunk : chunksToSend) {
                totalLength += chunk.length;
            }
            if (totalLength == 0) return;

            // 限制最大大小为50K
            if (totalLength > MAX_BUFFER_SIZE) {
                // This applies only when one taken chunk alone is over the cap; the bytes of that
                // chunk past 51200 are not sent.
                totalLength = MAX_BUFFER_SIZE;
            }

            // 合并数据
            audioData = new byte[totalLength];
            int offset = 0;
            for (byte[] chunk : chunksToSend) {
                // The copy stops once totalLength bytes are filled, which matters only in that
                // oversized single-chunk case.
                if (offset >= totalLength) break;
                int copyLength = Math.min(chunk.length, totalLength - offset);
                System.arraycopy(chunk, 0, audioData, offset, copyLength);
                offset += copyLength;
            }
        }

        // 参数放在URL query中
        java.util.Map<String, String> queryParams = new java.util.HashMap<>();
        queryParams.put("session_id", sessionId);
        // Periodic pushes are never marked last; only pushRemainingAudioData can send is_last
        // true.
        queryParams.put("is_last", "false");
        
        HttpUtil.postByteArrayWithQuery("/asr/asr_tran/push", audioData, "file", "file", queryParams, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                Log.d(TAG, "音频推送成功: " + responseData);
                // Counted only on success; a failed batch is logged and its audio is not put back
                // in the queue.
                totalPushedBytes += audioData.length;
            }
            
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "音频推送失败", e);
            }
        });
    }
    /**
     * 添加翻译消息到RecyclerView
     * @param originalText 原始文本
     * @param translatedText 翻译文本
     * @param isTopRecording 是否为上方录音
     */
    private void addTranslationMessage(String originalText, String translatedText, boolean isTopRecording) {
        // Must run on the UI thread because it notifies adapters and scrolls;
        // getFinalTranslationResult calls it through runOnUiThread. Each call adds one message to
        // each list, so the two lists stay the same length.
        if (isTopRecording) {
            // 上方录音：原文在上方，翻译在下方
            topMessages.add(new ConversationMessage(originalText, true, false));
            // The notify comes before the scroll so the new position exists in the adapter when it
            // is scrolled to.
            topAdapter.notifyItemInserted(topMessages.size() - 1);
            recyclerTopMessages.scrollToPosition(topMessages.size() - 1);
            
            bottomMessages.add(new ConversationMessage(translatedText, false, true));
            bottomAdapter.notifyItemInserted(bottomMessages.size() - 1);
            recyclerBottomMessages.scrollToPosition(bottomMessages.size() - 1);
        } else {
            // 下方录音：原文在下方，翻译在上方
            bottomMessages.add(new ConversationMessage(originalText, true, false));
            bottomAdapter.notifyItemInserted(bottomMessages.size() - 1);
            recyclerBottomMessages.scrollToPosition(bottomMessages.size() - 1);
            
            topMessages.add(new ConversationMessage(translatedText, false, true));
            topAdapter.notifyItemInserted(topMessages.size() - 1);
            recyclerTopMessages.scrollToPosition(topMessages.size() - 1);
        }
    }

    
    /**
     * 开始录音
     * @param isTopRecording 是否为上方录音按钮
     */
    private void startRecording(boolean isTopRecording) {
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) 
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission, this same call is stored as the pending action and retried after
            // a grant, for the same side.
            requestRecordAudioPermissionWithDialog(() -> startRecording(isTopRecording));
            return;
        }
        
        // Set before updateRecordingUI, which reads it to pick the button to highlight.
        this.isTopRecording = isTopRecording;
        this.isRecording = true;
        
        // 清空之前的音频数据
        audioBufferListRealtime.clear();
        
        // 更新UI状态
        updateRecordingUI(true);
        
        // 开始实际的音频录制
        startAudioRecording();
    }
    
    /**
     * 停止录音
     */
    private void stopRecording() {
        // Clearing the flag first ends the reader loop and makes any pending tick return early.
        // The scheduler is then stopped before the final push, so no periodic tick starts after
        // the is_last=true push is queued. The status fetch waits one second after that, for this
        // session and side even if the other side starts recording meanwhile.
        isRecording = false;
        String stoppedSessionId = sessionId;
        boolean stoppedTopRecording = isTopRecording;
        
        // 停止录音
        stopAudioPushScheduler();
        pushRemainingAudioData(true);
        // The recorder is released after the last push is queued, so chunks read in between stay
        // in the queue until the next startRecording clears them.
        stopAudioRecording();

        // 延迟1秒获取最终结果（等待服务器处理完成）
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFinalTranslationResult(stoppedSessionId, stoppedTopRecording);
            }
        }, 1000);

    }
    
    /**
     * 推送剩余的音频数据
     */
    private void pushRemainingAudioData(boolean isLast) {
        // No session id means the start never succeeded, so neither audio nor an end marker is
        // sent.
        if (sessionId == null) {
            return;
        }

        byte[] audioData;
        synchronized (audioBufferListRealtime) {
            // A last push goes out even with nothing buffered, so the server ends the session.
            if (audioBufferListRealtime.isEmpty() && !isLast) {
                return; // 没有数据
            }
            // 合并所有剩余音频片段
            List<byte[]> chunksToSend = new ArrayList<>(audioBufferListRealtime);
            audioBufferListRealtime.clear();

            // 计算总长度
            int totalLength = 0;
            for (byte[] chunk : chunksToSend) {
                totalLength += chunk.length;
            }
            if (totalLength == 0 && !isLast) return;

            // 合并数据
            audioData = new byte[totalLength];
            int offset = 0;
            for (byte[] chunk : chunksToSend) {
                System.arraycopy(chunk, 0, audioData, offset, chunk.length);
                offset += chunk.length;
            }
        }

        // 参数放在URL query中
        java.util.Map<String, String> queryParams = new java.util.HashMap<>();
        queryParams.put("session_id", sessionId);
        // Sent as the string true or false.
        queryParams.put("is_last", String.valueOf(isLast));
        
        HttpUtil.postByteArrayWithQuery("/asr/asr_tran/push", audioData, "audio_chunk_last", "file", queryParams, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                Log.d(TAG, "最后音频推送成功: " + responseData);
                totalPushedBytes += audioData.length;
            }
            
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "最后音频推送失败", e);
            }
        });
    }
    
    /**
     * 更新录音UI状态
     * @param recording 是否正在录音
     */
    private void updateRecordingUI(boolean recording) {
        // While recording, the active button turns orange and stays enabled so it can stop the
        // session, and the other button is disabled. When recording ends, both buttons are reset
        // whichever side was active.
        if (recording) {
            if (isTopRecording) {
                btnTopRecord.setBackgroundResource(R.drawable.modern_circle_button_orange);
                btnBottomRecord.setEnabled(false);
            } else {
                btnBottomRecord.setBackgroundResource(R.drawable.modern_circle_button_orange);
                btnTopRecord.setEnabled(false);
            }
        } else {
            btnTopRecord.setBackgroundResource(R.drawable.modern_circle_button_default);
            btnBottomRecord.setBackgroundResource(R.drawable.modern_circle_button_default);
            btnTopRecord.setEnabled(true);
            btnBottomRecord.setEnabled(true);
        }
    }
    
    /**
     * 获取最终翻译结果
     */
    private void getFinalTranslationResult(String sessionId, boolean isTopRecording) {
        // 调用status接口获取最终识别和翻译结果
        HttpUtil.get("/asr/asr_tran/status?session_id=" + sessionId, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject response = new JSONObject(responseData);
                    String finalText = null;
                    String finalTranslation = null;
                    
                    // 获取识别文本和翻译结果
                    try {
                        // A missing data, text or translation field leaves one or both values
                        // null, and the UI step then adds nothing.
                        JSONObject data = response.getJSONObject("data");
                        finalText = data.getString("text");
                        finalTranslation = data.getString("translation");
                        Log.d(TAG, "获取最终翻译结果成功: " + finalText + " -> " + finalTranslation);
                    } catch (JSONException e) {
                        Log.e(TAG, "获取最终翻译结果失败", e);
                    }
    
                    final String textResult = finalText;
                    final String translationResult = finalTranslation;
                    // 添加消息到界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both strings must be non-empty; text without a translation adds
                            // nothing.
                            if (textResult != null && !textResult.isEmpty() && translationResult != null && !translationResult.isEmpty()) {
                                addTranslationMessage(textResult, translationResult, isTopRecording);
                            }
                        }
                    });
                    
                } catch (JSONException e) {
                    // A body that is not JSON at all ends here and is rethrown unchecked inside
                    // the callback.
                    throw new RuntimeException(e);
                }

               
            }
            

            
            @Override
            public void onError(Exception e) {
                // Failures are only logged; the posted runnable just logs again, and no second
                // request is made.
                Log.e(TAG, "获取最终翻译状态失败", e);
                // 获取最终状态失败时仅记录日志
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "尝试重新获取最终翻译结果...");
                    }
                });
            }
        });
    }
    
    private void checkPermissions() {
        // 权限检查在具体操作时进行
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopRecording posts the delayed status fetch, and the removeCallbacksAndMessages call
        // below cancels it, so no result is fetched once the activity is destroyed.
        if (isRecording) {
            stopRecording();
        }
        // 清理Handler回调
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // 清理音频相关资源
        synchronized (audioBufferListRealtime) {
            audioBufferListRealtime.clear();
        }
        // 释放TextToSpeech资源
        if (textToSpeech != null) {
            // stop ends any speech before shutdown frees the engine.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * 去除语言名称中的括号内容
     */
    private String removeParentheses(String name) {
        if (name == null) return "";
        int index = name.indexOf('(');
        // Only a '(' after the first character cuts the name, so English (US) gives English, while
        // a name starting with '(' or without one is returned unchanged. Null becomes an empty
        // string.
        return index > 0 ? name.substring(0, index).trim() : name;
    }
    
    // 数据模型类
    public static class ConversationMessage {
        private String text;
        private boolean isOriginal; // true为原文，false为翻译文本
        private boolean isTranslated; // 是否为翻译文本
        
        public ConversationMessage(String text, boolean isOriginal, boolean isTranslated) {
            // addTranslationMessage always passes opposite values for isOriginal and isTranslated.
            this.text = text;
            this.isOriginal = isOriginal;
            this.isTranslated = isTranslated;

        }
        
        public String getText() { return text; }
        public boolean isOriginal() { return isOriginal; }
        public boolean isTranslated() { return isTranslated; }

    }
    
    // 语言数据结构，用于整合语言信息和API编码
    private static class Language {
        String code;         // 语言代码
        String name;         // 语言名称
        String name_zh;      // 中文名称
        String name_en;      // 英文名称
        /**
         * Narrowed by retainAll in getLanguagesCode to codes present in languageCodeMap, so every
         * entry resolves to a Language.
         */
        List<String> targets; // 可翻译的目标语言代码列表

        Language(String code, String name, String name_zh, String name_en, List<String> targets) {
            this.code = code;
            this.name = name;
            this.name_zh = name_zh;
            this.name_en = name_en;
            this.targets = targets;
        }
    }
}
