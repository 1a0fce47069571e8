/*
 * Builds the request URLs, POST field lists and JSON form payloads that the teacher client sends
 * to its server. Every query-style URL goes through buildUrl, which starts from the host in the
 * "teacher.server" system property and puts token, source and version ahead of the call's own
 * pairs, all URL-encoded. POST-style endpoints pair a ...Url getter that carries only the base
 * params with a ...Params list from buildParams, which holds only the call's own fields. Basket
 * and question-change payloads are JSON strings made by buildPostData from the same base params
 * plus an action and a "list". Nothing is cached: token and version are read again on every call.
 */
package com.cyvorio.rc.teacher.modules;

import android.content.Context;

import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.services.loginregist.UserInfoBuilder;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OnlineServices {

    /**
     * Sent as the "source" value everywhere: in buildUrl queries, in JSON payloads and in the
     * hand-built query of getTeacherWebUrl.
     */
    private static final String SOURCE = "androidRCTeacher";

    public static String getHost() {
        // Read on each call, so setting the "teacher.server" system property changes every URL
        // built afterwards; without it a local default is used. The value should not end with '/',
        // since every path is appended starting with '/'.
        return System.getProperty("teacher.server", "http://127.0.0.1:8090");
    }

    private static String getVersion() {
        Context context = BaseApp.getAppContext();
        // With no app context yet, the version is sent as an empty string instead of failing.
        return context == null ? "" : VersionUtils.getVersionName(context);
    }

    /**
     * Returns a fresh list on each call, in the fixed order token, source, version. Callers such
     * as buildUrl add to it, so handing out one shared list would carry pairs from one request
     * into the next.
     */
    public static ArrayList<KeyValuePair> getBaseParams() {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("token", Utils.getToken()));
        params.add(new KeyValuePair("source", SOURCE));
        params.add(new KeyValuePair("version", getVersion()));
        return params;
    }

    private static String buildUrl(String path, String... keyValues) {
        // The '?' is appended at once; it is never left dangling, because the three base pairs
        // always follow it.
        StringBuilder url = new StringBuilder(getHost()).append(path).append('?');
        ArrayList<KeyValuePair> params = getBaseParams();
        // Walks keyValues as key, value pairs; with an odd count the last key has no value and is
        // dropped. Example: buildUrl("/class/page", "classId", "7") yields host +
        // "/class/page?token=T&source=androidRCTeacher&version=V&classId=7", with the base pairs
        // first.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(new KeyValuePair(keyValues[i], keyValues[i + 1]));
        }
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                url.append('&');
            }
            // Names and values are both URL-encoded, so a space or '&' in a class name cannot
            // split the query.
            url.append(encode(params.get(i).getName())).append('=').append(encode(params.get(i).getValue()));
        }
        return url.toString();
    }

    /**
     * Pairs the arguments the same way buildUrl does but adds no base params, so the list holds
     * only the call's own fields.
     */
    private static ArrayList<KeyValuePair> buildParams(String... keyValues) {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(new KeyValuePair(keyValues[i], keyValues[i + 1]));
        }
        return params;
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty string, so a missing id shows up as "key=" rather
            // than as the text null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the checked exception is thrown, the value becomes an empty string instead of the
            // exception reaching the caller.
            return "";
        }
    }

    /** Adds the common params (token, source, version) that the url does not hold yet. */
    public static String appendCommonParams(String url) {
        // A null url is returned as null.
        if (url == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(url);
        for (KeyValuePair pair : getBaseParams()) {
            // Looks for "name=" anywhere in the original url, so a url that already has a token
            // keeps its own value.
            if (!url.contains(pair.getName() + "=")) {
                // indexOf runs on the growing builder, so only the first appended pair can get
                // '?'. Example: a url with no query gains
                // "?token=T&source=androidRCTeacher&version=V", while one ending in "?a=1" gains
                // "&token=T&source=...&version=...".
                result.append(result.indexOf("?") < 0 ? '?' : '&');
                // Unlike in buildUrl, the name is appended as it is; only the value is encoded.
                result.append(pair.getName()).append('=').append(encode(pair.getValue()));
            }
        }
        return result.toString();
    }

    /**
     * Builds a new JSON object from the same three base pairs, for requests whose body is JSON. A
     * JSONException is printed, and the partly filled object is still returned.
     */
    public static JSONObject getPostParams() {
        JSONObject json = new JSONObject();
        try {
            for (KeyValuePair pair : getBaseParams()) {
                json.put(pair.getName(), pair.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same as getPostParams. Each call returns a new object, so a caller may add fields to it
     * without affecting other requests.
     */
    public static JSONObject getCommonParamsJson() {
        return getPostParams();
    }

    public static JSONObject getPostCommonParams() {
        // Returns another new getPostParams object.
        return getPostParams();
    }

    public static String getTeacherUrlPrefix() {
        // The host with a trailing slash, for page names such as "homework.aspx" that are appended
        // without a leading slash.
        return getHost() + "/";
    }

    // ---- login ----

    public static String getLoginUrl() {
        // Carries only the base params; the credentials go in the POST list built by
        // getLoginParams.
        return buildUrl("/login");
    }

    public static ArrayList<KeyValuePair> getLoginParams(String mobile, String password) {
        // Holds only mobile and password, with no base params.
        return buildParams("mobile", mobile, "password", password);
    }

    public static String getRegisterUrl() {
        return buildUrl("/register");
    }

    public static ArrayList<KeyValuePair> getRegisterParams(UserInfoBuilder builder) {
        // builder must not be null; its fields are passed as they are, in the order name, school
        // id, school name, city id.
        return buildParams("userName", builder.userName, "schoolId", builder.schoolId, "schoolName", builder.schoolName,
                "cityId", builder.cityId);
    }

    // ---- class group ----

    public static String getClassListUrl() {
        return buildUrl("/class/list");
    }

    public static String getClassPageUrl(String classId) {
        // classId follows the three base pairs; a null classId is sent as "classId=".
        return buildUrl("/class/page", "classId", classId);
    }

    public static String getTaskWebUrl() {
        return buildUrl("/task/web");
    }

    public static String getTaskRewardUrl(int type, String resourceId, String extra) {
        // type is written as decimal text; a null resourceId or extra becomes an empty value
        // through encode.
        return buildUrl("/task/reward", "type", String.valueOf(type), "resourceId", resourceId, "extra", extra);
    }

    public static String getReportSharedUrl() {
        return buildUrl("/report/shared");
    }

    public static String getClassGroupFaqUrl() {
        return buildUrl("/page/classgroup_faq");
    }

    public static String getAcceptTransferClassUrl() {
        return buildUrl("/class/transfer/accept");
    }

    public static ArrayList<KeyValuePair> getAcceptTransferClassParams(String classId) {
        return buildParams("classId", classId);
    }

    public static String getRefuseTransferClassUrl() {
        return buildUrl("/class/transfer/refuse");
    }

    public static ArrayList<KeyValuePair> getRefuseTransferClassParams(String classId, String reason) {
        return buildParams("classId", classId, "reason", reason);
    }

    public static String getCancleTransferClass(String classId) {
        // Puts classId in the query on the same path that getCancelTransferClassUrl uses, where
        // the id goes in the list from getCancelTransferClassParams instead.
        return buildUrl("/class/transfer/cancel", "classId", classId);
    }

    public static String getCancelTransferClassUrl() {
        return buildUrl("/class/transfer/cancel");
    }

    public static ArrayList<KeyValuePair> getCancelTransferClassParams(String classId) {
        return buildParams("classId", classId);
    }

    public static String getTransferClass(String classId, String teacherId) {
        // Both ids go in the query, after the base params.
        return buildUrl("/class/transfer", "classId", classId, "teacherId", teacherId);
    }

    public static String getUnbindClassUrl() {
        return buildUrl("/class/unbind");
    }

    public static ArrayList<KeyValuePair> getUnbindClassParams(String classId) {
        return buildParams("classId", classId);
    }

    public static String getClassPhotoUrls() {
        return buildUrl("/class/photos");
    }

    public static String getCreateClassUrl(String grade, String className, String bookId, String photoUrl) {
        // All four fields go in the query, so photoUrl is percent-encoded as a value nested inside
        // this URL.
        return buildUrl("/class/create", "grade", grade, "className", className, "bookId", bookId, "photoUrl", photoUrl);
    }

    public static String getModifyClassPhotoUrl(String classId, String photoUrl) {
        return buildUrl("/class/modify/photo", "classId", classId, "photoUrl", photoUrl);
    }

    public static String getModifyClassNameUrl(String classId, String className) {
        return buildUrl("/class/modify/name", "classId", classId, "className", className);
    }

    public static String getModifyBookUrl(String classId, String bookId) {
        return buildUrl("/class/modify/book", "classId", classId, "bookId", bookId);
    }

    public static String getOpenOrCloseClass(String classId, String isClose) {
        // isClose is passed on as the caller's text, without any conversion.
        return buildUrl("/class/openclose", "classId", classId, "isClose", isClose);
    }

    public static String getDeleteClass(String classId) {
        return buildUrl("/class/delete", "classId", classId);
    }

    public static String getJoinClassUrl(String classCode) {
        return buildUrl("/web/class/join", "classCode", classCode);
    }

    public static String getInviteStudentUrl(String classId, String source) {
        // The caller's source is sent under the key "from", so it does not clash with the base
        // "source" pair.
        return buildUrl("/web/class/invite/student", "classId", classId, "from", source);
    }

    public static String getInviteParentUrl(String classId, String source) {
        return buildUrl("/web/class/invite/parent", "classId", classId, "from", source);
    }

    public static String getMessageListUrl(String startId) {
        return buildUrl("/message/list", "startId", startId);
    }

    public static String getClassApplyMessageUrl() {
        return buildUrl("/class/apply/messages");
    }

    public static String getAgreeApplyUrl(String applyId) {
        return buildUrl("/class/apply/agree", "applyId", applyId);
    }

    public static String getRefuseApplyUrl(String applyId) {
        return buildUrl("/class/apply/refuse", "applyId", applyId);
    }

    public static String getSearchClassUrl(String classCode) {
        return buildUrl("/class/search", "classCode", classCode);
    }

    public static String getApplyJoinClassUrl(String classId) {
        return buildUrl("/class/apply", "classId", classId);
    }

    public static String getClassMembersUrl(String classId) {
        return buildUrl("/class/members", "classId", classId);
    }

    public static String getClassDynamicsUrl(String classId) {
        return buildUrl("/class/dynamics", "classId", classId);
    }

    public static String getClassReportUrl(String classId) {
        return buildUrl("/page/class_report", "classId", classId);
    }

    public static String getTeacherAuthInfoUrl() {
        return buildUrl("/teacher/auth");
    }

    public static String getApplyTeacherAuthUrl() {
        return buildUrl("/teacher/auth/apply");
    }

    // ---- students and teachers ----

    public static String getStuStaticUrl(String classId, String studentId) {
        return buildUrl("/page/student_statistics", "classId", classId, "studentId", studentId);
    }

    public static String getResetStudentPwdUrl(String studentId) {
        return buildUrl("/student/resetpwd", "studentId", studentId);
    }

    public static String getDelStudentUrl(String studentId, String classId) {
        return buildUrl("/student/delete", "studentId", studentId, "classId", classId);
    }

    public static String getSearchTeacherByPhone(String phone) {
        // The phone number is sent under the key "mobile", the same key the login params use.
        return buildUrl("/teacher/search", "mobile", phone);
    }

    public static String getSendInvateCodeUrl(String phone) {
        return buildUrl("/teacher/invite", "mobile", phone);
    }

    public static String getTeacherList() {
        return buildUrl("/teacher/list");
    }

    public static String getTeacherWebUrl(String token) {
        // Builds the query by hand with the token passed in, not with Utils.getToken, in the order
        // token, source, version. SOURCE is appended unencoded, being a fixed plain word.
        return getHost() + "/teacher/web?token=" + encode(token) + "&source=" + SOURCE + "&version=" + encode(getVersion());
    }

    public static String getUserAgreementUrl() {
        return buildUrl("/page/agreement");
    }

    public static String getPrivacyPolicyUrl() {
        return buildUrl("/page/privacy");
    }

    public static String getCheckVersionUrl() {
        return buildUrl("/version/check");
    }

    // ---- homework ----

    public static String getAwaitHomeworkListUrl(String maxHomeworkId, long maxPubDate) {
        // maxPubDate is written as decimal long text and follows maxHomeworkId.
        return buildUrl("/homework/await/list", "maxHomeworkId", maxHomeworkId, "maxPubDate", String.valueOf(maxPubDate));
    }

    public static String getDeleteHomework(String homeworkId) {
        return buildUrl("/homework/delete", "homeworkId", homeworkId);
    }

    public static String getHomeworkPreviewUrl(String homeworkId) {
        return buildUrl("/page/homework_preview", "homeworkId", homeworkId);
    }

    public static String getGatherHomeworkeListUrl(String classId, String groupId, String minHomeworkId) {
        return buildUrl("/gather/homework/list", "classId", classId, "groupId", groupId, "minHomeworkId", minHomeworkId);
    }

    public static String getHomeworkeGatherListUrl(String beginId) {
        return buildUrl("/gather/list", "beginId", beginId);
    }

    public static String getCreateGatherUrl(String name) {
        return buildUrl("/gather/create", "name", name);
    }

    public static String getHomeworkRankList(String homeworkId) {
        return buildUrl("/homework/rank", "homeworkId", homeworkId);
    }

    public static String getHomeworkRightRateUrl(String homeworkId) {
        return buildUrl("/page/homework_rightrate", "homeworkId", homeworkId);
    }

    public static String getStudentDetailPortUrl(String homeworkId, String studentId) {
        return buildUrl("/homework/student/detail", "homeworkId", homeworkId, "studentId", studentId);
    }

    public static String getAnswerDetailUrl(String homeworkId, int questionId, String studentId) {
        // questionId is written as decimal text, and "from" is always the fixed value
        // "studentRankDetail".
        return buildUrl("/page/homework_answer", "homeworkId", homeworkId, "questionId", String.valueOf(questionId),
                "studentId", studentId, "from", "studentRankDetail");
    }

    public static String getStuHomeworkDetailUrl(String homeworkId, String studentId) {
        return buildUrl("/page/homework_student", "homeworkId", homeworkId, "studentId", studentId);
    }

    public static String getMatchesResult(String homeworkId, String action) {
        return buildUrl("/matches/result", "homeworkId", homeworkId, "action", action);
    }

    public static String getStartMatchesUrl(String homeworkId) {
        return buildUrl("/matches/start", "homeworkId", homeworkId);
    }

    public static String getExamDetailUrl(String examId) {
        return buildUrl("/exam/detail", "examId", examId);
    }

    public static String getEnglishExamQuestionListUrl(String examId) {
        return buildUrl("/exam/english/questions", "examId", examId);
    }

    public static String getExamStudentDetailUrl(String examId, String studentId) {
        return buildUrl("/exam/student/detail", "examId", examId, "studentId", studentId);
    }

    public static String getMathExamStudentDetailUrl(String examId, String studentId, int type) {
        // type is written as decimal text after the two ids.
        return buildUrl("/exam/math/student/detail", "examId", examId, "studentId", studentId, "type", String.valueOf(type));
    }

    public static String getGradeBookList() {
        return buildUrl("/book/list");
    }

    public static String getSections(String bookId) {
        return buildUrl("/book/sections", "bookId", bookId);
    }

    /** Form field "data" for getTeacherUrlPrefix() + "homework.aspx": the questions of the given sections. */
    public static String getAssignBasket(JSONArray sections) {
        // The result is a JSON string, not a URL: the base params plus
        // "action":"getBasketQuestions", with the sections under "list".
        return buildPostData("getBasketQuestions", "list", sections);
    }

    /** The same for the given sections, each asking for its mAssignCount questions. */
    public static String getAssignBasket(List<OnlineSectionInfo.SectionInfo> sections) {
        // Each section becomes {"courseSectionID": mSectionId, "questionNum": mAssignCount}, so
        // two sections asking for 5 and 3 questions give a two-element list. A JSONException ends
        // the loop, and the sections built so far are still sent.
        JSONArray array = new JSONArray();
        try {
            for (OnlineSectionInfo.SectionInfo section : sections) {
                array.put(new JSONObject().put("courseSectionID", section.mSectionId).put("questionNum", section.mAssignCount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAssignBasket(array);
    }

    /** Form field "data" of publishing homework or creating a match: [{courseSectionID, questionIDs:[...]}]. */
    public static String getAssignQuestions(List<OnlineSectionInfo.SectionInfo> sections) {
        // Each section becomes {"courseSectionID", "questionIDs"}, with the ids from
        // mAssignQuestionList in list order; a section with no assigned questions gets an empty
        // array.
        JSONArray array = new JSONArray();
        try {
            for (OnlineSectionInfo.SectionInfo section : sections) {
                JSONArray ids = new JSONArray();
                for (OnlineSectionInfo.QuestionInfo question : section.mAssignQuestionList) {
                    ids.put(question.questionID);
                }
                array.put(new JSONObject().put("courseSectionID", section.mSectionId).put("questionIDs", ids));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the bare array text, with no base params and no action, unlike getAssignBasket.
        return array.toString();
    }

    public static String getConfigUrl() {
        return buildUrl("/config");
    }

    public static String getPublishHomeworkUrl() {
        return buildUrl("/homework/publish");
    }

    public static String getCreateMatchesUrl() {
        return buildUrl("/matches/create");
    }

    /** Form field "data" for getTeacherUrlPrefix() + "homework.aspx": replaces the given questions. */
    public static String changeQuestion(String action, JSONObject question) {
        // Wraps the single question in a one-element array, so both overloads send the same "list"
        // shape.
        JSONArray list = new JSONArray();
        list.put(question);
        return changeQuestion(action, list);
    }

    public static String changeQuestion(String action, JSONArray questions) {
        // Here the caller supplies the action, while getAssignBasket always uses
        // "getBasketQuestions".
        return buildPostData(action, "list", questions);
    }

    private static String buildPostData(String action, String key, Object value) {
        // Starts from the base params, so action and the payload key are written after them; a key
        // equal to a base name such as "token" would replace that value.
        JSONObject json = getPostParams();
        try {
            // A JSONException here keeps the fields put so far, and the text is still returned.
            json.put("action", action);
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // ---- home-school ----

    public static String getCreateNoticeUrl() {
        return buildUrl("/notice/create");
    }

    public static String getOralWorkPublishUrl() {
        return buildUrl("/oralwork/create");
    }

    public static String getCreateResearchUrl() {
        return buildUrl("/research/create");
    }

    public static String getHomeSchoolShareParamsUrl() {
        return buildUrl("/notice/shareparams");
    }

    public static String getOralWorkShareParamsUrl() {
        return buildUrl("/oralwork/shareparams");
    }

    public static String getNotificationDetailUrl(String noticeId) {
        return buildUrl("/notice/detail", "noticeId", noticeId);
    }

    public static String getOralWorkDetailUrl(String noticeId) {
        return buildUrl("/oralwork/detail", "noticeId", noticeId);
    }

    public static String getOralWorkSubmitListUrl(String noticeId) {
        return buildUrl("/oralwork/submits", "noticeId", noticeId);
    }

    public static String getResearchDetailUrl(String noticeId) {
        return buildUrl("/research/detail", "noticeId", noticeId);
    }

    public static String getSchoolServiceMessageListUrl(String classId, String timeline) {
        return buildUrl("/schoolservice/messages", "classId", classId, "timeline", timeline);
    }

    public static String getParticipationUrl(String noticeId, int type) {
        return buildUrl("/schoolservice/participation", "noticeId", noticeId, "type", String.valueOf(type));
    }

    public static String getInviteTeacherUrl(String classId, String subject) {
        return buildUrl("/web/class/invite/teacher", "classId", classId, "subject", subject);
    }

    public static String getOcrCheckUrl() {
        return buildUrl("/ocr/check");
    }

    public static String getDictationUploadUrl() {
        return buildUrl("/dictation/upload");
    }

    public static ArrayList<KeyValuePair> getUploadImageParams(String imageBase64) {
        // The whole Base64 image is sent as one POST field, with no base params.
        return buildParams("image", imageBase64);
    }

    public static String getOcrWorkbooksUrl() {
        return buildUrl("/ocr/workbooks");
    }

    public static String getAddOcrWorkbookUrl() {
        return buildUrl("/ocr/workbook/add");
    }

    public static String getRenameOcrWorkbookUrl() {
        return buildUrl("/ocr/workbook/rename");
    }

    public static ArrayList<KeyValuePair> getOcrWorkbookParams(String bookId, String name) {
        // A null bookId gives a list with only name; otherwise bookId comes first, then name.
        return bookId == null ? buildParams("name", name) : buildParams("bookId", bookId, "name", name);
    }

    // ---- web pages, registration, teaching resources ----

    public static String getCityListUrl() {
        return buildUrl("/school/cities");
    }

    public static String getSchoolListUrl(String cityId) {
        // cityId goes in the query; a null cityId is sent empty.
        return buildUrl("/school/list", "cityId", cityId);
    }

    public static String getUploadStashUrl() {
        return buildUrl("/stash/upload");
    }

    public static String getTeachingAssociationUrl() {
        // Host plus path with no query: no token, source or version is attached.
        return getHost() + "/page/teaching_association";
    }

    public static String getTeachResourceUrl(int type) {
        // hideTitleBar is always "true" for this page and follows the decimal type.
        return buildUrl("/page/teach_resource", "type", String.valueOf(type), "hideTitleBar", "true");
    }

    public static String getTextbookVersionListUrl() {
        return buildUrl("/teachresource/textbooks");
    }

    public static String getSetTextbookVersionUrl(String versionId) {
        return buildUrl("/teachresource/settextbook", "versionId", versionId);
    }

    public static String getSuggestionUrl() {
        return buildUrl("/suggestion/add");
    }
}
