/*
 * Stand-in for the recorder library com.zlw.main.recorderlib, which no registry here serves.
 * Written from its only caller (ui.meeting.RecordActivity): only the members it uses.
 */
package com.zlw.main.recorderlib.recorder.listener;

/**
 * Gets each chunk of recorded PCM (in the configured encoding) on the main thread.
 */
public interface RecordDataListener {
    void onData(byte[] data);
}
