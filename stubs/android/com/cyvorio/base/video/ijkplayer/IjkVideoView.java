// Stand-in for the ijkplayer video widget: plays through Android's own VideoView/MediaPlayer.
package com.cyvorio.base.video.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ijkplayer picks a surface or texture render here; VideoView always draws on its surface. */
    public void setRender(int render) {
    }
}
