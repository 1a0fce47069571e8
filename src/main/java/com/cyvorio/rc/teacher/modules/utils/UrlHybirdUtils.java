package com.cyvorio.rc.teacher.modules.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineChineseReviewInfo;
import com.cyvorio.rc.teacher.modules.homework.assign.PaperFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectChReviewUnitFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectEnDailyHomeworkSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectEnDictationSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectGatherSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectMatchesSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectPreviewChineseFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.ChiReviewPackageFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.chinese.ChDictationDescribeFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.chinese.ChExamPaperFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.chinese.ChOriginalAssignHomeworkFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.common.SelectSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.type.EnSelectPaperTestFragment;
import com.cyvorio.rc.teacher.modules.homework.chinesematch.ChMatchSelectFragment;
import com.cyvorio.rc.teacher.modules.homework.daily.MathDailySelectSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.englishdubbing.EnSelectDubbingHomeworkSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.englishmatch.EnSelectMatchFragment;
import com.cyvorio.rc.teacher.modules.homework.holiday.summer.SummerHolidayInnerCoursePreviewFragment;
import com.cyvorio.rc.teacher.modules.homework.ninesusuan.SusuanSelectMatchFragment;
import com.cyvorio.rc.teacher.modules.homework.practice.SelectClassForPracticeFragment;
import com.cyvorio.rc.teacher.modules.homework.review.HomeworkReviewFragment;
import com.cyvorio.rc.teacher.modules.homework.satifiedread.StratifyReadSelectClassNewFragment;
import com.cyvorio.rc.teacher.modules.main.MainFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;

import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * 处理 hybird://method/ 链接的工具类
 */
public class UrlHybirdUtils {
    /**
     * Host used by every branch for getActivity, showFragment and removeAllFragment; if it is
     * null, any branch that navigates throws.
     */
    public BaseUIFragment fragment;

    public UrlHybirdUtils(BaseUIFragment fragment) {
        this.fragment = fragment;
        bindFragment(fragment);
    }

    /**
     * Any exception during parsing or dispatch is caught and dropped, so a malformed link ends
     * with no visible effect. This covers a null url, a bad percent escape, or a failure inside a
     * navigation call.
     */
    public void handleUrl(String url) {
        try {
            // The prefix is removed wherever it occurs, and a string without it is treated as if
            // it already began with the method name.
            String tempUrl = url.replace("hybird://method/", "");
            if (tempUrl.contains("?")) {
                String methodName = tempUrl.substring(0, tempUrl.indexOf("?"));
                // Removing "methodName?" leaves just the query part, which is then split on "&"
                // into name=value pairs.
                String paramsTemp = tempUrl.replace(methodName + "?", "");
                String[] params = paramsTemp.split("&");
                // Hashtable rejects null keys and values; none reach it here because a missing
                // value is replaced by "" before decoding.
                Hashtable<String, String> paramsHashTable = new Hashtable<>();
                for (String param : params) {
                    // A pair such as "k=" or "k" gets an empty value. For "k=a=b" only "a" is
                    // kept. A repeated key keeps its last value.
                    String[] paramItem = param.split("=", -1);
                    paramsHashTable.put(URLDecoder.decode(paramItem[0], "UTF-8"), URLDecoder.decode(paramItem.length > 1 ? paramItem[1] : "", "UTF-8"));
                }
                dispatchMethod(methodName, paramsHashTable);
            } else {
                // With no "?" the whole remainder is the method name and params is null, so every
                // branch of dispatchMethod must cope with a null map.
                dispatchMethod(url.replace("hybird://method/", ""), null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only five method names are handled; any other name, including an empty one, falls through
     * and returns without doing anything. Branches that read params check it for null first, and
     * the rest never read it.
     */
    public void dispatchMethod(String methodName, Hashtable<String, String> params) {
        if (TextUtils.equals("openCoinMall", methodName)) {
            // A coin mall link without a query carries no title or url, so it is ignored instead
            // of opening a page.
            if (params == null) {
                return;
            }
            Bundle bun = new Bundle();
            bun.putString(WebFragment.TITLE, params.get("title"));
            // When the link has no url key, params.get returns null and that null is passed
            // straight to OnlineServices.d.
            bun.putString(WebFragment.WEBURL, OnlineServices.d(params.get("url")));

            // Fragment.instantiate builds the page by class name with bun as its arguments, and
            // showFragment pushes it on the host.
            WebFragment webFragment = (WebFragment) Fragment.instantiate(fragment.getActivity(), WebFragment.class.getName(), bun);
            fragment.showFragment(webFragment);
            return;
        }
        if (TextUtils.equals("AssignHomework", methodName)) {
            // Clears the host's fragment stack before calling ActionUtils.k, the same pair that
            // returnToHome runs.
            fragment.removeAllFragment();
            ActionUtils.k();
            return;
        }
        if (TextUtils.equals("gotoPublish", methodName)) {
            // This branch and the next differ only in the first argument passed to ActionUtils.a.
            ActionUtils.a("assign", "");
            return;
        }
        if (TextUtils.equals("gotoLiveRoom", methodName)) {
            ActionUtils.a("teachingAssociation", "");
            return;
        }
        if ("sstTask_assignHomework".equals(methodName)) {
            // An assignment link without a query names no homework type, so it falls back to
            // returnToHome.
            if (params == null) {
                returnToHome();
                return;
            }
            String subjectType;
            // A link without "subject" uses the logged-in teacher's subject.
            if (params.get("subject") != null) {
                subjectType = params.get("subject");
            } else {
                subjectType = Utils.getLoginUser().subjectType;
            }
            Bundle bundle = new Bundle();
            // This bundle is shared by the homework switch and the first review block below, so
            // keys set in one are still present in the other.
            bundle.putString("subject_type", subjectType);
            String homeworkType = params.get("homeworkType");
            String isCrossActivity = params.get("isCrossActivity");
            try {
                // parseInt throws on a null or non-numeric homeworkType; the stack trace is
                // printed and the bundle simply lacks homework_type, though several cases below
                // write their own value anyway.
                bundle.putInt("homework_type", Integer.parseInt(homeworkType));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 marks a link type with no mapping. A null homeworkType skips both switches, so
            // neither a page nor returnToHome follows and only the review handling below can act.
            int home_work_type = -1;
            if (homeworkType != null) {
                // 将链接中的作业类型映射到对应的布置页面
                switch (homeworkType) {
                    // Example: homeworkType "5" becomes 7, which opens
                    // SelectMatchesSectionFragment with homework_type 3; "-3" becomes 1, the video
                    // page; an unlisted value such as "7" stays -1.
                    case "9":
                        home_work_type = 12;
                        break;
                    case "14":
                        home_work_type = 22;
                        break;
                    case "1":
                        home_work_type = 0;
                        break;
                    case "2":
                        home_work_type = 2;
                        break;
                    case "3":
                        home_work_type = 3;
                        break;
                    case "4":
                        home_work_type = 4;
                        break;
                    case "5":
                        home_work_type = 7;
                        break;
                    case "6":
                        home_work_type = 8;
                        break;
                    case "21":
                        home_work_type = 5;
                        break;
                    case "20":
                        home_work_type = 6;
                        break;
                    case "-3":
                        home_work_type = 1;
                        break;
                    case "11":
                        home_work_type = 15;
                        break;
                    case "15":
                        home_work_type = 10;
                        break;
                    case "18":
                        home_work_type = 11;
                        break;
                    case "26":
                        home_work_type = 14;
                        break;
                    case "27":
                        home_work_type = 13;
                        break;
                    case "28":
                        home_work_type = 17;
                        break;
                    case "29":
                        home_work_type = 21;
                        break;
                    case "19":
                        home_work_type = 9;
                        break;
                    case "23":
                        home_work_type = 18;
                        break;
                    case "25":
                        home_work_type = 19;
                        break;
                    case "2001":
                        home_work_type = 20;
                        break;
                    case "22":
                        home_work_type = 16;
                        break;
                }
                // Some internal numbers share a page: 4, 5 and 6 the holiday preview, 8 and 9 the
                // paper pages, 13 and 14 StratifyReadSelectClassNewFragment, 20 and 21
                // SelectEnDictationSectionFragment.
                switch (home_work_type) {
                    case -1:
                        // Unmapped link types return to home, yet the method carries on to the
                        // review checks afterwards.
                        returnToHome();
                        break;
                    case 0:
                        // Link type "1". The value 1 stored here matches what parseInt already put
                        // in the bundle. The subject code then picks the page, and any code other
                        // than "0", "1" or "2" shows a toast and opens nothing.
                        PreferencesController.setIntValue("homework_type", 1);
                        bundle.putInt("homework_type", 1);
                        if ("0".equals(subjectType)) {
                            bundle.putString("source", "source_assign_generic");
                            // source_assign_generic tells MathDailySelectSectionFragment this is
                            // the ordinary path, unlike source_video in case 1.
                            fragment.showFragment(MathDailySelectSectionFragment.class, bundle);
                        } else if ("1".equals(subjectType)) {
                            // 班级和章节
                            SelectSectionFragment selectSectionFragment = BaseUIFragment.newFragment(fragment.getActivity(), SelectSectionFragment.class);
                            selectSectionFragment.setArguments(bundle);
                            fragment.showFragment(selectSectionFragment);
                        } else if ("2".equals(subjectType)) {
                            // 英语
                            PreferencesController.setIntValue("homework_type", 1);
                            fragment.showFragment(SelectEnDailyHomeworkSectionFragment.class, bundle);
                        } else {
                            ToastUtil.showShortToast(fragment.getActivity(), "未知科目");
                        }
                        break;
                    case 1:// 视频
                        // There is no subject check here, so every subject gets
                        // MathDailySelectSectionFragment, told apart from case 0 only by the
                        // source value.
                        bundle.putString("source", "source_video");
                        fragment.showFragment(MathDailySelectSectionFragment.class, bundle);
                        break;
                    case 2:
                        // Link type "2"; the bundle keeps the parsed homework_type 2.
                        PreferencesController.setIntValue("homework_type", 2);
                        fragment.showFragment(
                                (SelectGatherSectionFragment) Fragment.instantiate(
                                        fragment.getActivity(),
                                        SelectGatherSectionFragment.class.getName(), bundle));

                        break;
                    case 3:
                        PreferencesController.setIntValue("homework_type", 3);
                        // Link type "3": only subject codes "0" and "2" have a page, each with its
                        // own practice title.
                        if ("0".equals(subjectType)) {
                            bundle.putString("practice_title", "单元复习");
                            fragment.showFragment(
                                    (SelectClassForPracticeFragment) Fragment.instantiate(
                                            fragment.getActivity(),
                                            SelectClassForPracticeFragment.class.getName(), bundle));
                        } else if ("2".equals(subjectType)) {
                            bundle.putString("practice_title", "复习巩固");
                            fragment.showFragment(
                                    (HomeworkReviewFragment) Fragment.instantiate(
                                            fragment.getActivity(),
                                            HomeworkReviewFragment.class.getName(), bundle));
                        } else {
                            ToastUtil.showShortToast(fragment.getActivity(), "未知科目");
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // Reached from link types "4", "21" and "20". homework_assign_type keeps
                        // the raw link value, so "21" gives 21. parseInt cannot fail here because
                        // homeworkType already matched a numeric case.
                        bundle.putString("title", "假期练习");
                        bundle.putInt("homework_assign_type", Integer.parseInt(homeworkType));
                        SummerHolidayInnerCoursePreviewFragment selectSectionFragment = BaseUIFragment.newFragment(fragment.getActivity(),
                                SummerHolidayInnerCoursePreviewFragment.class);
                        selectSectionFragment.setArguments(bundle);
                        fragment.showFragment(selectSectionFragment);
                        break;
                    case 7:
                        // Link type "5"; the parsed 5 is overwritten with 3 before the page is
                        // built.
                        bundle.putInt("homework_type", 3);
                        fragment.showFragment((SelectMatchesSectionFragment) Fragment.instantiate(
                                fragment.getActivity(),
                                SelectMatchesSectionFragment.class.getName(), bundle));
                        break;
                    case 8:
                    case 9:
                        // Reached from link types "6" and "19". Subject "1" gets homework_type 6
                        // and ChExamPaperFragment; any other subject keeps the parsed value and
                        // gets PaperFragment.
                        if ("1".equals(subjectType)) {
                            bundle.putInt("homework_type", 6);
                            fragment.showFragment(
                                    (ChExamPaperFragment) Fragment.instantiate(
                                            fragment.getActivity(),
                                            ChExamPaperFragment.class.getName(), bundle));
                        } else {
                            fragment.showFragment((PaperFragment) Fragment.instantiate(
                                    fragment.getActivity(),
                                    PaperFragment.class.getName(), bundle));
                        }
                        // The exam flag is cleared after either page has been pushed.
                        PreferencesController.setBoolean(MainFragment.EXAM_ID_KEY, false);
                        break;
                    case 10:
                        // Link type "15", so this 15 is the same value the parse already stored.
                        bundle.putInt("homework_type", 15);
                        EnSelectMatchFragment instance = BaseUIFragment.newFragment(fragment.getActivity(), EnSelectMatchFragment.class);
                        instance.setArguments(bundle);
                        fragment.showFragment(instance);
                        break;
                    case 11:
                        // Cases 11 and 12 come from link types "18" and "9" and pass the bundle on
                        // as parsed.
                        fragment.showFragment(ChMatchSelectFragment.class, bundle);
                        break;
                    case 12:
                        fragment.showFragment(SusuanSelectMatchFragment.class, bundle);
                        break;
                    case 13:
                        // Cases 13 and 14 come from "27" and "26" and open the same page; only the
                        // parsed homework_type in the bundle tells them apart.
                        fragment.showFragment(StratifyReadSelectClassNewFragment.class, bundle);
                        break;
                    case 14:
                        fragment.showFragment(StratifyReadSelectClassNewFragment.class, bundle);
                        break;
                    case 15:// 语文或英文
                        // Link type "11": subject "1" opens ChOriginalAssignHomeworkFragment;
                        // every other subject, unknown ones included, falls to
                        // SelectEnDailyHomeworkSectionFragment.
                        if (TextUtils.equals(subjectType, "1")) {
                            fragment.showFragment(ChOriginalAssignHomeworkFragment.class, bundle);
                        } else {
                            PreferencesController.setIntValue("homework_type", 1);
                            fragment.showFragment(SelectEnDailyHomeworkSectionFragment.class, bundle);
                        }
                        break;
                    case 16:
                        // Link type "22"; showChineseDictation chooses between the guide and the
                        // assignment page.
                        showChineseDictation(bundle);
                        break;
                    case 17:
                        // Cases 17 to 22 come from link types "28", "23", "25", "2001", "29" and
                        // "14". Each stores 1 as homework_type in preferences while the bundle
                        // keeps the parsed link value.
                        PreferencesController.setIntValue("homework_type", 1);
                        fragment.showFragment(EnSelectPaperTestFragment.class, bundle);
                        break;
                    case 18:
                        PreferencesController.setIntValue("homework_type", 1);
                        fragment.showFragment(EnSelectDubbingHomeworkSectionFragment.class, bundle);
                        break;
                    case 19:
                        PreferencesController.setIntValue("homework_type", 1);
                        fragment.showFragment(SelectEnDailyHomeworkSectionFragment.class, bundle);
                        break;
                    case 20:
                    case 21:
                        PreferencesController.setIntValue("homework_type", 1);
                        fragment.showFragment(SelectEnDictationSectionFragment.class, bundle);
                        break;
                    case 22:
                        PreferencesController.setIntValue("homework_type", 1);
                        fragment.showFragment(SelectEnDailyHomeworkSectionFragment.class, bundle);
                        break;
                }
            }

            // "reviewType" with a capital T is read here; the lowercase "reviewtype" is only a
            // fallback for the next block. This block also requires Utils.e() to be true or
            // subject code "0".
            String homeworkReview = params.get("reviewType");
            if (null != homeworkReview && (Utils.e() || TextUtils.equals(subjectType, "0"))) {
                if ("31".equals(homeworkReview)) {
                    // "31" and "32" reset subject_type to "0" and homework_type to their own code.
                    // Any other value reuses the bundle as the switch left it, homework_type
                    // included.
                    bundle.putString("practice_title", "期末复习");
                    bundle.putString("subject_type", "0");
                    bundle.putInt("homework_type", 31);
                    fragment.showFragment(
                            (SelectClassForPracticeFragment) Fragment.instantiate(
                                    fragment.getActivity(),
                                    SelectClassForPracticeFragment.class.getName(), bundle));
                } else if ("32".equals(homeworkReview)) {
                    bundle.putString("practice_title", "期中复习");
                    bundle.putString("subject_type", "0");
                    bundle.putInt("homework_type", 32);
                    fragment.showFragment(
                            (SelectClassForPracticeFragment) Fragment.instantiate(
                                    fragment.getActivity(),
                                    SelectClassForPracticeFragment.class.getName(), bundle));
                } else {
                    bundle.putString("practice_title", "单元复习");
                    fragment.showFragment(
                            (SelectClassForPracticeFragment) Fragment.instantiate(
                                    fragment.getActivity(),
                                    SelectClassForPracticeFragment.class.getName(), bundle));
                }
            }
            // When reviewType is absent or empty, the lowercase key supplies the value; if both
            // are present, reviewType wins.
            String homework = params.get("reviewtype");
            if (TextUtils.isEmpty(homeworkReview)) {
                homeworkReview = homework;
            }

            // 语文专项复习
            if (!TextUtils.isEmpty(homeworkReview)) {
                // Each branch builds a fresh bundle, so nothing from the link's subject or
                // homework type carries over. A reviewType such as "20" may already have opened a
                // page in the block above, so two pages can be pushed in turn.
                if (homeworkReview.equals("20")) {
                    Bundle b = new Bundle();
                    b.putString("subject_type", "1");
                    b.putString("group_name", "单元小测");
                    // The QuestionType number differs per branch: 1 for "20", 2 for "21" and 3 for
                    // "22".
                    b.putSerializable("type_review_package", new OnlineChineseReviewInfo.QuestionType(1));
                    // The local named fragment hides the field, which is why the host is reached
                    // as this.fragment in these branches.
                    SelectChReviewUnitFragment fragment = BaseUIFragment.newFragment(this.fragment.getActivity(), SelectChReviewUnitFragment.class);
                    fragment.setArguments(b);
                    this.fragment.showFragment(fragment);
                } else if (homeworkReview.equals("21")) {
                    Bundle b = new Bundle();
                    b.putString("subject_type", "1");
                    b.putString("group_name", "期中复习");
                    b.putInt("homework_type", 13);
                    b.putSerializable("type_review_package", new OnlineChineseReviewInfo.QuestionType(2));
                    ChiReviewPackageFragment fragment = BaseUIFragment.newFragment(this.fragment.getActivity(), ChiReviewPackageFragment.class);
                    fragment.setArguments(b);
                    this.fragment.showFragment(fragment);
                } else if (homeworkReview.equals("22")) {
                    Bundle b = new Bundle();
                    b.putString("subject_type", "1");
                    b.putString("group_name", "期末复习");
                    b.putInt("homework_type", 13);
                    b.putSerializable("type_review_package", new OnlineChineseReviewInfo.QuestionType(3));
                    ChiReviewPackageFragment fragment = BaseUIFragment.newFragment(this.fragment.getActivity(), ChiReviewPackageFragment.class);
                    fragment.setArguments(b);
                    this.fragment.showFragment(fragment);
                } else if (homeworkReview.equals("19")) {
                    // Value "19" sets only homework_type 13, with no subject or group name.
                    Bundle b = new Bundle();
                    b.putInt("homework_type", 13);
                    SelectPreviewChineseFragment fragment = BaseUIFragment.newFragment(this.fragment.getActivity(), SelectPreviewChineseFragment.class);
                    fragment.setArguments(b);
                    this.fragment.showFragment(fragment);
                }
            }

            return;
        }

    }

    private void bindFragment(BaseUIFragment fragment) {
    }

    /**
     * Shared fallback for assignment links that lack a query or map to no page: it clears the
     * host's stack, then calls ActionUtils.k.
     */
    private void returnToHome() {
        fragment.removeAllFragment();
        ActionUtils.k();
    }

    /**
     * 语文听写
     */
    protected void showChineseDictation(Bundle bundle) {
        // The event is logged on every call, whichever page follows.
        BoxLogUtils.logEvent("ywtx001");
        // 首次进入听写功能，增加引导页
        if (!AppPreferences.getBoolean("assign_chinese_dictation_guide" + Utils.getToken(), false)) {
            AppPreferences.setBoolean("assign_chinese_dictation_guide" + Utils.getToken(), true);
            // Both branches force homework_type 22 over whatever value the caller left in the
            // bundle.
            bundle.putInt("homework_type", 22);
            ChDictationDescribeFragment fragment = BaseUIFragment.newFragment(this.fragment.getActivity(), ChDictationDescribeFragment.class);
            fragment.setArguments(bundle);
            this.fragment.showFragment(fragment);
        } else {
            bundle.putInt("homework_type", 22);
            ChOriginalAssignHomeworkFragment fragment = BaseUIFragment.newFragment(this.fragment.getActivity(), ChOriginalAssignHomeworkFragment.class);
            fragment.setArguments(bundle);
            this.fragment.showFragment(fragment);
        }
    }
}
