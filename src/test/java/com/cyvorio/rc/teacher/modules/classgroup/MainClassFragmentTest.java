package com.cyvorio.rc.teacher.modules.classgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.detail.SearchClassFragment;
import com.cyvorio.rc.teacher.modules.classgroup.messagecenter.MessageCenterFragment;
import com.cyvorio.rc.teacher.modules.homework.ResultSteps;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.profile.authentic.TeacherAuthenticateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.StubServer;

public class MainClassFragmentTest extends ClassGroupTestBase {

    @Test
    public void showsCachedClassesWhenTheServerFails() {
        // Port 1 on the loopback address has nothing listening, so every request fails and the two
        // class names can only come from the locally cached class list.
        System.setProperty("teacher.server", "http://127.0.0.1:1");
        // The activity is rebuilt after the property is set so that its requests go to the dead
        // address rather than the base class's server.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitTabText("三年级1班");
        waitTabText("三年级2班");
    }

    @Test
    public void taskBannerKeepsItsLinksAndClosesAfterConfirm() throws Exception {
        ResultSteps.addHomework(server);
        final WebView banner = (WebView) activity.findViewById(R.id.step_prise_webview);
        TestApp.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The shadow WebView does not render pages, so the test checks only which URL was loaded
        // and then fetches that URL itself.
        assertTrue(shadowOf(banner).getLastLoadedUrl().contains("/page/task"));
        // Reads the banner's page body straight from the server as UTF-8, so the links and the
        // count can be checked as raw HTML.
        String page = new String(new URL(shadowOf(banner).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<a href=\"hybird://method/AssignHomework\">布置作业</a>：已完成（4）"));
        activity.findViewById(R.id.close_web_btn).performClick();
        // The close button only asks for confirmation; the banner stays visible until the dialog's
        // OK is pressed.
        TestApp.idle();
        click(R.id.dialog_btn_ok);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerAuthenticationLinkOpensTeacherAuthentication() {
        WebView banner = (WebView) activity.findViewById(R.id.step_prise_webview);
        // Calling the client's shouldOverrideUrlLoading directly stands for the user tapping that
        // link inside the banner page.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "hybird://method/Authentication");
        TestApp.idle();
        assertTrue(top() instanceof TeacherAuthenticateFragment);
        waitText("未认证");
        click(R.id.auth_apply_btn);
        waitText("认证审核中");
        // Applying for authentication must leave authStatus "1" on teacher 1001's server row, the
        // same teacher whose status was shown as not authenticated.
        assertEquals("1", server.data().first("teachers", "userId", "1001").get("authStatus"));
    }

    @Test
    public void bannerLinkWithAnEmptyValueStillOpensItsPage() {
        WebView banner = (WebView) activity.findViewById(R.id.step_prise_webview);
        // The title parameter is empty and the url parameter is percent-encoded, so `%3A` and
        // `%2F` decode to a server URL ending in /page/task; the empty value must not stop the
        // page from opening.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner,
                "hybird://method/openNewWindow?title=&url=http%3A%2F%2F127.0.0.1%3A" + server.port() + "%2Fpage%2Ftask");
        TestApp.idle();
        assertTrue(top() instanceof WebFragment);
    }

    @Test
    public void refusingAnIncomingTransferSendsTheReason() {
        Map<String, Object> classRow = row("classes", "classId", "203");
        // Marks class 203 as being transferred to teacher 1001, so the class list offers the
        // accept or refuse choice for it.
        classRow.put("transferStatus", "1");
        classRow.put("transferTeacherId", "1001");
        // Making the tab visible again makes it reload, which picks up the row edited just above.
        tab().setVisibleToUser(true);
        waitTabText("四年级1班");
        // Index 3 is the fourth row of the class list, the row of 四年级1班.
        tapClassRow(3);
        click(R.id.transfer_result_refuse);
        ((EditText) view(R.id.refuse_reason_edit)).setText("不教这个班");
        click(R.id.refuse_reason_confirm);
        TestApp.waitFor(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        // The typed reason must reach the server row, and a refusal must reset transferStatus from
        // "1" to "0".
        assertEquals("不教这个班", classRow.get("refuseReason"));
        assertEquals("0", classRow.get("transferStatus"));
    }

    @Test
    public void joinsAnotherTeachersClassByItsCodeAndOnceAgreedToSeesItButMayNotChangeIt() throws Exception {
        addClassMenu(0);
        // The first item of the add-class menu opens the search by class code.
        assertTrue(top() instanceof SearchClassFragment);
        ((EditText) view(R.id.search_class_code_edit)).setText("777777");
        click(R.id.search_class_btn);
        // A code that matches no class must produce only the error toast and leave the search
        // screen open.
        TestApp.waitFor(() -> "班级号错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(R.id.search_class_code_edit)).setText("402033");
        click(R.id.search_class_btn);
        waitText("李老师");
        click(R.id.search_class_apply_btn);
        TestApp.waitFor(() -> server.data().first("applies", "userId", "1001") != null);
        assertEquals("203", server.data().first("applies", "userId", "1001").get("classId"));

        // Teacher 1002 agrees to the request through the server's HTTP endpoint, using the applyId
        // the app created and a token from logging 1002 in.
        new URL("http://127.0.0.1:" + server.port() + "/class/apply/agree?applyId=" + row("applies", "userId", "1001").get("applyId")
                + "&token=" + server.data().login("1002")).openStream().close();
        server.data().add("students", StubServer.obj("studentId", "3101", "classId", "203", "userName", "赵小林"));
        server.data().add("messages", StubServer.obj("messageId", "703", "classId", "203", "content", "李老师布置了作业",
                "time", "2023-09-06 08:00"));
        // The app is restarted so the home screen reloads the class list, now that 1001 belongs to
        // class 203.
        activity = TestApp.startLoggedIn();
        waitTabText("四年级1班");
        tapClassRow(3);
        // After the request is agreed, both teachers are listed for class 203.
        waitText("老师：李老师 王老师");
        click(R.id.tv_class_detail_dynamics);
        waitText("李老师布置了作业");
        click(R.id.title_bar_title);
        // Opening the settings shows a popup that would cover the switch below, so it is dismissed
        // first.
        latestPopup().dismiss();
        click(R.id.classdetail_allow_join);
        TestApp.waitFor(() -> "操作无权限".equals(ShadowToast.getTextOfLatestToast()));
        // A joined teacher may not close the class: the request is refused and isClose stays "N".
        assertEquals("N", row("classes", "classId", "203").get("isClose"));
    }

    @Test
    public void applyNoticeOpensTheClassMessagesWhereRequestsAreRefusedOrAgreedTo() {
        // A second request, this time from teacher 1002 for class 202, so the tab reports two
        // pending requests.
        server.data().add("applies", StubServer.obj("applyId", "602", "teacherId", "1001", "classId", "202",
                "userId", "1002", "userName", "李老师", "content", "老师申请加入班群"));
        tab().setVisibleToUser(true);
        waitTabText("有2条入班申请待处理");
        // Row 0 is the pending-request notice, and tapping it opens the message center.
        tapClassRow(0);
        assertTrue(top() instanceof MessageCenterFragment);
        waitText("李老师 申请加入 三年级2班");
        TestApp.click(top().getView(), "拒绝");
        waitTabText("有1条入班申请待处理");
        TestApp.waitFor(() -> !TestApp.texts(top().getView()).contains("李老师 申请加入 三年级2班"));
        assertShows("周小华家长 申请加入 三年级1班");
        // Refusing removes the request from the list and must not add 1002 as a teacher of the
        // class.
        assertNull(row("classTeachers", "userId", "1002"));

        TestApp.click(top().getView(), "接受");
        waitText("暂无班群消息");
        // Accepting the parent's request moves 周小华 into class 201, which raises that class to 4
        // members.
        assertEquals("201", row("students", "userName", "周小华").get("classId"));
        waitTabText("班群号 302011 · 4人");
        assertFalse(TestApp.texts(tab().getView()).toString().contains("入班申请"));
        View homeSchoolCount = activity.findViewById(R.id.tv_new_apply_count);
        // With no requests left, both the tab's notice and the home-school counter must go away.
        TestApp.waitFor(() -> homeSchoolCount.getVisibility() == View.GONE);
    }
}
