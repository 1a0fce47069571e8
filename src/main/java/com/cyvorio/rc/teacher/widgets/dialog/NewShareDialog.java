/*
 * Builds share choices from dialog_new_share and turns taps into channel numbers for an
 * OnShareDialogListener. The four fixed rows report 1 to 4 by their place in ITEM_IDS, and the SMS
 * row reports 5. The SMS and cancel flags are read when the view is built, so they must be set
 * before the dialog shows. Within this class only the cancel row dismisses the dialog.
 */
package com.cyvorio.rc.teacher.widgets.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;

/**
 * Share choices: 1 WeChat, 2 WeChat Moments, 3 QQ, 4 QQ Zone, reported to the listener (which
 * closes the dialog); the cancel row closes it too.
 */
public class NewShareDialog extends FrameDialog {

    /**
     * The order sets the numbers: the row at index i reports i + 1, so reordering this array
     * changes what the listener receives.
     */
    private static final int[] ITEM_IDS = {R.id.share_wechat, R.id.share_wechat_circle, R.id.share_qq, R.id.share_qzone};

    private DialogUtils.OnShareDialogListener mListener;
    /**
     * Read only in onCreateView; changing it once the view exists neither shows nor hides the row.
     */
    private boolean mShowCancel = true;
    private boolean mShowAllChannels;

    public void setOnShareDialogListener(DialogUtils.OnShareDialogListener listener) {
        mListener = listener;
    }

    public void setShowCancel(boolean showCancel) {
        mShowCancel = showCancel;
    }

    /** Adds the SMS choice (5). */
    public void setShowAllChannels(boolean showAll) {
        mShowAllChannels = showAll;
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_new_share, null);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Copied into a final local so that the anonymous listener can capture it. For
            // example, index 2 reports 3.
            final int which = i + 1;
            view.findViewById(ITEM_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onShare(NewShareDialog.this, which);
                    }
                }
            });
        }
        View sms = view.findViewById(R.id.share_sms);
        // A hidden row keeps its click listener but cannot be tapped.
        sms.setVisibility(mShowAllChannels ? View.VISIBLE : View.GONE);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShare(NewShareDialog.this, 5);
                }
            }
        });
        View cancel = view.findViewById(R.id.share_cancel);
        cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling the share listener.
                dismiss();
            }
        });
        return view;
    }
}
