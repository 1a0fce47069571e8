package com.cyvorio.rc.teacher.widgets.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording through the app's speech-evaluation service: start, then the scored result.
 */
@RunWith(RobolectricTestRunner.class)
public class VoxEvalServiceTest {

    @Test
    public void recordingStartsThenGetsItsScore() {
        Context app = RuntimeEnvironment.getApplication();
        VoxEvalService service = (VoxEvalService) app.getSystemService("srv_vox_eval");
        final List<String> events = new ArrayList<String>();
        final VoxResult[] result = new VoxResult[1];
        service.startRecord(app, VoxEvalService.VoxType.cn_sent_score, 0, "你好", new VoxEvalRecordListener() {
            public void onRecordStart() {
                events.add("start");
            }

            public void onRecordVolume(int volume) {
            }

            public void onRecordResult(int resultLevel, boolean usePhone, String sentence, VoxResult voxResult) {
                events.add("result");
                result[0] = voxResult;
            }
        });
        service.stopRecord();
        assertEquals("[start, result]", events.toString());
        assertEquals("11", result[0].colorNote);
        assertEquals("100,100,100", result[0].appraise);
    }
}
