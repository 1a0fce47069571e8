/*
 * Shared steps for the homework tests: log in and open the home screen, find a knowledge-point
 * row, add questions, and trigger the banner's assign link. `home` logs in through the login
 * service first and only then builds the MainActivity, so the activity starts already logged in.
 */
package com.cyvorio.rc.teacher.modules.homework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginListener;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * The steps the homework tests share: the home with the classes, the class page's "assign
 * homework" link, the screen on top, a tap on a text.
 */
public final class AssignSteps {

    /**
     * A holder of static steps, never instantiated.
     */
    private AssignSteps() {
    }

    /** The home of the seeded teacher, once the class list (kept in the local class table) is shown. */
    public static MainActivity home() {
        return home(TestApp.MOBILE, "三年级1班");
    }

    /** The home of the teacher with this mobile, once his class is shown. */
    public static MainActivity home(String mobile, final String className) {
        // An array holds the flag so the listener can set it and the wait lambda can read it.
        final boolean[] done = new boolean[1];
        // The login service is looked up by its system-service name on the application.
        LoginService service = (LoginService) RuntimeEnvironment.getApplication()
                .getSystemService("com.knownbox.wb.teacher_login_service");
        service.login(mobile, TestApp.PASSWORD, new LoginListener() {
            public void onLoginStart() {
            }

            public void onLoginSuccess(OnlineLoginInfo loginInfo) {
                done[0] = true;
            }

            public void onLoginFailed(String message) {
                // A failed login fails the test straight away with the server's message.
                fail(message);
            }
        });
        TestApp.waitFor(() -> done[0]);
        // The activity is built only after the login callback, so it starts with the logged-in
        // session.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains(className));
        return activity;
    }

    /** In the knowledge-point screen: opens the first volume and chapter; the row of "10以内的加法". */
    public static View sectionRow(MainActivity activity) {
        return sectionRow(activity, R.id.chant_section_list, "10以内的加法");
    }

    /** The same in the list (chant or basic, its tab shown); the row of the named knowledge point. */
    public static View sectionRow(MainActivity activity, int listId, String name) {
        final View root = activity.getWindow().getDecorView();
        // The volume list fills asynchronously, so the step waits until the first unit's title is
        // shown.
        TestApp.waitFor(() -> TestApp.find(root, "第一单元") != null);
        ExpandableListView volumes = (ExpandableListView) activity.findViewById(listId);
        // Expands the first volume, then the first chapter of each nested chapter list, so the
        // knowledge-point rows exist as views.
        volumes.expandGroup(0);
        TestApp.idle();
        for (int i = 0; i < volumes.getChildCount(); i++) {
            if (volumes.getChildAt(i) instanceof ExpandableListView) {
                ((ExpandableListView) volumes.getChildAt(i)).expandGroup(0);
            }
        }
        TestApp.idle();
        // Returns the parent of the text view that shows the name, that is, the row that holds the
        // add icon.
        return (View) TestApp.find(root, name).getParent();
    }

    /** Adds five questions of "10以内的加法" to the basket. */
    public static void addFiveQuestions(MainActivity activity) {
        sectionRow(activity).findViewById(R.id.add_question_icon).performClick();
        TestApp.idle();
    }

    /** The class page's web banner calls the app's "AssignHomework". */
    public static void assignHomework(MainActivity activity) {
        WebView banner = (WebView) activity.findViewById(R.id.step_prise_webview);
        // Stands for a tap on the banner's assign link, which the app intercepts through its
        // WebViewClient.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "hybird://method/AssignHomework");
        TestApp.idle();
    }

}
