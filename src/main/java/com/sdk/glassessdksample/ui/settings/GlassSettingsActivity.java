/*
 * Shows and changes the glasses' settings through LargeDataHandler: a wear-detection switch, video
 * and audio recording lengths, and a factory reset. On creation it queries the current wear state
 * and both durations. Each reply callback writes its result into the switch, the text views and
 * the currentVideoDuration/currentAudioDuration fields. Tapping a duration row builds a fixed
 * option list and opens a bottom dialog through showDurationDialog, where DurationAdapter marks
 * the stored value. The chosen seconds go to setVideoDuration or setAudioDuration, which send a
 * five-byte command and then re-query both durations. The reset row sends its control command only
 * after the user confirms an AlertDialog.
 */
package com.sdk.glassessdksample.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriren.ble.base.communication.ILargeDataResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.resp.GlassModelControlResponse;
import com.lanriren.ble.base.communication.bigData.resp.GlassesWearRsp;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GlassSettingsActivity extends BaseActivity {
    SwitchCompat switchWearDetection;
    TextView tvRecordAudioDuration, tvVideoDuration;
    String TAG = "GlassSettingsActivity";

    // 当前录音和录像时长设置（秒）
    private int currentAudioDuration = 0;
    /**
     * Both fields stay 0 until the query replies arrive, and 0 matches no dialog option, so no row
     * is checked before then. Every reply overwrites them, including replies whose value is zero
     * or below.
     */
    private int currentVideoDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_settings);

        // 初始化视图
        switchWearDetection = findViewById(R.id.switchWearDetection);
        tvRecordAudioDuration = findViewById(R.id.tvRecordAudioDuration);
        tvVideoDuration = findViewById(R.id.tvVideoDuration);

        // 初始化数据
        updateWearDetectionSetting();
        updateDurationSettings(); // 初始化时长显示

        setupClickListeners();
    }

    private void setupClickListeners() {
        // 佩戴检测开关点击事件
        switchWearDetection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // 开启佩戴检测
                handleWearDetectionEnabled();
            } else {
                // 关闭佩戴检测
                handleWearDetectionDisabled();
            }
        });

        // 录音时长设置
        findViewById(R.id.recordAudioDuration).setOnClickListener(v -> {
            showAudioDurationDialog();
        });

        // 录像时长设置点击事件
        findViewById(R.id.videoDuration).setOnClickListener(v -> {
            showVideoDurationDialog();
        });

        // OTA升级点击事件
        findViewById(R.id.OTA).setOnClickListener(v -> {
            Toast.makeText(this, "暂无OTA升级", Toast.LENGTH_SHORT).show();
        });

        // 出厂设重置点击事件
        findViewById(R.id.reset).setOnClickListener(v -> {
            // Only the positive button sends the reset command; the negative button passes null,
            // so it just closes the dialog.
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle("确认恢复出厂设置")
                    .setMessage("将清除眼镜所有数据，此操作不可撤销。")
                    .setPositiveButton("确定", ((dialog, which) -> {
                        resetToFactorySettings();
                    }))
                    .setNegativeButton("取消", null)
                    .show();
        });

        // 取消按钮点击事件
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            finish();
        });
    }

    private void resetToFactorySettings() {
        // The reply is acted on only when its data type is 0x01. With error code 0, work types
        // listed below show a toast with their string resource, and any other work type is
        // ignored. A non-zero error code is only logged.
        LargeDataHandler.getInstance().glassesControl(new byte[]{0x02, 0x01, 0x0A},(cmdType, response)->{
            if(response.getDataType()==0x01){
                if(response.getErrorCode()==0) {
                    switch (response.getWorkTypeIng()) {
                        // 0x01 and 0x06 share the same message.
                        case 0x01:
                        case 0x06: {
                            Toast.makeText(this, R.string.glasses_in_photo_mode,Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 0x02: {
                            Toast.makeText(this, R.string.glasses_is_recording,Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 0x04: {
                            Toast.makeText(this, R.string.glasses_in_transfer_mode, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 0x05: {
                            Toast.makeText(this, R.string.glasses_in_ota_mode,Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 0x07: {
                            Toast.makeText(this, R.string.glasses_in_ai_dialogue,Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 0x08: {
                            Toast.makeText(this, R.string.glasses_in_audio_recording, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        default:
                            break;
                    }

                }else {
                    Log.d(TAG, "智能拍照识图，上报缩略图会收到上报指令");
                }
            }
        });
    }

    /**
     * 处理开启佩戴检测
     */
    private void handleWearDetectionEnabled() {
        // Sends the wear setting with true as the second argument. The reply's isOpen() is written
        // back, so the switch ends in the state the glasses report, not necessarily the one the
        // user tapped.
        LargeDataHandler.getInstance().wearCheck(true, true, new ILargeDataResponse<GlassesWearRsp>() {
            @Override
            public void parseData(int type, GlassesWearRsp glassesWearRsp) {
                Log.d(TAG,"开启parseData: "+type);
                Log.d(TAG,"开启parseData: "+glassesWearRsp.isOpen());
                switchWearDetection.setChecked(glassesWearRsp.isOpen());
            }
        });

    }

    /**
     * 处理关闭佩戴检测
     */
    private void handleWearDetectionDisabled() {
        // Same flow as the enable path but with false as the second argument; the switch again
        // follows the reported state.
        LargeDataHandler.getInstance().wearCheck(true, false, new ILargeDataResponse<GlassesWearRsp>() {
            @Override
            public void parseData(int type, GlassesWearRsp glassesWearRsp) {
                Log.d(TAG,"关闭parseData: "+type);
                Log.d(TAG,"关闭parseData: "+glassesWearRsp.isOpen());
                switchWearDetection.setChecked(glassesWearRsp.isOpen());
            }
        });
    }

    /**
     * 获取佩戴检测当前设置
     */
    private void updateWearDetectionSetting() {
        // Passes false for both flags, while the enable and disable paths pass true first; the
        // reply only updates the switch.
        LargeDataHandler.getInstance().wearCheck(false,false,new ILargeDataResponse<GlassesWearRsp>(){

            @Override
            public void parseData(int i, GlassesWearRsp glassesWearRsp) {
                Log.d(TAG,"parseData: "+i);
                Log.d(TAG,"parseData: "+glassesWearRsp.isOpen());
                switchWearDetection.setChecked(glassesWearRsp.isOpen());
            }
        });
    }

    /**
     * 获取录像和录音时长设置
     */
    private void updateDurationSettings() {
        // Two queries run in sequence: the audio query is sent only from inside the video reply,
        // so the audio text is not updated if no video reply arrives. A value of zero or below is
        // still stored in the field but leaves the text view unchanged.
        byte[] config = new byte[]{0x01, 0x02};
        LargeDataHandler.getInstance().glassesControl(config, new ILargeDataResponse<GlassModelControlResponse>() {
            @Override
            public void parseData(int i, GlassModelControlResponse glassModelControlResponse) {
                Log.d(TAG, "视频时长: " + glassModelControlResponse.getVideoDuration());
                currentVideoDuration = glassModelControlResponse.getVideoDuration();
                if (currentVideoDuration > 0) {
                    tvVideoDuration.setText(formatDuration(currentVideoDuration));
                }
                // 继续获取录音时长
                LargeDataHandler.getInstance().glassesControl(new byte[]{0x01, 0x06}, new ILargeDataResponse<GlassModelControlResponse>() {
                    @Override
                    public void parseData(int i, GlassModelControlResponse glassModelControlResponse) {
                        Log.d(TAG, "录音时长: " + glassModelControlResponse.getRecordAudioDuration());
                        currentAudioDuration = glassModelControlResponse.getRecordAudioDuration();
                        if (currentAudioDuration > 0) {
                            tvRecordAudioDuration.setText(formatDuration(currentAudioDuration));
                        }
                    }
                });
            }
        });
    }

    /**
     * 格式化时长显示
     */
    private String formatDuration(int seconds) {
        // Values under 60 show as seconds; from 60 up they show whole minutes with the remainder
        // dropped, e.g. 45 gives "45s", 540 gives "9min" and 90 gives "1min".
        if (seconds < 60) {
            return seconds + "s";
        } else {
            return (seconds / 60) + "min";
        }
    }

    private void handleAudioChannelEnabled() {
        Log.d(TAG, "handleAudioChannelEnabled: 开启");
        LargeDataHandler.getInstance().speakSoundSwitch(true);
    }

    private void handleAudioChannelDisabled() {
        Log.d(TAG, "handleAudioChannelDisabled: 关闭");
        LargeDataHandler.getInstance().speakSoundSwitch(false);
    }

    /**
     * 显示录音时长选择弹窗
     */
    private void showAudioDurationDialog() {
        // 创建录音时长选项列表
        List<DurationOption> options = new ArrayList<>();
        // Audio choices are 30, 60 and 120 minutes expressed in seconds; formatDuration builds the
        // labels, e.g. 7200 shows as "120min".
        options.add(new DurationOption(formatDuration(1800), 1800, false));
        options.add(new DurationOption(formatDuration(3600), 3600, false));
        options.add(new DurationOption(formatDuration(7200), 7200, false));

        // 显示弹窗
        showDurationDialog("录音时长", options, currentAudioDuration, (duration) -> {
            // 设置录音时长
            setAudioDuration(duration);
        });
    }

    /**
     * 显示录像时长选择弹窗
     */
    private void showVideoDurationDialog() {
        // 创建录像时长选项列表
        List<DurationOption> options = new ArrayList<>();
        // Six video choices from 15 s to 12 min; only the last two set showHint, so only their
        // rows show the heat warning text.
        options.add(new DurationOption(formatDuration(15), 15, false));
        options.add(new DurationOption(formatDuration(30), 30, false));
        options.add(new DurationOption(formatDuration(60), 60, false));
        options.add(new DurationOption(formatDuration(180), 180, false));
        options.add(new DurationOption(formatDuration(540), 540, true));
        options.add(new DurationOption(formatDuration(720), 720, true));

        // 显示弹窗
        showDurationDialog("录像时长", options, currentVideoDuration, (duration) -> {
            // 设置录像时长
            setVideoDuration(duration);
        });
    }

    /**
     * 显示时长选择弹窗
     */
    private void showDurationDialog(String title, List<DurationOption> options, int currentDuration, OnDurationSelectedListener listener) {
        // 创建弹窗
        Dialog dialog = new Dialog(this, R.style.DurationSelectorDialog);
        // The no-title feature has to be requested before setContentView, otherwise Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_duration_selector);

        // 设置弹窗宽度为屏幕宽度的90%
        if (dialog.getWindow() != null) {
            // Width is 90% of the screen width in pixels, e.g. 972 on a 1080-pixel-wide display;
            // the height wraps the list and the dialog sits at the bottom.
            dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // 设置无内边距
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }

        // 初始化视图
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewOptions);

        // 设置标题
        tvTitle.setText(title);

        // 设置关闭按钮
        btnClose.setOnClickListener(v -> dialog.dismiss());

        // 设置列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter highlights the row whose seconds equal currentDuration. A tap passes that
        // option's seconds to the caller's listener first and then dismisses, so each opening
        // sends at most one choice.
        DurationAdapter adapter = new DurationAdapter(options, currentDuration, option -> {
            // 选择了选项
            listener.onDurationSelected(option.getDuration());
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);

        // 显示弹窗
        dialog.show();
    }

    /**
     * 设置录像时长
     */
    private void setVideoDuration(int duration) {
        // 命令结构: [0x02, 0x02, 0x00, 时长低字节, 时长高字节]
        byte[] config = new byte[]{0x02, 0x02, 0x00, (byte) (duration & 0xFF), (byte) ((duration >> 8) & 0xFF)};
        // Bytes 3 and 4 carry the duration low byte first; e.g. 540 is 2×256+28, giving 0x1C then
        // 0x02. Only 16 bits fit, so a value above 65535 loses its upper bits; every offered
        // option fits. The reply only triggers updateDurationSettings, which re-reads both
        // durations instead of assuming the sent value was applied.
        LargeDataHandler.getInstance().glassesControl(config, new ILargeDataResponse<GlassModelControlResponse>() {
            @Override
            public void parseData(int i, GlassModelControlResponse glassModelControlResponse) {
                Log.d(TAG, "设置视频时长结果: " + i);
                // 重新获取设置状态
                updateDurationSettings();
            }
        });
    }

    /**
     * 设置录音时长
     */
    private void setAudioDuration(int duration) {
        // 命令结构: [0x02, 0x06, 0x00, 时长低字节, 时长高字节]
        byte[] config = new byte[]{0x02, 0x06, 0x00, (byte) (duration & 0xFF), (byte) ((duration >> 8) & 0xFF)};
        // Same low-byte-first layout as the video command, with 0x06 as the second byte; e.g. 7200
        // is 28×256+32, giving 0x20 then 0x1C.
        LargeDataHandler.getInstance().glassesControl(config, new ILargeDataResponse<GlassModelControlResponse>() {
            @Override
            public void parseData(int i, GlassModelControlResponse glassModelControlResponse) {
                Log.d(TAG, "设置音频时长结果: " + i);
                // 重新获取设置状态
                updateDurationSettings();
            }
        });
    }

    /**
     * 时长选项类
     */
    public static class DurationOption {
        private String label;      // 显示标签
        private int duration;      // 时长（秒）
        private boolean showHint;  // 是否显示提示

        public DurationOption(String label, int duration, boolean showHint) {
            this.label = label;
            this.duration = duration;
            this.showHint = showHint;
        }

        public String getLabel() {
            return label;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isShowHint() {
            return showHint;
        }
    }

    /**
     * 时长选择监听器
     */
    public interface OnDurationSelectedListener {
        void onDurationSelected(int duration);
    }

    /**
     * 自定义适配器
     */
    public static class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.ViewHolder> {
        private List<DurationOption> options;
        /**
         * Fixed at construction, so the check mark does not move when a row is tapped; the tap
         * closes the dialog instead.
         */
        private int selectedDuration;
        private OnOptionClickListener listener;

        public DurationAdapter(List<DurationOption> options, int selectedDuration, OnOptionClickListener listener) {
            this.options = options;
            this.selectedDuration = selectedDuration;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_duration_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DurationOption option = options.get(position);
            // Each branch below sets both the visibility and the color, because RecyclerView
            // reuses holders and a recycled row would otherwise keep the previous option's hint or
            // check mark.
            holder.tvDuration.setText(option.getLabel());

            // 设置提示文字显示
            if (option.isShowHint()) {
                holder.tvHint.setVisibility(View.VISIBLE);
                holder.tvHint.setText("录制过程中会有发热");
            } else {
                holder.tvHint.setVisibility(View.GONE);
            }

            // 设置选中状态
            if (option.getDuration() == selectedDuration) {
                holder.tvDuration.setTextColor(0xFF3B82F6); // 浅蓝色
                holder.ivCheck.setVisibility(View.VISIBLE); // 显示对勾
            } else {
                holder.tvDuration.setTextColor(0xFFFFFFFF); // 白色
                holder.ivCheck.setVisibility(View.GONE); // 隐藏对勾
            }

            // 设置点击事件
            holder.itemView.setOnClickListener(v -> {
                // With a null listener the rows do nothing when tapped.
                if (listener != null) {
                    listener.onOptionClick(option);
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        /**
         * 选项点击监听器
         */
        public interface OnOptionClickListener {
            void onOptionClick(DurationOption option);
        }

        /**
         * ViewHolder
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDuration;
            TextView tvHint;
            ImageView ivCheck;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Views are looked up once per holder and reused on every bind.
                tvDuration = itemView.findViewById(R.id.tvDuration);
                tvHint = itemView.findViewById(R.id.tvHint);
                ivCheck = itemView.findViewById(R.id.ivCheck);
            }
        }
    }
}
