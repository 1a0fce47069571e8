/*
 * Opens the teaching-resources tab for a teacher with no textbook version, picks the second of the
 * two versions, and checks that the choice reaches the server, that the settings view gives way to
 * the content, and that the pager's web view loads the resource page.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.teachresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;

import org.junit.Test;

public class TeachResouceMainFragmentTest extends StubServerTest {

    /**
     * A depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTextbookVersionIsSetFirstThenTheResourcesShow() {
        MainActivity activity = TestApp.startLoggedIn();
        // Clicks the view whose text matches, anywhere in the window.
        TestApp.click(activity.getWindow().getDecorView(), "教学资源");
        final ListView versions = (ListView) activity.findViewById(R.id.text_book_list);
        TestApp.waitFor(() -> versions.getAdapter() != null && versions.getAdapter().getCount() == 2);
        // The content stays hidden until a version is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());

        // Choosing position 1 saves version "2" on teacher 1001.
        versions.performItemClick(null, 1, 1);
        TestApp.waitFor(() -> activity.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_setting).getVisibility());
        assertEquals("2", server.data().first("teachers", "userId", "1001").get("textbookVersionId"));
        // Reads the URL from the web view that the pager holds.
        String url = shadowOf(webView(activity.findViewById(R.id.pager))).getLastLoadedUrl();
        assertTrue(url, url.contains("/page/teach_resource?") && url.contains("type=0"));
    }
}
