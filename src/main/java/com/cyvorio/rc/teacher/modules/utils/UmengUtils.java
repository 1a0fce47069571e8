/*
 * Records usage events by writing them to the client log under one tag. The constants are the
 * event ids that callers pass in, grouped by screen: class list and transfer, class tabs and
 * settings, student actions, homework assignment, exams, and single- and multi-picture
 * recognition.
 */
package com.cyvorio.rc.teacher.modules.utils;

import com.solsabex.framework.clientlog.LogUtil;

import java.util.Map;

/**
 * Usage statistics: each event goes to the client log.
 */
public class UmengUtils {

    /**
     * Every event line goes to LogUtil under this tag, so all usage events can be filtered out of
     * the client log together.
     */
    private static final String TAG = "Umeng";

    /**
     * Event ids are plain strings passed to onEvent or onEventWithParams; the string value is what
     * appears in the log, so changing one changes the logged text.
     */
    public static final String EVENT_LOAD_CLASS_LIST = "event_load_class_list";
    public static final String EVENT_ACCEPT_TRANSFER_CLASS = "event_accept_transfer_class";
    public static final String EVENT_REFUSE_TRANSFER_CLASS = "event_refuse_transfer_class";
    public static final String EVENT_CLASS_CREATE = "event_class_create";
    public static final String EVENT_CLASS_MEMBERS_TAB = "event_class_members_tab";
    public static final String EVENT_CLASS_DYNAMICS_TAB = "event_class_dynamics_tab";
    public static final String EVENT_CLASS_REPORTS_TAB = "event_class_reports_tab";
    public static final String EVENT_CLASS_SETTINGS_MODIFY_CLASSNAME = "event_class_settings_modify_classname";
    public static final String EVENT_CLASS_SETTINGS_MODIFY_ALLOW_JOIN = "event_class_settings_modify_allow_join";
    public static final String EVENT_CLASS_SETTINGS_DELETE_CLASS = "event_class_settings_delete_class";
    public static final String EVENT_CLASS_TRANSFER = "event_class_transfer";
    public static final String EVENT_CLASS_TRANSFER_CANCEL = "event_class_transfer_cancel";
    public static final String EVENT_CLASS_TRANSFER_TEACHER_LIST = "event_class_transfer_teacher_list";
    public static final String EVENT_CLASS_TRANSFER_MOBILE_INVATE = "event_class_transfer_mobile_invate";
    public static final String EVENT_STUDENT_DETAIL = "event_student_detail";
    public static final String EVENT_STUDENT_RESETPSD = "event_student_resetpsd";
    public static final String EVENT_STUDENT_REMOVE = "event_student_remove";
    public static final String EVENT_HOMEWORK_ASSIGN_BASKET_EDIT = "event_homework_assign_basket_edit";
    public static final String EVENT_HOMEWORK_ASSIGN_BASKET_QUESTION_DELETE = "event_homework_assign_basket_question_delete";
    public static final String EVENT_HOMEWORK_ASSIGN_ADD_QUESTION = "event_homework_assign_add_question";
    public static final String EVENT_HOMEWORK_ASSIGN_REMOVE_QUESTION = "event_homework_assign_remove_question";
    public static final String EVENT_HOMEWORK_QUESTION_DETAIL = "event_homework_question_detail";
    public static final String EVENT_HOMEWORK_DETAIL_RANK = "event_homework_detail_rank";
    public static final String EVENT_EXAM_STUDENT_DETAIL = "event_exam_student_detail";
    public static final String EVENT_EXAM_RESIT_INTRO = "event_exam_resit_intro";
    public static final String EVENT_EXAM_LEVEL_INTRO = "event_exam_level_intro";
    public static final String EVENT_EXAM_ANALYZE = "event_exam_analyze";
    /**
     * The OCR ids pair a mode, single or multi, with how the picture was obtained, from the album
     * or by taking it, plus confirm and preview steps for the multi flow.
     */
    public static final String EVENT_OCR_SINGLE_MODE = "event_ocr_single_mode";
    public static final String EVENT_OCR_SINGLE_ALBUM = "event_ocr_single_album";
    public static final String EVENT_OCR_SINGLE_TAKE = "event_ocr_single_take";
    public static final String EVENT_OCR_MULTI_MODE = "event_ocr_multi_mode";
    public static final String EVENT_OCR_MULTI_ALBUM = "event_ocr_multi_album";
    public static final String EVENT_OCR_MULTI_TAKE = "event_ocr_multi_take";
    public static final String EVENT_OCR_MULTI_CONFIRM = "event_ocr_multi_confirm";
    public static final String EVENT_OCR_MULTI_PREVIEW = "event_ocr_multi_preview";

    /**
     * Logs only the id, with no extra data.
     */
    public static void onEvent(String eventId) {
        LogUtil.log(TAG, eventId);
    }

    public static void onEventWithParams(String eventId, Map<String, String> params) {
        // Params are rendered with Map.toString, e.g. event_exam_analyze with {id=5} logs
        // "event_exam_analyze {id=5}"; a null map logs "null", and key order follows the map.
        LogUtil.log(TAG, eventId + " " + params);
    }
}
