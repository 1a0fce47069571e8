/*
 * Builds its view with DialogUtils.createDialogView from the strings and optional content view
 * that setContent stored. It forwards the index of the pressed button to the caller's
 * OnDialogListener, together with the dialog itself. setContent has to run before the view is
 * created, because onCreateView reads the fields only then.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * A title, a message or a content view, and up to two buttons (0 confirm, 1 cancel).
 */
public class CommonDialog extends FrameDialog {

    private String mTitle;
    private String mMessage;
    private View mContent;
    private String mOk;
    private String mCancel;
    private DialogUtils.OnDialogListener mListener;

    public void setContent(String title, String message, View content, String ok, String cancel,
                           DialogUtils.OnDialogListener listener) {
        mTitle = title;
        mMessage = message;
        mContent = content;
        mOk = ok;
        mCancel = cancel;
        mListener = listener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return DialogUtils.createDialogView(getActivityIn(), mTitle, mMessage, mContent, mOk, mCancel,
                new DialogUtils.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // The listener is optional; when none is set, this dialog ignores a button
                        // press.
                        if (mListener != null) {
                            mListener.onItemClick(CommonDialog.this, which);
                        }
                    }
                });
    }
}
