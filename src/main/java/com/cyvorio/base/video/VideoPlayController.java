/*
 * Defines the player operations and three listener setters, so callers do not depend on a concrete
 * player; VideoIJKPlayController is the implementation shown here.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

public interface VideoPlayController {
    void setPlayStatusChangeListener(PlayStatusChangeListener listener);

    void setPlayBufferingListener(PlayBufferingListener listener);

    void setPlayErrorListener(PlayErrorListener listener);

    void setDataSource(String path);

    void start();

    void pause();

    void stop();

    void seekTo(int position);

    boolean isPlaying();
}
