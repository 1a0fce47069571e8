/*
 * A dialog with join, create and cancel entries that share one click listener. Join opens the
 * class search and create opens the class creation page, both with the source tag "mainclasses".
 * Every entry, cancel included, then dismisses the dialog.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.create.CreateClassFragment;
import com.cyvorio.rc.teacher.modules.classgroup.detail.SearchClassFragment;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 加入/创建班级: joining opens the class search, creating the new class form.
 */
public class JoinOrCreateClassDialog extends FrameDialog {

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_join_or_create_class, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same bundle goes to both pages, so each page sees where it was opened from.
                bundle.putString("source", "mainclasses");
                if (v.getId() == R.id.tv_join_class) {
                    showFragment(SearchClassFragment.class, bundle);
                } else if (v.getId() == R.id.tv_create_class) {
                    showFragment(CreateClassFragment.class, bundle);
                }
                // Cancel also reaches this line: its id matches neither branch, so it only
                // dismisses.
                dismiss();
            }
        };
        view.findViewById(R.id.tv_join_class).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_create_class).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        return view;
    }
}
