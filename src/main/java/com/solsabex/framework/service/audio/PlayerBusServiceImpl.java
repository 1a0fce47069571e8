/*
 * Drives one MediaPlayer at a time. play either resumes the current prepared song or releases the
 * old player, builds a new one, sets its source and prepares it asynchronously; the prepared,
 * completion and error listeners then carry it on. Every status change goes through the shared
 * observer, and mPlayer, mSong and mPrepared together say what is loaded.
 */
package com.solsabex.framework.service.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.solsabex.framework.audio.bean.Song;

/**
 * The player service on Android's MediaPlayer. A remote song streams from its url, a local one
 * plays from its path. Every change of status goes to the observer on the main thread.
 */
public class PlayerBusServiceImpl implements PlayerBusService {

    private PlayerBusServiceObserver mObserver = new PlayerBusServiceObserver();
    private MediaPlayer mPlayer;
    private Song mSong;
    /**
     * True only after onPrepared for the current player; pause and queryProgress check it because
     * those MediaPlayer calls are not valid before preparation.
     */
    private boolean mPrepared;

    @Override
    public void play(Song song) throws Exception {
        if (song == null) {
            return;
        }
        // The same Song object by reference and already prepared: resume without reloading, e.g.
        // after pause.
        if (mPlayer != null && song == mSong && mPrepared) {
            mPlayer.start();
            mObserver.notifyPlayStatusChange(mSong, STATUS_PLAYING);
            return;
        }
        // Releases any previous player first, so two songs never play at once.
        release();
        mSong = song;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a callback from a player that has since been replaced or released.
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                mp.start();
                mObserver.notifyPlayStatusChange(mSong, STATUS_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer) {
                    mObserver.notifyPlayStatusChange(mSong, STATUS_COMPLETED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    Song song = mSong;
                    // The song is kept before release clears mSong, so listeners still learn which
                    // song failed.
                    release();
                    mObserver.notifyPlayStatusChange(song, STATUS_ERROR);
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(song.isRemote() ? song.getUrl() : song.getLocalPath());
            // PREPARING is sent only after setDataSource succeeds, so a bad source reports ERROR
            // alone.
            mObserver.notifyPlayStatusChange(song, STATUS_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            mObserver.notifyPlayStatusChange(song, STATUS_ERROR);
            // Rethrown after cleanup so the caller also sees the failure.
            throw e;
        }
    }

    @Override
    public void pause() throws Exception {
        // When nothing is playing this does nothing and sends no status.
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mObserver.notifyPlayStatusChange(mSong, STATUS_PAUSED);
        }
    }

    @Override
    public void stop() throws Exception {
        if (mPlayer != null) {
            Song song = mSong;
            release();
            mObserver.notifyPlayStatusChange(song, STATUS_STOPPED);
        }
    }

    @Override
    public void queryProgress() throws Exception {
        if (mPlayer != null && mPrepared) {
            // Both values are in milliseconds, e.g. 30000 and 180000 thirty seconds into a
            // three-minute song.
            mObserver.notifyPlayProgressChange(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        }
    }

    @Override
    public PlayerBusServiceObserver getPlayerBusServiceObserver() {
        return mObserver;
    }

    @Override
    public void releaseAll() {
        release();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even when no player existed, so after release the fields always mean nothing is
        // loaded.
        mPrepared = false;
        mSong = null;
    }
}
