/*
 * Receives the player's raw what and extra error codes, unchanged.
 */
package com.cyvorio.base.video.observer;

public interface PlayErrorListener {
    void onError(int what, int extra);
}
