/*
 * Shows a dialog with three invite choices and a cancel entry, and reports the chosen one to a
 * single listener as a role number. onCreateView inflates the layout and gives all four entries
 * one shared click handler, which maps the clicked view's id to a role. The listener must be set
 * through setOnInviteClickListener before a click, or the choice reaches no one.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 邀请成员: whom to invite, role 1 students, 2 parents, 3 teachers.
 */
public class MemberInviteDialog extends FrameDialog {

    private OnInviteClickListener mListener;

    public void setOnInviteClickListener(OnInviteClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_member_invite, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click closes the dialog first, the cancel entry included.
                dismiss();
                int id = v.getId();
                // Role 1 is student, 2 parent and 3 teacher. tv_cancel or any other id gives 0, so
                // cancel only closes the dialog and never calls the listener.
                int role = id == R.id.tv_invite_student ? 1 : id == R.id.tv_invite_parent ? 2 : id == R.id.tv_invite_teacher ? 3 : 0;
                if (role != 0 && mListener != null) {
                    mListener.onInviteClick(role);
                }
            }
        };
        view.findViewById(R.id.tv_invite_student).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_invite_parent).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_invite_teacher).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        return view;
    }

    public interface OnInviteClickListener {
        void onInviteClick(int role);
    }
}
