/*
 * Passes the shared audio player's status callbacks to one MiniAudioView. The view shows playing
 * only when the reported song has the view's own URL and the status is preparing or playing. Any
 * other song or status sets it to not playing.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;

/**
 * Shows the player's state on a MiniAudioView: playing while its own audio prepares or plays.
 */
public class PlayerBusListener implements PlayStatusChangeListener {

    private final MiniAudioView mAudioView;

    public PlayerBusListener(MiniAudioView audioView) {
        mAudioView = audioView;
    }

    @Override
    public void onPlayStatusChange(Song song, int status) {
        // A null song or null URL counts as some other audio, so the view is set to not playing.
        boolean mine = song != null && song.getUrl() != null && song.getUrl().equals(mAudioView.audioUrl);
        mAudioView.updatePlayState(mine && (status == PlayerBusService.STATUS_PREPARING
                || status == PlayerBusService.STATUS_PLAYING));
    }
}
