/*
 * Covers the survey screen. It publishes a question with three lettered options, one of which has
 * a picture, and a multi-select count. It then checks that the publish button comes back after a
 * refused survey and after a failed option picture. Option rows are reached by index through
 * option(), and photos go through CreateTestBase.takePhoto on each row's image view.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateResearchFragmentTest extends CreateTestBase {

    /**
     * Option rows are the children of ll_content in display order. The screen starts with two,
     * which is why the tests wait for that count first.
     */
    private ViewGroup option(int index) {
        return (ViewGroup) ((ViewGroup) view(R.id.ll_content)).getChildAt(index);
    }

    @Test
    public void publishesASurveyWithThreeOptionsOneWithAPicture() throws Exception {
        openCreate(R.id.tv_create_research, CreateResearchFragment.class);
        TestApp.waitFor(() -> ((ViewGroup) view(R.id.ll_content)).getChildCount() == 2);
        ((EditText) view(R.id.et_input_text)).setText("春游去哪里");
        // ll_add appends the third row that the loop below fills.
        click(R.id.ll_add);
        String[] titles = {"植物园", "动物园", "博物馆"};
        for (int i = 0; i < 3; i++) {
            ((EditText) option(i).findViewById(R.id.et_content)).setText(titles[i]);
        }
        // Only option B, at index 1, gets a photo.
        takePhoto(option(1).findViewById(R.id.iv_img_status));
        click(R.id.tv_multi);
        click(R.id.tv_multi_picker_count);
        layout();
        // With three options the count picker tops out at 2, and pick(2) chooses that maximum.
        assertEquals(2, find(top().getView(), NumberPicker.class, new ArrayList<NumberPicker>()).get(0).getMaxValue());
        pick(2);
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("春游去哪里").size() == 1);

        Map<String, Object> survey = notices("春游去哪里").get(0);
        assertEquals("2", survey.get("type"));
        assertEquals("2", survey.get("selectNum"));
        List<?> options = (List<?>) survey.get("options");
        assertEquals(3, options.size());
        Map<?, ?> b = (Map<?, ?>) options.get(1);
        // Options are lettered from A in row order, so index 1 is stored as "B".
        assertEquals("B", b.get("option"));
        assertEquals("动物园", b.get("title"));
        assertEquals(server.data().table("uploads").get(0).get("url"), b.get("img"));
        // An option without a picture is sent with an empty img string rather than left out.
        assertEquals("", ((Map<?, ?>) options.get(2)).get("img"));
    }

    @Test
    public void aRefusedSurveyOrAFailedOptionPictureGivesThePublishButtonBack() throws Exception {
        openCreate(R.id.tv_create_research, CreateResearchFragment.class);
        TestApp.waitFor(() -> ((ViewGroup) view(R.id.ll_content)).getChildCount() == 2);
        ((EditText) view(R.id.et_input_text)).setText("  ");
        ((EditText) option(0).findViewById(R.id.et_content)).setText("植物园");
        ((EditText) option(1).findViewById(R.id.et_content)).setText("动物园");
        takePhoto(option(0).findViewById(R.id.iv_img_status));
        click(R.id.tv_publish);
        waitPublishBack();
        assertEquals(1, server.data().table("uploads").size());

        // In the second round the server is stopped, so the photo for option 1 cannot be uploaded,
        // and the button must come back again.
        TestApp.stop(server);
        takePhoto(option(1).findViewById(R.id.iv_img_status));
        ((EditText) view(R.id.et_input_text)).setText("春游去哪里");
        click(R.id.tv_publish);
        waitPublishBack();
    }
}
