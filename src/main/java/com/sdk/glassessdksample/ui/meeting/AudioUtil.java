/*
 * Lowers the sample rate of 2-byte PCM audio by keeping every ratio-th sample, with no filtering.
 */
package com.sdk.glassessdksample.ui.meeting;

public class AudioUtil {
    /**
     * 使用抽取的方式下采样（最简单的降采样方法）
     * 注意：这种方法可能会引入混叠失真
     */
    public static byte[] downSample(byte[] originalAudio, int originalSampleRate, int targetSampleRate) {
        if (originalAudio == null || originalAudio.length == 0) {
            return new byte[0];
        }

        // 计算下采样比例
        double ratio = (double) originalSampleRate / targetSampleRate;
        int originalSamples = originalAudio.length / 2; // 16位 = 2字节
        int targetSamples = (int) (originalSamples / ratio);

        byte[] targetAudio = new byte[targetSamples * 2];

        for (int i = 0; i < targetSamples; i++) {
            // The product is truncated before doubling, so output sample 1 copies bytes 4 and 5;
            // both bytes are copied unchanged, so byte order is preserved.
            int originalIndex = (int) (i * ratio) * 2;
            if (originalIndex + 1 < originalAudio.length) {
                // 复制16位样本
                targetAudio[i * 2] = originalAudio[originalIndex];
                targetAudio[i * 2 + 1] = originalAudio[originalIndex + 1];
            }
        }
        return targetAudio;
    }

}
