package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CreateNoticeFragmentTest extends CreateTestBase {

    @Test
    public void publishesANoticeWithAPicture() throws Exception {
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        click(R.id.tv_publish);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.et_input_text)).setText("明天带好水彩笔");
        layout();
        takePhoto(((RecyclerView) view(R.id.rv_input_img_recycler)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_add_img));
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("明天带好水彩笔").size() == 1);
        Map<String, Object> notice = notices("明天带好水彩笔").get(0);
        assertEquals("3", notice.get("type"));
        List<?> pics = (List<?>) notice.get("pics");
        assertEquals(1, pics.size());
        assertEquals(pics.get(0), server.data().table("uploads").get(0).get("url"));
        TestApp.waitFor(() -> top() instanceof NoticeResultFragment);

        activity.onBackPressed();
        TestApp.idle();
        openMessages(1);
        waitText("明天带好水彩笔");
    }
}
