// Stand-in for the speech-evaluation engine: records nothing and scores each character of the sentence in full when the recording stops.
package com.cyvorio.rc.teacher.widgets.keyboard;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoxEvalServiceImpl implements VoxEvalService {

    private final VoxEvalObserver mObserver = new VoxEvalObserver();
    private VoxEvalRecordListener mRecordListener;
    private VoxType mVoxType;
    private String mSentence;

    @Override
    public void init(Context context) {
    }

    @Override
    public void startRecord(Context context, VoxType voxType, long freeTime, String sentence, VoxEvalRecordListener evalListener) {
        mVoxType = voxType;
        mSentence = sentence;
        mRecordListener = evalListener;
        mObserver.addRecordListener(evalListener);
        mObserver.notifyRecordStart();
    }

    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public void stopRecord() {
        if (mRecordListener == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            JSONArray details = new JSONArray();
            for (int i = 0; i < mSentence.length(); i++) {
                details.put(new JSONObject().put("char", String.valueOf(mSentence.charAt(i))).put("score", 100));
            }
            data.put("details", details).put("overall", 100).put("fluency", new JSONObject().put("overall", 100));
            VoxResult result = new VoxResult();
            result.voxType = mVoxType;
            result.overallScore = 100;
            result.resultText = data.toString();
            ChiVoiceScoreUtil.fillResult(data, result);
            mObserver.notifyRecordResult(1, false, mSentence, result);
        } catch (JSONException e) {
            mObserver.notifyRecordResultWithoutData(0, false, mSentence);
        }
        cancelRecord();
    }

    @Override
    public void cancelRecord() {
        mObserver.removeRecordListener(mRecordListener);
        mRecordListener = null;
    }

    @Override
    public boolean isRecording() {
        return mRecordListener != null;
    }

    @Override
    public void startReplay(Context context, VoxEvalReplayListener replayListener) {
        mObserver.addReplayListener(replayListener);
        mObserver.notifyReplayStart();
        mObserver.notifyReplayEnd();
        mObserver.removeReplayListener(replayListener);
    }

    @Override
    public boolean isReplaying() {
        return false;
    }

    @Override
    public void releaseAll() {
        cancelRecord();
    }
}
