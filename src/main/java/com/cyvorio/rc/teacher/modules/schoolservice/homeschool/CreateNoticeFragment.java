/*
 * Lets a teacher write a notice for the parents of one or more classes and publish it with a begin
 * time and an end time. The class list comes from the fragment arguments or from the class table.
 * After the view is built, the fragment requests share parameters, whose per-class bound and total
 * parent counts feed the tip text and the result dialog. Publishing first validates the input,
 * then uploads the input view's images, and posts the JSON from buildSubmitData only if the upload
 * succeeds. A successful post closes the fragment and opens a result dialog, while a failed upload
 * or post re-enables the publish button.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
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
import com.cyvorio.rc.teacher.modules.services.config.OnlineConfigService;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePicker;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@Scene("CreateNotice")
public class CreateNoticeFragment extends BaseUIFragment<UIFragmentHelper> {
    public static final String TAG = CreateNoticeFragment.class.getSimpleName();
    /**
     * ACTION_UPDATA and ACTION_SHARE_PARAMS are the action ids that loadData, onProcess, onGet and
     * onFail switch on.
     */
    public static final int ACTION_UPDATA = 1001;
    public static final int ACTION_SHARE_PARAMS = 1002;

    @AttachViewId(R.id.rv_select_class)
    private RecyclerView rvSelectClass;

    @AttachViewId(R.id.iv_back)
    private ImageView mIvBack;

    @AttachViewId(R.id.multi_input)
    private MultiIputView mMultiIputView;

    @AttachViewId(R.id.tv_publish)
    private TextView mTvPublish;

    @AttachViewId(R.id.tv_begin_time)
    private TextView mBeginTime;

    @AttachViewId(R.id.tv_end_time)
    private TextView mEndTime;

    @AttachViewId(R.id.tv_tip)
    private TextView mTvTip;

    @SystemService(OnlineConfigService.SERVICE_NAME)
    private OnlineConfigService mConfigService;

    /**
     * True means the notice starts when it is submitted, so checkBeforeSubmit and buildSubmitData
     * use the current time instead of mBeginCalendar. Only the begin picker listener changes it.
     */
    private boolean mImmediately = true;
    private String mFrom;


    /**
     * Sums over the selected classes, rebuilt by computePeopleCount. Both are passed to the result
     * dialog after a successful post.
     */
    private int mParentSum;
    private int mUnBindParentSum;

    /**
     * Classes offered for selection. Each ClassItem carries its own isSelected flag, which
     * onCreateImpl, initViewToPeople and onDestroyImpl write.
     */
    private List<ClassItem> mClassItems = new ArrayList<>();

    private ChClassAdapter mClassAdapter;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private Calendar mBeginCalendar = Calendar.getInstance(Locale.CHINESE);
    private DatePickerDialog mDatePickerDialog;
    private HomeSchoolDateEndPickerDialog mDateEndPickerDialog;
    private Calendar mEndCalendar = Calendar.getInstance(Locale.CHINESE);
    /**
     * Label chosen by initEndTime for the default end time and handed to the end picker.
     */
    private String mSelectType;
    /**
     * The class passed in the arguments. It is null when the list came from the class table or
     * there were no arguments, and the invite link's share dialog receives it as is.
     */
    private ClassItem mClassItem;

    /**
     * A passed class_item becomes the only entry and is already selected. Without it, every class
     * row with transfer_state 0 is loaded. With no arguments at all, the list stays empty and
     * mFrom stays null.
     */
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        if (getArguments() != null) {
            mClassItem = (ClassItem) getArguments().getSerializable("class_item");
            if (null != mClassItem) {
                mClassItem.isSelected = true;
                mClassItems.add(mClassItem);
            } else {
                mClassItems = DataBaseManager.getInstance().getTable(ClassTable.class).queryByCase("transfer_state=?", new String[]{"0"}, null);
            }


            mFrom = getArguments().getString("from");
        }

    }


    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_create_notice, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // Logs the open event with the user id, or with an empty id when no user is logged in.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", BaseApp.getLoginUser() == null ? "" : BaseApp.getLoginUser().userId);
        BoxLogUtils.logEvent("jxtt01", map,false);
        // initView must run before the share parameter request, because the onGet path for that
        // request uses mClassAdapter through initViewToPeople.
        initView();
        loadData(ACTION_SHARE_PARAMS, 2);

    }

    /**
     * Sets up a horizontal class list fed by mClassItems and configures the input view with this
     * fragment and its limits. It then wires the four clickable views to one listener and fills in
     * the default end time.
     */
    private void initView() {
        LinearLayoutManager indexedLayoutManager = new LinearLayoutManager(getContext());
        indexedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectClass.setLayoutManager(indexedLayoutManager);
        mClassAdapter = new ChClassAdapter(getContext());
        rvSelectClass.setAdapter(mClassAdapter);
        mClassAdapter.setItems(mClassItems);
        mMultiIputView.fragment = this;
        mMultiIputView.setHint("请输入发给家长的通知内容，最长支持300字。");
        mMultiIputView.setMode(3);
        mMultiIputView.setMaxSelectCount(4);
        mIvBack.setOnClickListener(mOnClickListener);
        mTvPublish.setOnClickListener(mOnClickListener);
        mBeginTime.setOnClickListener(mOnClickListener);
        mEndTime.setOnClickListener(mOnClickListener);
        // The tip's ClickableSpan only receives taps with this movement method set.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        initEndTime();
    }

    /**
     * One listener handles the back, publish, begin time and end time views by id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.tv_end_time:
                    showEndDataPickerDialog();
                    break;
                case R.id.iv_back:
                    // Leaves at once when nothing was entered and no class is selected; otherwise
                    // it asks for confirmation first.
                    if (!checkBeforeExit()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                    break;
                case R.id.tv_publish:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", BaseApp.getLoginUser() == null ? "" : BaseApp.getLoginUser().userId);
                    BoxLogUtils.logEvent("jxtt03", map,false);
                    // The upload listener continues the flow: on success it starts the post, and
                    // on failure it restores this button.
                    if (checkBeforeSubmit()) {
                        mMultiIputView.startUploadImgs(uploadImgsListener);
                        mTvPublish.setText("发布中");
                        mTvPublish.setTextColor(getResources().getColor(R.color.black_787878));
                        // Publishing stays disabled until a failed upload or post re-enables it,
                        // which blocks a second tap from starting another upload.
                        mTvPublish.setClickable(false);
                    }
                    break;
                case R.id.tv_begin_time:
                    showBeginDatePickerDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Callbacks of the image upload started from the publish button. Only onUploadSuccess leads on
     * to posting the notice.
     */
    private MultiIputView.UploadImgsListener uploadImgsListener = new MultiIputView.UploadImgsListener() {
        @Override
        public void onUploadStart() {
            getLoadingView().showLoading("发布中...");
        }

        @Override
        public void onUploadSuccess() {
            loadData(ACTION_UPDATA, 1);
        }

        // Restores the publish button to its state before the tap, so the teacher can retry.
        @Override
        public void onUploadFailed() {
            ToastUtils.showToast(getContext(), "上传失败");
            getLoadingView().setVisibility(View.GONE);
            mTvPublish.setText("发布");
            mTvPublish.setTextColor(getResources().getColor(R.color.color_01affe));
            mTvPublish.setClickable(true);
        }
    };

    /**
     * Runs the request for each action: ACTION_UPDATA posts the notice JSON to the create URL, and
     * ACTION_SHARE_PARAMS fetches the share parameters. Any other action returns null.
     */
    @Override
    public BaseObject onProcess(int action, int flag, Object... params) {
        BaseObject result = null;
        switch (action) {
            case ACTION_UPDATA:
                String strUrl = OnlineServices.getCreateNoticeUrl();
                // buildSubmitData is called again for the post. With an immediate start, each call
                // reads the clock anew, so the logged startTime and the posted startTime can
                // differ.
                LogUtil.e("notice", buildSubmitData());
                DataAcquirer dataAcquirer = new DataAcquirer();
                result = dataAcquirer.post(strUrl, buildSubmitData(), new OnlineCreatNotice());
                break;
            case ACTION_SHARE_PARAMS:
                String url = OnlineServices.getHomeSchoolShareParamsUrl();
                result = new DataAcquirer<OnlineHomeSchoolShareParamsInfo>().acquire(url,new OnlineHomeSchoolShareParamsInfo(),-1);
                break;
        }
        return result;
    }

    /**
     * Receives the results of both actions and hides the loading view before handling either.
     */
    @Override
    public void onGet(int action, int flag, BaseObject result, Object... objects) {
        super.onGet(action, flag, result, objects);
        getLoadingView().setVisibility(View.GONE);
        switch (action) {
            case ACTION_UPDATA:
                ImagePicker.getInstance().clear();
                // A selected class exists here because checkBeforeSubmit rejected an empty
                // selection. The first selected class gets its own notification before the general
                // one.
                if (mClassItems.size() > 0) {
                    ActionUtils.notifyNoticeCreated(this, mClassAdapter.getSelectedClasses().get(0));
                }
                ToastUtils.showToast(getContext(), "发布成功");
                ActionUtils.notifyNoticeCreated(this);
                finish();
                // The counts come from the last computePeopleCount run and stay 0 when share
                // parameters never arrived.
                OnlineCreatNotice onlineCreatNotice = (OnlineCreatNotice) result;
                Bundle bundle = new Bundle();
                bundle.putString("shareTitle", onlineCreatNotice.shareTitle);
                bundle.putString("shareSubTitle", onlineCreatNotice.shareSubTitle);
                bundle.putString("shareUrl", onlineCreatNotice.shareUrl);
                bundle.putInt("unbindParentNum", mUnBindParentSum);
                bundle.putInt("bindParentNum", mParentSum);
                NoticeResultFragment fragment = FrameDialog.createCenterDialog(getActivity(), NoticeResultFragment.class, 25, bundle);
                fragment.setHorizontalMarginDp(0);
                fragment.show(this);
                break;
            case ACTION_SHARE_PARAMS:
                // Storing the info must come before initViewToPeople, which reads
                // mShareParamsInfo. The tip is made visible only here.
                this.mShareParamsInfo = (OnlineHomeSchoolShareParamsInfo) result;
                initViewToPeople();
                mTvTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The first entry with the strictly highest bindNum wins, so ties keep the earlier
     * class. Counts 3, 7, 7 pick the second entry. Because max starts at -1, a count of 0 still
     * picks a class. An empty list returns "".
     */
    private String getMaxParentCountClassId() {
        int max = -1;
        String maxClassId = "";
        for (int i = 0; i < mShareParamsInfo.paramsList.size(); i++) {
            if (mShareParamsInfo.paramsList.get(i).bindNum > max) {
                max = Math.max(mShareParamsInfo.paramsList.get(i).bindNum, max);
                maxClassId = mShareParamsInfo.paramsList.get(i).classId;
            }
        }
        return maxClassId;
    }


    /**
     * Failures of both actions hide the loading view, but only a failed post restores the publish
     * button. After a failed share parameter request, the tip is never made visible.
     */
    @Override
    public void onFail(int action, int flag, BaseObject result, Object... objects) {
        super.onFail(action, flag, result, objects);
        getLoadingView().setVisibility(View.GONE);
        if (action == ACTION_UPDATA) {
            mTvPublish.setText("发布");
            mTvPublish.setTextColor(getResources().getColor(R.color.color_01affe));
            mTvPublish.setClickable(true);
        }
    }


    /**
     * Clears the isSelected flag, set in onCreateImpl and initViewToPeople, on every listed item.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (null != mClassItems) {
            for (int i = 0; i < mClassItems.size(); i++) {
                mClassItems.get(i).isSelected = false;
            }
        }
    }

    /**
     * Reacts only to the audio recording complete action and shows the recorded file path as a
     * toast. Other friend actions are ignored.
     */
    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        String action = data.getStringExtra("friend_action");
        if (TextUtils.equals(action, "com.cyvorio.rc.action_audio_record_complete")) {
            String path = data.getStringExtra("audioFilePath");
            ToastUtils.showToast(getContext(), path);
        }
    }

    /**
     * Every activity result goes to the input view, and it is dropped while that view is not
     * bound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mMultiIputView) {
            mMultiIputView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{"selectAssignType","MainFragment","MainClasses","MainCommunication","NoticeMessageListFragment"};
    }

    /**
     * The back key follows the same exit rule as the back icon and always consumes the event.
     * Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkBeforeExit()) {
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts only when at least one class is selected, the text is not empty, and the end time
     * lies at least 1740 seconds after the start. Pictures and audio are not required.
     */
    private boolean checkBeforeSubmit() {
        if (getClassIds().length() == 0) {
            ToastUtils.showToast(getContext(), "请选择班级");
            return false;
        }
        JSONObject result = mMultiIputView.getResultJsonObj();
        JSONObject audio = result.optJSONObject("audio");
        JSONArray imgs = result.optJSONArray("pic");
        if (TextUtils.isEmpty(result.optString("text"))) {
            ToastUtils.showToast(getContext(), "请填写内容");
            return false;
        }

        // The start is in epoch seconds: the current time for an immediate notice, otherwise
        // mBeginCalendar, the same rule that buildSubmitData uses.
        long startTime = 0;
        if (mImmediately) {
            startTime = System.currentTimeMillis() / 1000;
        } else {
            startTime = mBeginCalendar.getTimeInMillis() / 1000;
        }
        // 30 * 60 - 60 is 1740 seconds. A start of 10:00:00 with an end of 10:29:00 gives 1740,
        // which is not below the limit and passes. An end of 10:28:00 gives 1680 and shows the
        // toast.
        if (mEndCalendar.getTimeInMillis() / 1000 - startTime < 30 * 60 - 60) {
            ToastUtils.showToast(getContext(), "最小间隔30分钟");
            return false;
        }
        return true;
    }

    /**
     * Returns true, meaning leave without asking, only when no class is selected and the text,
     * audio url and picture list are all empty. A fragment opened with a class_item starts with
     * that class selected, so at first it returns false and the dialog is shown.
     */
    private boolean checkBeforeExit() {
        if (getClassIds().length() <= 0) {
            JSONObject result = mMultiIputView.getResultJsonObj();
            JSONObject audio = result.optJSONObject("audio");
            JSONArray imgs = result.optJSONArray("pic");
            if (TextUtils.isEmpty(result.optString("text")) && TextUtils.isEmpty(audio.optString("url")) && imgs.length() <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirmation dialog. Result type 0 finishes the fragment, and every result dismisses the
     * dialog.
     */
    private void showExitDialog() {
        String text = getResources().getString(R.string.home_school_exit);
        DialogUtils.createDialog(getActivity(), "提示", "确定", "取消", text, new DialogUtils.OnDialogListener() {
            @Override
            public void onItemClick(FrameDialog frameDialog, int resultType) {
                if (resultType == 0) {
                    finish();
                }
                frameDialog.dismiss();
            }
        }).show(this);
    }

    /**
     * Builds the post body on top of OnlineServices.getPostParams: the selected class ids, the
     * input view's message object, and the start and end times in epoch seconds. If building
     * throws, the stack trace is printed and an empty string is returned.
     */
    private String buildSubmitData() {
        String jsonData = "";
        try {
            JSONObject postJson = OnlineServices.getPostParams();
            postJson.put("classId", getClassIds());
            postJson.put("message", mMultiIputView.getResultJsonObj());
            long startTime = 0;
            if (mImmediately) {
                startTime = System.currentTimeMillis() / 1000;
            } else {
                startTime = mBeginCalendar.getTimeInMillis() / 1000;
            }
            postJson.put("startTime", startTime);
            postJson.put("endTime", mEndCalendar.getTimeInMillis() / 1000);
            jsonData = postJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * JSON array of the selected classes' ids in adapter order. It is empty when nothing is
     * selected, which both checks test for.
     */
    public JSONArray getClassIds() {
        List<ClassItem> selectedClassItems = mClassAdapter.getSelectedClasses();
        JSONArray result = new JSONArray();
        for (int i = 0; i < selectedClassItems.size(); i++) {
            result.put(selectedClassItems.get(i).classId);
        }
        return result;
    }


    /**
     * Creates a fresh begin picker on every tap. initData runs before show, and the dismiss
     * listener does nothing.
     */
    public void showBeginDatePickerDialog() {
        mDatePickerDialog = DatePickerDialog.create(getActivity());
        mDatePickerDialog.setDatePickerListener(mBeginDatePickerListener);
        mDatePickerDialog.initData();
        mDatePickerDialog.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
            }

        });
        mDatePickerDialog.show(this);
    }

    public void showEndDataPickerDialog() {
        // The end picker gets the begin time as its begin bound: "now" while the notice starts
        // immediately, else the begin time picked, which checkBeforeSubmit and buildSubmitData read.
        if (mImmediately) {
            mBeginCalendar = Calendar.getInstance(Locale.CHINESE);
        }
        // A fresh end picker gets the label from initEndTime and the begin bound before it is
        // shown.
        mDateEndPickerDialog = HomeSchoolDateEndPickerDialog.create(getActivity());
        mDateEndPickerDialog.setSelectType(mSelectType);
        mDateEndPickerDialog.setDatePickerListener(mDateEndPickerListener);
        mDateEndPickerDialog.setBeginCalendar(mBeginCalendar);
        mDateEndPickerDialog.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
            }

        });
        mDateEndPickerDialog.show(this);
    }

    /**
     * Sets the begin label and mImmediately from whether DateUtils counts the pick as the current
     * time. In both branches mBeginCalendar takes the picked time, which showEndDataPickerDialog
     * replaces with the current time while mImmediately is true.
     */
    private DatePickerDialog.DatePickerListener mBeginDatePickerListener = new DatePickerDialog.DatePickerListener() {
        @Override
        public void onDateSelected(Calendar calendar) {
            if (DateUtils.isCurrentTime(calendar)) {
                mBeginTime.setText("立即开始");
                mImmediately = true;
            } else {
                String time = DateUtils.formatBeginTime(calendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000);
                mBeginTime.setText(time);
                mImmediately = false;
            }
            mBeginCalendar.setTime(calendar.getTime());
        }
    };

    /**
     * The label always takes dateString, but mEndCalendar changes only for a non-null calendar. A
     * null calendar updates the label alone.
     */
    private HomeSchoolDateEndPickerDialog.DatePickerListener mDateEndPickerListener = new HomeSchoolDateEndPickerDialog.DatePickerListener() {
        @Override
        public void onDateSelected(Calendar calendar, String dateString, String timeString) {
            mEndTime.setText(dateString);
            if (calendar != null) {
                mEndCalendar.setTime(calendar.getTime());
            }
        }
    };


    /**
     * Tags of all listed classes, selected or not, in list order.
     */
    private String[] getClassTags() {
        String[] classes = new String[mClassItems.size()];
        for (int i = 0; i < mClassItems.size(); i++) {
            classes[i] = mClassItems.get(i).classTag;
        }
        return classes;
    }


    /**
     * The default end is 21:00 today when mEndCalendar, set when the fragment was built, is before
     * 21:00 today; otherwise it is 21:00 tomorrow. Only the hour and minute are set, so the
     * seconds and milliseconds from creation are kept. Built at 14:05:37, the end is 21:00:37
     * today; built at 21:20, the end is 21:00 tomorrow.
     */
    private void initEndTime() {
        Calendar nineCalendar = Calendar.getInstance(Locale.CHINESE);
        nineCalendar.set(Calendar.MINUTE, 0);
        nineCalendar.set(Calendar.HOUR_OF_DAY, 21);
        if (mEndCalendar.getTimeInMillis() < nineCalendar.getTimeInMillis()) {
            mSelectType = "当日 22:00";
            mEndCalendar.set(Calendar.MINUTE, 0);
            mEndCalendar.set(Calendar.HOUR_OF_DAY, 21);
            mEndTime.setText(DateUtils.formatEndTime(mEndCalendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000));
        } else {
            mSelectType = "次日 22:00";
            mEndCalendar.set(Calendar.MINUTE, 0);
            mEndCalendar.set(Calendar.HOUR_OF_DAY, 21);
            mEndCalendar.add(Calendar.DATE, 1);
            mEndTime.setText(DateUtils.formatEndTime(mEndCalendar.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000));
        }
    }


    /**
     * Set from the ACTION_SHARE_PARAMS result in onGet. It is null until then, which
     * computePeopleCount and the invite span check for.
     */
    private OnlineHomeSchoolShareParamsInfo mShareParamsInfo;

    /**
     * Runs once share parameters arrive. When mFrom is from_open_scene, it also selects the listed
     * class with the most bound parents and scrolls to it; a class id that is not in the list
     * selects nothing. It then computes the counts and recomputes them on every later class tap.
     */
    private void initViewToPeople() {
        if (TextUtils.equals(mFrom, "from_open_scene")) {
            String classId = getMaxParentCountClassId();
            for (int i = 0; i < mClassItems.size(); i++) {
                if (TextUtils.equals(classId, mClassItems.get(i).classId)) {
                    mClassItems.get(i).isSelected = true;
                    mClassAdapter.notifyDataSetChanged();
                    rvSelectClass.scrollToPosition(i);
                    break;
                }
            }
        }
        if (null != mClassAdapter.getSelectedClasses()) {
            computePeopleCount();
        }

        mClassAdapter.setOnClickClassListener(new ChClassAdapter.OnClickClassListener() {
            @Override
            public void onClassClick() {
                computePeopleCount();
            }
        });

    }

    /**
     * Resets both sums, then adds, for each selected class, bindNum and totalNum minus bindNum of
     * every share entry with the same classId. Selected class A with 10 of 30 bound and class B
     * with 5 of 5 bound give 15 and 20. The tip text is refreshed only when share info is present.
     */
    private void computePeopleCount() {
        mParentSum = 0;
        mUnBindParentSum = 0;
        if (mClassAdapter != null && null != mShareParamsInfo) {
            List<ClassItem> list = mClassAdapter.getSelectedClasses();
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < mShareParamsInfo.paramsList.size(); j++) {
                    if (list.get(i).classId.equals(mShareParamsInfo.paramsList.get(j).classId)) {
                        mParentSum += mShareParamsInfo.paramsList.get(j).bindNum;
                        mUnBindParentSum += mShareParamsInfo.paramsList.get(j).totalNum - mShareParamsInfo.paramsList.get(j).bindNum;
                    }
                }

            }
            mTvTip.setText(getClickableSpan());
        }
    }


    /**
     * Tip text with the parent count and a tappable invite phrase. With 12 parents, the prefix
     * team has 6 + 2 + 11 = 19 characters. The span then covers characters 19 to 25, which is the
     * six-character invite phrase and not the trailing spaces.
     */
    private SpannableString getClickableSpan() {
        String team = "已加入班群的";
        team += mParentSum;
        team += "位家长将会收到该通知，";
        String teamSpan = team + "邀请更多家长后通知效果更佳                                  ";
        SpannableString spanStr = new SpannableString(teamSpan);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // A tap logs an event and opens the share dialog with the share URL plus a
                // sourceFrom=notice parameter. It does nothing while share info is null.
                if (mShareParamsInfo != null) {
                    HashMap<String, String> map = BoxLogUtils.getBaseParams();
                    map.put("type","1");
                    BoxLogUtils.logEvent("jxtk04",map);
                    getUIFragmentHelper().openShareDialog(true, 1, mClassItem, mShareParamsInfo.shareUrl + "&sourceFrom=notice", mShareParamsInfo.shareTitle, mShareParamsInfo.shareDesc);
                }
            }

            // Draws the invite phrase in blue without the default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.default_blue));
                ds.setUnderlineText(false);
            }
        }, team.length(), team.length() + "邀请更多家长".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }


}
