/*
 * Parses a book's knowledge tree twice through one recursive helper, once for the chant list and
 * once for the basic list. Each section gets its id, name and question limit, plus a tag for the
 * list it came from. That tag is passed down unchanged to every nested section.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The knowledge points of one book: volumes, chapters and sections, for the chant ("list") and
 * the basic ("jcList") practice.
 */
public class OnlineSectionInfo extends BaseObject {

    public List<SectionInfo> mChantPractiseList = new ArrayList<SectionInfo>();
    public List<SectionInfo> mBasicPractiseList = new ArrayList<SectionInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            // The tag 1 or 2 passed here is copied to every node of that tree, so a nested section
            // still tells which practice it belongs to.
            parseSections(jsonObject.optJSONArray("list"), mChantPractiseList, 1);
            parseSections(jsonObject.optJSONArray("jcList"), mBasicPractiseList, 2);
        }
    }

    /**
     * Recurses once per level of subSections and appends to the caller's list, so order follows
     * the reply.
     */
    private static void parseSections(JSONArray array, List<SectionInfo> sections, int chantOrBasic) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            SectionInfo section = new SectionInfo();
            section.mSectionId = object.optString("courseSectionID");
            section.mSectionName = object.optString("sectionName");
            section.mMaxQuestionCount = object.optInt("maxQuestionNum");
            section.mChantOrBasic = chantOrBasic;
            // The sub-list is made only when the key exists. A leaf keeps mSubSections null, while
            // a present but empty or non-array value gives an empty list.
            if (object.has("subSections")) {
                section.mSubSections = new ArrayList<SectionInfo>();
                parseSections(object.optJSONArray("subSections"), section.mSubSections, chantOrBasic);
            }
            sections.add(section);
        }
    }

    public static class SectionInfo {
        public String mSectionId;
        public String mSectionName;
        public List<SectionInfo> mSubSections;
        public int mAssignCount;
        public int mMaxQuestionCount;
        /** 1: chant, 2: basic */
        public int mChantOrBasic;
        public List<QuestionInfo> mAssignQuestionList = new ArrayList<QuestionInfo>();
    }

    public static class QuestionInfo {
        public String questionID;
        public String question;
        public String rightRate;
        public String rightAnswer;

        /**
         * Builds a question from its id alone. equals and hashCode use only questionID, so this is
         * enough to find or remove a full entry in a collection.
         */
        public QuestionInfo(String questionID) {
            this.questionID = questionID;
        }

        public QuestionInfo(JSONObject object) {
            questionID = object.optString("questionID");
            question = object.optString("question");
            rightRate = object.optString("rightRate");
            rightAnswer = object.optString("rightAnswer");
        }

        @Override
        public boolean equals(Object o) {
            // A null questionID is equal to nothing, not even itself.
            return o instanceof QuestionInfo && questionID != null && questionID.equals(((QuestionInfo) o).questionID);
        }

        @Override
        public int hashCode() {
            return questionID == null ? 0 : questionID.hashCode();
        }
    }
}
