/*
 * Renders the glasses' connection state and battery level on the home screen and maps feature
 * cards to glasses commands or other screens. Two background loops poll state. One refreshes the
 * pair/connect card every second; the other checks the BLE link every 500 ms and writes status
 * text, dot colour and a stored flag. Glasses reports arrive through MyDeviceNotifyListener:
 * battery reports update the display and picture reports are rebuilt into a Bitmap for the AI
 * chat. The isAlive flag ends both loops, and the first disconnect closes the host activity and
 * opens ConnectActivity.
 */
package com.sdk.glassessdksample.ui.home;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.bluetooth.DeviceManager;
import com.lanriren.ble.base.communication.ILargeDataImageResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyListener;
import com.lanriren.ble.base.communication.bigData.resp.GlassesDeviceNotifyRsp;
import com.sdk.glassessdksample.BatteryLevelView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.bluetooth.BluetoothEvent;
import com.sdk.glassessdksample.bluetooth.BluetoothHelper;
import com.sdk.glassessdksample.databinding.FragmentHomeBinding;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.PermissionDialogUtil.PermissionCallback;
import com.sdk.glassessdksample.ui.PermissionDialogUtil;
import com.sdk.glassessdksample.ui.PermissionGroup;
import com.sdk.glassessdksample.ui.PermissionUtilKt;
import com.sdk.glassessdksample.ui.ai.AIActivity;
import com.sdk.glassessdksample.ui.ai.AddUserImageMessageEvent;
import com.sdk.glassessdksample.ui.album.AlbumFragment;
import com.sdk.glassessdksample.ui.device.ConnectActivity;
import com.sdk.glassessdksample.ui.meeting.MeetingActivity;
import com.sdk.glassessdksample.ui.task.TaskListActivity;
import com.sdk.glassessdksample.ui.translation.ConversationTranslationActivity;
import com.sdk.glassessdksample.ui.translation.VoiceTranslationActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Home Fragment - 显示设备状态和快速访问常用功能
 * 
 * 主要功能：
 * 1. 显示眼镜连接状态和电池信息
 * 2. 提供快速访问的功能卡片（交流、拍照、录像、录音等）
 * 3. 处理眼镜电量更新回调
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    /**
     * Preferences file holding the last connection flag, battery level and charging flag, so a new
     * view can show them before fresh data arrives.
     */
    private static final String PREFS_NAME = "connection_prefs";
    private static final String KEY_LAST_CONNECTION_STATE = "last_connection_state";
    private static final String KEY_LAST_BATTERY_LEVEL = "last_battery_level";
    private static final String KEY_LAST_CHARGING_STATE = "last_charging_state";

    private FragmentHomeBinding binding;
    /**
     * Static, so these flags outlive the fragment instance; each toggle method flips its flag
     * before sending, which picks the start or stop command.
     */
    public static boolean isRecordingVideo = false;
    public static boolean isRecordingAudio = false;
    /**
     * Set true only by the battery callback and reset on resume, refresh and unpair;
     * showPairingGuide reads it to decide whether to show its dialog.
     */
    public static boolean hasReceivedBatteryData = false; // 是否已收到电量数据
    private SharedPreferences connectionPrefs;
    
    // 设备状态相关
    private TextView tvBatteryPercentage;
    private TextView tvConnectionStatus;
    /**
     * Kept in a field so onResume can register the same object again under key 100.
     */
    private MyDeviceNotifyListener deviceNotifyListener;
    /**
     * App-wide helper from MyApplication, used for bond checks, connection checks, pairing and
     * unpairing.
     */
    private BluetoothHelper bluetoothHelper;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Prepared in onCreate; the pair button's handler builds a new one if this is ever null.
     */
    private PermissionDialogUtil permissionDialogUtil;

    /**
     * Volatile because the two polling threads read it while the UI thread clears it in onDestroy
     * and returnToConnectActivity; clearing it ends both loops at their next check.
     */
    private volatile boolean isAlive = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        // 创建设备上报监听器（只创建一次）
        deviceNotifyListener = new MyDeviceNotifyListener();
        // Key 100 identifies this listener slot; onDestroy removes whatever listener holds that
        // key.
        LargeDataHandler.getInstance().addOutDeviceListener(100, deviceNotifyListener);
        
        // 初始化连接状态管理器
        connectionPrefs = requireActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // 初始化BluetoothHelper
        bluetoothHelper = MyApplication.getInstance().getBluetoothHelper();

        // Set up in onCreate so the permission flow is ready before the pair button can be tapped.
        permissionDialogUtil = new PermissionDialogUtil(requireActivity());
        permissionDialogUtil.initPermissionLauncher();

        // Once a second the card refresh is posted to the UI thread. After detach, requireActivity
        // throws IllegalStateException; the empty catch swallows it, along with interrupts, and
        // the loop runs until isAlive is false.
        new Thread(() -> {
            while (isAlive) {
                try {
                    requireActivity().runOnUiThread(
                        () -> updateCardBTConnectVisibility()
                    );
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }
        }).start();

        // A Thread can be started only once, so this depends on onCreate running once per fragment
        // instance. If the first poll finds no BLE link, the disconnect path finishes the host
        // activity.
        checkConnectionThread.start();

    }

    /**
     * Sticky, so the most recent BluetoothEvent posted before register() in onCreateView is
     * delivered right away.
     */
    @Subscribe(sticky = true)
    public void onBluetoothEvent(BluetoothEvent event) {
        // Only events for the stored device address matter. A null stored address drops every
        // event, and the comparison ignores case, so "aa:bb" matches "AA:BB".
        BluetoothDevice device = event.getDevice();
        String mac = DeviceManager.getInstance().getDeviceAddress();
        if (mac == null || !mac.equalsIgnoreCase(device.getAddress())){
            return;
        }
        switch (event.getType()) {
            case ON_PAIRING_FAILED:
                Toast.makeText(requireActivity(), "配对失败", Toast.LENGTH_SHORT).show();
                Log.w(TAG,  "配对失败");
                break;

            case ON_CONNECTED:
                // Connection state comes from the event itself, and the bond state is looked up,
                // so a connected but unbonded device still shows the pair button.
                updateCardBTConnectVisibility(bluetoothHelper.isDeviceBonded(mac), true);
                break;

            case ON_DISCONNECTED:
                updateCardBTConnectVisibility(bluetoothHelper.isDeviceBonded(mac), false);
                break;
        }
    }

    /**
     * Runs on the UI thread from the polling loop and onViewCreated. Without Bluetooth permission
     * it shows the card and leaves the inner views alone; with permission and no stored address it
     * only logs and leaves the card as it was.
     */
    private void updateCardBTConnectVisibility() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (!PermissionUtilKt.hasBluetooth(getActivity())) {
            binding.cardBTConnect.setVisibility(View.VISIBLE);
        } else {
            String mac = DeviceManager.getInstance().getDeviceAddress();
            // Both null and empty addresses skip the bond lookup.
            if (mac != null && !mac.isEmpty()) {
                updateCardBTConnectVisibility(bluetoothHelper.isDeviceBonded(mac), bluetoothHelper.isConnected());
            } else {
                Log.w(TAG, "mac为空");
            }
        }
    }

    /**
     * Three outcomes. Bonded and connected hides the card. Bonded but not connected shows the card
     * with only textView5. Unbonded shows button and textView4 and hides textView5. For example
     * (true, false) hides the pair button because pairing is already done.
     */
    private void updateCardBTConnectVisibility(boolean isBonded, boolean isConnected) {
        if (isBonded && isConnected) {
            binding.cardBTConnect.setVisibility(View.GONE);
        } else {
            if (isBonded) {
                binding.button.setVisibility(View.GONE);
                binding.textView4.setVisibility(View.GONE);
                binding.textView5.setVisibility(View.VISIBLE);
            } else {
                binding.button.setVisibility(View.VISIBLE);
                binding.textView4.setVisibility(View.VISIBLE);
                binding.textView5.setVisibility(View.GONE);
            }
            binding.cardBTConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes onCreate and onCreateView: it stops both loops, drops pending handler work, frees
     * listener key 100 and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止后台轮询线程
        isAlive = false;
        // 清理 Handler 中的所有回调
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        LargeDataHandler.getInstance().removeOutDeviceListener(100);
        EventBus.getDefault().unregister(this);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        // 注册 EventBus（粘性事件会立即送达，需在 binding 创建之后）
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up inside the status card, so these ids resolve even if the same ids
        // occur elsewhere in the layout.
        Log.d(TAG, "执行onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        
        View cardDeviceStatus = view.findViewById(R.id.cardDeviceStatus);
        tvBatteryPercentage = cardDeviceStatus.findViewById(R.id.tvBatteryPercentage);
        tvConnectionStatus = cardDeviceStatus.findViewById(R.id.tvConnectionStatus);

        // Listeners are attached before the stored state is drawn; neither step depends on the
        // other.
        initClickListeners(view);

        // 恢复上次连接状态
        restoreLastConnectionState();

        // Draws the card at once rather than waiting up to a second for the polling loop's first
        // post.
        updateCardBTConnectVisibility();

        TextView textView = view.findViewById(R.id.tvDeviceName);
        // The gradient spans from x = 0 to the measured width of the current name text. With null
        // positions the three colours are evenly spaced, and since the first and last are the
        // same, the name fades out and back across its width; CLAMP repeats the end colour past
        // that width.
        LinearGradient linearGradient = new LinearGradient(0, 0, textView.getPaint().measureText(textView.getText().toString()), 0,
                new int[]{Color.parseColor("#87CEEB"), Color.parseColor("#4682B4"), Color.parseColor("#87CEEB")}, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);

    }

    /**
     * Reads the chosen language code, "zh" when none is stored, and applies it both as the JVM
     * default locale and to this fragment's resources.
     */
    private void setLocale() {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        String languageCode = sharedPreferences.getString("selected_language", "zh");

        Log.d(TAG, "updateBaseContextLocale - languageCode: " + languageCode);

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);

        // Only resource lookups made after this call see the new locale; text already on screen
        // keeps its old strings.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Each return asks the glasses for a fresh battery reading and applies the stored language.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 重置电量数据标志
        hasReceivedBatteryData = false;
        initBatteryListener();
        setLocale();
        // AIActivity registers its own listener under the same key; take it back on return
        LargeDataHandler.getInstance().addOutDeviceListener(100, deviceNotifyListener);
    }

    /**
     * 刷新设备连接状态
     */
    public void refreshDeviceStatus() {
        // Public entry point that asks again for a battery reading without re-registering the
        // device listener or touching the locale.
        Log.d(TAG, "刷新设备连接状态");
        // 重置电量数据标志
        hasReceivedBatteryData = false;

        initBatteryListener();
    }

    /**
     * Registers the battery callback under the fixed key "battery_monitor", then asks the glasses
     * for their level; the reply reaches updateBatteryUI through that callback.
     */
    private void initBatteryListener() {
        Log.d(TAG, "执行initBatteryListener");
        // 重置电量数据标志
        hasReceivedBatteryData = false;
        mainHandler.postDelayed(() -> {
        }, 5000);

        LargeDataHandler.getInstance().addBatteryCallBack("battery_monitor", (cmdType, response) -> {
            Log.d(TAG, "电量回调 - cmdType: " + cmdType);
            Log.d(TAG, "电池电量: " + response.getBattery() + "%");
            Log.d(TAG, "充电状态: " + (response.isCharging() ? "正在充电" : "未充电"));

            // 标记已收到电量数据
            hasReceivedBatteryData = true;
            // updateBatteryUI does its own UI-thread posting, so this callback may run on any
            // thread.
            updateBatteryUI(response.getBattery(), response.isCharging());
        });
        // Requested after the callback is registered, so the reply has a receiver.
        LargeDataHandler.getInstance().syncBattery();
    }

    /**
     * Built when the fragment is constructed and started in onCreate. Each pass runs one of the
     * two status updates on this background thread; the view changes inside them are posted to the
     * UI thread.
     */
    private final Thread checkConnectionThread = new Thread(() -> {
        while (isAlive) {
            if (BleOperateManager.getInstance().isConnected()) {
                updateConnectionStatusToConnected();
            } else {
                updateConnectionStatusToDisconnected();
            }
            try {
                // With a 500 ms sleep, a lost link shows on screen within about half a second, and
                // the loop stops within about the same time after isAlive is cleared.
                Thread.sleep(500);
            } catch (InterruptedException ignored) {

            }
        }
    });

    /**
     * 统一处理连接成功的UI更新
     */
    private void updateConnectionStatusToConnected() {
        // Guards against calls from the polling thread after the fragment is detached, when
        // requireActivity would throw.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        
        // 更新连接状态文本
        if (tvConnectionStatus != null) {
            // The null check runs before posting, but the fragment may detach before the post
            // runs, so the post checks again.
            requireActivity().runOnUiThread(() -> {
                if (isAdded() && getActivity() != null) {
                    tvConnectionStatus.setText(R.string.connected);
                }
            });
        }
        
        // 更新连接状态小圆点颜色为绿色
        updateConnectionDotColor(true);
        
        // 保存连接状态
        connectionPrefs.edit().putBoolean(KEY_LAST_CONNECTION_STATE, true).apply();
    }
    
    /**
     * 统一处理连接断开的UI更新
     */
    private void updateConnectionStatusToDisconnected() {
        // Same detach guard as the connected path; this one also resets the battery text and
        // leaves the screen.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        
        // 更新连接状态文本
        if (tvConnectionStatus != null) {
            requireActivity().runOnUiThread(() -> {
                if (isAdded() && getActivity() != null) {
                    tvConnectionStatus.setText(R.string.unconnected);
                }
            });
        }
        
        // 更新连接状态小圆点颜色为红色
        updateConnectionDotColor(false);
        
        // 保存连接状态
        connectionPrefs.edit().putBoolean(KEY_LAST_CONNECTION_STATE, false).apply();
        
        // 将电池百分比改为 --
        if (tvBatteryPercentage != null) {
            // "--" replaces the number so a stale level isn't shown while disconnected; the stored
            // level is kept.
            requireActivity().runOnUiThread(() -> {
                if (isAdded() && getActivity() != null) {
                    tvBatteryPercentage.setText("--");
                }
            });
        }

        // Any detected disconnect, including the first poll, finishes the host activity; the
        // isAlive guard inside makes that happen once.
        returnToConnectActivity();
    }

    /**
     * Only the first call gets past the guard. Clearing isAlive also stops both polling loops, so
     * the disconnect path can't start ConnectActivity again.
     */
    private void returnToConnectActivity() {
        // 取消配对或连接断开，返回 ConnectActivity
        if (!isAlive) return;
        isAlive = false;

        // The host activity is finished first, and ConnectActivity is then started from the same
        // activity reference.
        requireActivity().finish();
        startActivity(new Intent(requireActivity(), ConnectActivity.class));
    }
    

    /**
     * Callers include the SDK battery callback and the device listener on non-UI threads, so all
     * view work is posted. Level and charging flag are saved so the next view can show them.
     */
    private void updateBatteryUI(int batteryLevel, boolean isCharging) {
        Log.d(TAG, "更新电量UI显示 - 电量: " + batteryLevel + "%---充电状态: " + isCharging);
        // Skips the post when there is no view to update.
        if (!isAdded() || getView() == null || getActivity() == null) {
            return;
        }
        
        // The state is checked again inside the post, because the view can be destroyed between
        // posting and running.
        requireActivity().runOnUiThread(() -> {
            if (!isAdded() || getActivity() == null || getView() == null) {
                return;
            }

            // 更新电池百分比文本
            if (tvBatteryPercentage != null) {
                // Shows the bare number, so a level of 85 displays as "85" with no percent sign.
                tvBatteryPercentage.setText(batteryLevel + "");
            }

            // 更新电池图标 - 使用 BatteryLevelView
            BatteryLevelView batteryIconView = getView().findViewById(R.id.batteryIcon);
            if (batteryIconView != null) {
                batteryIconView.setBatteryLevel(batteryLevel);
                batteryIconView.setCharging(isCharging);
            }

            // 保存电量和充电状态
            connectionPrefs.edit()
                    .putInt(KEY_LAST_BATTERY_LEVEL, batteryLevel)
                    .putBoolean(KEY_LAST_CHARGING_STATE, isCharging)
                    .apply();
        });
    }

    
    /**
     * 更新连接状态小圆点颜色
     */
    private void updateConnectionDotColor(boolean isConnected) {
        // getView() is null before onCreateView and after the view is destroyed, and the polling
        // thread can call in either state.
        if (getView() == null) {
            return;
        }
        // The view is looked up on the calling thread and only the background change is posted:
        // green when connected, red otherwise.
        View connectionDot = getView().findViewById(R.id.connectionDot);
        if (connectionDot != null) {
            requireActivity().runOnUiThread(() -> {
                // 使用 drawable 资源设置背景
                int drawableRes = isConnected ? R.drawable.shape_circle_green : R.drawable.shape_circle_red;
                connectionDot.setBackgroundResource(drawableRes);
            });
        }
    }
    
    /**
     * 恢复上次连接状态
     */
    private void restoreLastConnectionState() {
        // Called from onViewCreated, so the view exists; the guard covers other callers.
        if (!isAdded() || getView() == null) {
            return;
        }
        
        // Defaults of false, 0 and false apply when nothing is stored yet, which shows
        // "unconnected" and "--".
        boolean lastConnectionState = connectionPrefs.getBoolean(KEY_LAST_CONNECTION_STATE, false);
        int lastBatteryLevel = connectionPrefs.getInt(KEY_LAST_BATTERY_LEVEL, 0);
        boolean lastChargingState = connectionPrefs.getBoolean(KEY_LAST_CHARGING_STATE, false);
        
        Log.d(TAG, "恢复上次连接状态 - 已连接: " + lastConnectionState + 
                  ", 电量: " + lastBatteryLevel + "%, 充电: " + lastChargingState);
        
        // 更新连接状态文本
        requireActivity().runOnUiThread(() -> {
            if (tvConnectionStatus != null) {
                tvConnectionStatus.setText(lastConnectionState ? R.string.connected : R.string.unconnected);
            }
            
            // 更新电池百分比
            if (tvBatteryPercentage != null) {
                // A number is shown only if the last state was connected and the level is above
                // zero. Stored (true, 0) gives "--", and (true, 64) gives "64".
                if (lastConnectionState && lastBatteryLevel > 0) {
                    tvBatteryPercentage.setText(lastBatteryLevel + "");
                } else {
                    tvBatteryPercentage.setText("--");
                }
            }
            
            // 更新电池图标
            BatteryLevelView batteryIconView = getView().findViewById(R.id.batteryIcon);
            // The icon always gets the stored level and charging flag, even when the text shows
            // "--".
            if (batteryIconView != null) {
                batteryIconView.setBatteryLevel(lastBatteryLevel);
                batteryIconView.setCharging(lastChargingState);
            }
            
            // 更新连接状态小圆点颜色
            updateConnectionDotColor(lastConnectionState);
        });
    }
    
    /**
     * 初始化点击监听器
     */
    private void initClickListeners(View view) {
        view.findViewById(R.id.cardDeviceStatus).setOnClickListener(v -> {
        });

        // 拍照
        view.findViewById(R.id.cardCamera).setOnClickListener(v -> takePhoto());

        // 录像
        view.findViewById(R.id.cardVideo).setOnClickListener(v -> toggleVideoRecording());

        // 录音
        view.findViewById(R.id.cardAudio).setOnClickListener(v -> toggleAudioRecording());

        
        // 打开AI界面
        view.findViewById(R.id.cardImageRecognition).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), AIActivity.class));
        });
        
        // 会议
        view.findViewById(R.id.cardGesture).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MeetingActivity.class));
        });

        view.findViewById(R.id.cardTaskList).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), TaskListActivity.class));
        });

        // 交流
        view.findViewById(R.id.cardCommunicate).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), ConversationTranslationActivity.class));
        });

        // 翻译
        view.findViewById(R.id.cardTranslate).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), VoiceTranslationActivity.class));
        });

        view.findViewById(R.id.btnUnpair).setOnClickListener(v -> {
            showUnpairConfirmationDialog();
        });

        // With Bluetooth permission the button only starts pairing. Without it, the user is asked
        // for the scan permission group, and once it is granted the audio route is set up as well
        // before pairing.
        binding.button.setOnClickListener(v -> {
            if (!PermissionUtilKt.hasBluetooth(requireActivity())) {
                // 使用 PermissionDialogUtil 引导用户授予 Bluetooth 权限
                if (permissionDialogUtil == null) {
                    permissionDialogUtil = new PermissionDialogUtil(requireActivity());
                }

                // Scan permissions are used because hasBluetooth failing is what led here.
                List<PermissionGroup> permissionGroups = permissionDialogUtil.getScanPermissionGroups();

                permissionDialogUtil.checkAndRequestPermissions(permissionGroups,
                        new PermissionCallback() {
                            @Override
                            public void onAllPermissionsGranted() {
                                // The address is read when permissions are granted, not when the
                                // button was tapped.
                                String mac = DeviceManager.getInstance().getDeviceAddress();
                                Log.d(TAG, "mac: " + mac);
                                // Audio is routed to Bluetooth before pairing starts; this step is
                                // done only on the path that just got permission.
                                connectBluetooth(mac);
                                bluetoothHelper.pairDevice(mac);
                            }

                            @Override
                            public void onPermissionDenied(@Nullable String deniedPermission) {
                                Toast.makeText(getContext(), "需要蓝牙权限才能配对设备", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPermissionPermanentlyDenied(@Nullable String permanentlyDeniedPermission) {
                                Toast.makeText(getContext(), "请在设置中手动开启蓝牙权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Permission is already held, so pairing starts at once with the stored address.
                String mac = DeviceManager.getInstance().getDeviceAddress();
                Log.d(TAG, "mac: " + mac);
                bluetoothHelper.pairDevice(mac);
            }
        });

    }

    /**
     * The custom layout is passed as a resource id, so its views exist only after the dialog has
     * been shown.
     */
    private void showUnpairConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(R.layout.item_unbind_card);
        final AlertDialog dialog = builder.create();
        // show() comes before the findViewById calls below; before it, those lookups find nothing.
        dialog.show();
        // 取消按钮
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The dialog is closed before unpairing, because unpairing can finish the host activity.
        dialog.findViewById(R.id.unbind).setOnClickListener(v -> {
            dialog.dismiss();
            performUnpair();
        });
    }

    /**
     * 执行取消配对操作
     */
    private void performUnpair() {
        // 解绑会清除设备地址，先记下，供最后解除蓝牙配对
        String mac = DeviceManager.getInstance().getDeviceAddress();
        // The bind is dropped, static flags and stored device keys are cleared, and the screen
        // switches to ConnectActivity. The Bluetooth unpair after the try runs even if any of
        // these steps throws.
        try {
            Toast.makeText(requireContext(), R.string.cancelling_pairing, Toast.LENGTH_SHORT).show();
            
            // 1. 取消设备绑定
            BleOperateManager.getInstance().unBindDevice();
            
            // 2. 清除电量标志
            hasReceivedBatteryData = false;

            // Static status shared with AlbumFragment, cleared so that screen doesn't treat the
            // device as connected.
            AlbumFragment.connectStatus = false;
            
            // 3. 清除保存的设备信息
            android.content.SharedPreferences devicePrefs = requireContext().getSharedPreferences("device_pref", android.content.Context.MODE_PRIVATE);
            // Removes only the two device keys; other entries in "device_pref" stay.
            devicePrefs.edit()
                      .remove("last_connected_device")
                      .remove("last_connected_device_name")
                      .apply();
            
            // 4. 更新UI状态
            updateConnectionStatusToDisconnected();

            // updateConnectionStatusToDisconnected normally has already cleared isAlive, and then
            // this call returns at once.
            returnToConnectActivity();
            
            // 5. 显示成功提示
            Toast.makeText(requireContext(), R.string.pairing_cancelled, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "取消配对过程中发生错误: " + e.getMessage());
            Toast.makeText(requireContext(), getString(R.string.pairing_cancel_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
        }

        // Uses the address saved at the top, because unBindDevice clears the stored one.
        MyApplication.getInstance().bluetoothHelper.unpairDevice(mac);
    }

    /**
     * AI拍照识图
     */
    public void takeAIPhoto() {
        byte[] data = {0x02, 0x01, 0x06, 0x02, 0x02, 0x02};
        LargeDataHandler.getInstance().glassesControl(data, (cmdType, response) -> {
            // Only replies with dataType 1 are handled; a zero error code reports the current work
            // mode and shows its toast.
            if (response.getDataType() == 1) {
                if (response.getErrorCode() == 0) {
                    int workingModeType = response.getWorkTypeIng();
                    handleWorkingMode(workingModeType);
                } else {
                    Log.d(TAG, "智能拍照识图，上报缩略图会收到上报指令");
                }
            }
        });
    }

    /**
     * Shows a dialog only when battery data has arrived since the last reset; otherwise it does
     * nothing.
     */
    private void showPairingGuide() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        if (hasReceivedBatteryData) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pairing_guide_disconnected, null);
            builder.setView(view);

            final AlertDialog dialog = builder.create();
            dialog.show();

            // 取消连接
            View btnCancelConnected = view.findViewById(R.id.btnCancelConnected);
            // Same teardown as performUnpair, except that the stored device address is not
            // unpaired from the system.
            btnCancelConnected.setOnClickListener(v -> {
                dialog.dismiss();
                // 取消配对
                BleOperateManager.getInstance().unBindDevice();
                // 清除连接状态
                hasReceivedBatteryData = false;

                AlbumFragment.connectStatus = false;
                // 清除保存的设备信息
                android.content.SharedPreferences devicePrefs = requireContext().getSharedPreferences("device_pref", android.content.Context.MODE_PRIVATE);
                devicePrefs.edit().remove("last_connected_device").remove("last_connected_device_name").apply();

                returnToConnectActivity();
            });
        }
    }

    /**
     * 拍照并捕获图片
     */
    public void takePhoto() {
        try {
            // 发送拍照指令
            byte[] data = {0x02, 0x01, 0x01};

            // The reply is handled on the SDK's thread, so toasts are posted to the UI thread.
            LargeDataHandler.getInstance().glassesControl(data, (cmdType, response) -> {
                Log.d(TAG, "拍照响应 - dataType: " + response.getDataType() + ", errorCode: " + response.getErrorCode() + ", workTypeIng: " + response.getWorkTypeIng());
                // dataType 1 with error code 0 is handled as "glasses busy"; any other reply,
                // whatever its error code, counts as the photo having been taken.
                if (response.getDataType() == 1 && response.getErrorCode() == 0) {
                    // 眼镜正忙，提示当前工作模式
                    int workingModeType = response.getWorkTypeIng();
                    handleWorkingMode(workingModeType);
                } else {
                    Log.d(TAG, "拍照，上报缩略图会收到上报指令");
                    // 拍照命令已发送，显示拍照成功提示（已离开界面时不再提示）
                    FragmentActivity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> {
                        Toast.makeText(getContext(), R.string.photo_taken, Toast.LENGTH_SHORT).show();
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "拍照出错: " + e.getMessage());
            Toast.makeText(getContext(), getString(R.string.photo_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换录像状态
     */
    public void toggleVideoRecording() {
        try {
            // The flag flips before the command is sent, and nothing here flips it back, so the
            // next tap sends the opposite command whatever the glasses answered. From false, a tap
            // makes it true and sends 0x02.
            isRecordingVideo = !isRecordingVideo;

            // 录像命令：0x02=开始录像，0x03=停止录像
            byte[] data = {0x02, 0x01, isRecordingVideo ? (byte) 0x02 : (byte) 0x03};

            // A reply with error code 0 or 255 goes to handleWorkingMode. Any other code shows a
            // start or stop toast, chosen by the work type the glasses report.
            LargeDataHandler.getInstance().glassesControl(data, (cmdType,response) -> {
                if (response.getErrorCode() == 0 || response.getErrorCode() == 255){
                    int workTypeIng = response.getWorkTypeIng(); // 获取工作模式
                    handleWorkingMode(workTypeIng); // 判断是否可以录像
                } else {
                    // The reply comes on the SDK's thread: the toast goes to the UI thread, unless
                    // the screen was left meanwhile.
                    FragmentActivity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> {
                        // 开始录像成功
                        if (2 == response.getGlassWorkType()) {
                            Toast.makeText(getContext(), getString(R.string.start_record), Toast.LENGTH_SHORT).show();
                        } else if (3 == response.getGlassWorkType()) {
                            // 结束录像
                            Toast.makeText(getContext(), getString(R.string.record_stop), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "录像操作出错: " + e.getMessage());
            Toast.makeText(getContext(), getString(R.string.video_operation_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换录音状态
     */
    public void toggleAudioRecording() {
        // Flipped before sending, like the video flag; the new value picks the work type below.
        isRecordingAudio = !isRecordingAudio;

        // 8 starts and 12 stops: from false, the first tap sends 8 and the next sends 12.
        int workType = 8;
        if (isRecordingAudio) {
            workType = 8;
        } else {
            workType =  12;
        }
        try {

            // The work type is narrowed to a byte; both 8 and 12 fit without change.
            byte[] data = {0x02, 0x01, (byte) workType};


            // The reply is split the same way as for video: error code 0 or 255 reports the work
            // mode, and any other code gives a toast chosen by the reported work type of 8 or 12.
            LargeDataHandler.getInstance().glassesControl(data,(cmdType,response) -> {
                if (response.getErrorCode() == 0 || response.getErrorCode() == 255){
                    int workTypeIng = response.getWorkTypeIng(); // 获取工作模式
                    handleWorkingMode(workTypeIng); // 判断是否可以录音
                } else {
                    // Like video: shown on the UI thread, unless the screen was left meanwhile.
                    FragmentActivity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> {
                        // 开始录音成功
                        if (8 == response.getGlassWorkType()) {
                            Toast.makeText(getContext(), getString(R.string.start_record_sound), Toast.LENGTH_SHORT).show();
                        } else if (12 == response.getGlassWorkType()) {
                            Toast.makeText(getContext(), getString(R.string.record_stop_sound), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "录音操作出错: " + e.getMessage());
            Toast.makeText(getContext(), getString(R.string.audio_operation_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Codes not listed, such as 0 or 3, show no toast. Callers reach this from SDK callbacks, so
     * the toast is posted to the UI thread; a reply that comes after the screen was left shows none.
     */
    private void handleWorkingMode(int workTypeIng) {
        Log.d(TAG, "handleWorkingMode: " + workTypeIng);

        // getActivity() is read once on the calling thread, so the null check and the post use the
        // same reference.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            switch (workTypeIng) {
                case 1: // 拍摄照片
                case 6: // 拍摄照片识别
                    Toast.makeText(getContext(), R.string.glasses_in_photo_mode, Toast.LENGTH_SHORT).show();
                    break;
                case 2: // 正在录像
                    Toast.makeText(getContext(), R.string.glasses_is_recording, Toast.LENGTH_SHORT).show();
                    break;
                case 4: // 传输文件
                    Toast.makeText(getContext(), R.string.glasses_in_transfer_mode, Toast.LENGTH_SHORT).show();
                    break;
                case 5: // OTA升级
                    Toast.makeText(getContext(), R.string.glasses_in_ota_mode, Toast.LENGTH_SHORT).show();
                    break;
                case 7: // AI对话
                    Toast.makeText(getContext(), R.string.glasses_in_ai_dialogue, Toast.LENGTH_SHORT).show();
                    break;
                case 8: // 录音
                    Toast.makeText(getContext(), R.string.glasses_in_audio_recording, Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }


    /**
     * 发送图片到AI聊天界面并跳转
     */
    private void sendImageToAIChat(Bitmap bitmap) {
        Log.d(TAG, "sendImageToAIChat");
        
        // 通过 EventBus 发送粘性事件
        EventBus.getDefault().postSticky(new AddUserImageMessageEvent(bitmap));
        
        // The sticky event is posted before the activity starts, and EventBus hands a sticky event
        // to subscribers that register later, so the bitmap still reaches a subscriber set up
        // after launch.
        Intent intent = new Intent(requireContext(), AIActivity.class);
        requireContext().startActivity(intent);
        
    }


    /**
     * Sets up the phone's audio route for Bluetooth calls; the only BLE work is the device lookup.
     * getRemoteDevice needs upper-case hex digits, which is why the address is upper-cased with
     * the root locale first.
     */
    public void connectBluetooth(String mac) {
        // 获取设备蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 根据MAC地址获取蓝牙设备对象
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac.toUpperCase(Locale.ROOT));
        // 获取音频管理器
        AudioManager audioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
        // 开启蓝牙SCO连接，用于通话音频
        audioManager.setBluetoothScoOn(true);
        // 开始蓝牙SCO连接，用于通话音频
        audioManager.startBluetoothSco();
        // 开启蓝牙A2DP连接，用于音频传输
        audioManager.setBluetoothA2dpOn(true);
        // 设置音频模式为通信模式
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // 关闭扬声器模式
        audioManager.setSpeakerphoneOn(false);
        // 设置蓝牙SCO连接以用于通话音频
        audioManager.setBluetoothScoOn(true);
    }

    /**
     * Receives the glasses' reports under listener key 100; parseData runs once per report on the
     * SDK's thread.
     */
    private class MyDeviceNotifyListener extends GlassesDeviceNotifyListener {

        @Override
        public void parseData(int cmdType, GlassesDeviceNotifyRsp response) {
            // The report type is byte 6 of the payload, so every payload must hold at least seven
            // bytes; & 0xFF reads it as 0–255, so 0xF0 logs as "f0" rather than a negative number.
            Log.d(TAG, "parseData方法执行 - cmdType: " + cmdType +
                    ", loadData[6]: 0x" + String.format("%02x", response.getLoadData()[6] & 0xFF));

            // Cases 0x01 and 0x02 fetch thumbnails, 0x05 updates the battery and 0x12 logs volume
            // levels; the other listed cases only log or read fields.
            switch (response.getLoadData()[6] & 0xFF) {
                case 0x01:
                    Log.d(TAG, "0x01获取图片");
                    // Byte 9 is read only when the payload has at least ten bytes; a value of 2 is
                    // logged.
                    if (response.getLoadData().length > 9) {
                        int size = response.getLoadData()[9] & 0xFF;
                        if (size == 2) {
                            Log.e(TAG, "0x01获取识别意图");
                        }
                    }
                    // The callback here only logs, so the image data for this report type is
                    // dropped.
                    LargeDataHandler.getInstance().getPictureThumbnails(
                            (cmdType1, isComplete, imageData) -> {
                                Log.e(TAG, "0x01获取识别意图缩略图");
                            });
                    break;
                case 0x02:
                    Log.e(TAG, "指令0x02");
                    if (response.getLoadData().length > 9) {
                        int size = response.getLoadData()[9] & 0xFF;
                        if (size == 2) {
                            Log.e(TAG, "0x02获取识别意图");
                        }
                    }

                    // 用于累积接收到的图片数据
                    final ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
                    // The buffer is created once per report. Each chunk is appended, and when
                    // isComplete is set the bytes are decoded and the buffer reset, so a later
                    // image over the same callback starts from empty.
                    LargeDataHandler.getInstance().getPictureThumbnails(new ILargeDataImageResponse() {
                        @Override
                        public void parseData(int cmdType, boolean isComplete, byte[] imageData) {
                            // A null chunk is skipped without ending the image.
                            if (imageData == null) {
                                return;
                            }
                            imageBuffer.write(imageData, 0, imageData.length);
                            if (isComplete) {
                                byte[] fullData = imageBuffer.toByteArray();
                                // 从完整数据创建Bitmap
                                final Bitmap fullBitmap = BitmapFactory.decodeByteArray(fullData, 0, fullData.length);
                                // decodeByteArray returns null when the bytes aren't a valid
                                // image, and that null is passed on as is.
                                sendImageToAIChat(fullBitmap);
                                // 清空缓冲区，准备接收下一张图片
                                imageBuffer.reset();
                            }
                        }
                    });


                    break;
                case 0x03:
                    Log.d(TAG, "指令0x03");
                    int cameraImageData = response.getLoadData()[7];
                    break;
                case 0x04:
                    Log.d(TAG, "指令0x04");
                    // The try catches the index error raised when the payload is shorter than ten
                    // bytes; the report is then dropped after the stack trace.
                    try {
                        int cameraMode = response.getLoadData()[7];
                        int currentPage = response.getLoadData()[8];
                        int totalPage = response.getLoadData()[9];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0x05:
                    Log.d(TAG, "指令0x05眼镜电量上报");
                    // Both bytes are read as unsigned: byte 7 is the percentage and byte 8 the
                    // charging flag. For example 0x50 and 0x01 give 80 and charging true.
                    int battery = response.getLoadData()[7] & 0xFF;
                    int isCharging = response.getLoadData()[8] & 0xFF;

                    Log.d(TAG, battery + "电量" + isCharging);
                    // Only the value 1 means charging; 0 or any other value counts as not
                    // charging.
                    boolean charging = isCharging == 1;
                    updateBatteryUI(battery, charging);
                    break;
                case 0x0c:
                    Log.d(TAG, "指令0x0c");
                    int whitelistStatus = response.getLoadData()[7];
                    break;

                case 0x0d:
                    Log.d(TAG, "指令0x0d");
                    whitelistStatus = response.getLoadData()[7];
                    break;
                case 0x0e:
                    Log.d(TAG, "指令0x0e");
                    break;
                case 0x10:
                    Log.d(TAG, "指令0x10");
                    break;
                case 0x12:
                    Log.d(TAG, "指令0x12");

                    // Each volume group is a min, max and current byte: media at 8–10, call at
                    // 12–14 and system at 16–18, with 19 holding the mode; bytes 11 and 15 are
                    // skipped, and payloads need at least twenty bytes.
                    int mediaMin = response.getLoadData()[8] & 0xFF;
                    int mediaMax = response.getLoadData()[9] & 0xFF;
                    int mediaCur = response.getLoadData()[10] & 0xFF;
                    int callMin = response.getLoadData()[12] & 0xFF;
                    int callMax = response.getLoadData()[13] & 0xFF;
                    int callCur = response.getLoadData()[14] & 0xFF;
                    int systemMin = response.getLoadData()[16] & 0xFF;
                    int systemMax = response.getLoadData()[17] & 0xFF;
                    int systemCur = response.getLoadData()[18] & 0xFF;
                    int volumeMode = response.getLoadData()[19] & 0xFF;

                    Log.d(TAG, "music: min=" + mediaMin + ", max=" + mediaMax + ", cur=" + mediaCur);
                    Log.d(TAG, "call: min=" + callMin + ", max=" + callMax + ", cur=" + callCur);
                    Log.d(TAG, "system: min=" + systemMin + ", max=" + systemMax + ", cur=" + systemCur);
                    Log.d(TAG, "volumeMode=" + volumeMode);
                    break;
                default:
                    break;
            }
        }
    }


}
