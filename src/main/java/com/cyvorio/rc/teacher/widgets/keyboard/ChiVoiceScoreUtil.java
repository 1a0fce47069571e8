/*
 * Copies fields from a speech evaluation JSON object into a VoxResult. fillResult sets colorNote
 * to a digit string from fillPhoneScores and appraise from fillFluency. fillResultForText instead
 * sets colorNote to JSON text of character ranges from fillColorNotes. The fill methods write
 * different fields, except the two that both write colorNote. Every score is banded the same way:
 * 80 or more gives 1, 56 to 79 gives 0, and below 56 gives 2.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiVoiceScoreUtil {

    public static void fillResult(JSONObject data, VoxResult result) {
        fillPhoneScores(data, result);
        fillFluency(data, result);
    }

    public static void fillResultForText(String text, JSONObject data,VoxResult result){
        fillColorNotes(text, data, result);
        fillFluency(data, result);
    }

    /**
     * Builds one {beginindex, endindex, score} object for each detail entry by locating the
     * entry's text in the sentence. It returns without touching colorNote when data, result or
     * details is missing or the text is empty.
     */
    public static void fillColorNotes(String text, JSONObject data,VoxResult result){
        if(data == null || result == null){
            return;
        }


        if(text == null || TextUtils.isEmpty(text)){
            return;
        }
        JSONArray detailArray = data.optJSONArray("details");
        if(detailArray == null){
            return;
        }
        JSONArray cons = new JSONArray();
        int lastEndIndex = 0;
        // Only the sentence is lowercased; each entry's content is searched as given.
        text = text.toLowerCase();
        for (int i = 0; i < detailArray.length(); i++) {
            JSONObject con = new JSONObject();
            JSONObject pho = detailArray.optJSONObject(i);
            try {
                String content;
                // en_pred_score entries keep their text under "text"; every other type uses
                // "char".
                if(result.voxType == VoxEvalService.VoxType.en_pred_score){
                    content = pho.optString("text");
                }else {
                    content = pho.optString("char");
                }
                // The search resumes just after the previous entry, so repeated words map to later
                // occurrences. For "go go", the first "go" is 0–1 and the second is 3–4.
                int startIndex = text.indexOf(content, lastEndIndex);
                // If content is not found, startIndex is -1, so lastEndIndex becomes
                // content.length() - 1 and the next search starts near the front.
                lastEndIndex = startIndex + content.length();
                con.put("beginindex", startIndex);
                // endindex is inclusive: "go" found at 0 gives beginindex 0 and endindex 1.
                con.put("endindex", startIndex + content.length() - 1);

                int score = pho.optInt("score");
                // For example, a score of 60 falls in the middle band and is written as 0.
                if (score >= 80) {
                    con.put("score",1);
                } else if (score >= 56) {
                    con.put("score",0);
                } else {
                    con.put("score",2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // con is appended even after a caught exception, so the array keeps one object per
            // detail entry.
            cons.put(con);
        }
        result.colorNote = cons.toString();
    }

    /**
     * 填充分数
     */
    public static void fillPhoneScores(JSONObject data, VoxResult result) {
        if (data == null || result == null) {
            return;
        }
        String score;
        // For cn_word_score the details come from VowelUtils' processed copy of data, and any
        // exception there falls back to the raw details.
        JSONArray detailsJSON = data.optJSONArray("details");
        if (result.voxType == VoxEvalService.VoxType.cn_word_score) {
            try {
                JSONObject jsonObject = VowelUtils.getInstance().process(data);
                detailsJSON = jsonObject.optJSONArray("details");
            }catch (Exception e){
                e.printStackTrace();
                detailsJSON = data.optJSONArray("details");
            }
        }
        if (detailsJSON == null) {
            return;
        }
        score = "";
        // One digit per detail entry, in order; for example, scores 90, 60 and 30 give "102".
        for (int i = 0; i < detailsJSON.length(); i++) {
            int sc = detailsJSON.optJSONObject(i).optInt("score");
            if (sc >= 80) {
                score += "1";
            } else if (sc >= 56) {
                score += "0";
            } else {
                score += "2";
            }
        }

        if (result.voxType == VoxEvalService.VoxType.cn_word_score) {

            // Only the first detail entry supplies overallScore and the phone list.
            JSONObject dataJSON = detailsJSON.optJSONObject(0);
            result.overallScore = dataJSON.optInt("score");
            JSONArray phoneScoreArr = dataJSON.optJSONArray("phone");
            if (phoneScoreArr != null) {
                LogUtil.log("phoneScore",phoneScoreArr.toString());
                result.phoneScores = new ArrayList<>();
                for (int j = 0; j < phoneScoreArr.length(); j++) {
                    JSONObject phoneJSON = phoneScoreArr.optJSONObject(j);
                    // Each phone becomes a pair of its char and score, both kept as strings.
                    result.phoneScores.add(new KeyValuePair(phoneJSON.optString("char"), phoneJSON.optString("score")));
                }
            }
        }

        // Overwrites any colorNote set earlier, including the JSON text from fillColorNotes.
        result.colorNote = score;

    }

    /**
     * 计算流利度
     */
    public static void fillFluency(JSONObject data, VoxResult result) {
        if (data == null || result == null) {
            return;
        }

        JSONArray detailsJSON = data.optJSONArray("details");
        if (detailsJSON == null) {
            return;
        }

        // appraise is set only when data has a "fluency" key; otherwise it keeps its earlier
        // value.
        if (data.has("fluency")) {
            String fluency;
            // For en_pred_score, fluency is read as a plain value; the other types hold an object
            // whose "overall" entry is used.
            if (result.voxType == VoxEvalService.VoxType.en_pred_score) {
                fluency = data.optString("fluency");
            } else {
                JSONObject fluencyObject = data.optJSONObject("fluency");
                fluency = fluencyObject.optString("overall");
            }
            String overall = data.optString("overall");

            // Counts the entries scoring 20 or more, then turns the count into an integer
            // percentage. For example, 3 of 4 gives 75, and with overall 85 and fluency 90
            // appraise becomes "85,75,90".
            int level = 0;
            for (int i = 0; i < detailsJSON.length(); i++) {
                JSONObject scoreJSON = detailsJSON.optJSONObject(i);
                if (scoreJSON.optInt("score") >= 20) {
					level += 1;
                }
            }
            String levelPercent = level*100/detailsJSON.length() + "";
            result.appraise = overall + "," + levelPercent + "," + fluency;
        }
    }
}
