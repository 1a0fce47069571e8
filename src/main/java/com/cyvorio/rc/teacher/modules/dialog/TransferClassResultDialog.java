/*
 * Asks whether to accept a class group that another teacher is transferring to this user.
 * onViewCreatedImpl reads the ClassItem from the "transfer_class_info" argument and builds the
 * question from the teacher's name and the class name. Both buttons dismiss the dialog and then
 * report 1 for accept or 0 for refuse to OnBtnClickListener.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.TeacherItem;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 有老师把班群转给我：接收(1)或拒绝(0)
 */
public class TransferClassResultDialog extends FrameDialog {

    public interface OnBtnClickListener {
        void onBtnClick(int index);
    }

    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return View.inflate(getActivityIn(), R.layout.dialog_transfer_class_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The argument is required: without it classItem is null and the next line throws.
        ClassItem classItem = (ClassItem) getArguments().getSerializable("transfer_class_info");
        TeacherItem teacher = classItem.transferTeacherInfo;
        ((TextView) view.findViewById(R.id.transfer_result_message)).setText(
                (teacher == null ? "" : teacher.userName) + "要把班群" + classItem.className + "转给您，是否接收？");
        view.findViewById(R.id.transfer_result_accept).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.transfer_result_refuse).setOnClickListener(mOnClickListener);
    }

    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            dismiss();
            if (mOnBtnClickListener != null) {
                // Any view other than the accept button counts as refuse, so the refuse button
                // sends 0.
                mOnBtnClickListener.onBtnClick(v.getId() == R.id.transfer_result_accept ? 1 : 0);
            }
        }
    };
}
