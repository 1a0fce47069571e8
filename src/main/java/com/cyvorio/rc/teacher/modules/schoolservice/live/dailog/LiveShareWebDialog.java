/*
 * A share sheet whose four entries report to the listener as 1 to 4, in the order of ITEM_IDS.
 * Only the cancel entry closes it; share taps leave the dialog open here.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.live.dailog;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * Share choices for a school-service web page: 1 WeChat, 2 WeChat Moments, 3 QQ, 4 QQ Zone.
 */
public class LiveShareWebDialog extends FrameDialog {

    private static final int[] ITEM_IDS = {R.id.share_wechat, R.id.share_wechat_circle, R.id.share_qq, R.id.share_qzone};

    private OnShareToListener mListener;

    public void setOnShareToListener(OnShareToListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_new_share, null);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // value is i + 1, so share_wechat reports 1 and share_qzone reports 4; reordering the
            // array changes the values the listener sees.
            final int value = i + 1;
            view.findViewById(ITEM_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onShareTo(value);
                    }
                }
            });
        }
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public interface OnShareToListener {
        void onShareTo(int value);
    }
}
