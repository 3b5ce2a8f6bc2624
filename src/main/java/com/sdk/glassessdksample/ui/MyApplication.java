/*
 * Keeps a static reference to the Application, set in onCreate, and builds the shared
 * BluetoothHelper and Room database there. onCreate also registers three things: a local receiver
 * for the SDK's broadcast actions, a system receiver for adapter state and device discovery, and a
 * helper listener that reposts connect, disconnect and pairing failure as sticky EventBus events.
 * getAlbumDirFile returns the app-specific album folder, creating it if needed; MainActivity
 * passes this folder to GlassesControl.
 */
package com.sdk.glassessdksample.ui;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.lanriren.ble.base.bluetooth.QCBluetoothCallbackBigDataCloneReceiver;
import com.sdk.glassessdksample.bluetooth.BluetoothEvent;
import com.sdk.glassessdksample.bluetooth.BluetoothHelper;
import com.sdk.glassessdksample.ui.ai.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 应用入口：持有全局的蓝牙助手、数据库和相册目录
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate. Before that, getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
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
        // This is one database instance for the whole process, stored in a file named
        // app_database. AppDatabase declares the tables it holds.
        database = Room.databaseBuilder(this, AppDatabase.class, "app_database").build();

        // 眼镜的数据和连接状态由 SDK 以本地广播送达
        IntentFilter sdkFilter = new IntentFilter();
        sdkFilter.addAction("com.swatchdevice.pro.characteristic_changed_qc");
        sdkFilter.addAction("com.swatchdevice.pro.sdk.ble.characteristic_read");
        sdkFilter.addAction("com.swatchdevice.pro.sdk.ble.gatt_connected");
        sdkFilter.addAction("com.swatchdevice.pro.sdk.ble.gatt_disconnected");
        sdkFilter.addAction("com.swatchdevice.pro.sdk.ble.service_discovered");
        sdkFilter.addAction("com.swatchdevice.pro.characteristic_write_qc");
        sdkFilter.addAction("com.swatchdevice.pro.sdk.ble.BLE_NO_CALLBACK");
        // The receiver is registered through LocalBroadcastManager, so only broadcasts sent
        // through that manager inside this process reach it. No reference to it is kept, so it is
        // never unregistered.
        LocalBroadcastManager.getInstance(this).registerReceiver(new QCBluetoothCallbackBigDataCloneReceiver(), sdkFilter);

        // 蓝牙开关与设备发现
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // This is registered on the Application context, so it keeps receiving adapter state and
        // discovery broadcasts whichever activity is open.
        registerReceiver(new BluetoothReceiver(), bluetoothFilter);

        // 经典蓝牙（音频）的连接与配对变化，交给首页
        bluetoothHelper.addConnectionListener(new BluetoothHelper.ConnectionListener() {
            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                // A sticky post keeps the latest event of this class, so a subscriber that
                // registers later still receives the last connection change.
                EventBus.getDefault().postSticky(new BluetoothEvent(device, BluetoothEvent.Type.ON_CONNECTED));
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
                EventBus.getDefault().postSticky(new BluetoothEvent(device, BluetoothEvent.Type.ON_DISCONNECTED));
            }

            @Override
            public void onPairingFailed(BluetoothDevice device) {
                EventBus.getDefault().postSticky(new BluetoothEvent(device, BluetoothEvent.Type.ON_PAIRING_FAILED));
            }

            // No event is posted for this callback; only the three callbacks above produce events.
            @Override
            public void onConnectionStateChanged(BluetoothDevice device, boolean isConnected) {
            }
        });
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
        // The folder lives under the app-specific external files directory, which the app can use
        // without a storage permission.
        File dir = new File(getExternalFilesDir(null), "album");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
