/*
 * Pauses background audio by requesting transient music focus, and resumes it by abandoning that
 * focus with the same listener, which is how the platform pairs the two calls. releaseAll gives
 * the focus back.
 */
package com.cyvorio.rc.teacher.modules.services.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Pauses background audio by taking the transient audio focus, and gives it back to resume.
 */
public class AudioServiceImpl implements AudioService {

    private final AudioManager mAudioManager;
    /**
     * Ignores focus changes; it exists as the one object that both the request and the abandon
     * name.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public AudioServiceImpl(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void pauseBackgroundAudio() {
        mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void resumeBackgroundAudio() {
        mAudioManager.abandonAudioFocus(mFocusListener);
    }

    @Override
    public void releaseAll() {
        resumeBackgroundAudio();
    }
}
