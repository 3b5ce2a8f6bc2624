/*
 * Stand-in for the recorder library com.zlw.main.recorderlib, which no registry here serves.
 * Written from its only caller (ui.meeting.RecordActivity): only the members it uses.
 */
package com.zlw.main.recorderlib.recorder.listener;

/**
 * Gets, for each recorded chunk, its spectrum as levels 0..127 (low to high frequency) on the main
 * thread.
 */
public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
