/*
 * A speech evaluation service contract. init takes a context, startRecord takes a VoxType, a time
 * value, a sentence and a record listener, and startReplay reports to a replay listener. The other
 * methods pause, stop or cancel recording and query state.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

import android.content.Context;

import com.solsabex.framework.servcie.BaseService;

/**
 * 评测服务
 */
public interface VoxEvalService extends BaseService {

    /**
     * ChiVoiceScoreUtil handles en_pred_score and cn_word_score differently from the other types.
     */
    public enum VoxType{
        en_word_score,
        en_sent_score,
        cn_word_score,
        cn_sent_score,
        cn_pho_score,
        cn_sent_raw,
        en_strn_exam,
        en_pred_score
    }

    void init(Context context);
    void startRecord(Context context, VoxType voxType, long freeTime, String sentence, VoxEvalRecordListener evalListener);
    void setPaused(boolean paused);
    void stopRecord();
    void cancelRecord();
    boolean isRecording();
    void startReplay(Context context, VoxEvalReplayListener replayListener);
    boolean isReplaying();
}
