/*
 * Shows a small tap-to-play audio icon. A click sends the stored URL to the player bus service as
 * a Song. Status changes from that service reach the view through a listener registered on the
 * service's observer. updatePlayState swaps the icon between the running play_playing animation
 * and the play_start image. The listener is registered in initView and on attach, and removed in
 * release, which detach calls.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.debug.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.cyvorio.rc.teacher.App;
import com.cyvorio.rc.teacher.R;

public class MiniAudioView extends FrameLayout implements View.OnClickListener {
    String audioUrl;
    private AnimationDrawable loadingAnim;
    private ImageView iconView;

    private PlayerBusService playerBus;

    private PlayStatusChangeListener busListener = new PlayerBusListener(this);

    public MiniAudioView(Context context) {
        super(context);
        initView();
    }

    public MiniAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The service is looked up from the application context under the custom name player_bus,
        // not from the view's own context.
        playerBus = (PlayerBusService) App.getAppContext().getSystemService("player_bus");
        playerBus.getPlayerBusServiceObserver().addPlayStatusChangeListener(busListener);
        // The layout is inflated with no parent and then attached with addView, so it becomes a
        // single child of this FrameLayout.
        View v = inflate(getContext(), R.layout.mini_audio_player, null);
        iconView = (ImageView) v.findViewById(R.id.audio_play_icon);
        loadingAnim = (AnimationDrawable) ContextCompat.getDrawable(
                getContext(), R.drawable.play_playing);
        addView(v);
        setOnClickListener(this);
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public void onClick(View v) {
        playAudio(audioUrl);
    }

    /**
     * A null or empty URL only writes a debug log. Otherwise any exception thrown by play is
     * printed and swallowed, so a failed playback does not propagate out of the click handler.
     */
    public void playAudio(String url) {
        if (!TextUtils.isEmpty(url)) {
            Song song =
                    new Song(true, url, "");
            try {
                playerBus.play(song);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("MiniAudioView", "url = " +
                    url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerBus != null) {
            playerBus.getPlayerBusServiceObserver().addPlayStatusChangeListener(busListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Resets the icon to the idle image and re-enables clicks before unregistering, so a view that
     * is reattached later does not stay in the playing state.
     */
    public void release() {
        updatePlayState(false);
        if (playerBus != null) {
            playerBus.getPlayerBusServiceObserver().removePlayStatusChangeListener(busListener);
        }
    }

    /**
     * Clicks are disabled while playing so repeated taps do not start playback again, and the
     * isRunning checks keep start and stop from being repeated. If the animation drawable is null,
     * only clickability changes.
     */
    void updatePlayState(boolean playing) {
        if (playing) {
            setClickable(false);
            if (loadingAnim != null) {
                iconView.setImageDrawable(loadingAnim);
                if (!loadingAnim.isRunning())
                    loadingAnim.start();
            }

        } else {
            setClickable(true);
            if (loadingAnim != null) {
                if (loadingAnim.isRunning())
                    loadingAnim.stop();
                iconView.setImageResource(R.drawable.play_start);
            }
        }
    }
}
