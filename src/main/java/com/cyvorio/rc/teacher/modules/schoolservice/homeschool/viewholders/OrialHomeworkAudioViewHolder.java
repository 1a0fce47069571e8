/*
 * Row for an audio item in the oral homework list. bindView swaps the cover between a playing
 * animation and a static audio icon according to the bean's isPlaying flag. It shows elapsed
 * seconds while playing and the total duration otherwise, and hands row clicks to the owning
 * DetailOraiWorkListFragment by position tag. The animation drawable is loaded once per holder in
 * initView and reused across binds.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.DetailOraiWorkListFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OrialHomeworkBean;

public class OrialHomeworkAudioViewHolder extends DetailBaseViewHolder<OrialHomeworkBean> {

    private ImageView coverView;
    private TextView timeView;
    private TextView nameView;
    private AnimationDrawable audioAnimation;

    public OrialHomeworkAudioViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(behavior, itemView);

    }

    @Override
    protected void initView() {
        coverView = (ImageView) findView(R.id.image_cover);
        timeView = (TextView) findView(R.id.text_time);
        nameView = (TextView) findView(R.id.text_name);
        audioAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_audio_playing);
    }

    @Override
    protected void bindView(int position, OrialHomeworkBean orialHomeworkBean) {
        setPlaying(orialHomeworkBean.isPlaying);
        if(orialHomeworkBean.isPlaying){
            // Only playedSeconds is shown while playing; the text changes only when the row is
            // bound again.
            timeView.setText(formatTime(orialHomeworkBean.playedSeconds));
        }else{
            timeView.setText(formatTime(orialHomeworkBean.duration));
        }
        nameView.setText(orialHomeworkBean.title);
        itemView.setOnClickListener(clickListener);
        itemView.setTag(position);
    }

    /**
     * Minutes and seconds are each padded to two digits, and minutes are not capped: 125 gives
     * 02:05, 600 gives 10:00 and 3725 gives 62:05.
     */
    public static String formatTime(int second) {
        int min = second / 60;
        int sec = second % 60;
        String t = "";
        if (min >= 10) {
            t += (min);
        } else {
            t += ("0" + min);
        }
        t += (":");
        if (sec >= 10) {
            t += (sec);
        } else {
            t += ("0" + sec);
        }
        return t;
    }

    private void setPlaying(boolean isPlay){
        if (isPlay) {
            coverView.setImageDrawable(audioAnimation);
                // Starting only when the animation is not running keeps a rebind of a playing row
                // from restarting it.
                if (!audioAnimation.isRunning()) {
                    audioAnimation.start();
                }
            } else {
            if (null != audioAnimation && audioAnimation.isRunning()) {
                // The animation is stopped before the static icon replaces it, because the same
                // drawable instance returns on the next play.
                audioAnimation.stop();
            }
            coverView.setImageResource(R.drawable.icon_white_audio3);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int position = (int) v.getTag();
            DetailOraiWorkListFragment fragment = (DetailOraiWorkListFragment) behavior.getFragment();
            if (fragment != null) {
                fragment.onItemClick(v, position);
            }
        }
    };

}
