/*
 * Tests the create-class screen reached from the add-class menu: picking an avatar, a grade and a
 * textbook, then submitting. The tests wait for HomeworkService to load its grade list before they
 * open the grade picker. They check the new server row for the book and photo the user chose, and
 * check that changing the grade clears the textbook picked for the old one.
 */
package com.cyvorio.rc.teacher.modules.classgroup.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.ClassGroupTestBase;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CreateClassFragmentTest extends ClassGroupTestBase {

    @Test
    public void createsAClassWithAvatarGradeAndTextbook() {
        addClassMenu(1);
        assertTrue(top() instanceof CreateClassFragment);
        final HomeworkService service = (HomeworkService) activity.getSystemService(HomeworkService.SERVICE_NAME);
        // The grade and book pickers are filled from this list, so they are opened only after it
        // has loaded.
        TestApp.waitFor(() -> !service.getGradeList().isEmpty());

        // With the avatars not loaded yet a tap only loads them, and the teacher taps again.
        TestApp.waitFor(() -> {
            // The click is repeated inside the wait until a dialog actually appears.
            click(R.id.classhead_photo_layout);
            return ShadowDialog.getLatestDialog() != null;
        });
        // Picks the second avatar, which is why the stored photo ends with class_2.png.
        tapItem(inDialog(SelectImagesLayout.class), 1);
        ((ClearableEditText) view(R.id.create_class_edit)).getEditText().setText("三年级3班");
        click(R.id.grade_layout);
        tapItem(inDialog(ListView.class), 1);
        click(R.id.book_layout);
        // Second grade, then its first book, which the server records as bookId "31".
        tapItem(inDialog(ListView.class), 0);
        click(R.id.submit_btn);

        TestApp.waitFor(() -> row("classes", "className", "三年级3班") != null);
        Map<String, Object> created = row("classes", "className", "三年级3班");
        assertEquals("31", created.get("bookId"));
        assertTrue(String.valueOf(created.get("classPhoto")).endsWith("class_2.png"));
        TestApp.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes some time after the success toast, so the test lets 600 ms pass before
        // checking that it is gone.
        later(600);
        assertTrue(!(top() instanceof CreateClassFragment));
        waitTabText("三年级3班");
    }

    @Test
    public void anotherGradeDropsTheTextbookChosenForTheFormerOne() {
        addClassMenu(1);
        final HomeworkService service = (HomeworkService) activity.getSystemService(HomeworkService.SERVICE_NAME);
        TestApp.waitFor(() -> !service.getGradeList().isEmpty());
        ((ClearableEditText) view(R.id.create_class_edit)).getEditText().setText("四年级3班");
        click(R.id.grade_layout);
        tapItem(inDialog(ListView.class), 1);
        click(R.id.book_layout);
        tapItem(inDialog(ListView.class), 0);
        click(R.id.grade_layout);
        // Choosing another grade clears the book chosen for the old grade, so submitting stays
        // disabled until a new book is picked.
        tapItem(inDialog(ListView.class), 2);
        assertFalse(view(R.id.submit_btn).isEnabled());

        click(R.id.book_layout);
        tapItem(inDialog(ListView.class), 0);
        click(R.id.submit_btn);
        TestApp.waitFor(() -> row("classes", "className", "四年级3班") != null);
        // The first book of the third grade is bookId "41", not the "31" picked earlier, which
        // proves the old book was not kept.
        assertEquals("41", row("classes", "className", "四年级3班").get("bookId"));
    }
}
