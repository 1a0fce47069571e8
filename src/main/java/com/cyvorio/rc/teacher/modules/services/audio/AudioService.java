/*
 * Service contract, registered under SERVICE_NAME, for pausing background audio around a
 * foreground player; resumeBackgroundAudio undoes pauseBackgroundAudio.
 */
package com.cyvorio.rc.teacher.modules.services.audio;

import com.solsabex.framework.servcie.BaseService;

/**
 * Background audio ("srv_bg_audio"): paused while a foreground player (a video) plays.
 */
public interface AudioService extends BaseService {
    String SERVICE_NAME = "srv_bg_audio";

    void pauseBackgroundAudio();

    void resumeBackgroundAudio();
}
