/*
 * Covers the oral work screen. A published audio work must carry the chosen work type, the parent
 * visibility and the picked end time. The publish button must come back both when the server
 * refuses the work and when a picture upload fails because the stub server is stopped.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

public class CreateOralWorkFragmentTest extends CreateTestBase {

    @Test
    public void publishesAnAudioWorkVisibleToParentsWithThePickedEnd() {
        openCreate(R.id.tv_create_oral_work, CreateOralWorkFragment.class);
        ((EditText) view(R.id.et_input_text)).setText("朗读第三课");
        click(R.id.rb_audio_type);
        click(R.id.tv_is_visible);
        click(R.id.tv_end_time);
        // The end dialog's two pickers get 1 and 20, which the assertions below read back as
        // tomorrow at 20 o'clock.
        pick(1, 20);
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("朗读第三课").size() == 1);

        Map<String, Object> work = notices("朗读第三课").get(0);
        assertEquals("1", work.get("type"));
        // After audio is chosen and visibility is turned on, the stored values must be workType
        // "2" and mutualVisible "1".
        assertEquals("2", work.get("workType"));
        assertEquals("1", work.get("mutualVisible"));
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Long.parseLong((String) work.get("endTime")) * 1000);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, end.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aRefusedWorkOrAFailedPictureUploadGivesThePublishButtonBack() throws Exception {
        openCreate(R.id.tv_create_oral_work, CreateOralWorkFragment.class);
        ((EditText) view(R.id.et_input_text)).setText("  ");
        addPhoto(0);
        click(R.id.tv_publish);
        waitPublishBack();
        assertEquals(1, server.data().table("uploads").size());

        // Stopping the server makes the next photo's upload fail. The button must still come back
        // instead of staying disabled.
        TestApp.stop(server);
        // The first photo fills cell 0, so the add cell is now at position 1.
        addPhoto(1);
        ((EditText) view(R.id.et_input_text)).setText("朗读第四课");
        click(R.id.tv_publish);
        waitPublishBack();
    }
}
