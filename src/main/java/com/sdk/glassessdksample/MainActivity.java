/*
 * Hosts three tab fragments in a single container and switches between them from a bottom
 * navigation bar. onCreate recovers fragments that the FragmentManager restored by tag, and picks
 * the one that is not hidden as activeFragment. switchTab keeps activeFragment in step with each
 * transaction it commits. Four public command methods delegate to homeFragment. initGlassesControl
 * installs a download listener whose transfer callbacks update TransferStateManager.
 */
package com.sdk.glassessdksample;

import android.os.Bundle;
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

/**
 * 主界面：底部导航切换首页、相册和我的三个页面（显示/隐藏，不重建）。
 * 相册页面随主界面一起创建，它的眼镜监听器（导入、语音指令）在任何页面都生效；
 * 相册页面的视图销毁之后，由这里持有眼镜的全局监听器。
 */
public class MainActivity extends BaseActivity {
    private static final String LOG_TAG = "MainActivity";
    private static final String TAG_HOME = "home";
    private static final String TAG_ALBUM = "album";
    private static final String TAG_PROFILE = "profile";

    /**
     * activeFragment tracks the fragment currently shown; switchTab hides it before showing or
     * adding the target. profileFragment stays null until its tab is first selected.
     */
    private HomeFragment homeFragment;
    private AlbumFragment albumFragment;
    private ProfileFragment profileFragment;
    private Fragment activeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 重建时取回已恢复的页面，避免重复添加
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation, the FragmentManager has already re-added the earlier fragments, so
        // these lookups by tag return them instead of null.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAG_HOME);
        albumFragment = (AlbumFragment) fragmentManager.findFragmentByTag(TAG_ALBUM);
        profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag(TAG_PROFILE);
        // Only the home fragment is checked here. When it is absent, home and album are both added
        // in one synchronous commit with album hidden. If home was restored but album was not,
        // albumFragment stays null, and the loop below and switchTab both allow for that.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            albumFragment = new AlbumFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.nav_host_fragment, homeFragment, TAG_HOME)
                    .add(R.id.nav_host_fragment, albumFragment, TAG_ALBUM)
                    .hide(albumFragment)
                    .commitNow();
        }
        activeFragment = homeFragment;
        // Home is the default. A restored album or profile that is not hidden becomes active
        // instead, and the later entry in the array wins if both are visible.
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
     * 我的页面在第一次选中时才创建
     */
    private void switchTab(int itemId) {
        Fragment target;
        String tag;
        if (itemId == R.id.navigation_gallery) {
            // 每次打开相册都换上新的相册页面：它在创建时查询眼镜中的文件数，并恢复进行中的导入状态
            if (albumFragment != activeFragment) {
                // The old album is removed synchronously so that the new instance can be added
                // under the same tag without two fragments sharing it. Reselecting an album that
                // is already active keeps it, and the early return below ends the call.
                if (albumFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(albumFragment).commitNow();
                }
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
        // Selecting the tab that is already shown does nothing, which also avoids hiding and
        // re-showing the same fragment.
        if (target == activeFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .hide(activeFragment);
        // A fragment already in the manager is just shown. A fresh album or a first-time profile
        // is added with its tag, so onCreate can find it after recreation.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.nav_host_fragment, target, tag);
        }
        // commitNow applies the transaction before activeFragment changes, so isAdded and isHidden
        // are up to date for the next switch.
        transaction.commitNow();
        activeFragment = target;
    }

    // 以下眼镜指令交给首页已有的实现

    public void takePhoto() {
        // homeFragment is assigned in onCreate, so these four delegations require the activity to
        // have been created first.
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
        // If no GlassesControl instance is available, only an error is logged and neither the
        // glasses nor the listener are set up.
        GlassesControl glassesControl = GlassesControl.Companion.getInstance(MyApplication.getInstance());
        if (glassesControl == null) {
            Log.e(LOG_TAG, "无法获取GlassesControl实例");
            return;
        }
        // getAlbumDirFile creates the album folder when it is missing, so the path passed to the
        // glasses always names a folder under app storage.
        glassesControl.initGlasses(MyApplication.getInstance().getAlbumDirFile().getAbsolutePath());
        // A new listener object is created on every call. Each call therefore installs a fresh
        // GlobalGlassesListener rather than reusing an earlier one.
        glassesControl.setWifiDownloadListener(new GlobalGlassesListener());
    }

    /**
     * 全局监听器：传输进度写入共享的传输状态
     */
    private class GlobalGlassesListener implements GlassesControl.WifiFilesDownloadListener {

        @Override
        public void eisEnd(String fileName, String filePath) {
            Log.i(LOG_TAG, "eisEnd " + fileName);
        }

        /**
         * Only the error, file count, progress and completion callbacks update
         * TransferStateManager; every other callback here just logs.
         */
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
            Log.i(LOG_TAG, "voiceFromGlasses " + bytes.length);
        }

        @Override
        public void voiceFromGlassesStatus(int status) {
            Log.i(LOG_TAG, "voiceFromGlassesStatus " + status);
        }

        @Override
        public void wifiSpeed(String wifiSpeed) {
            Log.i(LOG_TAG, "wifiSpeed " + wifiSpeed);
        }
    }

}
