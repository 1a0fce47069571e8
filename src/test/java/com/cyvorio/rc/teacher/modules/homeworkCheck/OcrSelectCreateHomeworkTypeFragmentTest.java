/*
 * Adds the workbook list screen to a logged-in activity and uses fillDialog for both the add step
 * and the rename step, since both open the same OcrSelectHomeworkTypeDialog. The list adapter's
 * items are compared as plain strings.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.dialog.OcrSelectHomeworkTypeDialog;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Before;
import org.junit.Test;

/**
 * Paper workbooks: one is added through the dialog, then renamed; the list shows what the server keeps.
 */
public class OcrSelectCreateHomeworkTypeFragmentTest extends StubServerTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.startLoggedIn();
    }

    /**
     * Finds the dialog among the activity's fragments, keeping the last one that has a view, then
     * types the name and taps add. If no dialog is shown, dialog stays null and the findViewById
     * call throws.
     */
    private void fillDialog(String name) {
        // Idling first lets the dialog opened by the previous click attach and build its view.
        TestApp.idle();
        View dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OcrSelectHomeworkTypeDialog && f.getView() != null) {
                dialog = f.getView();
            }
        }
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.findViewById(R.id.txt_add).performClick();
    }

    @Test
    public void aWorkbookIsAddedThenRenamed() {
        OcrSelectCreateHomeworkTypeFragment screen = BaseUIFragment.newFragment(activity,
                OcrSelectCreateHomeworkTypeFragment.class);
        activity.addSubFragment(screen);
        TestApp.idle();
        final ListView list = (ListView) screen.getView().findViewById(R.id.lv_workbooks);

        screen.getView().findViewById(R.id.tv_add_workbook).performClick();
        fillDialog("三年级口算本");
        // The new workbook reaches the list only after the server answers, so the count is waited
        // on.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("三年级口算本", list.getAdapter().getItem(0));

        // Tapping the existing row opens the same dialog, this time for renaming that workbook.
        list.performItemClick(null, 0, 0);
        fillDialog("四年级口算本");
        TestApp.waitFor(() -> "四年级口算本".equals(list.getAdapter().getItem(0)));
        // The count stays at 1: renaming replaced the item instead of adding a second one.
        assertEquals(1, list.getAdapter().getCount());
    }
}
