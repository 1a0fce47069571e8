/*
 * Checks that the intro dialog shown over the home fragment can be closed only by its close
 * button. A tap on its root view must leave it shown and added.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.main.MainFragment;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import org.junit.Test;

public class QuestionNewTypeTSDialogTest extends StubServerTest {

    @Test
    public void onlyTheCloseButtonClosesTheIntro() {
        MainActivity activity = TestApp.startLoggedIn();
        MainFragment home = null;
        // Finds the home MainFragment to host the dialog; if there were several, the last one
        // would be used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                home = (MainFragment) fragment;
            }
        }
        QuestionNewTypeTSDialog dialog = FrameDialog.createCenterDialog(activity, QuestionNewTypeTSDialog.class, 30, null);
        dialog.show(home);
        TestApp.idle();

        // A tap outside the content, on the root, must not dismiss the dialog.
        dialog.getRootView().performClick();
        TestApp.idle();
        assertTrue(dialog.isShown());
        assertTrue(dialog.isAdded());

        dialog.getView().findViewById(R.id.close).performClick();
        TestApp.idle();
        assertFalse(dialog.isShown());
        assertFalse(dialog.isAdded());
    }
}
