/*
 * Flattens the question groups under "list" into one questions list of QuestionItem, tagging each
 * item with its group's courseSectionID. Each group's questionList entries are parsed in order, so
 * the output keeps server order group by group.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.modules.database.bean.QuestionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuestionInfo extends BaseObject {

    /**
     * Not cleared in parse, so parsing twice on one object appends a second copy of every
     * question.
     */
    public List<QuestionItem> questions = new ArrayList<>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            try {
                JSONArray array = object.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws JSONException for a non-object entry; the catch
                        // then ends all parsing, keeping the items added so far.
                        JSONObject json = array.getJSONObject(i);
                        if (json != null) {
                            String sectionId = json.optString("courseSectionID");
                            JSONArray jsonArray = json.optJSONArray("questionList");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                                    if (jsonObj != null) {
                                        QuestionItem item = new QuestionItem();
                                        // Taken from the enclosing group, since the question
                                        // entries themselves are not read for it here.
                                        item.sectionId = sectionId;
                                        item.parse(jsonObj);
                                        questions.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
