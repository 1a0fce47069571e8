/*
 * Exercises the notice screen reached from a class page. It covers publishing text with a photo,
 * opening the screen by scene id, retrying after a refused publish, and keeping a picked begin
 * time. It relies on CreateTestBase to open the screen, take photos and set picker dialogs. It
 * reads what was published back from the stub server's notices and uploads tables.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvorio.base.service.share.ShareService;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.servcie.navigate.SceneManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CreateNoticeFragmentTest extends CreateTestBase {

    @Test
    public void publishesANoticeWithAPicture() throws Exception {
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        click(R.id.tv_publish);
        // A notice with no text is stopped with this toast.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.et_input_text)).setText("明天带好水彩笔");
        // The recycler must be laid out before its first view holder exists. Otherwise
        // findViewHolderForAdapterPosition(0) returns null.
        layout();
        takePhoto(((RecyclerView) view(R.id.rv_input_img_recycler)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_add_img));
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("明天带好水彩笔").size() == 1);
        Map<String, Object> notice = notices("明天带好水彩笔").get(0);
        // The stored type must be "3". The one picture must be the URL recorded for the first
        // upload, which ties the notice to the photo taken above.
        assertEquals("3", notice.get("type"));
        List<?> pics = (List<?>) notice.get("pics");
        assertEquals(1, pics.size());
        assertEquals(pics.get(0), server.data().table("uploads").get(0).get("url"));
        TestApp.waitFor(() -> top() instanceof NoticeResultFragment);
        layout();
        // The result screen's buttons are found by text, and whichever one reads "分享给家长" is
        // tapped.
        for (Button button : find(top().getView(), Button.class, new ArrayList<Button>())) {
            if ("分享给家长".equals(button.getText().toString())) {
                button.performClick();
            }
        }
        TestApp.idle();
        ShareService share = (ShareService) activity.getApplication().getSystemService("service_share");
        // The shared link must end in the new notice's id, which ties the share to the row just
        // created.
        assertTrue(share.getLastContent().url, share.getLastContent().url.endsWith("noticeId=" + notice.get("noticeId")));
        openMessages(1);
        waitText("明天带好水彩笔");
    }

    @Test
    public void openedByItsSceneIdPreselectsTheClassWithMostParents() throws Exception {
        // The screen is opened by its scene name "CreateNotice" over the current tab, with no
        // class passed in the data. The screen must therefore choose a class itself.
        Bundle data = new Bundle();
        data.putString("from", "from_open_scene");
        ((SceneManager) activity.getSystemService("scene_svs")).openScene(activity, tab(), "CreateNotice", data, 0,
                AnimType.ANIM_NONE, null);
        TestApp.waitFor(() -> top() instanceof CreateNoticeFragment && view(R.id.tv_tip).getVisibility() == View.VISIBLE);
        // The tip counts the parents already in the chosen class's group. Three matches class 201,
        // the class the notice is then sent to.
        assertTrue(TestApp.texts(view(R.id.tv_tip)).get(0).startsWith("已加入班群的3位家长"));
        ((EditText) view(R.id.et_input_text)).setText("家长会改到周五");
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("家长会改到周五").size() == 1);
        assertEquals("201", notices("家长会改到周五").get(0).get("classId"));
    }

    @Test
    public void aRefusedNoticeGivesThePublishButtonBackAndItsPictureIsSentOnTheRetry() throws Exception {
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        ((EditText) view(R.id.et_input_text)).setText("  ");
        // With text of only spaces, the photo is still uploaded before the publish is refused.
        // That refusal must bring the publish button back.
        addPhoto(0);
        click(R.id.tv_publish);
        waitPublishBack();
        assertEquals(1, server.data().table("uploads").size());

        ((EditText) view(R.id.et_input_text)).setText("周三停课");
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("周三停课").size() == 1);
        Object pic = ((List<?>) notices("周三停课").get(0).get("pics")).get(0);
        // The picture sent on the retry must match exactly one recorded upload.
        assertEquals(1, server.data().where("uploads", "url", pic).size());
    }

    @Test
    public void aPickedBeginTimeStaysAfterTheEndIsPicked() {
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        click(R.id.tv_begin_time);
        // The begin dialog's three pickers get 1, 9 and 30, which the assertions below read back
        // as tomorrow at 9:30.
        pick(1, 9, 30);
        click(R.id.tv_end_time);
        // The end dialog has two pickers. Setting the end time must leave the begin time as
        // picked.
        pick(0, 20);
        ((EditText) view(R.id.et_input_text)).setText("明早九点半开会");
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("明早九点半开会").size() == 1);
        Calendar begin = Calendar.getInstance();
        // publishTime is stored as a string of seconds, so it is multiplied by 1000 to give
        // Calendar milliseconds.
        begin.setTimeInMillis(Long.parseLong((String) notices("明早九点半开会").get(0).get("publishTime")) * 1000);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR));
        assertEquals(9 * 60 + 30, begin.get(Calendar.HOUR_OF_DAY) * 60 + begin.get(Calendar.MINUTE));
    }
}
