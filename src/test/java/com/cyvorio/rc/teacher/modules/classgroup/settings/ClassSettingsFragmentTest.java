/*
 * Walks the settings of class 201 in one pass: rename, change textbook, close the class to
 * joining, then delete it. `classRow` is the live server row, so each step is checked against the
 * value the app wrote back.
 */
package com.cyvorio.rc.teacher.modules.classgroup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.ClassGroupTestBase;
import com.cyvorio.rc.teacher.modules.classgroup.create.ModifyClassNameFragment;
import com.cyvorio.rc.teacher.modules.classgroup.create.SelectGradeBookLayout;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class ClassSettingsFragmentTest extends ClassGroupTestBase {

    @Test
    public void changesTheClassAndDissolvesIt() {
        openClass201();
        click(R.id.title_bar_title);
        assertTrue(top() instanceof ClassSettingsFragment);
        // The popup appears after a delay, so 400 ms pass before it is checked and dismissed.
        later(400);
        assertTrue(latestPopup().isShowing());
        latestPopup().dismiss();
        Map<String, Object> classRow = row("classes", "classId", "201");

        click(R.id.classdetail_item_classname);
        assertTrue(top() instanceof ModifyClassNameFragment);
        ((ClearableEditText) view(R.id.classname_edit)).getEditText().setText("三年级一班");
        click(R.id.title_bar_more_txt);
        waitText("三年级一班");
        assertEquals("三年级一班", classRow.get("className"));
        List<Fragment> screens = activity.getSupportFragmentManager().getFragments();
        // The screen under the top one, the class detail, must also show the new name and the
        // member count.
        assertTrue(TestApp.texts(screens.get(screens.size() - 2).getView()).contains("三年级一班 3人"));

        click(R.id.classdetail_item_book);
        final SelectGradeBookLayout picker = inDialog(SelectGradeBookLayout.class);
        // Waits until the first column lists all 3 grades before picking from it.
        TestApp.waitFor(() -> ((ListView) picker.getChildAt(0)).getAdapter().getCount() == 3);
        tapItem((ListView) picker.getChildAt(0), 2);
        // The third grade, then its first book, is stored as bookId "41" and shown as 人教版四年级上册.
        tapItem((ListView) picker.getChildAt(1), 0);
        waitText("人教版四年级上册");
        assertEquals("41", classRow.get("bookId"));

        // For the owner, the same switch that was refused for a joined teacher closes the class
        // and sets isClose to "Y".
        click(R.id.classdetail_allow_join);
        TestApp.waitFor(() -> "班群已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Y", classRow.get("isClose"));

        click(R.id.classdetail_item_deleteclass);
        confirmDialog();
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmed delete, the class row is gone from the server.
        assertNull(row("classes", "classId", "201"));
    }
}
