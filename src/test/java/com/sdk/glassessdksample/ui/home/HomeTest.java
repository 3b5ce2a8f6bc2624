/*
 * Robolectric tests of the main screen with the simulated glasses linked. They cover the status
 * and battery display, the camera, video, audio and AI-photo commands, pairing and unpairing, and
 * an address saved in lower case. Setup signs in, enables Bluetooth, grants the location and
 * Bluetooth permissions, links the glasses, saves their address as the last linked one and then
 * builds MainActivity, so every test starts on a live home screen. Teardown destroys that activity
 * before it stops the environment.
 */
package com.sdk.glassessdksample.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.bluetooth.DeviceManager;
import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.bluetooth.BluetoothEvent;
import com.sdk.glassessdksample.ui.ai.AIActivity;
import com.sdk.glassessdksample.ui.ai.AddUserImageMessageEvent;
import com.sdk.glassessdksample.ui.device.ConnectActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The three runtime Bluetooth permissions. Setup grants them, and the pairing test denies them
     * and then grants them again.
     */
    private static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can rebuild the screen and teardown can destroy it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Reassigned when the screen is rebuilt, so the helpers always read views from the current
     * instance.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app).grantPermissions(BLUETOOTH);
        TestEnvironment.connectGlasses();
        app.getSharedPreferences("device_pref", Context.MODE_PRIVATE).edit()
                .putString("last_connected_device", SimulatedGlasses.ADDRESS).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        TestEnvironment.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the string once, then waits until the latest toast shows exactly that text.
     */
    private void waitForToast(int stringId) {
        String expected = activity.getString(stringId);
        TestEnvironment.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeShowsTheLinkAndBatteryAndGoesBackToConnectWhenTheLinkDrops() {
        // The first battery value shown must be 80, even though this test sets no battery level.
        TestEnvironment.waitFor(() -> text(R.id.tvBatteryPercentage).equals("80"));
        assertEquals(activity.getString(R.string.connected), text(R.id.tvConnectionStatus));
        assertEquals(R.drawable.shape_circle_green,
                shadowOf(activity.findViewById(R.id.connectionDot).getBackground()).getCreatedFromResId());

        // Setting 15% while charging must update the display and save the charging flag in
        // "connection_prefs".
        SimulatedGlasses.get().setBattery(15, true);
        TestEnvironment.waitFor(() -> text(R.id.tvBatteryPercentage).equals("15"));
        assertTrue(app.getSharedPreferences("connection_prefs", Context.MODE_PRIVATE).getBoolean("last_charging_state", false));

        // When the manager drops the link, the app must return to the connect screen and finish
        // the home screen.
        BleOperateManager.getInstance().disconnect();
        TestEnvironment.waitForScreen(ConnectActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commandsReachTheGlassesAndABusyRefusalIsShown() {
        // The recording flags are static, so they are reset here to start both recordings from
        // idle.
        HomeFragment.isRecordingVideo = false;
        HomeFragment.isRecordingAudio = false;
        activity.findViewById(R.id.cardCamera).performClick();
        waitForToast(R.string.photo_taken);
        // Still taking that photo: the glasses refuse another and say why.
        activity.findViewById(R.id.cardCamera).performClick();
        waitForToast(R.string.glasses_in_photo_mode);
        // Lets a second pass after the refused second photo before the video commands run.
        TestEnvironment.idle(1000);

        // Two taps on the video card start and then stop a recording; the two audioRecording calls
        // below do the same for sound.
        activity.findViewById(R.id.cardVideo).performClick();
        waitForToast(R.string.start_record);
        activity.findViewById(R.id.cardVideo).performClick();
        waitForToast(R.string.record_stop);

        activity.audioRecording();
        waitForToast(R.string.start_record_sound);
        activity.audioRecording();
        waitForToast(R.string.record_stop_sound);

        // An AI photo comes back as a picture for the assistant.
        activity.takeAIPhoto();
        TestEnvironment.waitForScreen(AIActivity.class);
        // Removing the sticky event reads it and also stops it from being replayed to later
        // subscribers.
        AddUserImageMessageEvent event = EventBus.getDefault().removeStickyEvent(AddUserImageMessageEvent.class);
        assertNotNull(event.getBitmap());
    }

    @Test
    public void pairingAsksForBluetoothThenBondsAndUnpairingForgetsTheGlasses() {
        // With the Bluetooth permissions denied, the pair button shows an explanation dialog
        // first.
        shadowOf(app).denyPermissions(BLUETOOTH);
        BluetoothDevice glasses = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedGlasses.ADDRESS);
        // With setCreatedBond(true), createBond on the shadow device succeeds, so the bond state
        // can reach BOND_BONDED.
        shadowOf(glasses).setCreatedBond(true);

        activity.findViewById(R.id.button).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        explanation.findViewById(R.id.btnConfirm).performClick();
        shadowOf(app).grantPermissions(BLUETOOTH);
        // Passes back the request code the activity used, with 0 (PERMISSION_GRANTED) for each of
        // the three permissions, as the system would.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, BLUETOOTH, new int[]{0, 0, 0});
        assertEquals(BluetoothDevice.BOND_BONDED, glasses.getBondState());
        // Paired and linked: the card asking to connect the glasses' audio goes away.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(glasses));
        // An ACL connect broadcast for the bonded glasses must hide the card that asks to connect
        // their audio.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, glasses));
        TestEnvironment.waitFor(() -> activity.findViewById(R.id.cardBTConnect).getVisibility() == View.GONE);
        // Turning the phone rebuilds the screen; the glasses stay paired.
        activity = controller.recreate().get();
        assertEquals(BluetoothDevice.BOND_BONDED, glasses.getBondState());
        // Clears the sticky Bluetooth event so the stale event is not replayed during the unpair
        // steps.
        EventBus.getDefault().removeStickyEvent(BluetoothEvent.class);

        activity.findViewById(R.id.btnUnpair).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the unbind must clear the saved address, drop the link, remove the bond and
        // return to the connect screen.
        confirm.findViewById(R.id.unbind).performClick();
        TestEnvironment.waitForScreen(ConnectActivity.class);
        assertTrue(activity.isFinishing());
        assertNull(app.getSharedPreferences("device_pref", Context.MODE_PRIVATE).getString("last_connected_device", null));
        assertFalse(BleOperateManager.getInstance().isConnected());
        assertEquals(BluetoothDevice.BOND_NONE, glasses.getBondState());
    }

    @Test
    public void aSavedAddressInLowerCaseStillPairsTheGlasses() {
        BluetoothDevice glasses = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedGlasses.ADDRESS);
        shadowOf(glasses).setCreatedBond(true);
        // The manager holds the address in lower case, and the pair button must still bond the
        // same device.
        DeviceManager.getInstance().setDeviceAddress(SimulatedGlasses.ADDRESS.toLowerCase());

        activity.findViewById(R.id.button).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, glasses.getBondState());
    }
}
