/*
 * Receives each progress report the player sends when asked.
 */
package com.solsabex.framework.service.audio.listener;

/**
 * Position and duration of the playing song, in milliseconds.
 */
public interface ProgressChangeListener {
    void onPlayProgressChange(long progress, long duration);
}
