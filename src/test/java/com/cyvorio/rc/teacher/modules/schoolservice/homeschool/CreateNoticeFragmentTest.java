package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class CreateNoticeFragmentTest extends HomeSchoolTestBase {

    /** From the class page: "发布通知" through the entry dialog. */
    protected void openCreate(int entryId, Class<?> screen) {
        openClass(1);
        click(R.id.tv_create_notice);
        click(entryId);
        TestApp.waitFor(() -> screen.isInstance(top()));
        layout();
    }

    /** Takes a photo: the camera writes a picture to the picker's file and answers OK. */
    protected void takePhoto(int addCellRecycler) throws Exception {
        layout();
        ((android.support.v7.widget.RecyclerView) view(addCellRecycler)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_add_img).performClick();
        TestApp.idle();
        ListView items = findList(top().getView());
        items.performItemClick(items.getChildAt(0), 0, 0);
        TestApp.idle();
        try (FileOutputStream out = new FileOutputStream(ImagePicker.getInstance().getTakeImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestApp.idle();
    }

    static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    protected List<Map<String, Object>> notices(String text) {
        return server.data().where("notices", "text", text);
    }

    @Test
    public void publishesANoticeWithAPicture() throws Exception {
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        click(R.id.tv_publish);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.et_input_text)).setText("明天带好水彩笔");
        takePhoto(R.id.rv_input_img_recycler);
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("明天带好水彩笔").size() == 1);
        Map<String, Object> notice = notices("明天带好水彩笔").get(0);
        assertEquals("3", notice.get("type"));
        List<?> pics = (List<?>) notice.get("pics");
        assertEquals(1, pics.size());
        assertTrue(pics.get(0).toString(), pics.get(0).toString().contains("/files/"));
        assertEquals(pics.get(0), server.data().table("uploads").get(0).get("url"));
        TestApp.waitFor(() -> top() instanceof NoticeResultFragment);

        TestApp.idle();
        activity.onBackPressed();
        TestApp.idle();
        openMessages(1);
        waitText("明天带好水彩笔");
    }
}
