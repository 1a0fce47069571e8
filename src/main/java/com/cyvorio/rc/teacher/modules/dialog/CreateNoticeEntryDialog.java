/*
 * Offers three kinds of post for one class in a bottom sheet. A tap on a choice instantiates the
 * matching fragment by class name from the homeschool package, hands it the class under
 * "class_item" and shows it, and then the sheet closes. setClassItem should be called before the
 * user taps, because the bundle reads mClassItem at click time and would otherwise carry null.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.solsabex.framework.app.fragment.BaseSubFragment;

/**
 * 发布入口: a notice, an oral work or a survey, for the given class.
 */
public class CreateNoticeEntryDialog extends FrameDialog {

    /**
     * Ends in a dot because the fragment's simple name is appended to it; Fragment.instantiate
     * loads the class by this full name, so moving those fragments means changing this string.
     */
    private static final String CREATE_PACKAGE = "com.cyvorio.rc.teacher.modules.schoolservice.homeschool.";

    private ClassItem mClassItem;

    public static CreateNoticeEntryDialog create(Activity activity) {
        return createBottomDialog(activity, CreateNoticeEntryDialog.class, 0, null);
    }

    public void setClassItem(ClassItem classItem) {
        mClassItem = classItem;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_create_notice_entry, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Maps the tapped view id to a fragment name; tv_cancel, like any other id, gives
                // null, so it only dismisses.
                String target = id == R.id.tv_create_notice ? "CreateNoticeFragment"
                        : id == R.id.tv_create_oral_work ? "CreateOralWorkFragment"
                        : id == R.id.tv_create_research ? "CreateResearchFragment" : null;
                if (target != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class_item", mClassItem);
                    // Fragment.instantiate creates the fragment reflectively with the bundle as
                    // its arguments and throws if the named class is missing; the cast throws
                    // ClassCastException if that class is not a BaseSubFragment.
                    showFragment((BaseSubFragment) Fragment.instantiate(getActivityIn(), CREATE_PACKAGE + target, bundle));
                }
                // Runs for every tap, and after showFragment for the three choices.
                dismiss();
            }
        };
        view.findViewById(R.id.tv_create_notice).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_create_oral_work).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_create_research).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        return view;
    }
}
