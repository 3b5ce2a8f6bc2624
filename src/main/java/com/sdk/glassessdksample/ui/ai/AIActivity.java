/*
 * Runs a chat screen for smart glasses: a photo from the glasses is saved as a JPEG, shown as a
 * user image message, uploaded to a server, and the recognition text that comes back is shown and
 * spoken as a reply. Images reach the screen by two paths: a sticky EventBus event, and thumbnail
 * chunks fetched after a device notification whose byte 6 is 0x02. Every message added is also
 * inserted into the Room-style database on a worker thread, and the stored history is reloaded in
 * onCreate. Deleting one message or a multi-selection removes it from the adapter and removes its
 * stored row by timestamp.
 */
package com.sdk.glassessdksample.ui.ai;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanriren.ble.base.communication.ILargeDataImageResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyListener;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyRsp;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.databinding.ActivityAiBinding;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.util.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AIActivity extends BaseActivity{
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private EditText etMessage;
    private ImageButton btnSend, btnCancel;
    private LottieAnimationView loadingAnimation;
    private TextToSpeech textToSpeech;
    
    // 数据库相关变量
    private AppDatabase db;
    
    // 多选模式相关变量
    private boolean isMultiSelectMode = false;
    private TextView tvTitle;
    private ImageButton btnSelectAll, btnDeleteSelected;
    private ActivityAiBinding binding;
    /**
     * Kept in a field so the same listener instance registered with LargeDataHandler under key 100
     * stays reachable from the activity.
     */
    private MyDeviceNotifyListener deviceNotifyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be found before the adapter is attached, and the
        // adapter and database must exist before loadMessages, whose UI callback uses both.
        super.onCreate(savedInstanceState);
        binding = ActivityAiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews(binding.getRoot());
        setupRecyclerView();
        setupClickListeners();
        
        // 初始化数据库和TTS
        initDatabase();
        initTextToSpeech();
        
        loadMessages();
        deviceNotifyListener = new MyDeviceNotifyListener();
        // Registers the notify listener under key 100, so device reports from this point on are
        // routed to MyDeviceNotifyListener.parseData.
        LargeDataHandler.getInstance().addOutDeviceListener(100, deviceNotifyListener);
        
        // 检查是否需要触发AI拍照
        if (getIntent() != null && getIntent().getBooleanExtra("trigger_take_ai_photo", false)) {
            // When the launching intent asks for a photo, the capture command is sent 500 ms later
            // on the main looper, after onCreate has finished setting up the screen.
            Log.d("AIActivity", "收到触发AI拍照的请求");
            // 延迟执行
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                takeAIPhoto();
            }, 500);
        }
    }

    @Override
    protected void onStart() {
        // Registration happens here and removal in onStop, so events are only received while the
        // screen is started; a sticky event posted earlier is delivered as soon as register runs.
        super.onStart();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    
    /**
     * Removing the sticky event after it is handled stops the same bitmap from being delivered
     * again on the next onStart; the message itself is added 1000 ms later on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void addUserImageMessageListener(AddUserImageMessageEvent e) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            addUserImageMessage(e.getBitmap());
        }, 1000);
        // 清除粘性事件
        EventBus.getDefault().removeStickyEvent(e);
    }
    

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        // The database is owned by the application object, so this screen shares one instance with
        // the rest of the app.
        db = MyApplication.getInstance().getDatabase();
    }

    /**
     * 初始化TextToSpeech
     */
    private void initTextToSpeech() {
        // The engine starts asynchronously, so language and rate are only set once the init
        // callback reports SUCCESS; on failure the engine keeps its defaults.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // 获取保存的语言设置
                SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
                // Only the stored code "zh" selects Chinese; any other stored value, such as "en",
                // selects English.
                String savedLanguageCode = prefs.getString("selected_language", "zh"); // 默认中文
                
                // 设置TTS语言
                Locale locale = "zh".equals(savedLanguageCode) ? 
                    Locale.CHINESE : Locale.ENGLISH;
                textToSpeech.setLanguage(locale);
                textToSpeech.setSpeechRate(1.0f);
            }
        });
    }

    /**
     * 从数据库加载历史消息
     */
    private void loadMessages() {
        // Reading runs on a plain worker thread because database queries must stay off the main
        // thread; only the adapter update is posted back to it.
        new Thread(() -> {
            try {
                List<MessageEntity> entities = db.messageDao().getAllMessages();
                if (entities != null && !entities.isEmpty()) {
                    List<Message> messages = new ArrayList<>();
                    for (MessageEntity entity : entities) {
                        Message message;
                        // 根据消息类型创建不同的Message对象（3为图片消息）
                        if (entity.getType() == 3) {
                            // Stored type 3 marks an image row, so it is rebuilt from its file
                            // path rather than from text; types 1 and 2 are the user and AI text
                            // rows created by addUserMessage and addAIMessage.
                            message = Message.createImageMessage(entity.getImagePath());
                        } else {
                            message = new Message(entity.getContent(), entity.getType());
                        }
                        // 设置时间戳，确保与数据库中的一致
                        message.setTimestamp(entity.getTimestamp());
                        // Each message is given its stored timestamp first, because deleteMessage
                        // and deleteSelectedMessages find the database row by that timestamp.
                        messages.add(message);
                    }
                    
                    // 在主线程中更新UI
                    runOnUiThread(() -> {
                        adapter.setMessages(messages);
                        // The list is non-empty on this branch, so the last index is at least 0.
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        Log.d("AIActivity", "加载了 " + messages.size() + " 条历史消息");
                    });
                } else {
                    Log.d("AIActivity", "没有历史消息");
                    // 如果没有历史消息，延迟添加欢迎消息
                    runOnUiThread(() -> {
                        // The welcome text goes through addAIMessage, so it is saved and spoken as
                        // well; once stored, the history is no longer empty and it is not added
                        // again.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            addAIMessage("您好，我是您的智能眼镜识图助手");
                        }, 500);
                    });
                }
            } catch (Exception e) {
                Log.e("AIActivity", "加载消息失败", e);
            }
        }).start();
    }

    /**
     * 保存消息到数据库
     */
    private void saveMessageToDatabase(Message message) {
        new Thread(() -> {
            // Each insert runs on its own new thread; image rows carry the file path while text
            // rows carry the content.
            MessageEntity entity = new MessageEntity(message.getContent(), message.getType(), message.getTimestamp(), message.getImagePath());
            db.messageDao().insert(entity);
        }).start();
    }

    /**
     * 添加用户消息到列表
     */
    private void addUserMessage(String content) {
        // Type 1 marks a user text message.
        Message message = new Message(content, 1);
        adapter.addMessage(message);
        saveMessageToDatabase(message);
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 添加用户图片消息到列表
     */
    public void addUserImageMessage(Bitmap bitmap) {
        // 保存图片到本地并获取路径
        String imagePath = saveImageToStorage(bitmap);
        // A null path means the bitmap was null or writing failed; then nothing is shown and
        // nothing is uploaded.
        if (imagePath != null) {
            // 创建图片消息
            Message message = Message.createImageMessage(imagePath);
            adapter.addMessage(message);
            saveMessageToDatabase(message);
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

            // 先上传图片到服务器，获取图片id，然后再调用/asr/image/stream_recognize
            File file = new File(imagePath);
            // No extra form fields are sent; the image goes out as the multipart part named
            // "file".
            Map<String, String> params = null;
            
            
            // 第一步：上传图片获取file_id
            HttpUtil.postFile("/file/upload", file, "file", params, new HttpUtil.HttpResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // The upload response is expected to hold data.file_id, which is the only
                    // input the recognition request needs.
                    Log.d("HttpUtil", "fileuploadresponse: " + response);
                    // 解析响应获取file_id
                    String fileId = null;
                    
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        Log.d("HttpUtil", " " + e);

                    }
                    try {
                        if (jsonObject != null) {
                            // A missing "data" object or "file_id" key throws JSONException, which
                            // leaves fileId null.
                            fileId = jsonObject.getJSONObject("data").getString("file_id");
                        }
                    } catch (JSONException e) {
                        Log.e("HttpUtil", "fileuploadresponse: " + e);

                    }
                    // Without a file id the chain stops here: the image message stays in the list,
                    // but no AI reply is added.
                    if (fileId == null) {
                        return;
                    }

                    // 第二步：使用获取到的file_id调用识别接口
                    
                    // 获取语言偏好
                    SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
                    // The language is read again for each request, so a change in settings applies
                    // to the next photo.
                    String localLanguage = prefs.getString("selected_language", "zh"); // 默认中文

                    // 拼入请求参数
                    JSONObject recognizeRequest = new JSONObject();
                    try {
                        Log.d("HttpUtil", "fileId: " + fileId);

                        // file_id is sent as a number, so the upload must return it as decimal
                        // digit text, for example "42" becomes 42.
                        recognizeRequest.put("file_id", Integer.parseInt(fileId));
                    // "zh" maps to "zh-CN" and "en" maps to "en-US"; for any other stored code the
                    // request carries no language field at all.
                    if ("zh".equals(localLanguage)) {
                        recognizeRequest.put("language", "zh-CN");
                    } else if ("en".equals(localLanguage)) {
                        recognizeRequest.put("language", "en-US");
                    }
                    } catch (JSONException e) {
                        Log.d("HttpUtil", " "+ e);
                    }

                    // The second request is only made from inside the upload success callback, so
                    // recognition always uses the id of the file just uploaded.
                    HttpUtil.post("/asr/image/stream_recognize", recognizeRequest.toString(), new HttpUtil.HttpResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.d("HttpUtil", "stream_recognize: " + response);
                            try {
                                // 解析响应
                                JSONObject jsonResponse = new JSONObject(response);
                                int code = jsonResponse.getInt("code");
                                
                                // Only code 0 adds a reply; any other code is dropped without a
                                // message or a log.
                                if (code == 0) {
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    String recognitionResult = data.getString("recognition_result");
                                    // Removes every '#' and '*' character, so "**Cat** #pet"
                                    // becomes "Cat pet" before it is shown and spoken.
                                    String result = recognitionResult.replaceAll("[#*]", "");
                                    addAIMessage(result);
                                } 
                            } catch (JSONException e) {
                                Log.d("HttpUtil", "stream_recognize失败", e);
                            }

                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("HttpUtil", "stream_recognize失败", e);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // An upload failure is only logged, and the image message stays without a
                    // reply.
                    Log.e("HttpUtil", "file upload失败", e);
                }
            });
        }
    }

    /**
     * 保存图片到本地存储
     * @param bitmap 要保存的图片
     * @return 图片保存路径，失败返回null
     */
    private String saveImageToStorage(Bitmap bitmap) {
        // Bytes that are no image decode to a null bitmap, which cannot be written.
        if (bitmap == null) {
            // Returning null here makes addUserImageMessage skip both the list and the upload.
            return null;
        }
        // The file name uses the current time in milliseconds, for example IMG_<millis>.jpg, so
        // two images saved in the same millisecond would share a name.
        try {
            // 创建图片保存目录
            File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is not available, so the app's
            // internal files directory is used instead.
            if (directory == null) {
                directory = getFilesDir();
            }
            
            // 创建图片文件
            String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            File imageFile = new File(directory, fileName);
            
            // 保存图片
            FileOutputStream out = new FileOutputStream(imageFile);
            // The image is written as JPEG at quality 90, whatever format the bitmap was decoded
            // from.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e("AIActivity", "保存图片失败", e);
            return null;
        }
    }

    /**
     * 添加AI回复
     */
    private void addAIMessage(String content) {
        // Type 2 marks an AI reply; it is saved like a user message and then read aloud.
        Message message = new Message(content, 2);
        adapter.addMessage(message);
        saveMessageToDatabase(message);
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        // AI回复添加后向用户语音播报
        speakText(content);
    }

    /**
     * 向用户语音播报文本
     */
    private void speakText(String text) {
        // Skips null or empty text, and also skips speaking after onDestroy has set the engine to
        // null; QUEUE_FLUSH cuts off any reply still being spoken.
        if (textToSpeech != null && !TextUtils.isEmpty(text)) {
            Log.d("", "speakText: ");
            // 使用TextToSpeech.QUEUE_FLUSH模式，确保新内容会覆盖旧内容
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ai_message");
        }
    }



    /**
     * btnSend and etMessage are not looked up here, so they keep their null default.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        loadingAnimation = view.findViewById(R.id.loadingAnimation);
        tvTitle = view.findViewById(R.id.tvTitle);
        btnSelectAll = view.findViewById(R.id.btnSelectAll);
        btnDeleteSelected = view.findViewById(R.id.btnDeleteSelected);
        btnCancel = view.findViewById(R.id.btnCancel);
    }

    /**
     * The long-press callback carries the adapter position, which deleteMessage later uses to
     * remove the row.
     */
    private void setupRecyclerView() {
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        // 设置长按监听器
        adapter.setOnMessageLongClickListener(new MessageAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(Message message, int position, View view) {
                showMessageMenu(message, position, view);
            }
        });

        // The capture button only sends the command to the glasses; the picture comes back later
        // through the device listener or an EventBus event.
        binding.btnTakePictureAndSend.setOnClickListener(v -> {
            takeAIPhoto();
        });
    }

    /**
     * Each of these views is null-checked, since findViewById returns null when an id is absent
     * from the layout.
     */
    private void setupClickListeners() {
        if (btnSelectAll != null) btnSelectAll.setOnClickListener(v -> selectAllMessages());
        if (btnDeleteSelected != null) btnDeleteSelected.setOnClickListener(v -> deleteSelectedMessages());
        if (btnCancel != null) btnCancel.setOnClickListener(v -> exitMultiSelectMode());

        // The same button leaves multi-select mode while it is on, and closes the screen otherwise.
        binding.btnCancel.setOnClickListener(v -> {
            // binding.btnCancel is generated from the same layout id, so this listener replaces
            // the exitMultiSelectMode one set just above.
            if (isMultiSelectMode) {
                exitMultiSelectMode();
                return;
            }
            finish();
        });
    }

    /**
     * 显示消息菜单
     */
    private void showMessageMenu(Message message, int position, View itemView) {
        // 标记按下状态
        itemView.setPressed(true);
        
        // 添加震动反馈
        try {
            // Vibration is only feedback, so a missing permission or a service error is logged and
            // the menu is still shown.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // VibrationEffect exists only from API 26; older devices use the deprecated
                // vibrate with a duration of 50 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(50);
                }
            }
        } catch (SecurityException e) {
            Log.w("AIActivity", "震动权限被拒绝: " + e.getMessage());
        } catch (Exception e) {
            Log.w("AIActivity", "震动功能异常: " + e.getMessage());
        }
        
        // The popup has no parent yet, so it is inflated with a null root and gets its size from
        // the measure step below.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_message_menu, null);
        
        TextView tvDelete = popupView.findViewById(R.id.tvDelete);
        TextView tvMultiSelect = popupView.findViewById(R.id.tvMultiSelect);
        
        // The last argument makes the popup focusable, so it takes touches and back presses and
        // closes on an outside tap.
        PopupWindow popupWindow = new PopupWindow(popupView, 
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                true);

        // 添加淡入动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        
        // 使用淡入动画
        popupWindow.setEnterTransition(new Fade());
        // A background drawable is what lets the outside-touch setting dismiss the popup; a
        // transparent one adds no visible frame.
        popupWindow.setExitTransition(new Fade());
        
        // 设置背景透明，去掉默认阴影
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // 设置点击外部消失
        popupWindow.setOutsideTouchable(true);
        // Both actions dismiss the popup, and the dismiss listener then clears the item's pressed
        // state set at the start.
        popupWindow.setTouchable(true);
        
        // 设置删除点击
        tvDelete.setOnClickListener(v -> {
            // The position is the one captured at long-press time, so it is only valid while the
            // list has not changed.
            deleteMessage(message, position);
            popupWindow.dismiss();
        });

        // 设置多选点击
        tvMultiSelect.setOnClickListener(v -> {
            // Only the mode is entered here; no message is selected yet.
            enterMultiSelectMode();
            popupWindow.dismiss();
        });

        // 菜单消失时恢复itemView状态
        popupWindow.setOnDismissListener(() -> itemView.setPressed(false));

        // 计算弹窗位置，确保不超出屏幕
        int[] location = new int[2];
        // Screen coordinates are needed because showAtLocation places the popup in absolute window
        // coordinates with NO_GRAVITY.
        itemView.getLocationOnScreen(location);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int menuHeight = 0;
        int menuWidth = 0;
        
        // 测量菜单尺寸
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The popup must be measured by hand because it is not laid out before it is shown, so its
        // size would otherwise read as 0.
        menuHeight = popupView.getMeasuredHeight();
        menuWidth = popupView.getMeasuredWidth();

        // 计算显示位置
        int x = location[0] + itemView.getWidth() / 2;
        // Starting x is the item's horizontal center; for example, an item at left 100 with width
        // 800 gives x = 500.
        int y = location[1];
        int bottomY = location[1] + itemView.getHeight();

        // 条目位于屏幕下半部分时显示在上方，否则显示在下方
        if (y > screenHeight / 2) {
            // For example, with screen height 2000, item top 1200 and menu height 200, the item is
            // in the lower half and y = 1200 - 200 - 10 = 990.
            y = y - menuHeight - 10;
        } else {
            y = bottomY + 10;
        }

        // 确保菜单不会超出左右边界
        x = x - menuWidth / 2;
        // Centers the menu on the item, then clamps it to a 10-pixel margin; a 300-pixel menu at
        // center 500 starts at 350, and on a 1080-pixel screen 350 + 300 stays within the 1070
        // limit.
        if (x < 10) {
            x = 10;
        } else if (x + menuWidth > getResources().getDisplayMetrics().widthPixels - 10) {
            // Pins the menu's right edge 10 pixels inside the screen width.
            x = getResources().getDisplayMetrics().widthPixels - menuWidth - 10;
        }
        
        // 显示菜单
        popupWindow.showAtLocation(itemView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 删除单个消息
     */
    private void deleteMessage(Message message, int position) {
        // The list row is removed at once; the stored row is removed later on a worker thread.
        adapter.deleteMessage(position);
        
        // 从数据库删除消息
        new Thread(() -> {
            try {
                // A failed delete is only logged, so the row stays in the database and comes back
                // with the next loadMessages.
                db.messageDao().deleteByTimestamp(message.getTimestamp());
                Log.d("AIActivity", "删除消息成功: " + message.getContent());
            } catch (Exception e) {
                Log.e("AIActivity", "删除消息失败", e);
            }
        }).start();
    }

    /**
     * 显示加载动画
     */
    private void showLoading(boolean show) {
        // Shows the animation while disabling the send button, and the reverse when hiding it.
        if (show) {
            loadingAnimation.setVisibility(View.VISIBLE);
            btnSend.setEnabled(false);
        } else {
            loadingAnimation.setVisibility(View.GONE);
            btnSend.setEnabled(true);
        }
    }

    /**
     * 进入多选模式
     */
    private void enterMultiSelectMode() {
        // The flag is set before the UI update, because updateMultiSelectUI chooses which buttons
        // to show by reading it.
        isMultiSelectMode = true;
        adapter.enterMultiSelectMode();
        updateMultiSelectUI();
        
        // 设置多选模式回调
        adapter.setOnMultiSelectModeChangeListener(new MessageAdapter.OnMultiSelectModeChangeListener() {
            // A new listener is set each time the mode is entered, replacing the previous one; it
            // keeps the title count and the delete button's enabled state in step with the
            // selection.
            @Override
            public void onMultiSelectModeChanged(boolean isMultiSelect, int selectedCount) {
                updateMultiSelectTitle(selectedCount);
                if (btnDeleteSelected != null) {
                    btnDeleteSelected.setEnabled(selectedCount > 0);
                }
            }
        });
    }

    /**
     * Sends a fixed six-byte control sequence to the glasses through LargeDataHandler.
     */
    private void takeAIPhoto() {
        byte[] bytes = { 0x02, 0x01, 0x06, 0x02, 0x02, 0x02};
        // The reply callback is empty, so the command's response is not handled here.
        LargeDataHandler.getInstance().glassesControl(bytes, (cmdType, response) -> {
        });
    }

    /**
     * 退出多选模式
     */
    private void exitMultiSelectMode() {
        // The adapter leaves the mode before the UI is refreshed, and the title goes back to the
        // assistant name.
        isMultiSelectMode = false;
        adapter.exitMultiSelectMode();
        updateMultiSelectUI();
    }

    /**
     * 更新多选模式UI
     */
    private void updateMultiSelectUI() {
        // The three multi-select buttons are shown or hidden together; the title starts at the
        // zero-selection text.
        if (isMultiSelectMode) {
            // 进入多选模式：显示多选相关按钮
            if (btnSelectAll != null) btnSelectAll.setVisibility(View.VISIBLE);
            if (btnDeleteSelected != null) btnDeleteSelected.setVisibility(View.VISIBLE);
            if (btnCancel != null) btnCancel.setVisibility(View.VISIBLE);
            
            // 更新标题
            updateMultiSelectTitle(0);
        } else {
            // 退出多选模式：隐藏多选相关按钮
            if (btnSelectAll != null) btnSelectAll.setVisibility(View.GONE);
            if (btnDeleteSelected != null) btnDeleteSelected.setVisibility(View.GONE);
            if (btnCancel != null) btnCancel.setVisibility(View.GONE);
            
            // 恢复原标题
            tvTitle.setText(R.string.ai_assistant);
        }
    }

    /**
     * 更新多选模式标题
     */
    private void updateMultiSelectTitle(int selectedCount) {
        // For example, a count of 3 fills the selected_messages string with 3, and 0 falls back to
        // the plain select prompt.
        if (selectedCount > 0) {
            tvTitle.setText(getString(R.string.selected_messages, selectedCount));
        } else {
            tvTitle.setText(R.string.select_messages);
        }
    }

    /**
     * 全选消息
     */
    private void selectAllMessages() {
        // Starts from no selection, so each toggle below selects its message.
        adapter.enterMultiSelectMode();
        // Toggles every index from 0 to itemCount - 1 once, so each message ends up selected.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.toggleSelection(i);
        }
    }

    /**
     * 删除选中的消息
     */
    private void deleteSelectedMessages() {
        Log.d("AIActivity","点击deleteSelectedMessages");
        // The selection is copied into a list now, so the dialog's count and the rows deleted are
        // based on this snapshot.
        List<Message> selectedMessages = adapter.getSelectedMessages();
        // With nothing selected, no dialog is shown.
        if (selectedMessages.isEmpty()) {
            Log.d("AIActivity","删除选项为空");
            return;
        }
        
        // On confirm, every stored row is deleted by timestamp first; only if all of them succeed
        // are the rows removed from the adapter and multi-select mode left, on the main thread.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setMessage("确定要删除选中的 " + selectedMessages.size() + " 条消息吗？")
                .setPositiveButton("确定", (d, which) -> {
                    // 从数据库删除选中的消息
                    new Thread(() -> {
                        try {
                            // Any exception stops the loop, so some rows may already be deleted
                            // while the list and the mode stay unchanged.
                            for (Message message : selectedMessages) {
                                db.messageDao().deleteByTimestamp(message.getTimestamp());
                            }
                            runOnUiThread(() -> {
                                adapter.deleteSelectedMessages();
                                exitMultiSelectMode();
                            });
                        } catch (Exception e) {
                            Log.e("AIActivity", "删除消息失败: " + e.getMessage());
                        }
                    }).start();
                })
                .setNegativeButton("取消", null)
                .create();
        
        // 显示对话框并设置按钮颜色
        dialog.show();
        
        // 获取按钮并设置颜色
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        // getButton only returns the buttons after show() has built the dialog, which is why the
        // colors are set after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
    
    @Override
    public void onDestroy() {
        // 释放TextToSpeech资源
        if (textToSpeech != null) {
            // stop ends any speech in progress before shutdown releases the engine; setting the
            // field to null makes speakText skip later calls.
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onDestroy();
    }

    /**
     * Handles device notifications registered under key 100 and chooses what to do from byte 6 of
     * the payload, read as an unsigned value.
     */
    private class MyDeviceNotifyListener extends GlassesDeviceNotifyListener {
        @Override
        public void parseData(int cmdType, GlassesDeviceNotifyRsp response) {
            // Reading index 6 requires a payload of at least 7 bytes; this log line and the switch
            // below both read it.
            Log.d(getTAG(), "parseData方法执行 - cmdType: " + cmdType + ", loadData[6]: 0x" +
                    String.format("%02x", response.getLoadData()[6] & 0xFF));

            // Values not listed below fall through the switch with no action.
            switch (response.getLoadData()[6] & 0xFF) {
                case 0x01:
                    Log.d(getTAG(), "0x01获取图片");
                    
                    // 检查识别意图（索引9）
                    if (response.getLoadData().length > 9) {
                        // Byte 9 is only read when the payload has more than 9 bytes; a value of
                        // 0x02 is only logged.
                        int resultCode = response.getLoadData()[9] & 0xFF;
                        if (resultCode == 0x02) {
                            Log.e(getTAG(), "0x01获取识别意图");
                        }
                    }

                    // For 0x01 the thumbnail request's callback only logs, so the image data is
                    // not used here.
                    LargeDataHandler.getInstance().getPictureThumbnails((cmd, success, data) -> {
                        Log.e(getTAG(), "0x01获取识别意图缩略图");
                    });

                    break;
                case 0x02:
                    Log.e(getTAG(), "指令0x02");

                    // 检查识别意图（索引9）
                    if (response.getLoadData().length > 9) {
                        int resultCode = response.getLoadData()[9] & 0xFF;
                        if (resultCode == 0x02) {
                            Log.e(getTAG(), "0x02获取识别意图");

                        }
                    }

                    // 用于缓存拼接后的图片数据
                    ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
                    // Chunks are appended to imageBuffer until isEnd, then the whole buffer is
                    // decoded at once, so a partial image is never decoded.
                    LargeDataHandler.getInstance().getPictureThumbnails(new ILargeDataImageResponse() {
                        @Override
                        public void parseData(int cmdType, boolean isEnd , byte[] chunk) {
                            // A null chunk is skipped without ending the transfer.
                            if (chunk == null) return;
                            // 拼接数据
                            imageBuffer.write(chunk, 0, chunk.length);
                            // For example, chunks of 4000, 4000 and 1200 bytes, with isEnd on the
                            // last one, give a 9200-byte array to decode.
                            if (isEnd) {
                                byte[] imageData = imageBuffer.toByteArray();
                                // 转换为Bitmap
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                                addUserImageMessage(bitmap);
                                // The buffer is cleared after each finished image, so a later
                                // transfer through this same callback starts empty.
                                imageBuffer.reset();
                            }
                        }
                    });
                    break;
                case 0x03:
                    Log.d(getTAG(), "指令0x03");

                    // The value from byte 7 is read but not used further.
                    int byte7Value1 = response.getLoadData()[7] & 0xFF;

                    break;
                case 0x04:
                    Log.d(getTAG(), "指令0x04");
                    // Bytes 7 to 9 are read inside try, so a payload too short for them is caught
                    // and its stack trace printed.
                    try {

                        int byte7Value2 = response.getLoadData()[7] & 0xFF;
                        int byte8Value2 = response.getLoadData()[8] & 0xFF;
                        int byte9Value2 = response.getLoadData()[9] & 0xFF;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 0x05:
                    // 眼镜电量上报
                    Log.d(getTAG(), "指令0x05眼镜电量上报");
                    // Bytes 7 and 8 are read and written to the log together.
                    int byte7Value3 = response.getLoadData()[7] & 0xFF;
                    int byte8Value3 = response.getLoadData()[8] & 0xFF;
                    Log.d(getTAG(), byte7Value3 + "电量" + byte8Value3);

                    break;
                case 0x10:
                    Log.d(getTAG(), "指令0x10");

                    break;
                case 0x12:
                    // 音量消息
                    Log.d(getTAG(), "指令0x12");
                    // Reads three min/max/current triples from bytes 8–10, 12–14 and 16–18, logged
                    // as music, call and system, and a mode value from byte 19; bytes 11 and 15
                    // are skipped.
                    int musicMin = response.getLoadData()[8] & 0xFF;
                    int musicMax = response.getLoadData()[9] & 0xFF;
                    int musicCur = response.getLoadData()[10] & 0xFF;
                    int callMin = response.getLoadData()[12] & 0xFF;
                    int callMax = response.getLoadData()[13] & 0xFF;
                    int callCur = response.getLoadData()[14] & 0xFF;
                    int sysMin = response.getLoadData()[16] & 0xFF;
                    int sysMax = response.getLoadData()[17] & 0xFF;
                    int sysCur = response.getLoadData()[18] & 0xFF;
                    int volumeMode = response.getLoadData()[19] & 0xFF;
                    Log.d(getTAG(), "music: " + "min=" + musicMin + ", max=" + musicMax + ", cur=" + musicCur);
                    Log.d(getTAG(), "call: " + "min=" + callMin + ", max=" + callMax + ", cur=" + callCur);
                    Log.d(getTAG(), "system: " + "min=" + sysMin + ", max=" + sysMax + ", cur=" + sysCur);
                    Log.d(getTAG(), "volumeMode=" + volumeMode);

                    break;
                case 0x0c:
                    Log.d(getTAG(), "指令0x0c");
                    // Only byte 7 is read for 0x0c, and its value is not used further.
                    int type12 = response.getLoadData()[7] & 0xFF;

                    break;
                case 0x0d:
                    Log.d(getTAG(), "指令0x0d");
                    // For 0x0d, byte 7 is read into a local that is not used further.
                    int volumeMode2 = response.getLoadData()[7] & 0xFF;
                    break;
                case 0x0e:
                    // 0x0e, like 0x10, is only logged.
                    Log.d(getTAG(), "指令0x0e");
                    break;

            }
        }
    }
}
