package com.sdk.glassessdksample;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanriren.wifi.GlassesControl;
import com.lanriren.wifi.bean.GlassAlbumEntity;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.album.AlbumFragment;
import com.sdk.glassessdksample.ui.album.TransferStateManager;
import com.sdk.glassessdksample.ui.home.HomeFragment;
import com.sdk.glassessdksample.ui.profile.ProfileFragment;
import com.sdk.glassessdksample.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 主界面：底部导航切换首页、相册和我的三个页面（显示/隐藏，不重建）。
 * 相册页面创建之前（或其视图销毁之后），由这里持有眼镜的全局监听器。
 */
public class MainActivity extends BaseActivity {
    private static final String LOG_TAG = "MainActivity";
    private static final String TAG_HOME = "home";
    private static final String TAG_ALBUM = "album";
    private static final String TAG_PROFILE = "profile";

    private HomeFragment homeFragment;
    private AlbumFragment albumFragment;
    private ProfileFragment profileFragment;
    private Fragment activeFragment;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initGlassesControl();

        // 重建时取回已恢复的页面，避免重复添加
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAG_HOME);
        albumFragment = (AlbumFragment) fragmentManager.findFragmentByTag(TAG_ALBUM);
        profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag(TAG_PROFILE);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.nav_host_fragment, homeFragment, TAG_HOME)
                    .commitNow();
        }
        activeFragment = homeFragment;
        for (Fragment fragment : new Fragment[]{albumFragment, profileFragment}) {
            if (fragment != null && !fragment.isHidden()) {
                activeFragment = fragment;
            }
        }

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            switchTab(item.getItemId());
            return true;
        });
    }

    /**
     * 相册和我的页面在第一次选中时才创建
     */
    private void switchTab(int itemId) {
        Fragment target;
        String tag;
        if (itemId == R.id.navigation_gallery) {
            if (albumFragment == null) {
                albumFragment = new AlbumFragment();
            }
            target = albumFragment;
            tag = TAG_ALBUM;
        } else if (itemId == R.id.navigation_profile) {
            if (profileFragment == null) {
                profileFragment = new ProfileFragment();
            }
            target = profileFragment;
            tag = TAG_PROFILE;
        } else {
            target = homeFragment;
            tag = TAG_HOME;
        }
        if (target == activeFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .hide(activeFragment);
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.nav_host_fragment, target, tag);
        }
        transaction.commitNow();
        activeFragment = target;
    }

    // 以下眼镜指令交给首页已有的实现

    public void takePhoto() {
        homeFragment.takePhoto();
    }

    public void takeAIPhoto() {
        homeFragment.takeAIPhoto();
    }

    public void audioRecording() {
        homeFragment.toggleAudioRecording();
    }

    public void videoRecording() {
        homeFragment.toggleVideoRecording();
    }

    /**
     * 设置眼镜的全局监听器（相册页面的视图销毁时也会调用）
     */
    public void initGlassesControl() {
        GlassesControl glassesControl = GlassesControl.Companion.getInstance(MyApplication.getInstance());
        if (glassesControl == null) {
            Log.e(LOG_TAG, "无法获取GlassesControl实例");
            return;
        }
        glassesControl.initGlasses(MyApplication.getInstance().getAlbumDirFile().getAbsolutePath());
        glassesControl.setWifiDownloadListener(new GlobalGlassesListener());
    }

    private File getVoiceFile() {
        return new File(MyApplication.getInstance().getAlbumDirFile(), "ai.pcm");
    }

    /**
     * 上传语音做识别，识别出的第一条指令交给眼镜执行
     */
    private void recognizeVoice() {
        File voiceFile = getVoiceFile();
        if (!voiceFile.exists() || voiceFile.length() == 0) {
            Log.w(LOG_TAG, "语音文件不存在或为空");
            return;
        }
        HttpUtil.postFile("/asr/realtime_recognize", voiceFile, "file", null, new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") != 0 || isFinishing()) {
                        return;
                    }
                    String command = jsonObject.getJSONObject("data").getJSONArray("commands").getString(0);
                    Log.d(LOG_TAG, "语音指令: " + command);
                    if (command.equals("拍照")) {
                        takePhoto();
                    } else if (command.equals("这是什么")) {
                        takeAIPhoto();
                    } else if (command.equals("录音")) {
                        audioRecording();
                    } else if (command.equals("录像")) {
                        videoRecording();
                    }
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "指令识别失败");
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "语音识别上传失败: " + e.getMessage());
            }
        });
    }

    /**
     * 全局监听器：传输进度写入共享的传输状态，眼镜语音按指令执行
     */
    private class GlobalGlassesListener implements GlassesControl.WifiFilesDownloadListener {

        @Override
        public void eisEnd(String fileName, String filePath) {
            Log.i(LOG_TAG, "eisEnd " + fileName);
        }

        @Override
        public void eisError(String fileName, String sourcePath, String errorInfo) {
            TransferStateManager.getInstance().setError(errorInfo);
        }

        @Override
        public void fileCount(int current, int total) {
            TransferStateManager.getInstance().updateFileCount(current, total);
        }

        @Override
        public void fileProgress(String fileName, int progress) {
            TransferStateManager.getInstance().updateFileProgress(fileName, progress);
        }

        @Override
        public void fileDownloadComplete() {
            TransferStateManager.getInstance().completeTransfer();
        }

        @Override
        public void fileDownloadError(int fileType, int errorType) {
            Log.i(LOG_TAG, "fileDownloadError " + fileType + "," + errorType);
        }

        @Override
        public void fileWasDownloadSuccessfully(GlassAlbumEntity entity) {
            Log.i(LOG_TAG, "download success: " + entity);
        }

        @Override
        public void onGlassesControlSuccess() {
            Log.i(LOG_TAG, "onGlassesControlSuccess");
        }

        @Override
        public void onGlassesFail(int code) {
            Log.i(LOG_TAG, "onGlassesFail " + code);
        }

        @Override
        public void recordingToPcm(String fileName, String filePath, int duration) {
            Log.i(LOG_TAG, "recordingToPcm " + fileName);
        }

        @Override
        public void recordingToPcmError(String fileName, String errorInfo) {
            Log.i(LOG_TAG, "recordingToPcmError " + fileName + " " + errorInfo);
        }

        @Override
        public void voiceFromGlasses(byte[] bytes) {
            // 语音数据追加写入相册目录下的 ai.pcm
            try (FileOutputStream out = new FileOutputStream(getVoiceFile(), true)) {
                out.write(bytes);
            } catch (IOException e) {
                Log.e(LOG_TAG, "写入语音数据失败", e);
            }
        }

        @Override
        public void voiceFromGlassesStatus(int status) {
            // 1：新的语音会话，清空旧文件，3秒后停止收音再识别；2：语音接收完成，直接识别
            if (status == 1) {
                getVoiceFile().delete();
                handler.postDelayed(() -> {
                    GlassesControl glassesControl = GlassesControl.Companion.getInstance(MyApplication.getInstance());
                    if (glassesControl != null) {
                        glassesControl.stopGlassesVoice();
                    }
                    handler.postDelayed(MainActivity.this::recognizeVoice, 500);
                }, 3000);
            } else if (status == 2) {
                handler.postDelayed(MainActivity.this::recognizeVoice, 500);
            }
        }

        @Override
        public void wifiSpeed(String wifiSpeed) {
            Log.i(LOG_TAG, "wifiSpeed " + wifiSpeed);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
