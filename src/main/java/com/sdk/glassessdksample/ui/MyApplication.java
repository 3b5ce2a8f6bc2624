package com.sdk.glassessdksample.ui;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.sdk.glassessdksample.bluetooth.BluetoothHelper;
import com.sdk.glassessdksample.ui.ai.AppDatabase;

import java.io.File;

/**
 * 应用入口：持有全局的蓝牙助手、数据库和相册目录
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public BluetoothHelper bluetoothHelper;
    public AppDatabase database;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bluetoothHelper = new BluetoothHelper(this);
        database = Room.databaseBuilder(this, AppDatabase.class, "app_database").build();
    }

    public BluetoothHelper getBluetoothHelper() {
        return bluetoothHelper;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    /**
     * 从眼镜导入的照片、视频和录音所在的目录
     */
    public File getAlbumDirFile() {
        File dir = new File(getExternalFilesDir(null), "album");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
