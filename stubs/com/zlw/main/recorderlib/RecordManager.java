/*
 * Stand-in for the recorder library com.zlw.main.recorderlib, which no registry here serves.
 * Written from its only caller (ui.meeting.RecordActivity): only the members it uses.
 * The recording itself is done by recorder.RecordHelper (AudioRecord; the file is encoded as MP3).
 */
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

/**
 * Entry point: holds the current RecordConfig and hands the calls on to one RecordHelper. Call it
 * on the main thread.
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private final RecordHelper recordHelper = new RecordHelper();
    private RecordConfig recordConfig = new RecordConfig();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up in this stand-in: the application and the flag are not needed.
     */
    public void init(Application application, boolean showLog) {
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordHelper.setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        recordHelper.setRecordResultListener(listener);
    }

    public void setRecordDataListener(RecordDataListener listener) {
        recordHelper.setRecordDataListener(listener);
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        recordHelper.setRecordFftDataListener(listener);
    }

    /**
     * MP3 is the only format asked for and every recording is written as MP3, so this changes nothing.
     */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void setSource(int source) {
        recordConfig.setSource(source);
    }

    public void changeRecordDir(String recordDir) {
        recordConfig.setRecordDir(recordDir);
    }

    public void start() {
        recordHelper.start(recordConfig);
    }

    public void pause() {
        recordHelper.pause();
    }

    public void resume() {
        recordHelper.resume();
    }

    public void stop() {
        recordHelper.stop();
    }
}
