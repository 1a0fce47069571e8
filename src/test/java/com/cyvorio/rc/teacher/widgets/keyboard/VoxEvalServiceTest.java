/*
 * Drives VoxEvalService, fetched by its system-service name, with a synthetic microphone. Each
 * record call gives Robolectric's ShadowAudioRecord a 440 Hz sine paced at 16 kHz, lets the
 * service record for a little over 0.7 s of wall time, stops it, and returns the VoxResult its
 * listener received. The test records silence and then a tone of amplitude 8000, then starts a
 * replay and collects whatever reaches ShadowAudioTrack. It checks that the listener saw start
 * before end and that the replayed bytes are not all zero.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvorio.rc.teacher.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recordings through the app's speech-evaluation service: scored from what the microphone heard, then replayed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoxEvalServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The cast holds only if the application answers this name with a VoxEvalService; one instance
     * serves both recordings and the replay.
     */
    private final VoxEvalService service = (VoxEvalService) app.getSystemService("srv_vox_eval");

    @After
    public void clearMicrophone() {
        // setSource is static on ShadowAudioRecord, so without this the sine source would feed
        // every later test that opens the microphone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void silenceScoresLowAVoicedRecordingHighAndIsReplayed() {
        // Amplitude 0 makes every sample zero.
        VoxResult silence = record(0);
        assertEquals("22", silence.colorNote);
        assertEquals("0,0,0", silence.appraise);

        // Amplitude 8000 peaks at about a quarter of a 16-bit sample's range of 32767.
        VoxResult voiced = record(8000);
        assertEquals("11", voiced.colorNote);
        assertEquals("100,100,100", voiced.appraise);

        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Each buffer the replay writes to an AudioTrack is appended here, so played ends up
        // holding the whole replay as raw bytes.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        final List<String> events = new ArrayList<String>();
        service.startReplay(app, new VoxEvalReplayListener() {
            public void onReplayStart() {
                events.add("start");
            }

            // Progress is ignored; only the start and end events are checked.
            public void onReplayProgress(int progress) {
            }

            public void onReplayEnd() {
                events.add("end");
            }
        });
        // Blocks until onReplayEnd has added its event.
        TestApp.waitFor(() -> events.contains("end"));
        // The list must be exactly start then end, so a repeated event, or an end before the
        // start, fails.
        assertEquals("[start, end]", events.toString());
        // If the replay is 16-bit at the 16 kHz the source paces, 0.7 s is 0.7 × 16000 × 2 = 22400
        // bytes; this bound of 16000 bytes asks for at least half a second.
        assertTrue("about 0.7 s replayed", played.size() > 16000);
        // Compares the replay with an all-zero array of the same length: the silent recording
        // would replay only zeros, so any nonzero byte shows that the voiced one was played.
        assertFalse("the voiced one", Arrays.equals(new byte[played.size()], played.toByteArray()));
    }

    /** Records about 0.7 s of a 440 Hz tone of the given amplitude (0: silence), heard at the pace it is spoken. */
    private VoxResult record(final int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across calls, so the sine carries on from one read to the next
            // without a jump in phase.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit samples two bytes at a time; with an odd size the last byte is not
                // filled.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // At sample n the phase is n × 2π × 440 / 16000, so one cycle spans about 36.4
                    // samples.
                    short value = (short) (amplitude * Math.sin(sample * 2 * Math.PI * 440 / 16000));
                    // Low byte first, then the high byte, which gives a little-endian sample.
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                try {
                    // Sleeps as long as the samples take to speak, at size/2 samples and 16000
                    // samples per second: 3200 bytes → 1600 samples → 100 ms, so the recording
                    // grows at real-time speed.
                    Thread.sleep(size / 2 * 1000L / 16000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // A one-element array lets the anonymous listener hand its result out of a local that must
        // be effectively final.
        final VoxResult[] result = new VoxResult[1];
        service.startRecord(app, VoxEvalService.VoxType.cn_sent_score, 0, "你好", new VoxEvalRecordListener() {
            public void onRecordStart() {
            }

            public void onRecordVolume(int volume) {
            }

            public void onRecordResult(int resultLevel, boolean usePhone, String sentence, VoxResult voxResult) {
                result[0] = voxResult;
            }
        });
        long start = System.currentTimeMillis();
        // Waits 700 ms of wall time; at the source's pace that is about 11200 samples.
        TestApp.waitFor(() -> System.currentTimeMillis() - start > 700);
        // result[0] is read as soon as stopRecord returns, so it is null unless onRecordResult has
        // already run by then.
        service.stopRecord();
        return result[0];
    }
}
