/*
 * A serializable holder for one evaluation result, with public fields filled by callers such as
 * ChiVoiceScoreUtil. colorNote holds either a digit string or JSON text of ranges, depending on
 * which fill method ran last.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 评测返回结果
 */
public class VoxResult implements Serializable {

    /** 收音的录音 */
    public String audioUrl;

    /** 评测的结果及用时等信息 */
    public String resultText;

    /** 评测的总得分 */
    public int overallScore;

    /** 评测后点阵 1 好，0 一般，2 差*/
    public String colorNote;

    /** 评测后的评价语 */
    public String appraise;

    /** 评测类型 */
    public VoxEvalService.VoxType voxType;
    /** 拼音分数 */
    public List<KeyValuePair> phoneScores;


    /**
     * Leaves out voxType and phoneScores.
     */
    @Override
    public String toString() {
        return "VoxResult{" +
                "audioUrl='" + audioUrl + '\'' +
                ", result=" + resultText +
                ", overall=" + overallScore +
                ", colorNote=" + colorNote +
                ", appraise=" + appraise +
                '}';
    }
}
