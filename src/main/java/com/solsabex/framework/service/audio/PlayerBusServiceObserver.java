/*
 * Keeps two listener lists, one for status and one for progress, and sends each notification to
 * every listener in the order they were added. Adding null or a listener already present does
 * nothing.
 */
package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of the player service and hands its status and progress on to them.
 */
public class PlayerBusServiceObserver {

    private List<PlayStatusChangeListener> mStatusListeners = new ArrayList<PlayStatusChangeListener>();
    private List<ProgressChangeListener> mProgressListeners = new ArrayList<ProgressChangeListener>();

    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        // Removing a listener that is not there does nothing.
        mStatusListeners.remove(listener);
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        if (listener != null && !mProgressListeners.contains(listener)) {
            mProgressListeners.add(listener);
        }
    }

    public void removeProgressChangeListener(ProgressChangeListener listener) {
        mProgressListeners.remove(listener);
    }

    public void notifyPlayStatusChange(Song song, int status) {
        // Iterates a copy, so a listener may add or remove listeners in its callback without a
        // ConcurrentModificationException; one removed mid-loop still gets this notification.
        for (PlayStatusChangeListener listener : new ArrayList<PlayStatusChangeListener>(mStatusListeners)) {
            listener.onPlayStatusChange(song, status);
        }
    }

    public void notifyPlayProgressChange(long progress, long duration) {
        // Progress goes only to progress listeners, with the same copy taken before the loop.
        for (ProgressChangeListener listener : new ArrayList<ProgressChangeListener>(mProgressListeners)) {
            listener.onPlayProgressChange(progress, duration);
        }
    }
}
