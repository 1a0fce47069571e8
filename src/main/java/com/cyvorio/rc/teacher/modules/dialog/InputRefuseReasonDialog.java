/*
 * Inflates a layout with a reason field and two buttons. onViewCreatedImpl gives both buttons one
 * listener, which always dismisses. Only the confirm button then passes index 1 and the typed text
 * to OnBtnClickListener. Cancel reports nothing to the caller.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 拒绝接收班群时填写理由，确定后把理由交给调用方
 */
public class InputRefuseReasonDialog extends FrameDialog {

    public interface OnBtnClickListener {
        void onBtnClick(int index, String ext);
    }

    private OnBtnClickListener mOnBtnClickListener;
    private EditText mReasonEdit;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(getActivityIn(), R.layout.dialog_input_refuse_reason, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mReasonEdit = (EditText) view.findViewById(R.id.refuse_reason_edit);
        view.findViewById(R.id.refuse_reason_cancel).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.refuse_reason_confirm).setOnClickListener(mOnClickListener);
    }

    /**
     * Index 1 is the only value ever sent, and the text is passed as typed, so it may be empty;
     * the caller has to check it.
     */
    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            dismiss();
            if (v.getId() == R.id.refuse_reason_confirm && mOnBtnClickListener != null) {
                mOnBtnClickListener.onBtnClick(1, mReasonEdit.getText().toString());
            }
        }
    };
}
