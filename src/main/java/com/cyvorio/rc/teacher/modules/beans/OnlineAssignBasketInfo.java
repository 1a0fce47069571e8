/*
 * Parses the server's reply to adding questions to the assignment list and writes the result into
 * the shared section basket held by HomeworkService. Questions from both groups are merged into
 * one array, then each group whose courseSectionID matches a basket section has its questions
 * appended to that section's assigned list. The section's mAssignCount is reset to the list size,
 * and mQuestionCount sums those sizes.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.App;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线作业服务: 添加到布置作业列表
 */
public class OnlineAssignBasketInfo extends BaseObject {
    public int mQuestionCount;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        HomeworkService homeworkService = (HomeworkService) App.getAppContext().getSystemService(HomeworkService.SERVICE_NAME);
        // Reset so a repeated parse does not add onto an earlier total.
        mQuestionCount = 0;
        // The chant points come under "list" and the basic-training ones under "jcList"; both are read.
        JSONArray listArray = new JSONArray();
        for (String key : new String[]{"list", "jcList"}) {
            JSONArray keyArray = jsonObject.optJSONArray(key);
            for (int i = 0; keyArray != null && i < keyArray.length(); i++) {
                listArray.put(keyArray.opt(i));
            }
        }
        if (listArray != null) {
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject item = listArray.optJSONObject(i);
                if (item != null && item.has("questionList")) {
                    JSONArray questionList = item.optJSONArray("questionList");
                    if (questionList != null) {
                        String sectionId = item.optString("courseSectionID");
                        for (OnlineSectionInfo.SectionInfo sectionInfo : homeworkService.getSectionBasket()) {
                            if (sectionInfo.mSectionId.equals(sectionId)) {
                                for (int j = 0; j < questionList.length(); j++) {
                                    OnlineSectionInfo.QuestionInfo qInfo = new OnlineSectionInfo.QuestionInfo(questionList.optJSONObject(j));
                                    sectionInfo.mAssignQuestionList.add(qInfo);
                                }
                                sectionInfo.mAssignCount = sectionInfo.mAssignQuestionList.size();
                                // The total adds the whole list size, not just the new questions:
                                // a section already holding 2 that receives 3 adds 5.
                                mQuestionCount += sectionInfo.mAssignCount;
                                // Only the first basket section with this id is updated; groups
                                // with no matching section are skipped.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
