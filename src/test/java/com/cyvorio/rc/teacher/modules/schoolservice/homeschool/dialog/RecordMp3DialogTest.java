/*
 * Records a voice message with a fake microphone, checks that the file is MP3, plays it back,
 * attaches it to a new notice and publishes it, then compares the upload with the notice on the
 * stub server. A second test moves the recorder's start time back to reach the five-minute limit
 * without waiting for it. The tone source is set before the dialog opens and is cleared after each
 * test.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.CreateNoticeFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.CreateTestBase;
import com.cyvorio.rc.teacher.modules.utils.AudioMp3RecordUtil;
import com.cyvorio.rc.teacher.modules.utils.DirContext;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

public class RecordMp3DialogTest extends CreateTestBase {

    /** The microphone: a 440 Hz tone, read at the pace it is spoken. */
    private final ShadowAudioRecord.AudioRecordSource tone = new ShadowAudioRecord.AudioRecordSource() {
        // Keeps counting across reads, so each read continues the wave. JUnit makes a new instance
        // for each test, so every test starts at sample 0.
        private long sample;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, sample++) {
                // An amplitude of 8000 out of 32767, with a phase step of 440/44100 of a turn per
                // sample.
                data[offset + i] = (short) (8000 * Math.sin(sample * 2 * Math.PI * 440 / 44100));
            }
            try {
                // Sleeps for the length of audio it returns, for example 4410 samples take 100 ms,
                // so wall-clock time matches the recorded length. With integer division, sizes
                // below 45 sleep 0 ms.
                Thread.sleep(size * 1000L / 44100);
            } catch (InterruptedException e) {
                // Puts the interrupt flag back, so the recording thread can still see it.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    };

    @After
    public void clearMicrophone() {
        // Removed after every test, so later tests don't record the tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsEncodesPlaysAndUploadsAVoiceMessage() throws Exception {
        // The permission is granted before the record button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(tone);
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        ((EditText) view(R.id.et_input_text)).setText("听听这段话");
        click(R.id.rl_record);
        TestApp.waitFor(() -> top() instanceof RecordMp3Dialog);

        click(R.id.iv_record_control);
        final long start = System.currentTimeMillis();
        // At least 2.5 s of real time, which gives more than two seconds of audio because of the
        // paced reads.
        TestApp.waitFor(() -> System.currentTimeMillis() - start > 2500);
        click(R.id.iv_recording_stop);
        TestApp.waitFor(() -> view(R.id.ll_record_complete).getVisibility() == View.VISIBLE);
        byte[] mp3 = Files.readAllBytes(new File(DirContext.getRootDir(), "tempRecord.mp3").toPath());
        assertTrue(mp3.length > 2000);
        // The first byte and the top three bits of the second byte are the 11-bit frame sync that
        // begins an MPEG audio frame header.
        assertEquals(0xff, mp3[0] & 0xff);
        assertEquals(0xe0, mp3[1] & 0xe0);

        // The recorded file is registered as 3000 ms long, so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(DirContext.getRootDir(), "tempRecord.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(R.id.iv_record_control);
        // The control's label switches between playing and stopped on each click.
        assertShows("点击停止播放");
        click(R.id.iv_record_control);
        assertShows("点击播放录音");

        click(R.id.ll_record_complete);
        TestApp.waitFor(() -> top() instanceof CreateNoticeFragment);
        layout();
        // The attached recording shows as "00:0", that is, under ten seconds.
        assertTrue(TestApp.texts(view(R.id.tv_record_time)).get(0).startsWith("00:0"));
        click(R.id.tv_publish);
        TestApp.waitFor(() -> notices("听听这段话").size() == 1);
        Map<String, Object> notice = notices("听听这段话").get(0);
        // The first upload the stub server took; its URL must be the notice's audio, and its size
        // must equal the file's bytes.
        Map<String, Object> upload = server.data().table("uploads").get(0);
        assertEquals(upload.get("url"), notice.get("audioUrl"));
        assertEquals(mp3.length, ((Number) upload.get("size")).intValue());
        // The notice's audio length must be over two seconds, matching the 2.5 s recording.
        assertTrue(notice.get("audioLength").toString(), Double.parseDouble(notice.get("audioLength").toString()) > 2);
    }

    @Test
    public void recordingEndsAtFiveMinutesAndTakesItsOverlayAway() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(tone);
        openCreate(R.id.tv_create_notice, CreateNoticeFragment.class);
        click(R.id.rl_record);
        TestApp.waitFor(() -> top() instanceof RecordMp3Dialog);
        click(R.id.iv_record_control);
        // Five minutes pass: the recorder's clock started that long ago.
        Field util = RecordMp3Dialog.class.getDeclaredField("recordUtil");
        util.setAccessible(true);
        Field start = AudioMp3RecordUtil.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // The private start time is moved back 300000 ms, which is five minutes, on the recorder
        // that the top dialog holds. The field must stay a long.
        start.setLong(util.get(top()), start.getLong(util.get(top())) - 300000);
        TestApp.waitFor(() -> view(R.id.ll_record_complete).getVisibility() == View.VISIBLE);
        assertShows("点击播放录音");
        // The stop button is no longer found once its overlay is gone.
        assertNull(view(R.id.iv_recording_stop));
    }
}
