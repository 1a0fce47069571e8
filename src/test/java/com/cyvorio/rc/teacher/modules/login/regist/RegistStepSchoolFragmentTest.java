/*
 * Registers a new teacher starting from the login screen: the activity is built fresh by
 * Robolectric without a login, and the quick-register button opens the form. The school is found
 * by province, then city, both in province_list, then school, using pick. A name of one character,
 * or one that is one character after trimming, must not be sent; then "张老师" is sent, and the stub
 * server's teachers table and the logged-in user are checked.
 */
package com.cyvorio.rc.teacher.modules.login.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegistStepSchoolFragmentTest extends StubServerTest {

    /**
     * Waits until the list exists and has an adapter, then taps the first item equal to text, with
     * its position as both position and id. Items are compared with equals, so a non-string item
     * never matches. If no item matches, an AssertionError names the missing text.
     */
    private static void pick(final MainActivity activity, final int listId, String text) {
        TestApp.waitFor(() -> activity.findViewById(listId) != null
                && ((ListView) activity.findViewById(listId)).getAdapter() != null);
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    @Test
    public void aNewTeacherRegistersAtASchoolFoundByCity() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        activity.findViewById(R.id.quick_registe_btn).performClick();
        TestApp.idle();
        EditText name = (EditText) activity.findViewById(R.id.regist_name_edit).findViewById(R.id.edit_text_edt);
        name.setText("张");
        activity.findViewById(R.id.regist_school_edit).findViewById(R.id.edit_text_edt).performClick();
        // Advances the main looper 300 ms after tapping the school field; pick then waits for the
        // province list itself.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        pick(activity, R.id.province_list, "北京市");
        // province_list is used for the second level too: after 北京市 is picked it lists that
        // province's cities.
        pick(activity, R.id.province_list, "北京城区");
        pick(activity, R.id.school_list, "实验小学");
        // With a one-character name the next button stays disabled, so no tap is tried.
        assertFalse("a one-letter name is too short", activity.findViewById(R.id.next_btn).isEnabled());
        // "张 " is two characters, which enables the button, but trimmed it is one; the tap gets
        // through to the check, which rejects it.
        name.setText("张 ");
        activity.findViewById(R.id.next_btn).performClick();
        // the shake is posted; the next frames play it through, so it is looked for task by task
        View nameField = activity.findViewById(R.id.regist_name_edit);
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        // The loop also stops when the looper has no tasks left, so a missing shake fails the
        // assertion below instead of looping forever.
        while (nameField.getAnimation() == null && !looper.isIdle()) {
            looper.runOneTask();
        }
        assertNotNull("the trimmed name is too short: the field shakes", nameField.getAnimation());
        TestApp.idle();
        // No teacher row named "张" exists, so the rejected name was never sent.
        assertEquals(null, server.data().first("teachers", "userName", "张"));

        name.setText("张老师");
        activity.findViewById(R.id.next_btn).performClick();
        // The toast appears only after the server answers, so it is waited on before checking the
        // stored user.
        TestApp.waitFor(() -> "注册成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张老师", Utils.getLoginUser().userName);
        Map<String, Object> teacher = server.data().first("teachers", "userName", "张老师");
        assertNotNull(teacher);
        assertEquals("501", teacher.get("schoolId"));
        TestApp.waitFor(() -> activity.findViewById(R.id.main_tab_bar) != null);
        // After registering, the main tab bar shows and the registration form is gone.
        assertTrue(activity.findViewById(R.id.regist_name_edit) == null);
    }
}
