/*
 * Transfers class 201 to another teacher found by mobile number, then cancels the transfer from
 * the pending class row. The server row shows the transfer start and its cancellation through
 * transferStatus, which goes from "1" to "0".
 */
package com.cyvorio.rc.teacher.modules.classgroup.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.ClassGroupTestBase;
import com.cyvorio.rc.teacher.modules.classgroup.settings.TransferClassResultFragment;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class TransferClassFragmentTest extends ClassGroupTestBase {

    @Test
    public void transfersAClassToATeacherFoundByMobileAndCancels() {
        openClass201();
        click(R.id.title_bar_title);
        click(R.id.classdetail_item_transferclass);
        assertTrue(top() instanceof SelectTeacherFragment);
        // The teacher list loads after a delay, so 600 ms pass before the test waits for 李老师.
        later(600);
        waitText("李老师");

        click(R.id.mobile_invate_text);
        assertTrue(top() instanceof MobileInviteFragment);
        ((ClearableEditText) view(R.id.search_teacher_phone_edit)).getEditText().setText("13800000001");
        // The next button is enabled only once the number has been looked up, so the test waits
        // for that.
        TestApp.waitFor(() -> view(R.id.mobile_invate_next_btn).isEnabled());
        click(R.id.mobile_invate_next_btn);
        assertTrue(top() instanceof TransferClassFragment);
        click(R.id.transfer_btn);
        confirmDialog();
        Map<String, Object> classRow = row("classes", "classId", "201");
        TestApp.waitFor(() -> "已转出".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", classRow.get("transferStatus"));
        // The number belongs to teacher 1002, who becomes the pending receiver.
        assertEquals("1002", classRow.get("transferTeacherId"));

        waitTabText("转移中");
        // While the transfer is pending, row 1 of the class list opens the transfer result screen
        // instead of the class detail.
        tapClassRow(1);
        assertTrue(top() instanceof TransferClassResultFragment);
        assertShows("等待李老师接收");
        // On the result screen the same button id cancels the transfer, which resets
        // transferStatus to "0".
        click(R.id.transfer_btn);
        TestApp.waitFor(() -> "0".equals(classRow.get("transferStatus")));
    }
}
