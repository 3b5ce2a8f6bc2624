/*
 * Stand-in for the recorder library com.zlw.main.recorderlib, which no registry here serves.
 * Written from its only caller (ui.meeting.RecordActivity): only the members it uses.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Called on the main thread once the recording file is complete (or could not be made).
 */
public interface RecordResultListener {
    void onResult(File result);

    void onError(String errorMsg);
}
