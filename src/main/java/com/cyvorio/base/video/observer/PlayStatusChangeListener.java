/*
 * Has one callback carrying a numeric state, which VideoIJKPlayController sends from both its own
 * calls and player callbacks.
 */
package com.cyvorio.base.video.observer;

/**
 * Player state: 0 idle, 1 reset, 2 buffering start, 3 playing (buffering end), 4 paused, 5 completed.
 */
public interface PlayStatusChangeListener {
    void onPlayStatusChange(int state);
}
