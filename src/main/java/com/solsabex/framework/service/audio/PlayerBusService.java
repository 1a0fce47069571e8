/*
 * Contract of the audio service: play, pause and stop one song, poll its progress, and get the
 * observer that reports the status codes below.
 */
package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.servcie.BaseService;

/**
 * 音频播放服务 ("player_bus"): plays one song at a time and reports its status and progress to the
 * listeners of its observer.
 */
public interface PlayerBusService extends BaseService {

    int STATUS_ERROR = -1;
    int STATUS_PREPARING = 3;
    int STATUS_PLAYING = 4;
    int STATUS_PAUSED = 5;
    int STATUS_STOPPED = 6;
    int STATUS_COMPLETED = 7;

    /**
     * Each call may throw, so callers must handle the exception.
     */
    void play(Song song) throws Exception;

    void pause() throws Exception;

    void stop() throws Exception;

    /** Reports the position and duration of the current song to the progress listeners. */
    void queryProgress() throws Exception;

    PlayerBusServiceObserver getPlayerBusServiceObserver();
}
