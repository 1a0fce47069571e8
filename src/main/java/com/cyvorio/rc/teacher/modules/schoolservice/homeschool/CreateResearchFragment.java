/*
 * Builds and publishes a parent survey: the question goes in multiInput, the options in
 * researchInput, and the screen also holds the target classes, a start and end time, and switches
 * for multiple choice, anonymity and visibility. Classes come from the "class_item" argument or
 * from the local ClassTable. Unless the per-user no-remind preference is set, action 1002 fetches
 * share parameters, and these drive the bound/unbound parent counts and a tappable invite tip.
 * Publishing validates the input, uploads the question's images, registers the option-upload
 * listener, and then posts action 1001, whose result finishes the screen and opens a share result
 * dialog. Upload or post failures re-enable the publish button, and back navigation asks before
 * discarding non-empty input.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineCreatNotice;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.dialog.DatePickerDialog;
import com.cyvorio.rc.teacher.modules.homework.adapter.ChClassAdapter;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnlineHomeSchoolShareParamsInfo;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog.HomeSchoolDateEndPickerDialog;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog.HomeSchoolMultiCountPickerDialog;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePicker;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建调查问卷
 */
public class CreateResearchFragment extends BaseUIFragment<UIFragmentHelper> {

    public static final String TAG = CreateResearchFragment.class.getSimpleName();
    @AttachViewId(R.id.iv_back)
    private ImageView ivBack;
    @AttachViewId(R.id.tv_publish)
    private TextView tvPublish;
    @AttachViewId(R.id.rv_select_class)
    private RecyclerView rvSelectClass;
    @AttachViewId(R.id.multi_input)
    private MultiIputView multiInput;
    @AttachViewId(R.id.research_input)
    private ResearchIputView researchInput;
    @AttachViewId(R.id.tv_delete_mode)
    private TextView tvDeleteMode;
    @AttachViewId(R.id.tv_begin_time)
    private TextView tvBeginTime;
    @AttachViewId(R.id.tv_end_time)
    private TextView tvEndTime;
    @AttachViewId(R.id.tv_multi)
    private ImageView tvMulti;
    @AttachViewId(R.id.tv_multi_picker_count_title)
    private TextView tvMultiPickerCountTitle;
    @AttachViewId(R.id.tv_multi_picker_count)
    private TextView tvMultiPickerCount;
    @AttachViewId(R.id.tv_multi_pikcer_line)
    private View tvMultiPickerLine;
    @AttachViewId(R.id.tv_tip)
    private TextView tvTip;
    @AttachViewId(R.id.tv_anonymity)
    private ImageView ivAnonymity;
    @AttachViewId(R.id.tv_is_visible)
    private ImageView ivIsVisible;

    /**
     * The dialogs are created again on each open, and these fields only keep the latest instance.
     */
    private DatePickerDialog beginTimeDialog;
    private HomeSchoolDateEndPickerDialog endTimeDialog;
    private HomeSchoolMultiCountPickerDialog countPickerDialog;

    /**
     * While true, publish and validation both use the current clock as the start time and ignore
     * beginCalendar; beginTimeListener sets it.
     */
    private boolean beginNow = true;
    private boolean isMulti = false;
    private boolean isAnonymous = false;
    private boolean isVisible = false;
    /**
     * Both calendars start at the moment the fragment is built; initEndTime then moves endCalendar
     * to a fixed hour before the screen is shown.
     */
    private Calendar beginCalendar = Calendar.getInstance(Locale.CHINESE);
    private Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
    /**
     * Set only when a class arrives in the arguments; it is then passed to the share dialog from
     * the tip, and it stays null when the class list came from the database.
     */
    private ClassItem classItem;
    private List<ClassItem> classItems = new ArrayList<>();
    private ChClassAdapter classAdapter;
    /**
     * Compared with "from_open_scene" in setupClassSelection to decide whether a class is
     * preselected automatically.
     */
    private String from;
    private OnlineHomeSchoolShareParamsInfo shareParamsInfo;
    /**
     * Recomputed by updateBindCount each time the selection changes, and handed to the result
     * dialog after a successful publish; both stay 0 if the share parameters never loaded.
     */
    private int bindParentNum;
    private int unbindParentNum;
    /**
     * Holds the label for the default end time chosen in initEndTime, and is passed to the end
     * picker as its select type.
     */
    private String endTimeHint;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With a passed class the list holds only that class, already selected; otherwise every
        // class with transfer_state 0 is listed and none starts selected.
        if (getArguments() != null) {
            classItem = (ClassItem) getArguments().getSerializable("class_item");
            if (classItem != null) {
                classItem.isSelected = true;
                classItems.add(classItem);
            } else {
                classItems = DataBaseManager.getInstance().getTable(ClassTable.class).queryByCase("transfer_state=?", new String[]{"0"}, null);
            }
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_create_research, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Logs the screen-open event with the user id, sending an empty id when no user info is
        // loaded.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
        BoxLogUtils.logEvent("jxtd01", map, false);
        initView(view);

        // The key is per user, so the share-parameter request (action 1002) and the tip it fills
        // are skipped only for a user who turned the reminder off.
        boolean isNoNotice = AppPreferences.getBooleanValue("isSetNoRemindParent" + Utils.getLoginUserItem().userId, false);
        if (!isNoNotice) {
            loadData(1002, 2);
        }
    }

    private void initView(View view) {
        // Caps the survey question at 30 characters, matching the hint text.
        multiInput.setMode(2);
        multiInput.setMaxEditeSize(30);
        multiInput.setHint("请输入给家长的调查问题，最长支持30字。");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectClass.setLayoutManager(layoutManager);
        classAdapter = new ChClassAdapter(getContext());
        rvSelectClass.setAdapter(classAdapter);

        // The adapter gets the same list object that setupClassSelection and onDestroyImpl later
        // change, so their flag changes show through notifyDataSetChanged.
        classAdapter.setItems(classItems);
        researchInput.fragment = this;
        ivBack.setOnClickListener(clickListener);
        tvPublish.setOnClickListener(clickListener);
        tvDeleteMode.setOnClickListener(clickListener);
        tvMulti.setOnClickListener(clickListener);
        ivAnonymity.setOnClickListener(clickListener);
        ivIsVisible.setOnClickListener(clickListener);
        tvBeginTime.setOnClickListener(clickListener);
        tvEndTime.setOnClickListener(clickListener);
        tvMultiPickerCount.setOnClickListener(clickListener);
        multiInput.fragment = this;
        // Adds two empty options after the view is laid out, so a new survey starts at the
        // two-option minimum that checkOptionsValid enforces.
        researchInput.post(new Runnable() {
            @Override
            public void run() {
                researchInput.addItem();
                researchInput.addItem();
            }
        });

        // Without LinkMovementMethod, the ClickableSpan that buildBindTipText puts on the tip
        // would never get taps.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        initEndTime();
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // Runs the request for each action id: 1001 posts the survey built by buildPublishParams
        // to the create URL, and 1002 fetches the share parameters; other ids return null.
        switch (action) {
            case 1001:
                // buildPublishParams runs again for the request below, so when beginNow is set the
                // logged body and the sent body can differ by a second in startTime.
                LogUtil.e("zhangsan", buildPublishParams());
                String url = OnlineServices.getCreateResearchUrl();
                DataAcquirer<OnlineCreatNotice> dataAcquirer = new DataAcquirer<OnlineCreatNotice>();
                return dataAcquirer.post(url, buildPublishParams(), new OnlineCreatNotice());
            case 1002:
                String paramsUrl = OnlineServices.getHomeSchoolShareParamsUrl();
                DataAcquirer<OnlineHomeSchoolShareParamsInfo> paramsDataAcquirer
                        = new DataAcquirer<OnlineHomeSchoolShareParamsInfo>();
                return paramsDataAcquirer.acquire(paramsUrl,
                        new OnlineHomeSchoolShareParamsInfo(), -1L);
            default:
                return null;
        }
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        getLoadingView().setVisibility(View.GONE);
        switch (action) {
            case 1001:
                // Clears the picker's selection once the survey is created, so a later screen
                // starts with no chosen images.
                ImagePicker.getInstance().clear();
                if (classItems.size() > 0) {
                    // The first selected class goes to the class-specific notify, and a general
                    // notify follows; publishing only started after checkPublishParams found a
                    // selected class.
                    ActionUtils.notifyNoticeCreated(this, classAdapter.getSelectedClasses().get(0));
                }
                ToastUtils.showShortToast(getContext(), "发布成功");
                ActionUtils.notifyNoticeCreated(this);
                finish();
                // The fragment is finished before the result dialog opens; the dialog is shown
                // through this fragment with the share fields from the response and the counts
                // from updateBindCount.
                OnlineCreatNotice creatResearch = (OnlineCreatNotice) result;

                Bundle bundle = new Bundle();
                bundle.putString("shareTitle", creatResearch.shareTitle);
                bundle.putString("shareSubTitle", creatResearch.shareSubTitle);
                bundle.putString("shareUrl", creatResearch.shareUrl);
                bundle.putInt("unbindParentNum", unbindParentNum);
                bundle.putInt("bindParentNum", bindParentNum);
                NoticeResultFragment fragment = FrameDialog.createCenterDialog(getActivity(), NoticeResultFragment.class, 25, bundle);
                fragment.setHorizontalMarginDp(0);
                fragment.show(this);

                break;
            case 1002:
                // Kept for updateBindCount and the tip's share dialog; the tip stays hidden until
                // this response arrives.
                shareParamsInfo = (OnlineHomeSchoolShareParamsInfo) result;

                setupClassSelection();
                tvTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
     * 设置班级的选中状态。
     * 如果是从生活场景添加过来，则按照绑定家长数，默认选中家长最多的班级。
     */
    private void setupClassSelection() {
        // Only in the open-scene case is the class with the most bound parents selected and
        // scrolled to; classes already selected stay selected.
        if (TextUtils.equals(from, "from_open_scene")) {
            String topClassId = findTopClassId();

            for (int i = 0; i < classItems.size(); i++) {
                if (TextUtils.equals(topClassId, classItems.get(i).classId)) {
                    classItems.get(i).isSelected = true;
                    classAdapter.notifyDataSetChanged();
                    rvSelectClass.scrollToPosition(i);
                    break;
                }
            }
        }

        // Counts are computed once now, and the listener below recomputes them after every class
        // tap, so the tip always matches the current selection.
        if (null != classAdapter.getSelectedClasses()) {
            updateBindCount();
        }

        classAdapter.setOnClickClassListener(new ChClassAdapter.OnClickClassListener() {
            @Override
            public void onClassClick() {
                updateBindCount();
            }
        });
    }

    //更新绑定家长数和未绑定数
    private void updateBindCount() {
        // Resets both counts first, so an empty selection or missing share params leaves them at 0
        // instead of keeping old totals.
        bindParentNum = 0;
        unbindParentNum = 0;
        if (classAdapter != null && shareParamsInfo != null) {
            List<ClassItem> selectedClassItems = classAdapter.getSelectedClasses();

            // For each selected class, every matching paramsList entry adds bindNum to bound and
            // totalNum minus bindNum to unbound; for example, bindNum 12 and totalNum 30 add 12
            // and 18. A class with no entry adds nothing.
            for (int i = 0; i < selectedClassItems.size(); i++) {
                for (int j = 0; j < shareParamsInfo.paramsList.size(); j++) {
                    if (selectedClassItems.get(i).classId.equals(shareParamsInfo.paramsList.get(j).classId)) {
                        bindParentNum = bindParentNum + shareParamsInfo.paramsList.get(j).bindNum;
                        unbindParentNum = unbindParentNum + shareParamsInfo.paramsList.get(j).totalNum
                                - shareParamsInfo.paramsList.get(j).bindNum;
                    }
                }
            }
            tvTip.setText(buildBindTipText());
        }
    }

    private SpannableString buildBindTipText() {


        // The trailing spaces are part of the text; the span below must be computed from the same
        // prefix strings, or the link moves off the invite phrase.
        SpannableString tipText = new SpannableString("已加入班群的" + bindParentNum
                + "位家长将会收到该调查，" + "邀请更多家长后通知效果更佳                                  ");
        // The span starts at the end of the prefix and ends after the invite phrase, so only that
        // phrase is tappable; with bindParentNum 5 the prefix is 18 characters and the span covers
        // 18 to 24. Tapping logs an event and opens the share dialog with "&sourceFrom=notice"
        // added to the share URL.
        tipText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (null != shareParamsInfo) {
                    HashMap<String, String> map = BoxLogUtils.getBaseParams();
                    map.put("type", "3");
                    BoxLogUtils.logEvent("jxtk04", map);
                    getUIFragmentHelper().openShareDialog(true, 1, classItem, shareParamsInfo.shareUrl + "&sourceFrom=notice", shareParamsInfo.shareTitle, shareParamsInfo.shareDesc);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.default_blue));
                ds.setUnderlineText(false);
            }
        }, ("已加入班群的" + bindParentNum + "位家长将会收到该调查，").length(), ("已加入班群的" + bindParentNum + "位家长将"
                + "会收到该调查，邀请更多家长").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return tipText;
    }

    //查找已绑定家长最多的班级
    private String findTopClassId() {
        int maxNum = -1;
        String topClassId = "";
        // A strict ">" means ties keep the earliest class in the list. Because maxNum starts at
        // -1, the first class wins even when its bindNum is 0. An empty paramsList returns
        // "", and then setupClassSelection selects nothing.
        for (int i = 0; i < shareParamsInfo.paramsList.size(); i++) {
            OnlineHomeSchoolShareParamsInfo.ParamsBean paramsBean = shareParamsInfo.paramsList.get(i);
            if (paramsBean.bindNum > maxNum) {
                topClassId = paramsBean.classId;
                // The condition already ensures bindNum exceeds maxNum, so maxNum simply becomes
                // this class's bindNum.
                maxNum = Math.max(paramsBean.bindNum, maxNum);
            }
        }
        return topClassId;
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        super.onFail(action, pageNo, result, params);
        // This hides the loading view, and a failed publish gives the button back.
        getLoadingView().setVisibility(View.GONE);
        if (action == 1001) {
            tvPublish.setText("发布");
            tvPublish.setTextColor(getResources().getColor(R.color.color_01affe));
            tvPublish.setClickable(true);
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Returns five fixed identifiers to the base fragment.
        return new String[]{"selectAssignType", "MainFragment", "MainClasses", "MainCommunication", "NoticeMessageListFragment"};
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears the selection flags set in onCreateImpl and by the adapter, so these ClassItem
        // objects leave this screen unselected.
        if (classItems != null) {
            for (int i = 0; i < classItems.size(); i++) {
                classItems.get(i).isSelected = false;
            }
        }
    }

    private boolean checkPublishParams() {
        boolean allValid = true;

        // Checks run in order and stop at the first failure, so the user sees one toast: no class,
        // then empty text, then a time window that is too short.
        if (getSelectedClassIds().length() == 0) {
            ToastUtils.showShortToast(getContext(), "请选择班级");
            allValid = false;
        } else {
            JSONObject multiInputMsg = multiInput.getResultJsonObj();
            JSONObject audio = multiInputMsg.optJSONObject("audio");
            JSONArray pics = multiInputMsg.optJSONArray("pic");

            if (TextUtils.isEmpty(multiInputMsg.optString("text"))) {
                ToastUtils.showShortToast(getContext(), "请填写内容");
                allValid = false;
            } else {
                // Start and end are compared in seconds, and the gap must be at least 1740; for
                // example, a start at 10:00:00 with an end at 10:29:00 gives 1740 and passes,
                // while 10:28:00 gives 1680 and fails.
                long startTime = beginNow ? System.currentTimeMillis() / 1000
                        : beginCalendar.getTimeInMillis() / 1000;
                if (endCalendar.getTimeInMillis() / 1000
                        - startTime
                        < 1740) {
                    ToastUtils.showShortToast(getContext(), "最小间隔30分钟");
                    allValid = false;
                }
            }
        }

        return allValid;
    }

    /**
     * Reports empty only when no class is selected and the question has no text, no audio url and
     * no pictures; once any class is selected it returns false and back shows the exit dialog.
     */
    private boolean isContentEmpty() {
        boolean isEmpty = false;

        if (getSelectedClassIds().length() <= 0) {
            JSONObject multiInputMsg = multiInput.getResultJsonObj();
            JSONObject audio = multiInputMsg.optJSONObject("audio");
            JSONArray pics = multiInputMsg.optJSONArray("pic");

            if (TextUtils.isEmpty(multiInputMsg.optString("text")) && TextUtils.isEmpty(audio.optString("url")) && pics.length() <= 0) {
                isEmpty = true;
            }
        }

        return isEmpty;
    }

    private boolean checkOptionsValid() {
        boolean allValid = false;

        // Needs at least two options, each with a non-empty title; the toast names the first
        // untitled option by its 1-based position, so an untitled third option gives "第3项".
        JSONArray inputArray = researchInput.getResultJson();
        if (inputArray.length() < 2) {
            ToastUtils.showShortToast(getContext(), "至少2个选项");
            return allValid;
        }

        for (int i = 0; i < inputArray.length(); i++) {
            JSONObject option = inputArray.optJSONObject(i);
            if (TextUtils.isEmpty(option.optString("title"))) {
                ToastUtils.showShortToast(getContext(), "第" + (i + 1) + "项 请填写标题");

                return allValid;
            }
        }

        allValid = true;
        return allValid;
    }

    private boolean isOptionsEmpty() {
        // Starts as true, so with no options it stays empty; an option counts as filled if it has
        // a title or an image.
        boolean isEmpty = true;
        JSONArray inputArray = researchInput.getResultJson();

        for (int i = 0; i < inputArray.length(); i++) {
            JSONObject option = inputArray.optJSONObject(i);
            if (!TextUtils.isEmpty(option.optString("title")) || !TextUtils.isEmpty(option.optString("img"))) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

    /**
     * Builds the classId array in adapter selection order; it is used both as the emptiness test
     * in the checks and as the classId field of the request.
     */
    public JSONArray getSelectedClassIds() {
        List<ClassItem> selectedClasses = classAdapter.getSelectedClasses();
        JSONArray classIds = new JSONArray();
        for (int i = 0; i < selectedClasses.size(); i++) {
            classIds.put(selectedClasses.get(i).classId);
        }
        return classIds;
    }

    private String buildPublishParams() {
        String requestParams = "";
        try {
            // The survey fields are added to the common post parameters; if any put throws, the
            // stack trace is printed and the empty string is returned instead of a partial body.
            JSONObject paramsObj = OnlineServices.getPostCommonParams();
            paramsObj.put("classId", getSelectedClassIds());
            paramsObj.put("message", multiInput.getResultJsonObj());
            paramsObj.put("type", isAnonymous ? 1 : 0);
            // Sends the picker's displayed count when multiple choice is on, otherwise 1.
            paramsObj.put("num", isMulti ? tvMultiPickerCount.getText() : 1);
            paramsObj.put("show", isVisible ? 1 : 0);
            // Both times are sent in seconds, and startTime is read from the clock at build time
            // when beginNow is set.
            paramsObj.put("startTime", beginNow ? System.currentTimeMillis() / 1000 : beginCalendar.getTimeInMillis() / 1000);
            paramsObj.put("endTime", endCalendar.getTimeInMillis() / 1000);
            paramsObj.put("details", researchInput.getResultJson());

            requestParams = paramsObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;

    }

    private void showExitDialog() {
        String content = getResources().getString(R.string.home_school_exit);
        // The confirm button is index 0 and closes the screen; either choice dismisses the dialog.
        DialogUtils.createDialog(getActivity(), "提示", "确定", "取消", content, new DialogUtils.OnDialogListener() {

            @Override
            public void onItemClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    finish();
                }
                dialog.dismiss();
            }
        }).show(this);
    }

    public void showBeginTimePicker() {
        // The picker is created fresh each time and reports through beginTimeListener; the dismiss
        // listener is empty.
        beginTimeDialog = DatePickerDialog.create(getActivity());
        beginTimeDialog.setDatePickerListener(beginTimeListener);
        beginTimeDialog.initData();
        beginTimeDialog.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
            }


        });
        beginTimeDialog.show(this);
    }

    private void initEndTime() {
        // Builds today at 21:00 in the current second and millisecond; if the end calendar is
        // still before that, the end is today at 21:00, otherwise tomorrow at 21:00. For example,
        // opening at 20:30 gives today and opening at 21:10 gives tomorrow.
        Calendar nineCalendar = Calendar.getInstance(Locale.CHINESE);
        nineCalendar.set(Calendar.MINUTE, 0);
        nineCalendar.set(Calendar.HOUR_OF_DAY, 21);

        if (endCalendar.getTimeInMillis() < nineCalendar.getTimeInMillis()) {
            endTimeHint = "当日 22:00";
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 21);

            tvEndTime.setText(DateUtils.formatEndTime(endCalendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000));
        } else {
            endTimeHint = "次日 22:00";
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 21);
            // Moves the date forward one day after setting the hour, so a late open lands on
            // tomorrow's 21:00; the label is formatted relative to now.
            endCalendar.add(Calendar.DATE, 1);

            tvEndTime.setText(DateUtils.formatEndTime(endCalendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000));
        }
    }

    public void showEndTimePicker() {
        endTimeDialog = HomeSchoolDateEndPickerDialog.create(getActivity());
        endTimeDialog.setDatePickerListener(endTimeListener);
        endTimeDialog.setSelectType(endTimeHint);
        endTimeDialog.setBeginCalendar(beginCalendar);

        endTimeDialog.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
            }


        });
        endTimeDialog.show(this);
    }

    public void showCountPicker() {
        countPickerDialog = HomeSchoolMultiCountPickerDialog.create(getActivity());
        countPickerDialog.setCountPickerListener(countPickerListener);
        int defaultCount = 2;
        // The allowed range goes from 2 to one less than the option count; 4 options gives 2 to 3,
        // and with one or no options the maximum is 1.
        int maxCount = researchInput.getItemCount() > 1 ? researchInput.getItemCount() - 1 : 1;
        countPickerDialog.setCountRange(defaultCount, maxCount);
        countPickerDialog.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
            }


        });
        countPickerDialog.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isContentEmpty() && isOptionsEmpty()) {
                finish();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to researchInput, which handles the option image picks.
        if (researchInput != null) {
            researchInput.onActivityResult(requestCode, resultCode, data);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // Closes at once only when both the content checks and the option checks find
                    // nothing entered; otherwise it asks for confirmation.
                    if (isContentEmpty() && isOptionsEmpty()) {
                        finish();
                    } else {
                        showExitDialog();
                    }
                    break;
                case R.id.tv_publish:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
                    BoxLogUtils.logEvent("jxtd03", map, false);

                    // Both checks must pass before any upload starts, and the button is then
                    // disabled so a second tap cannot start a second publish; onFail and
                    // onUploadFailed turn it back on.
                    if (!checkPublishParams()) {
                        return;
                    }

                    if (!checkOptionsValid()) {
                        return;
                    }

                    // Starts the question's image upload, and multiInputListener continues the
                    // chain from there.
                    multiInput.startUploadImgs(multiInputListener);
                    tvPublish.setText("发布中");
                    tvPublish.setTextColor(getResources().getColor(R.color.black_787878));
                    tvPublish.setClickable(false);
                    break;
                case R.id.tv_begin_time:
                    showBeginTimePicker();
                    break;
                case R.id.tv_end_time:
                    showEndTimePicker();
                    break;
                case R.id.tv_multi:
                    // Turning multiple choice on shows the count row and sets it to the current
                    // number of options; that text is what publish sends until the count picker
                    // changes it.
                    isMulti = !isMulti;
                    tvMulti.setSelected(isMulti);

                    if (isMulti) {
                        tvMultiPickerCountTitle.setVisibility(View.VISIBLE);
                        tvMultiPickerCount.setVisibility(View.VISIBLE);
                        tvMultiPickerLine.setVisibility(View.VISIBLE);
                        // The count text is only set here and in countPickerListener, so later
                        // option changes do not update it.
                        tvMultiPickerCount.setText("" + researchInput.getItemCount());
                    } else {
                        tvMultiPickerCountTitle.setVisibility(View.GONE);
                        tvMultiPickerCount.setVisibility(View.GONE);
                        tvMultiPickerLine.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_multi_picker_count:
                    showCountPicker();
                    break;
                case R.id.tv_is_visible:
                    isVisible = !isVisible;
                    ivIsVisible.setSelected(isVisible);

                    break;
                case R.id.tv_anonymity:
                    isAnonymous = !isAnonymous;
                    ivAnonymity.setSelected(isAnonymous);

                    break;
                case R.id.tv_delete_mode:
                    // The button label follows the mode returned by the toggle: "完成" while
                    // deleting, "删除选项" otherwise.
                    if (researchInput.toggleDeleteMode()) {
                        tvDeleteMode.setText("完成");
                    } else {
                        tvDeleteMode.setText("删除选项");
                    }
                    break;
            }
        }
    };

    private DatePickerDialog.DatePickerListener beginTimeListener = new DatePickerDialog.DatePickerListener() {
        @Override
        public void onDateSelected(Calendar calendar) {
            // A pick that DateUtils treats as the current time brings back the "start now" mode,
            // so the start is read from the clock again at publish.
            if (DateUtils.isCurrentTime(calendar)) {
                tvBeginTime.setText("立即开始");
                beginNow = true;
            } else {
                String day = DateUtils.formatBeginTime((calendar.getTimeInMillis() / 1000), (System.currentTimeMillis() / 1000));
                tvBeginTime.setText(day);
                beginNow = false;
            }
            // beginCalendar is updated in both branches, so the end picker gets the latest choice
            // even in start-now mode.
            beginCalendar.setTime(calendar.getTime());
        }
    };

    private HomeSchoolMultiCountPickerDialog.CountPickerListener countPickerListener = new HomeSchoolMultiCountPickerDialog.CountPickerListener() {
        @Override
        public void onCountPicked(int count) {
            // Stores the count only as label text, which buildPublishParams reads back.
            tvMultiPickerCount.setText("" + count);
        }
    };

    private HomeSchoolDateEndPickerDialog.DatePickerListener endTimeListener = new HomeSchoolDateEndPickerDialog.DatePickerListener() {
        @Override
        public void onDateSelected(Calendar calendar, String dateString, String timeString) {
            tvEndTime.setText(dateString);
            // The label always takes dateString, but with a null calendar endCalendar keeps its
            // previous value.
            if (calendar != null) {
                endCalendar.setTime(calendar.getTime());
                LogUtil.e("zhangsan", "end calendar.getTime() = " + calendar.getTime());
            }
        }
    };

    private MultiIputView.UploadImgsListener multiInputListener = new MultiIputView.UploadImgsListener() {
        @Override
        public void onUploadStart() {
            // Shows the loading view with the publishing text while uploads run; onGet and onFail
            // hide it.
            getLoadingView().showLoading("发布中...");
        }

        @Override
        public void onUploadSuccess() {
            // Checks the options again before handing researchInputListener to researchInput; if
            // the check fails, a toast shows, the listener is not set, and no request is sent.
            if (checkOptionsValid()) {
                researchInput.setUploadImgsListener(researchInputListener);
            }
        }

        @Override
        public void onUploadFailed() {
            // Restores the publish button to its ready state with the same text and color as
            // onFail, and hides the loading view.
            ToastUtils.showShortToast(getContext(), "上传失败");
            getLoadingView().setVisibility(View.GONE);
            tvPublish.setText("发布");
            tvPublish.setTextColor(getResources().getColor(R.color.color_01affe));
            tvPublish.setClickable(true);
        }
    };

    private ResearchIputView.UploadImgsListener researchInputListener = new ResearchIputView.UploadImgsListener() {
        @Override
        public void onUploadFinished() {
            // Sends the survey once the option images are finished, using action 1001 with page
            // number 1.
            loadData(1001, 1);
        }

        @Override
        public void onUploadFailed() {
            // Option upload failures reuse the question's failure path, so both give the same
            // toast and the same button reset.
            multiInputListener.onUploadFailed();
        }
    };
}
