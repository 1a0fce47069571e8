/*
 * Callbacks for a recording: its start, volume readings and scored result, which may be null.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

public interface VoxEvalRecordListener {
    void onRecordStart();
    void onRecordVolume(int volume);
    void onRecordResult(int resultLevel, boolean usePhone, String sentence, VoxResult voxResult);
}
