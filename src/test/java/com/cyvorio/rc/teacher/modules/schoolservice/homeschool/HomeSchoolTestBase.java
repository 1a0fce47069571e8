/*
 * Shared steps for the home-school tests. setUp logs in, selects the last tab, and waits until the
 * class list shows "三年级2班" and every load has finished. The helpers then always act on the top
 * fragment. Each helper that reads or clicks views calls layout first, because Robolectric never
 * measures on its own. Each helper that clicks idles afterwards, so the queued work runs before
 * the next step.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.List;

/** The home-school tests' start: the stub server, a logged-in teacher at the home-school tab. */
public abstract class HomeSchoolTestBase extends StubServerTest {

    /**
     * Set anew in each setUp and used by every helper.
     */
    protected MainActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.startLoggedIn();
        ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.main_tab_bar);
        // Picks the tab by position, so adding a tab after the home-school one would change which
        // tab opens.
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        TestApp.waitFor(() -> {
            // Layout runs inside the wait because the class list makes no rows until it is laid
            // out.
            layout();
            return TestApp.texts(tab().getView()).contains("三年级2班");
        });
        TestApp.waitForLoads();
    }

    /** The screen on top: the last fragment the activity shows. */
    protected Fragment top() {
        return TestApp.top(activity);
    }

    protected View view(int id) {
        // findViewById gives null for an absent id, and click or tapRow then fail with a
        // NullPointerException.
        return top().getView().findViewById(id);
    }

    protected void click(int id) {
        layout();
        view(id).performClick();
        TestApp.idle();
    }

    /** Lays the window out, so that lists make their rows. */
    protected void layout() {
        TestApp.idle();
        View root = activity.getWindow().getDecorView();
        // The window gets a fixed 480x800 size, so only rows that fit on that screen get view
        // holders.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Waits until the top screen shows the text. */
    protected void waitText(final String text) {
        TestApp.waitFor(() -> {
            layout();
            return TestApp.texts(top().getView()).contains(text);
        });
    }

    protected void assertShows(String text) {
        layout();
        List<String> texts = TestApp.texts(top().getView());
        // On failure the message lists every text on the screen.
        assertTrue(texts.toString(), texts.contains(text));
    }

    /** Taps the row of the recycler at the adapter position. */
    protected void tapRow(int recyclerId, int position) {
        layout();
        ((RecyclerView) view(recyclerId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
    }

    /** The home-school tab: a page of the home's pager. */
    protected MainClassesFragment tab() {
        // The activity's first fragment holds the home pager, and its child fragments are the
        // tabs.
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof MainClassesFragment) {
                return (MainClassesFragment) f;
            }
        }
        // An AssertionError rather than a null return, so a missing tab fails right here.
        throw new AssertionError("no home-school tab");
    }

    /** Opens the class page of the class at the position of the home-school tab's list (1 is the first class). */
    protected void openClass(int position) {
        layout();
        RecyclerView classes = (RecyclerView) tab().getView().findViewById(R.id.recyclerview);
        classes.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.idle();
        // The click only starts the navigation, so the class page is waited for before its text is
        // checked.
        TestApp.waitFor(() -> top() instanceof MainClassesContentFragment);
        waitText("家校通");
        TestApp.waitForLoads();
    }

    /** Opens the message list of the class at the position. */
    protected void openMessages(int position) {
        openClass(position);
        // Row 1 of the class page's list opens the message list.
        tapRow(R.id.recyclerview, 1);
        TestApp.waitFor(() -> top() instanceof SchoolServiceMessageListFragment);
    }

    /**
     * Pulls the refresh layout down and lets it go, as a user does. The spinner asks for the refresh when its
     * animation ends in a drawn frame, which Robolectric doesn't make, so that end is called here.
     */
    protected void pull(int id) throws Exception {
        layout();
        View refresh = view(id);
        // The finger goes down at (200, 50) and moves to y = 100, 150, ... 600, which is eleven
        // moves and 550 pixels of pull before it is let go at 600.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0));
        for (int y = 100; y <= 600; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 600, 0));
        // Reads a private field of the support library by name, so a library that renames it
        // breaks this helper.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(refresh)).onAnimationEnd(null);
        TestApp.idle();
    }
}
