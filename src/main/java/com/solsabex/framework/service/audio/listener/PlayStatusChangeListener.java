/*
 * Receives the song and its status code each time the player's status changes.
 */
package com.solsabex.framework.service.audio.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * Status of the playing song: see the STATUS_ values of PlayerBusService.
 */
public interface PlayStatusChangeListener {
    void onPlayStatusChange(Song song, int status);
}
