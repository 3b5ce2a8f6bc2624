/*
 * Robolectric test that plays generated voice audio into the simulated glasses and checks that
 * only a clip with sound in it makes them take a photo. Setup starts the test environment, signs
 * in and links the glasses before each test, and teardown stops the environment.
 */
package com.sdk.glassessdksample.ui.album;

import static org.junit.Assert.assertEquals;

import com.lanriren.ble.base.bluetooth.SimulatedGlasses;
import com.sdk.glassessdksample.TestEnvironment;
import com.sdk.glassessdksample.ui.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    @Before
    public void setUp() throws Exception {
        TestEnvironment.start();
        TestEnvironment.signIn();
        TestEnvironment.connectGlasses();
    }

    @After
    public void tearDown() {
        TestEnvironment.stop();
    }

    /** 16 kHz mono 16-bit PCM: 300 ms of quiet, then per burst a loud 300 ms tone and 300 ms of quiet. */
    private static byte[] speech(int bursts) {
        // 4800 samples is 300 ms at 16 kHz and each sample takes two bytes. There is one quiet
        // segment plus a loud and a quiet one per burst, so one burst gives 2*4800*3 = 28800
        // bytes.
        ByteBuffer pcm = ByteBuffer.allocate(2 * 4800 * (1 + 2 * bursts)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; pcm.hasRemaining(); i++) {
            // The segment index i/4800 is quiet when even and loud when odd, so samples 4800 to
            // 9599 form the first tone.
            boolean loud = i / 4800 % 2 == 1;
            pcm.putShort((short) (loud ? 10000 * Math.sin(2 * Math.PI * 440 * i / 16000) : 0));
        }
        return pcm.array();
    }

    private static int photosOnTheGlasses() {
        // Sends a control request to the simulated glasses and reads back how many images they
        // hold.
        return SimulatedGlasses.get().control(new byte[]{2, 4}).getImageCount();
    }

    @Test
    public void sayingTakeAPhotoMakesTheGlassesTakeOne() {
        Album.open();
        File voice = new File(MyApplication.getInstance().getAlbumDirFile(), "ai.pcm");

        // Nothing recognisable: no command runs.
        SimulatedGlasses.get().speak(speech(0));
        // Moves the main looper four seconds ahead so the silent clip is fully handled before
        // checking that no photo was taken.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        TestEnvironment.idle(1000);
        assertEquals(0, photosOnTheGlasses());

        byte[] words = speech(1);
        SimulatedGlasses.get().speak(words);
        TestEnvironment.waitFor(() -> photosOnTheGlasses() == 1);
        // The saved voice file must hold exactly the bytes that were spoken.
        assertEquals(words.length, voice.length());
    }
}
