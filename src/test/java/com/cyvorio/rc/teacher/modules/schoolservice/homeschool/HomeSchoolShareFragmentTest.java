/*
 * Opens the first class, goes to its invite screen and shares, then reads back from the share
 * service what was sent: the platform, the title and a join link carrying the class code and the
 * join source.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;

public class HomeSchoolShareFragmentTest extends HomeSchoolTestBase {

    @Test
    public void invitesStudentsWithTheClassJoinLink() {
        openClass(1);
        click(R.id.tv_invite_member);
        TestApp.waitFor(() -> top() instanceof HomeSchoolShareFragment);
        assertShows("邀请成员");
        click(R.id.tv_share);
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.WECHAT, share.getLastPlatform());
        assertEquals("同学们，赶快加入我的班群吧", share.getLastContent().title);
        String url = share.getLastContent().titleUrl;
        // The URL is passed as the failure message, so a mismatch prints the whole link.
        assertTrue(url, url.contains("/web/class/join") && url.contains("classCode=302011") && url.endsWith("&joinFrom=jcls01"));
    }
}
