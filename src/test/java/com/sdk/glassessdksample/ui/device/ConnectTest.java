/*
 * Robolectric tests of the connect screen: scanning for and binding the simulated glasses,
 * rebuilding the screen, reconnecting when Bluetooth comes back, and an expired sign-in. Setup
 * starts the environment, signs in, grants the Bluetooth and location permissions, enables the
 * adapter and unbinds any device, so each test begins signed in with nothing bound. Teardown stops
 * the environment.
 */
package com.sdk.glassessdksample.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.bluetooth.DeviceManager;
import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.login.UnifiedLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Clears any earlier binding so the scan and reconnect paths start with no bound device.
        BleOperateManager.getInstance().unBindDevice();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    /**
     * The "device_pref" store keeps the last linked address under "last_connected_device"; the
     * tests both read and write it.
     */
    private SharedPreferences devicePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("device_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void scanningAndTappingTheGlassesBindsThemAndOpensTheMainScreen() {
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.findViewById(R.id.btnConnect).performClick();
        // Tapping connect must start the bind screen, and the intent it was started with is used
        // to build that screen.
        Intent bind = TestEnvironment.waitForScreen(DeviceBindActivity.class);

        DeviceBindActivity activity = Robolectric.buildActivity(DeviceBindActivity.class, bind).setup().get();
        BluetoothDevice glasses = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedGlasses.ADDRESS);
        // Giving the shadow device the glasses' name makes the scan result look like the simulated
        // glasses.
        shadowOf(glasses).setName(SimulatedGlasses.NAME);
        // The glasses advertise: the scan the screen started sees them.
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            // The result has no scan record, an RSSI of -50 and a timestamp of 0.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(glasses, null, -50, 0));
        }
        RecyclerView list = activity.findViewById(R.id.device_rcv);
        // Exactly one row is expected, for the single device that advertised.
        TestEnvironment.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        // Tapping the row must save the address before the main screen opens.
        assertEquals(SimulatedGlasses.ADDRESS, devicePrefs().getString("last_connected_device", null));
        TestEnvironment.waitForScreen(MainActivity.class);
        TestEnvironment.waitFor(connect::isFinishing);
        // The device manager must end up holding the same address that was saved.
        assertEquals(SimulatedGlasses.ADDRESS, DeviceManager.getInstance().getDeviceAddress());
    }

    @Test
    public void onlyTheRebuiltConnectScreenOpensTheNextScreenAfterATurn() {
        // recreate() builds a new activity from the same controller, so 'before' holds the old
        // instance and 'turned' holds the new one.
        ActivityController<ConnectActivity> controller = Robolectric.buildActivity(ConnectActivity.class).setup();
        ConnectActivity before = controller.get();
        ConnectActivity turned = controller.recreate().get();

        TestEnvironment.connectGlasses();
        TestEnvironment.waitForScreen(MainActivity.class);
        TestEnvironment.waitFor(turned::isFinishing);
        // Gives the old instance another 500 ms in which it must not finish, so only the rebuilt
        // screen reacts when the link comes up.
        TestEnvironment.idle(500);
        assertFalse(before.isFinishing());
    }

    private static Intent bluetoothState(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    @Test
    public void theSavedGlassesAreReconnectedWhenBluetoothComesBackOn() {
        TestEnvironment.connectGlasses();
        // Saves the address so the app has a device to reconnect to once Bluetooth returns.
        devicePrefs().edit().putString("last_connected_device", SimulatedGlasses.ADDRESS).commit();
        Context app = RuntimeEnvironment.getApplication();
        // A STATE_OFF broadcast must drop the link and mark Bluetooth as turned off.
        app.sendBroadcast(bluetoothState(BluetoothAdapter.STATE_OFF));
        TestEnvironment.waitFor(() -> !BleOperateManager.getInstance().isConnected());
        assertTrue(BleOperateManager.getInstance().isBluetoothTurnOff());

        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        Button button = connect.findViewById(R.id.btnConnect);
        // While Bluetooth is off and an address is saved, the connect button shows the reconnect
        // text and cannot be pressed.
        assertEquals(connect.getString(R.string.attempting_reconnect), button.getText().toString());
        assertFalse(button.isEnabled());

        // A STATE_ON broadcast must bring the link back and open the main screen without any tap.
        app.sendBroadcast(bluetoothState(BluetoothAdapter.STATE_ON));
        TestEnvironment.waitForScreen(MainActivity.class);
        TestEnvironment.waitFor(connect::isFinishing);
        assertFalse(BleOperateManager.getInstance().isBluetoothTurnOff());
    }

    @Test
    public void anExpiredSignInSendsTheUserBackToTheSignInScreen() {
        // Stores a token that the server treats as expired; opening the connect screen must clear
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .edit().putString("token", "expired").commit();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        TestEnvironment.waitFor(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getString("token", null) == null);

        // Once the token is gone, linking the glasses leads to the sign-in screen rather than the
        // main one.
        TestEnvironment.connectGlasses();
        TestEnvironment.waitForScreen(UnifiedLoginActivity.class);
        TestEnvironment.waitFor(connect::isFinishing);
    }
}
