/*
 * Receives how much of the source is buffered; the controller passes the player's int percent
 * widened to float.
 */
package com.cyvorio.base.video.observer;

public interface PlayBufferingListener {
    void onBufferingUpdate(float percent);
}
