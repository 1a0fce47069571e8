// The speech-evaluation service: records from the microphone and replays the recording; only its scoring engine,
// score() below, is a stand-in.
package com.cyvorio.rc.teacher.widgets.keyboard;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.solsabex.framework.utils.UiThreadHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class VoxEvalServiceImpl implements VoxEvalService {

    /** 16-bit mono PCM at this rate, kept little-endian. */
    private static final int SAMPLE_RATE = 16000;

    private final VoxEvalObserver mObserver = new VoxEvalObserver();
    private VoxEvalRecordListener mRecordListener;
    private VoxType mVoxType;
    private String mSentence;
    private ByteArrayOutputStream mRecorded = new ByteArrayOutputStream();
    private Thread mRecordThread;
    private volatile boolean mRecording;
    private volatile boolean mPaused;
    private volatile boolean mReplaying;

    @Override
    public void init(Context context) {
    }

    @Override
    public void startRecord(Context context, VoxType voxType, long freeTime, String sentence, VoxEvalRecordListener evalListener) {
        cancelRecord();
        mVoxType = voxType;
        mSentence = sentence;
        mRecordListener = evalListener;
        mObserver.addRecordListener(evalListener);
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final ByteArrayOutputStream recorded = mRecorded = new ByteArrayOutputStream();
        mRecording = true;
        mPaused = false;
        record.startRecording();
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (mRecording) {
                    int read = record.read(buffer, 0, buffer.length);
                    // While paused the microphone is still read, but what it hears is dropped.
                    if (read > 0 && !mPaused) {
                        recorded.write(buffer, 0, read);
                        final int volume = rms(buffer, 0, read);
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mObserver.notifyRecordVolume(volume);
                            }
                        });
                    }
                }
                record.stop();
                record.release();
            }
        });
        mRecordThread.start();
        mObserver.notifyRecordStart();
    }

    @Override
    public void setPaused(boolean paused) {
        mPaused = paused;
    }

    @Override
    public void stopRecord() {
        if (mRecordListener == null) {
            return;
        }
        endRecording();
        try {
            mObserver.notifyRecordResult(1, false, mSentence, score(mRecorded.toByteArray()));
        } catch (JSONException e) {
            mObserver.notifyRecordResultWithoutData(0, false, mSentence);
        }
        cancelRecord();
    }

    private void endRecording() {
        if (mRecordThread == null) {
            return;
        }
        mRecording = false;
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecordThread = null;
    }

    @Override
    public void cancelRecord() {
        endRecording();
        mObserver.removeRecordListener(mRecordListener);
        mRecordListener = null;
    }

    @Override
    public boolean isRecording() {
        return mRecordListener != null;
    }

    /**
     * Plays the last recording; start comes at once, progress (percent written) and end on the main thread.
     */
    @Override
    public void startReplay(Context context, final VoxEvalReplayListener replayListener) {
        final byte[] pcm = mRecorded.toByteArray();
        final int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        mObserver.addReplayListener(replayListener);
        mReplaying = true;
        mObserver.notifyReplayStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                track.play();
                int done = 0;
                while (mReplaying && done < pcm.length) {
                    int written = track.write(pcm, done, Math.min(bufferSize, pcm.length - done));
                    if (written <= 0) {
                        break;
                    }
                    done += written;
                    final int progress = done * 100 / pcm.length;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mObserver.notifyReplayProgress(progress);
                        }
                    });
                }
                // What was written still plays out before the track stops.
                while (mReplaying && track.getPlaybackHeadPosition() < done / 2) {
                    SystemClock.sleep(20);
                }
                track.stop();
                track.release();
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mReplaying = false;
                        mObserver.notifyReplayEnd();
                        mObserver.removeReplayListener(replayListener);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean isReplaying() {
        return mReplaying;
    }

    @Override
    public void releaseAll() {
        cancelRecord();
        mReplaying = false;
    }

    /**
     * Stand-in for the scoring engine, which can't be had: each character of the sentence gets an equal share of the
     * recording and scores the loudness of that share (see loudness); the overall score is their mean, the fluency the
     * share of tenth-second frames that are voiced. The result is the engine's JSON, read by ChiVoiceScoreUtil.
     */
    private VoxResult score(byte[] pcm) throws JSONException {
        // Nothing here checks what was said: any sound loud enough scores, while the engine
        // compares the speech with the sentence. Each share is cut on a sample boundary. For 32000
        // bytes (1 s) and 4 characters, character 1 gets bytes 8000 to 16000.
        int chars = mSentence.length();
        JSONArray details = new JSONArray();
        int total = 0;
        for (int i = 0; i < chars; i++) {
            int score = loudness(pcm, pcm.length / 2 * i / chars * 2, pcm.length / 2 * (i + 1) / chars * 2);
            details.put(new JSONObject().put("char", String.valueOf(mSentence.charAt(i))).put("score", score));
            total += score;
        }
        int overall = total / Math.max(1, chars);
        int frames = 0;
        int voiced = 0;
        // A frame is 1600 samples (3200 bytes), and the last frame may be shorter. A 1.5 s
        // recording of 48000 bytes has 15 frames, so 10 voiced frames give a fluency of 66.
        for (int from = 0; from < pcm.length; from += SAMPLE_RATE / 10 * 2, frames++) {
            voiced += loudness(pcm, from, Math.min(pcm.length, from + SAMPLE_RATE / 10 * 2)) >= 56 ? 1 : 0;
        }
        int fluency = voiced * 100 / Math.max(1, frames);
        // A word is one detail holding its characters as phones.
        if (mVoxType == VoxType.cn_word_score) {
            details = new JSONArray().put(new JSONObject().put("char", mSentence).put("score", overall).put("phone", details));
        }
        JSONObject data = new JSONObject().put("details", details).put("overall", overall)
                .put("fluency", new JSONObject().put("overall", fluency));
        VoxResult result = new VoxResult();
        result.voxType = mVoxType;
        result.overallScore = overall;
        result.resultText = data.toString();
        ChiVoiceScoreUtil.fillResult(data, result);
        return result;
    }

    /** 0 to 100 over -60 to -20 dB of full scale: silence scores 0, clear speech 100. */
    private static int loudness(byte[] pcm, int from, int to) {
        // An RMS of 328 is about -40 dB and scores 50, and the voiced threshold of 56 used in
        // score is about -37.6 dB. An RMS of 0 gives minus infinity, which clamps to 0.
        double db = 20 * Math.log10(rms(pcm, from, to) / 32768.0);
        return (int) Math.max(0, Math.min(100, (db + 60) * 2.5));
    }

    /** Root mean square of the samples in pcm[from, to), 0 for none. */
    private static int rms(byte[] pcm, int from, int to) {
        double sum = 0;
        for (int i = from; i + 1 < to; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return to - from < 2 ? 0 : (int) Math.sqrt(sum / ((to - from) / 2));
    }
}
