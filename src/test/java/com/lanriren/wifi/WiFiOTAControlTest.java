/*
 * Checks that the singleton Wi-Fi OTA controller can run two firmware updates in a row against the
 * simulated glasses. Each round writes a random firmware file, reinitialises the controller and
 * gives it the device and the file. It then registers a listener, starts the update and waits for
 * the first outcome event. Finally it releases the controller and checks the outcome, the progress
 * reports and the bytes the glasses now hold.
 */
package com.lanriren.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WiFiOTAControlTest {

    @Before
    public void setUp() throws Exception {
        // start resets the simulated glasses, and connectGlasses then connects the SDK to them, so
        // the order matters.
        TestEnvironment.start();
        TestEnvironment.connectGlasses();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    @Test
    public void twoUpdatesInARowEachServeTheirFirmwareToTheGlassesAndSucceed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiFiOTAControl ota = WiFiOTAControl.Companion.getInstance(app);
        for (int update = 1; update <= 2; update++) {
            File firmware = new File(app.getFilesDir(), "firmware" + update + ".bin");
            // Rounds differ in size (150 KiB, then 300 KiB) and in seed, so the second image
            // cannot match the first by chance.
            byte[] bytes = new byte[update * 150 * 1024];
            new Random(update).nextBytes(bytes);
            try (FileOutputStream out = new FileOutputStream(firmware)) {
                out.write(bytes);
            }
            List<String> events = new ArrayList<>();
            List<Integer> progress = new ArrayList<>();

            ota.otaInit();
            ota.setDeviceInfo(SimulatedGlasses.NAME, SimulatedGlasses.ADDRESS);
            ota.setWifiOtaFilePath(firmware.getAbsolutePath());
            ota.setWifiOTAListener(new WiFiOTAControl.WifiOTAListener() {
                @Override
                public void otaProgress(int value) {
                    progress.add(value);
                }

                @Override
                public void otaSuccess() {
                    events.add("success");
                }

                @Override
                public void otaFail() {
                    events.add("fail");
                }

                @Override
                public void otaErrorStatus(int workTypeIng) {
                    events.add("busy " + workTypeIng);
                }
            });
            ota.startSocOta();

            // Runs the main looper until any listener callback adds an event, and fails after 15
            // s.
            TestEnvironment.waitFor(() -> !events.isEmpty());
            // Released each round before the next otaInit reuses the same instance.
            ota.releaseOTAControl();
            // Only the first event is compared, so later callbacks after success do not change the
            // result.
            assertEquals(List.of("success"), events.subList(0, 1));
            assertTrue(progress.size() > 2);
            // Progress must report more than twice and end exactly at 100.
            assertEquals(100, (int) progress.get(progress.size() - 1));
            assertArrayEquals(bytes, SimulatedGlasses.get().firmware());
        }
    }
}
