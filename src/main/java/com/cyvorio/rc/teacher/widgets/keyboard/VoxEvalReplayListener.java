/*
 * Callbacks for a replay: its start, progress updates and end.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

public interface VoxEvalReplayListener {
    void onReplayStart();
    void onReplayProgress(int progress);
    void onReplayEnd();
}
