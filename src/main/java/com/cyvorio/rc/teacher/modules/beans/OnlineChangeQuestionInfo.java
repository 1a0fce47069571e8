/*
 * Applies a question swap reported by the server to the shared section basket in HomeworkService.
 * For each entry in "data", the basket section with the same courseSectionID loses the question
 * named by replaceQuestionID and gains a question built from the entry itself.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.App;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线作业服务: 选择一道题
 */
public class OnlineChangeQuestionInfo extends BaseObject {
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        HomeworkService homeworkService = (HomeworkService) App.getAppContext().getSystemService(HomeworkService.SERVICE_NAME);
        JSONArray dataArr = jsonObject.optJSONArray("data");
        if (dataArr != null) {
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject item = dataArr.optJSONObject(i);
                if (item != null) {
                    String sectionId = item.optString("courseSectionID");
                    for (OnlineSectionInfo.SectionInfo sectionInfo : homeworkService.getSectionBasket()) {
                        if (sectionInfo.mSectionId.equals(sectionId)) {
                            String oldQId = item.optString("replaceQuestionID");
                            OnlineSectionInfo.QuestionInfo oldQuestionInfo = new OnlineSectionInfo.QuestionInfo(oldQId);
                            // List.remove relies on QuestionInfo equality, so this id-only object
                            // must compare equal to the stored one; if none matches, nothing is
                            // removed and the list grows by one.
                            sectionInfo.mAssignQuestionList.remove(oldQuestionInfo);

                            OnlineSectionInfo.QuestionInfo nQuestionInfo = new OnlineSectionInfo.QuestionInfo(item);
                            sectionInfo.mAssignQuestionList.add(nQuestionInfo);

                            // Recounted from the list so the count reflects whether the removal
                            // matched.
                            sectionInfo.mAssignCount = sectionInfo.mAssignQuestionList.size();
                            break;
                        }
                    }
                }
            }
        }
    }
}
