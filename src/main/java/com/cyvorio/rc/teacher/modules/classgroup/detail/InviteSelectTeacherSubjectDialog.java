/*
 * Lets the user pick a subject for the teacher to invite. The subject names come from a
 * string-array resource. Picking one opens InviteTeachersFragment with that subject and this
 * dialog's class argument, then dismisses the dialog, while cancel only dismisses.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.InviteTeachersFragment;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * Chooses the subject of the teacher to invite to the class ("class_info"), then opens the
 * invitation for it.
 */
public class InviteSelectTeacherSubjectDialog extends FrameDialog {

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_invite_select_subject, null);
        final String[] subjects = getResources().getStringArray(R.array.invite_teacher_subjects);
        ListView listView = (ListView) view.findViewById(R.id.myListView);
        listView.setAdapter(new ArrayAdapter<String>(getActivityIn(), android.R.layout.simple_list_item_1, subjects));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("teacher_subject", subjects[position]);
                // Passes on the "class_info" argument this dialog was given, so the dialog must be
                // opened with it.
                bundle.putSerializable("class_info", getArguments().getSerializable("class_info"));
                showFragment(InviteTeachersFragment.class, bundle);
                // Closes the dialog after opening the invitation page.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
