/*
 * Tests AudioUtil.downSample on 16-bit little-endian PCM. Cutting one second from 44.1 kHz to 8
 * kHz must give 8000 samples, each the input sample at the truncated index i × 5.5125. Halving 16
 * kHz keeps every other sample, and empty input gives empty output.
 */
package com.sdk.glassessdksample.ui.meeting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioUtilTest {

    private static short sample(byte[] pcm, int i) {
        // Masks the low byte but lets the high byte sign-extend, so a pair such as 0x42, 0xAC
        // reads back negative, as the input's wrapped samples do.
        return (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
    }

    @Test
    public void downSamplingKeepsWholeLittleEndianSamplesAtTheRateRatio() {
        // One second at 44.1 kHz, each 16-bit sample holding its own index (some above 255).
        byte[] in = new byte[44100 * 2];
        for (int i = 0; i < 44100; i++) {
            in[2 * i] = (byte) i;
            in[2 * i + 1] = (byte) (i >> 8);
        }
        byte[] out = AudioUtil.downSample(in, 44100, 8000);
        assertEquals(8000 * 2, out.length);
        for (int i : new int[]{0, 1, 2, 1000, 7999}) {
            // For i = 7999 the index is 44094, whose short value wraps to -21442, and both sides
            // agree on it.
            assertEquals((short) (int) (i * 5.5125), sample(out, i));
        }

        byte[] half = AudioUtil.downSample(new byte[]{1, 0, 2, 0, 3, 0, 4, 0, 5, 0}, 16000, 8000);
        // Five input samples at ratio 2 give two output samples, from input indices 0 and 2.
        assertEquals(4, half.length);
        assertEquals(1, sample(half, 0));
        assertEquals(3, sample(half, 1));
        assertEquals(0, AudioUtil.downSample(new byte[0], 44100, 8000).length);
    }
}
