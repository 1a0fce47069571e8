package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;

public class DetailNotificationFragmentTest extends HomeSchoolTestBase {

    /** Opens the row of class 201's messages (0 the notice, 1 the survey, 2 the oral work). */
    static void openMessage(HomeSchoolTestBase test, int row) {
        test.openMessages(1);
        final ListView list = (ListView) test.view(R.id.myListView);
        TestApp.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        test.layout();
        list.getChildAt(row).performClick();
        TestApp.idle();
    }

    @Test
    public void showsTheNoticeItsUnreadParentsAndSharesIt() {
        openMessage(this, 0);
        assertTrue(top() instanceof DetailNotificationFragment);
        waitText("2/3人未读");
        assertShows("明天上午秋游，请带好水杯和帽子");
        click(R.id.text_unread);
        TestApp.waitFor(() -> top() instanceof ParticipationFragment);
        waitText("陈小刚妈妈");
        assertShows("刘小红爸爸");
        ((ParticipationFragment) top()).finish();
        TestApp.idle();
        ((DetailNotificationFragment) top()).getUIFragmentHelper().getTitleBar().getRightTextView().performClick();
        TestApp.idle();
        click(R.id.share_wechat);
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.WECHAT, share.getLastPlatform());
        assertEquals("王老师发布了通知", share.getLastContent().title);
        assertTrue(share.getLastContent().targetUrl.contains("noticeId=803"));
    }
}
