/*
 * Holds a teacher's assignment basket of chosen sections, split into two insertion-ordered maps
 * keyed by section ID, plus the first OnlineSectionInfo recorded for each browsed book.
 * updateSection adds, trims or drops a section, and the counting, listing and JSON methods read
 * both baskets, the chant one (type 1) always before the basic one (type 2). isQuestionNeedUpdate
 * reports sections whose target count exceeds the questions they hold, and addQuestion fills them
 * from a JSON reply that uses the same "list" and "jcList" keys that getBasketJSON writes.
 * Question replacement takes two steps: buildUpdateQuestionJSONArray describes which IDs to swap,
 * and updateQuestions applies a reply holding the substitutes.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionBasket {
    /**
     * Insertion-ordered; putBroswerRecord never overwrites, so the first record for a book stays
     * until removeBroswerRecord or clearSectionBasket drops it.
     */
    private Map<BookItem, OnlineSectionInfo> mBroswerHistory = new LinkedHashMap<BookItem, OnlineSectionInfo>();

    /**
     * Sections with mChantOrBasic 1, keyed by mSectionId and serialized under "list".
     */
    private Map<String, OnlineSectionInfo.SectionInfo> mChantBasket = new LinkedHashMap<String, OnlineSectionInfo.SectionInfo>();
    /**
     * Sections with mChantOrBasic 2, keyed by mSectionId and serialized under "jcList".
     */
    private Map<String, OnlineSectionInfo.SectionInfo> mBasicBasket = new LinkedHashMap<String, OnlineSectionInfo.SectionInfo>();
    
    public boolean containsKey(BookItem bookItem) {
        return mBroswerHistory.containsKey(bookItem);
    }
    
    public void putBroswerRecord(BookItem book, OnlineSectionInfo info) {
        if (mBroswerHistory.containsKey(book)) {
            return;
        }
        mBroswerHistory.put(book, info);
    }
    
    public void removeBroswerRecord(BookItem book) {
        if (mBroswerHistory.containsKey(book)) {
            mBroswerHistory.remove(book);
        }
    }
    
    public OnlineSectionInfo getRecord(BookItem bookItem) {
        return mBroswerHistory.get(bookItem);
    }
    
    /**
     * A null section, or one whose mChantOrBasic is neither 1 nor 2, is ignored.
     */
    public void updateSection(OnlineSectionInfo.SectionInfo sectionInfo) {
        if (sectionInfo == null) {
            return;
        }
        
        //1：诗词 2：基础训练
        if (sectionInfo.mChantOrBasic == 1) {
            addOrRemove(mChantBasket, sectionInfo);
        } else if (sectionInfo.mChantOrBasic == 2) {
            addOrRemove(mBasicBasket, sectionInfo);
        }
    }
    
    /**
     * A new section ID is stored as given, whatever its count. For a known ID, a count of zero
     * drops the section; otherwise questions are cut from the end of the given section's list
     * until its size equals mAssignCount, e.g. count 3 with five questions removes index 4 and
     * then index 3. A list already at or below the count is left alone, which is the case
     * isQuestionNeedUpdate later reports.
     */
    private void addOrRemove(Map<String, OnlineSectionInfo.SectionInfo> basket, OnlineSectionInfo.SectionInfo section) {
        if (basket.containsKey(section.mSectionId)) {
            if (section.mAssignCount == 0) {
                basket.remove(section.mSectionId);
            } else {
                if (section.mAssignCount < section.mAssignQuestionList.size()) {
                    int len = section.mAssignQuestionList.size();
                    while (len > section.mAssignCount) {
                        section.mAssignQuestionList.remove(--len);
                    }
                }
            }
        } else {
            basket.put(section.mSectionId, section);
        }
    }

    /**
     * Index 0 sums mAssignCount over the chant basket and index 1 over the basic basket, giving
     * {0, 0} when both are empty. These are target counts, not the number of questions actually
     * held.
     */
    public int[] getBaksetCount() {
        int[] count = new int[2];
        
        for (String key : mChantBasket.keySet()) {
            OnlineSectionInfo.SectionInfo section = mChantBasket.get(key);
            count[0] += section.mAssignCount;
        }
        
        for (String key : mBasicBasket.keySet()) {
            OnlineSectionInfo.SectionInfo section = mBasicBasket.get(key);
            count[1] += section.mAssignCount;
        }
        return count;
    }

    public boolean isSectionBasketEmpty() {
        return mChantBasket.isEmpty() && mBasicBasket.isEmpty();
    }

    /**
     * Also empties the browse history, so the recorded OnlineSectionInfo objects are lost together
     * with the baskets.
     */
    public void clearSectionBasket() {
        if (!mChantBasket.isEmpty()) {
            mChantBasket.clear();
        }
        
        if (!mBasicBasket.isEmpty()) {
            mBasicBasket.clear();
        }
        
        if (!mBroswerHistory.isEmpty()) {
            mBroswerHistory.clear();
        }
    }

    /**
     * Returns null rather than a partial object if any put fails.
     */
    public JSONObject getBasketJSON() {
        JSONObject basketNode = null;
        try {
            basketNode = new JSONObject();
            basketNode.put("list", buildBasketArray(mChantBasket));
            basketNode.put("jcList", buildBasketArray(mBasicBasket));
        } catch (JSONException e) {
            e.printStackTrace();
            basketNode = null;
        }
        return basketNode;
    }
    
    /**
     * Entries follow insertion order; questionNum is the size of the held list, which can differ
     * from mAssignCount until addQuestion has run.
     */
    private JSONArray buildBasketArray(Map<String, OnlineSectionInfo.SectionInfo> basket) throws JSONException {
        JSONArray listNode = new JSONArray();

        for (String key : basket.keySet()) {
            OnlineSectionInfo.SectionInfo section = basket.get(key);
            JSONObject listItemNode = new JSONObject();
            listItemNode.put("courseSectionID", section.mSectionId);
            listItemNode.put("sectionName", section.mSectionName);
            listItemNode.put("questionNum", section.mAssignQuestionList.size());

            JSONArray questionListNode = new JSONArray();
            for (OnlineSectionInfo.QuestionInfo question : section.mAssignQuestionList) {
                JSONObject questionNode = new JSONObject();
                questionNode.put("questionID", question.questionID);
                questionNode.put("rightAnswer", question.rightAnswer);
                questionNode.put("rightRate", question.rightRate);
                questionNode.put("question", question.question);
                questionListNode.put(questionNode);
            }
            listItemNode.put("questionList", questionListNode);
            listNode.put(listItemNode);
        }
        return listNode;
    }

    /**
     * The returned list is new, but it holds the same SectionInfo objects, so changes made through
     * it show up in the baskets.
     */
    public List<OnlineSectionInfo.SectionInfo> getBaksetList() {
        List<OnlineSectionInfo.SectionInfo> sections = new ArrayList<OnlineSectionInfo.SectionInfo>();
        for (String key : mChantBasket.keySet()) {
            sections.add(mChantBasket.get(key));
        }
        
        for (String key : mBasicBasket.keySet()) {
            sections.add(mBasicBasket.get(key));
        }
        return sections;
    }

    /**
     * Adds one entry per section holding fewer questions than its mAssignCount, with questionNum
     * being the shortfall: count 5 with 2 questions gives 3. Filled sections produce nothing, so
     * an empty array means every section holds at least its count.
     */
    public JSONArray isQuestionNeedUpdate() {
        JSONArray array = new JSONArray();
        try {
            for (String key : mChantBasket.keySet()) {
                OnlineSectionInfo.SectionInfo section = mChantBasket.get(key);
                if (section.mAssignCount > section.mAssignQuestionList.size()) {
                    JSONObject object = new JSONObject();
                    object.put("courseSectionID", section.mSectionId);
                    object.put("questionNum", section.mAssignCount - section.mAssignQuestionList.size());
                    array.put(object);
                }
            }

            for (String key : mBasicBasket.keySet()) {
                OnlineSectionInfo.SectionInfo section = mBasicBasket.get(key);
                if (section.mAssignCount > section.mAssignQuestionList.size()) {
                    JSONObject object = new JSONObject();
                    object.put("courseSectionID", section.mSectionId);
                    object.put("questionNum", section.mAssignCount - section.mAssignQuestionList.size());
                    array.put(object);
                }
            }
        } catch (JSONException e) {
            // Entries built before the failure are still returned.
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Either key may be absent; each present array is matched against the basket of the same name.
     */
    public void addQuestion(JSONObject questionsNode) {
        if (questionsNode.has("list")) {
            JSONArray sectionArraysNode = questionsNode.optJSONArray("list");
            addQuestion(sectionArraysNode, mChantBasket);
        }

        if (questionsNode.has("jcList")) {
            JSONArray sectionArraysNode = questionsNode.optJSONArray("jcList");
            addQuestion(sectionArraysNode, mBasicBasket);
        }
    }
    
    /**
     * Each entry's courseSectionID is expected to be a key of the basket, since the looked-up
     * section is dereferenced directly. Parsed questions are appended, then mAssignCount is reset
     * to the list size even when the entry has no questionList, so the count follows what was
     * actually delivered.
     */
    private void addQuestion(JSONArray listNode, Map<String, OnlineSectionInfo.SectionInfo> basket) {
        for (int i = 0; i < listNode.length(); i++) {
            JSONObject object = listNode.optJSONObject(i);
            OnlineSectionInfo.SectionInfo curSection = basket.get(object.optString("courseSectionID"));
            if (object.has("questionList")) {
                JSONArray questionArrayNode = object.optJSONArray("questionList");
                List<OnlineSectionInfo.QuestionInfo> questions = new ArrayList<>();
                for (int j = 0; j < questionArrayNode.length(); j++) {
                    questions.add(new OnlineSectionInfo.QuestionInfo(questionArrayNode.optJSONObject(j)));
                }
                curSection.mAssignQuestionList.addAll(questions);
            }
            curSection.mAssignCount = curSection.mAssignQuestionList.size();
        }
    }

    /**
     * Each ID removes at most one question: the chant basket is searched before the basic one, and
     * the first match ends the search. A section left with no questions is dropped from its
     * basket. Repeating an ID removes another matching question if one exists.
     */
    public void removeQuestions(String[] questionIDs) {
        for (String questionID : questionIDs) {
            boolean isBreak = false;
            for (String key : mChantBasket.keySet()) {
                OnlineSectionInfo.SectionInfo section = mChantBasket.get(key);
                for (OnlineSectionInfo.QuestionInfo question : section.mAssignQuestionList) {
                    if (questionID.equals(question.questionID)) {
                        section.mAssignQuestionList.remove(question);
                        section.mAssignCount--;
                        if (section.mAssignQuestionList.isEmpty()) {
                            mChantBasket.remove(section.mSectionId);
                        }
                        isBreak = true;
                        // Leaving both for-each loops right after removing from the list and the
                        // map keeps them from iterating a collection modified during iteration,
                        // which would throw ConcurrentModificationException.
                        break;
                    }
                }
                
                if (isBreak) {
                    break;
                }
            }
            
            
            // An ID found in the chant basket is not looked for in the basic basket.
            if (isBreak) {
                continue;
            }
            
            for (String key : mBasicBasket.keySet()) {
                OnlineSectionInfo.SectionInfo section = mBasicBasket.get(key);
                for (OnlineSectionInfo.QuestionInfo question : section.mAssignQuestionList) {
                    if (questionID.equals(question.questionID)) {
                        section.mAssignQuestionList.remove(question);
                        section.mAssignCount--;
                        if (section.mAssignQuestionList.isEmpty()) {
                            mBasicBasket.remove(section.mSectionId);
                        }
                        isBreak = true;
                        break;
                    }
                }
                
                if (isBreak) {
                    break;
                }
            }
        }
    }

    /**
     * One entry per section that holds at least one of the given IDs, chant sections first;
     * sections with no match are skipped.
     */
    public JSONArray buildUpdateQuestionJSONArray(String[] questionIDs) {
        JSONArray dataNode = new JSONArray();
        JSONObject object;
        for (String key : mChantBasket.keySet()) {
            object = findReplaceID(mChantBasket.get(key), questionIDs);
            if (object != null) {
                dataNode.put(object);
            }
        }
        
        for (String key : mBasicBasket.keySet()) {
            object = findReplaceID(mBasicBasket.get(key), questionIDs);
            if (object != null) {
                dataNode.put(object);
            }
        }
        return dataNode;
    }

    /**
     * Splits the section's question IDs, in list order, into comma-joined matched and unmatched
     * strings. Example: questions q1, q2, q3 with IDs {q2} give replaceID "q2" and unReplaceID
     * "q1,q3". Returns null when nothing matched or a JSON put fails.
     */
    private JSONObject findReplaceID(OnlineSectionInfo.SectionInfo section, String[] questionIDs) {
        StringBuffer replaceID = new StringBuffer();
        StringBuffer unReplaceID = new StringBuffer();
        for (OnlineSectionInfo.QuestionInfo question : section.mAssignQuestionList) {
            boolean isFind = false;
            for (String questionID : questionIDs) {
                if (questionID.equals(question.questionID)) {
                    isFind = true;
                    break;
                }
            }
            
            if (isFind) {
                replaceID.append(replaceID.length() > 0 ? "," : "").append(question.questionID);
            } else {
                unReplaceID.append(unReplaceID.length() > 0 ? "," : "").append(question.questionID);
            }
        }
        
        if (replaceID.length() > 0) {
            try {
                JSONObject object = new JSONObject();
                object.put("courseSectionID", section.mSectionId);
                object.put("replaceID", replaceID.toString());
                object.put("unReplaceID", unReplaceID.toString());
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each entry of "data" names a section and the question it replaces; the chant basket is
     * checked first and unknown sections are skipped. The old question is removed through
     * List.remove(Object), so matching depends on QuestionInfo's equals, and the substitute,
     * parsed from the whole entry, is appended at the end. mAssignCount is not changed.
     */
    public void updateQuestions(JSONObject dataObject) {
        JSONArray dataNode = dataObject.optJSONArray("data");
        if (dataNode == null) {
            return;
        }
        for (int i = 0; i < dataNode.length(); i++) {
            JSONObject object = dataNode.optJSONObject(i);
            String sectionID = object.optString("courseSectionID");
            String replaceQuestionID = object.optString("replaceQuestionID");
            
            OnlineSectionInfo.SectionInfo section = null;
            if (mChantBasket.containsKey(sectionID)) {
                section = mChantBasket.get(sectionID);
            } else if (mBasicBasket.containsKey(sectionID)) {
                section = mBasicBasket.get(sectionID);
            }
            
            if (section == null || replaceQuestionID == null) {
                continue;
            }
            
            section.mAssignQuestionList.remove(new OnlineSectionInfo.QuestionInfo(replaceQuestionID));
            section.mAssignQuestionList.add(new OnlineSectionInfo.QuestionInfo(object));
        }
    }
}
