/*
 * Base for class-group tests. After the server starts, it logs in and waits for the class-group
 * tab to show a class and for all page loads to land. It then gives shortcuts to reach the top
 * fragment, the tab, popups, dialogs and the server's rows.
 */
package com.cyvorio.rc.teacher.modules.classgroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The class-group tests' start: the stub server, a logged-in teacher at the class-group tab. */
public abstract class ClassGroupTestBase extends StubServerTest {

    protected MainActivity activity;

    @Before
    public void setUp() {
        // JUnit runs the superclass's @Before first, so the stub server is already up when this
        // login happens.
        activity = TestApp.startLoggedIn();
        waitTabText("三年级1班");
        // Waiting for every load keeps a late answer from overwriting what a test sets up next.
        TestApp.waitForLoads();
    }

    /** The screen on top: the last fragment the activity shows. */
    protected Fragment top() {
        return TestApp.top(activity);
    }

    protected View view(int id) {
        return top().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        TestApp.idle();
    }

    /** Waits until the top screen shows the text. */
    protected void waitText(final String text) {
        TestApp.waitFor(() -> TestApp.texts(top().getView()).contains(text));
    }

    /** Waits until the class-group tab shows the text. */
    protected void waitTabText(final String text) {
        TestApp.waitFor(() -> TestApp.texts(tab().getView()).contains(text));
    }

    protected void assertShows(String text) {
        List<String> texts = TestApp.texts(top().getView());
        assertTrue(texts.toString(), texts.contains(text));
    }

    /** The class-group tab: a page of the home's pager. */
    protected MainClassFragment tab() {
        // The activity's first fragment hosts the home's pager, whose pages are its child
        // fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof MainClassFragment) {
                return (MainClassFragment) f;
            }
        }
        throw new AssertionError("no class-group tab");
    }

    /** Taps the tab's "添加班群" and the menu row (0 join, 1 create). */
    protected void addClassMenu(int row) {
        // The title bar's right text opens the menu popup, and the row is tapped in the latest
        // popup's list.
        tab().getUIFragmentHelper().getTitleBar().getRightTextView().performClick();
        tapItem((ListView) latestPopup().getContentView(), row);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row of the class-group tab's list at the position (the apply notice is row 0). */
    protected void tapClassRow(int position) {
        // Looked up through the activity, since the list lives in the tab, not in the top
        // fragment.
        tapItem((ListView) activity.findViewById(R.id.myclass_list), position);
    }

    /** Opens class 201 (row 1) at its member page. */
    protected void openClass201() {
        tapClassRow(1);
        waitText("老师：王老师");
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        // No row view is passed, and the id is 0, so only the position matters to the list's item
        // listener.
        list.performItemClick(null, position, 0);
        TestApp.idle();
    }

    /** Lets delayed main-thread work (postDelayed) run. */
    protected static void later(long ms) {
        // Advances the main looper's clock by ms and runs what becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view of the type in the latest android Dialog (list, picker and message dialogs). */
    protected static <T extends View> T inDialog(Class<T> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the confirm button of the latest android Dialog. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        TestApp.idle();
    }

    protected Map<String, Object> row(String table, String field, Object value) {
        // Reads the first matching row from the test's stub-server data.
        return server.data().first(table, field, value);
    }
}
