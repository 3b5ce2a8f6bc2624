/*
 * Stand-in for the recorder library com.zlw.main.recorderlib, which no registry here serves.
 * Written from its only caller (ui.meeting.RecordActivity): only the members it uses.
 */
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Recording settings: mono, at sampleRate Hz, with encodingConfig an AudioFormat.ENCODING_PCM_8BIT
 * or ENCODING_PCM_16BIT value, from an audio source such as SOURCE_MIC, into recordDir.
 */
public class RecordConfig {
    public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;

    /**
     * MP3, the only format asked for: every recording is encoded by jump3r into an .mp3 file.
     */
    public enum RecordFormat {
        MP3
    }

    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int source = SOURCE_MIC;
    private String recordDir;

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    int getSampleRate() {
        return sampleRate;
    }

    int getEncodingConfig() {
        return encodingConfig;
    }

    int getSource() {
        return source;
    }

    String getRecordDir() {
        return recordDir;
    }
}
