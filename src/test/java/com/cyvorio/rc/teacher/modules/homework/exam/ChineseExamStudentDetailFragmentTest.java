/*
 * Opens the Chinese student detail screen for exam 7202 with a hand-built ExaminationItem as its
 * "info" argument. It checks that the header is drawn from that item and the paper from the
 * server, that the audio view starts playing once its media is registered, and that sharing the
 * report sends the exam and student ids.
 */
package com.cyvorio.rc.teacher.modules.homework.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.homework.ResultSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

public class ChineseExamStudentDetailFragmentTest extends StubServerTest {

    @Test
    public void showsThePaperPlaysItsAudioAndSharesTheReport() {
        MainActivity activity = AssignSteps.home();
        View root = activity.getWindow().getDecorView();
        // The header values come from this item: 88 and B appear as given, rightRate 0.5 shows as
        // 50%, and spendTime 1200 seconds shows as 20分0秒 (1200 = 20 × 60).
        OnlineExaminationDetailInfo.ExaminationItem item = new OnlineExaminationDetailInfo.ExaminationItem();
        item.studentId = "3001";
        item.studentName = "张小明";
        item.score = "88";
        item.level = "B";
        item.rightRate = 0.5;
        item.spendTime = 1200;
        Bundle args = new Bundle();
        args.putString("EXTRA_INTENT_EXAM_ID", "7202");
        args.putSerializable("info", item);
        args.putString("subject_type", "1");
        ResultSteps.open(activity, ChineseExamStudentDetailFragment.class, args);
        // The first question's text is the sign that the paper has come from the server; the
        // header and answer texts are asserted after it.
        TestApp.waitFor(() -> TestApp.texts(root).contains("1. 听录音，写出词语"));
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).containsAll(Arrays.asList("88", "B", "正确率：50%", "用时：20分0秒", "作答：春田", "正确答案：春天")));

        // ShadowMediaPlayer needs media info for the exact data source URL, built here from the
        // stub server's port, before the player is given it; the info sets a 3000 ms duration and
        // no preparation delay.
        String url = "http://127.0.0.1:" + server.port() + "/media/exam7202.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View audio = activity.findViewById(R.id.multi_detail_audio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        // Once playback starts, the audio view is no longer clickable.
        assertFalse(audio.isClickable());

        TestApp.click(root, "分享成绩单");
        activity.findViewById(R.id.share_qzone).performClick();
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.QZONE, share.getLastPlatform());
        // The shared URL ends with the exam id and the studentId given in the item.
        assertTrue(share.getLastContent().url.endsWith("examId=7202&studentId=3001"));
    }
}
