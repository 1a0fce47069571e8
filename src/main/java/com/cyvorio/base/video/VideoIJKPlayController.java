/*
 * Adapts an IjkVideoView to VideoPlayController by installing its listeners once in the
 * constructor and turning player events into numeric status codes. Two flags carry state between
 * calls and callbacks. mPrepared is set when preparation finishes and cleared by setDataSource and
 * stop; mStartRequested is set by start and cleared by pause and stop. Together they decide
 * whether start and the prepared callback report playing or buffering. Listeners can be set at any
 * time, and events that arrive before one is set are dropped.
 */
package com.cyvorio.base.video;

import android.media.MediaPlayer;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

/**
 * Drives an IjkVideoView and reports its states as PlayStatusChangeListener codes.
 */
public class VideoIJKPlayController implements VideoPlayController {

    private final IjkVideoView mVideoView;
    private PlayStatusChangeListener mStatusListener;
    private PlayBufferingListener mBufferingListener;
    private PlayErrorListener mErrorListener;
    private boolean mPrepared;
    private boolean mStartRequested;

    public VideoIJKPlayController(IjkVideoView videoView) {
        mVideoView = videoView;
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mp != null) {
                    // The buffering listener can only be attached once the MediaPlayer exists, so
                    // it is attached again on every prepare.
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            if (mBufferingListener != null) {
                                mBufferingListener.onBufferingUpdate(percent);
                            }
                        }
                    });
                }
                // VideoView starts a requested playback right after this callback.
                if (mStartRequested) {
                    // Completes the pair begun in start: a start before preparation reported 2,
                    // and this reports 3 once the source is ready.
                    notifyStatus(3);
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end map to codes 2 and 3, and other info is ignored.
                // Returning false leaves the event to the view's own handling.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyStatus(2);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyStatus(3);
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyStatus(5);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mErrorListener != null) {
                    mErrorListener.onError(what, extra);
                }
                // Returning true marks the error as handled, so the player does not go on to call
                // the completion listener.
                return true;
            }
        });
    }

    private void notifyStatus(int state) {
        if (mStatusListener != null) {
            mStatusListener.onPlayStatusChange(state);
        }
    }

    @Override
    public void setPlayStatusChangeListener(PlayStatusChangeListener listener) {
        mStatusListener = listener;
    }

    @Override
    public void setPlayBufferingListener(PlayBufferingListener listener) {
        mBufferingListener = listener;
    }

    @Override
    public void setPlayErrorListener(PlayErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setDataSource(String path) {
        // Cleared before the new path is set, so a start that comes before this source is prepared
        // reports buffering.
        mPrepared = false;
        mVideoView.setVideoPath(path);
        notifyStatus(1);
    }

    @Override
    public void start() {
        // For example, start right after setDataSource sends 2, and the prepared callback then
        // sends 3.
        mStartRequested = true;
        mVideoView.start();
        // Until the source is prepared the player is still buffering.
        notifyStatus(mPrepared ? 3 : 2);
    }

    @Override
    public void pause() {
        mStartRequested = false;
        mVideoView.pause();
        notifyStatus(4);
    }

    @Override
    public void stop() {
        mVideoView.stopPlayback();
        mPrepared = false;
        mStartRequested = false;
        notifyStatus(0);
    }

    @Override
    public void seekTo(int position) {
        // A seek reports no status change.
        mVideoView.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }
}
