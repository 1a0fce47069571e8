/*
 * Screen for a teacher to publish an oral practice task to parents: pick classes, enter text with
 * pictures or audio, set start and end times and a visibility switch, then submit. Classes come
 * from the launch arguments or from the local class table. Unless the no-remind preference is set
 * for the user, action 1002 fetches per-class parent binding counts, which drive the preselected
 * class and the tip with its invite link. Publishing checks the inputs, uploads media through the
 * input view, and sends action 1001 only after the upload succeeds. A successful publish finishes
 * the screen and opens a result dialog with the share data and the last computed parent counts.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.cyvorio.rc.teacher.modules.beans.MultiInputInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineCreatNotice;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.dialog.DatePickerDialog;
import com.cyvorio.rc.teacher.modules.homework.adapter.ChClassAdapter;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnlineHomeSchoolShareParamsInfo;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog.HomeSchoolDateEndPickerDialog;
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

public class CreateOralWorkFragment extends BaseUIFragment<UIFragmentHelper> {

    public static final String TAG = CreateOralWorkFragment.class.getSimpleName();
    /**
     * Both counts are recomputed from scratch by updateParentCount and stay 0 when no share
     * parameters were loaded; onGet passes them to the result dialog.
     */
    private int bindParentCount;//已绑定家长数目
    private int unbindParentCount;//未绑定家长数目

    /**
     * Null until action 1002 returns. Methods that read it either check for null or run only after
     * that result.
     */
    private OnlineHomeSchoolShareParamsInfo shareParamsInfo;//口头练习邀请家长的参数
    @AttachViewId(R.id.iv_back)
    private ImageView backView;
    @AttachViewId(R.id.tv_publish)
    private TextView publishView;
    @AttachViewId(R.id.rv_select_class)
    private RecyclerView classRecyclerView;
    @AttachViewId(R.id.multi_input)
    private MultiIputView multiInputView;
    @AttachViewId(R.id.tv_begin_time)
    private TextView beginTimeView;
    @AttachViewId(R.id.tv_end_time)
    private TextView endTimeView;
    @AttachViewId(R.id.rb_img_type)
    private RadioButton imgTypeButton;
    @AttachViewId(R.id.rb_audio_type)
    private RadioButton audioTypeButton;
    @AttachViewId(R.id.tv_homework_type_group)
    private RadioGroup typeGroup;
    @AttachViewId(R.id.tv_is_visible)
    private ImageView visibleView;
    @AttachViewId(R.id.tv_tip)
    private TextView tipView;

    /**
     * Adapter over classItems; its selected classes, not the whole list, are what getClassIds
     * sends and what the parent counts sum.
     */
    private ChClassAdapter classAdapter;
    private DatePickerDialog beginDatePicker;
    private HomeSchoolDateEndPickerDialog endDatePicker;
    /**
     * Set by initEndTime to a same-day or next-day label and passed to the end picker as its
     * select type.
     */
    private String endTimeLabel;
    /**
     * Only set when a class was passed in the arguments; otherwise it stays null when the share
     * dialog is opened.
     */
    private ClassItem classItem;
    /**
     * Compared with "from_open_scene" in setupClassSelection to decide whether the class with the
     * most bound parents is preselected.
     */
    private String sourceFrom;

    /** 是否立即开始 **/
    private boolean startNow = true;
    /** 班级列表 **/
    private List<ClassItem> classItems = new ArrayList<>();
    private MultiInputInfo multiInputInfo = new MultiInputInfo();
    /**1：图片 2：语音**/
    private int mediaType = 1;
    /**是否可见*/
    private boolean isVisible = false;
    /**
     * Start time used when startNow is false, and the lower bound handed to the end picker.
     */
    private Calendar beginCalendar = Calendar.getInstance(Locale.CHINESE);
    /**
     * Starts at the current time; initEndTime moves it to the default deadline before the user
     * touches the end picker.
     */
    private Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With no arguments, classItems stays the empty list created at the field.
        if (getArguments() != null) {
             classItem = (ClassItem) getArguments().getSerializable("class_item");
            // A passed-in class becomes the only entry and is marked selected. Without one, all
            // classes whose transfer_state is "0" are loaded from the local table, none
            // preselected here.
            if (classItem != null) {
                classItem.isSelected = true;
                classItems.add(classItem);
            } else {
                classItems = DataBaseManager.getInstance()
                        .getTable(ClassTable.class)
                        .query("transfer_state=?", new String[]{"0"}, null);
            }
            sourceFrom = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_create_oral_work, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        HashMap<String, String> map = new HashMap<>();
        // The event is logged with an empty user id when no user info is available.
        map.put("user_id", BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
        BoxLogUtils.logEvent("jxtk01", map, false);//发布口头练习页曝光
        initViews();
        // When the preference is set, 1002 is never requested, so shareParamsInfo stays null,
        // setupClassSelection never runs and the parent counts stay 0.
        if (!AppPreferences.getBoolean("isSetNoRemindParent" + Utils.getLoginUserItem().userId, false))
            loadData(1002, 2);//查询口头作业邀请家长参数
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(layoutManager);
        classAdapter = new ChClassAdapter(getContext());
        classRecyclerView.setAdapter(classAdapter);
        // The adapter gets the same list instance that onDestroyImpl later walks to clear
        // selection flags.
        classAdapter.setItems(classItems);

        // Button labels are HTML so the main word and the grey limit hint get different colors.
        String text = String.format("<font color=\"#333333\">图片</font><font color=\"#adadad\">(最多9张)</font>");
        String audioText = String.format("<font color=\"#333333\">语音</font><font color=\"#adadad\">(最多5分钟)</font>");
        imgTypeButton.setText(Html.fromHtml(text));
        audioTypeButton.setText(Html.fromHtml(audioText));
        // mediaType follows the checked radio button; it goes into the publish JSON as "type".
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_img_type) {
                    //选择图片
                    mediaType = 1;
                } else if (checkedId == R.id.rb_audio_type) {
                    //选择语音
                    mediaType = 2;
                }
            }
        });

        backView.setOnClickListener(clickListener);
        publishView.setOnClickListener(clickListener);
        visibleView.setOnClickListener(clickListener);
        beginTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);

        // The fragment is handed to the input view; activity results come back to the view through
        // onActivityResult below.
        multiInputView.fragment = CreateOralWorkFragment.this;
        multiInputView.setMode(1);
        multiInputView.setMaxSelectCount(4);
        multiInputView.setHint("请输入给家长的练习内容，下方选择提交练习形式。");

        // LinkMovementMethod is needed for the ClickableSpan built in buildTipText to react to
        // taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        // Must run after the end-time view is bound, since it writes the default deadline into it.
        initEndTime();
    }


    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        BaseObject object = null;
        switch (action) {
            case 1001://口头作业发布
                LogUtil.e("devuser", buildPublishJson());
                String url = OnlineServices.getOralWorkPublishUrl();
                // The publish body is built from the current form state when this runs, so start
                // time "now" is taken at request time.
                object = new DataAcquirer<OnlineCreatNotice>().post(url, buildPublishJson(),new OnlineCreatNotice());
                break;
            case 1002://口头作业家长参数查询
                String sUrl = OnlineServices.getOralWorkShareParamsUrl();
                // Fetches the per-class bind and total parent counts plus share title, subtitle
                // and url.
                object = new DataAcquirer<OnlineHomeSchoolShareParamsInfo>().acquire(sUrl,new OnlineHomeSchoolShareParamsInfo(),-1L);
                break;
        }
        return object;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject data, Object... params) {
        super.onGet(action, pageNo, data, params);
        getLoadingView().setVisibility(View.GONE);
        switch (action) {
            case 1001://口头作业发布
                // Clears the picker's selected images after a successful publish.
                ImagePicker.getInstance().clear();
                if ( classItems.size()>0){
                    ActionUtils.notifyNoticeCreated(this, classAdapter.getSelectedClasses().get(0));
                }
                ToastUtils.showToast(getContext(), "发布成功");
                ActionUtils.notifyNoticeCreated(this);
                // The screen finishes before the result dialog is shown; the dialog carries the
                // server's share fields and the counts from the last updateParentCount.
                finish();
                OnlineCreatNotice notice = (OnlineCreatNotice) data;
                Bundle bundle = new Bundle();
                bundle.putString("shareTitle", notice.shareTitle);
                bundle.putString("shareSubTitle", notice.shareSubTitle);
                bundle.putString("shareUrl", notice.shareUrl);
                bundle.putInt("unbindParentNum", unbindParentCount);
                bundle.putInt("bindParentNum", bindParentCount);
                NoticeResultFragment fragment =
                        FrameDialog.createCenterDialog(getActivity(),
                                NoticeResultFragment.class, 25, bundle);
                fragment.setHorizontalMarginDp(0);
                fragment.show(this);
                break;
            case 1002://口头作业参数查询
                shareParamsInfo = (OnlineHomeSchoolShareParamsInfo) data;
                // Class selection and counts are set up only once the share parameters exist,
                // because both read shareParamsInfo.
                setupClassSelection();
                tipView.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Returns the classId of the first entry with the strictly largest bindNum; ties keep the
     * earlier entry and an empty list gives "". Example: bindNums 3, 7, 7 pick the second entry,
     * since the third 7 is not greater than max.
     */
    private String findTopClassId() {
        String topClassId = "";
        int max = -1;
        for (int i = 0; i < shareParamsInfo.paramsList.size(); i++) {
            OnlineHomeSchoolShareParamsInfo.ParamsBean paramsBean = shareParamsInfo.paramsList.get(i);
            if (paramsBean.bindNum > max) {
                topClassId = paramsBean.classId;
                max = Math.max(paramsBean.bindNum, max);
            }
        }
        return topClassId;
    }


    @Override
    public void onFail(int action, int pageNo, BaseObject data, Object... params) {
        super.onFail(action, pageNo, data, params);
        getLoadingView().setVisibility(View.GONE);
        // Only a failed publish restores the button, undoing the disabled state set in the click
        // handler; a failed 1002 just hides loading.
        if (action == 1001) {
            publishView.setText("发布");
            publishView.setTextColor(getResources().getColor(R.color.color_01affe));
            publishView.setClickable(true);
        }
    }


    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Fixed set of ids returned to the base fragment for any bundle.
        String[] ids = {"selectAssignType", "MainFragment", "MainClasses", "MainCommunication", "NoticeMessageListFragment"};
        return ids;
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears isSelected on every item this screen held, including the passed-in class marked
        // selected in onCreateImpl.
        if (classItems != null) {
            for (int i = 0; i < classItems.size(); i++) {
                classItems.get(i).isSelected = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        boolean result ;
        // Back takes the same path as the back icon, and true is
        // returned so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isContentEmpty()) {
                showExitDialog();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**获取班级ids*/
    public JSONArray getClassIds() {
        List<ClassItem> classItems = classAdapter.getSelectedClasses();
        JSONArray array = new JSONArray();
        for (int i = 0; i < classItems.size(); i++) {
            array.put(classItems.get(i).classId);
        }
        return array;
    }

    public void showBeginTimeDialog(){
        // A new picker is created on each tap; its empty dismiss listener does nothing.
        beginDatePicker = DatePickerDialog.create(getActivity());
        beginDatePicker.setDatePickerListener(beginDateListener);
        beginDatePicker.initData();
        beginDatePicker.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        beginDatePicker.show(this);
    }

    private DatePickerDialog.DatePickerListener beginDateListener = new DatePickerDialog.DatePickerListener() {
        @Override
        public void onDateSelected(Calendar calendar) {
            // A time that DateUtils treats as the current time switches back to start-now mode.
            // Any other time is shown relative to now, and startNow is cleared so publishing uses
            // beginCalendar.
            if (DateUtils.isCurrentTime(calendar)) {
                beginTimeView.setText("立即开始");
                startNow = true;
            } else {
                String time = DateUtils.formatBeginTime(calendar.getTimeInMillis() / 1000,
                        System.currentTimeMillis() / 1000);
                beginTimeView.setText(time);
                startNow = false;
            }
            // beginCalendar is updated in both branches, so the end picker's lower bound follows
            // the last pick even in start-now mode.
            beginCalendar.setTime(calendar.getTime());
        }
    };

    private void showExitDialog(){
        String exitMsg = getResources().getString(R.string.home_school_exit);
        DialogUtils.createDialog(getActivity(), "提示", "确定", "取消", exitMsg, new DialogUtils.OnDialogListener()  {
            @Override
            public void onItemClick(FrameDialog dialog, int type) {
                // Type 0 is the confirm button: the screen closes without saving. Any other type
                // only dismisses the dialog.
                if (type==0){
                    finish();
                }
                dialog.dismiss();
            }
        }).show(this);
    }

    public void showEndTimeDialog(){
        endDatePicker = HomeSchoolDateEndPickerDialog.create(getActivity());
        endDatePicker.setDatePickerListener(endDateListener);
        // The picker gets the default label and the current begin time, so its choices depend on
        // the begin time picked before.
        endDatePicker.setSelectType(endTimeLabel);
        endDatePicker.setBeginCalendar(beginCalendar);
        endDatePicker.setOnDialogDismissListener(new FrameDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() { }
        });
        endDatePicker.show(this);
    }

    private HomeSchoolDateEndPickerDialog.DatePickerListener endDateListener = new HomeSchoolDateEndPickerDialog.DatePickerListener() {
        @Override
        public void onDateSelected(Calendar calendar,String dateString,String timeString) {
            endTimeView.setText(dateString);
            // A null calendar still updates the shown text but keeps the previous endCalendar, so
            // the label and the stored deadline can then differ.
            if (calendar !=null){
                endCalendar.setTime(calendar.getTime());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the input view without checking the request code here.
        if (multiInputView != null)
            multiInputView.handleActivityResult(requestCode, resultCode, data);

    }
    /**
     * Checks in order: at least one selected class, then non-empty text, then the time span,
     * showing a toast and stopping at the first failure. Text is required even when pictures or
     * audio exist.
     */
    private  boolean checkPublishParams() {
        if (getClassIds().length() == 0) {
            ToastUtils.showToast(getContext(), "请选择班级");
            return false;
        }
        JSONObject msgObj = multiInputView.getResultJsonObj();
        JSONObject audio = msgObj.optJSONObject("audio");
        JSONArray pic = msgObj.optJSONArray("pic");
        String text = msgObj.optString("text");
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(getContext(), "请填写内容");
            return false;
        }
        // Same start-time rule as buildPublishJson: current seconds in start-now mode, otherwise
        // the picked begin time.
        long startTime = startNow ? System.currentTimeMillis() / 1000 :
                beginCalendar.getTimeInMillis() / 1000;
        long endTime = endCalendar.getTimeInMillis() / 1000;
        long interval = (endTime - startTime);
        // The span in seconds must be at least 30 * 58 = 1740. Example: start now at 20:40 with
        // end 21:00 gives 1200, so publishing is refused.
        if ( interval < 30 * 58){
            ToastUtils.showToast(getContext(),"最小间隔30分钟");
            return false;
        }
        return true;
    }
    private boolean isContentEmpty(){
        boolean isContentEmpty = false;
        // Content counts as empty only when no class is selected and the text, audio url and
        // picture list are all empty. With any class selected this returns false and leaving asks
        // for confirmation.
        if (getClassIds().length() <= 0) {
            JSONObject msgObj = multiInputView.getResultJsonObj();
            JSONObject audio = msgObj.optJSONObject("audio");
            JSONArray pic = msgObj.optJSONArray("pic");
            String text = msgObj.optString("text");
            if (TextUtils.isEmpty(text) && TextUtils.isEmpty(audio.optString("url")) && pic.length() <= 0) {
                isContentEmpty = true;
            }
        }
        return isContentEmpty;
    }

    /**
     * Sets the default deadline to 21:00 today when now is before 21:00 today, otherwise to 21:00
     * tomorrow. Example: at 20:30 the end is 21:00 the same day; at 21:15 it is 21:00 the next
     * day.
     */
    private void initEndTime(){
        Calendar nineCalendar = Calendar.getInstance(Locale.CHINESE);
        nineCalendar.set(Calendar.MINUTE, 0);
        nineCalendar.set(Calendar.HOUR_OF_DAY, 21);
        // endCalendar still holds the current time here, because this runs once before any end
        // pick.
        long nowTime = endCalendar.getTimeInMillis();
        if (nowTime < nineCalendar.getTimeInMillis()) {
            endTimeLabel = "当日 22:00";
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 21);
            String time = DateUtils.formatEndTime(endCalendar.getTimeInMillis() / 1000,
                    System.currentTimeMillis() / 1000);
            endTimeView.setText(time);
        } else {
            endTimeLabel = "次日 22:00";
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 21);
            endCalendar.add(Calendar.DATE, 1);
            String time = DateUtils.formatEndTime(endCalendar.getTimeInMillis() / 1000,
                    System.currentTimeMillis() / 1000);
            endTimeView.setText(time);
        }
    }

    /**构建发布参数*/
    private String buildPublishJson() {
        String json = "";
        try {
            // Adds the form fields to the common parameters: class id array, message object from
            // the input view, media type 1 or 2, show 1 or 0, and start and end in epoch seconds.
            JSONObject object = OnlineServices.getCommonParamsJson();
            object.put("classId", getClassIds());
            object.put("message", multiInputView.getResultJsonObj());
            object.put("type", mediaType);
            object.put("show", isVisible ? 1 : 0);
            long startTime = startNow ? System.currentTimeMillis() / 1000 :
                    beginCalendar.getTimeInMillis() / 1000;
            object.put("startTime", startTime);
            long endTime = endCalendar.getTimeInMillis() / 1000;
            object.put("endTime", endTime);
            // json is assigned only after every field is added, so any exception returns the empty
            // string.
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // Same exit path as the hardware back key in onKeyDown.
                    if (!isContentEmpty()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                    break;
                case R.id.tv_publish://发布
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
                    BoxLogUtils.logEvent("jxtk03", map, false);//点击发布
                    if (checkPublishParams()) {
                        // Media is uploaded first. The publish request 1001 is sent only from
                        // onUploadSuccess. The button stays disabled until a failed upload or
                        // publish restores it, which blocks a second submit.
                        multiInputView.startUploadImgs(uploadListener);
                        publishView.setText("发布中");
                        publishView.setTextColor(getResources().getColor(R.color.black_787878));
                        publishView.setClickable(false);
                    }
                    break;
                case R.id.tv_is_visible://是否可见
                    // Each tap flips the flag and the icon's selected state; the flag is sent as
                    // show 1 or 0.
                    isVisible = !isVisible;
                    visibleView.setSelected(isVisible);
                    break;
                case R.id.tv_begin_time://开始可见时间
                    showBeginTimeDialog();
                    break;
                case R.id.tv_end_time://结束可见时间
                    showEndTimeDialog();
                    break;
            }
        }
    };

    private MultiIputView.UploadImgsListener uploadListener = new MultiIputView.UploadImgsListener() {
        @Override
        public void onUploadStart() {
            // Loading stays visible through the upload and the publish request, until onGet,
            // onFail or onUploadFailed hides it.
            getLoadingView().showLoading("发布中...");
        }

        @Override
        public void onUploadSuccess() {
            //发送服务器
            loadData(1001, 1);
        }

        @Override
        public void onUploadFailed() {
            // Restores the same button state as a failed publish in onFail, so the teacher can
            // retry.
            ToastUtils.showToast(getContext(), "上传失败");
            getLoadingView().setVisibility(View.GONE);
            publishView.setText("发布");
            publishView.setTextColor(getResources().getColor(R.color.color_01affe));
            publishView.setClickable(true);
        }
    };

    /**
     * 口头作业班级选择
     * */
    private void setupClassSelection(){
        // Only when opened from the open scene, the class with the most bound parents is marked
        // selected and scrolled into view. If its id is not in classItems, nothing is preselected.
        if (TextUtils.equals(sourceFrom, "from_open_scene")) {
            //选中已绑定家长最多的班级
            String topClassId = findTopClassId();
            for (int i=0;i<classItems.size();i++){
                if (TextUtils.equals(topClassId, classItems.get(i).classId)) {
                    classItems.get(i).isSelected = true;
                    classAdapter.notifyDataSetChanged();
                    classRecyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
        // Counts are computed once now, and again on each class tap through the listener
        // registered below.
        if (classAdapter.getSelectedClasses()!=null) updateParentCount();
        classAdapter.setOnClickClassListener(new ChClassAdapter.OnClickClassListener() {
            @Override
            public void onClassClick() {
                updateParentCount();
            }
        });
    }

    private void updateParentCount(){
        bindParentCount = 0;
        unbindParentCount = 0;
        // Sums, over every selected class, bindNum into the bound count and totalNum minus bindNum
        // into the unbound count, taken from each parameter entry with the same classId. Example:
        // one class with bindNum 5 and totalNum 8 gives 5 bound and 3 unbound.
        if ( classAdapter !=null && shareParamsInfo !=null){
            List<ClassItem> classItems = classAdapter.getSelectedClasses();
            for (int i = 0; i < classItems.size(); i++) {
                for (int j = 0; j < shareParamsInfo.paramsList.size(); j++) {
                    if (classItems.get(i).classId.equals(shareParamsInfo.paramsList.get(j).classId)) {
                        bindParentCount += shareParamsInfo.paramsList.get(j).bindNum;
                        unbindParentCount += shareParamsInfo.paramsList.get(j).totalNum - shareParamsInfo.paramsList.get(j).bindNum;
                    }
                }
            }
            tipView.setText(buildTipText());
        }
    }

    private SpannableString buildTipText() {
        // The tip shows only the bound-parent count; the unbound count is used just by the result
        // dialog.
        String postStr = "已加入班群的" + bindParentCount + "位家长将会收到该口头练习，";
        String totalStr = postStr + "邀请更多家长后通知效果更佳                                  ";
        SpannableString spanStr = new SpannableString(totalStr);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tap logs an event and opens the share dialog with the fetched url plus
                // "&sourceFrom=notice". classItem is passed even when it is null.
                if (shareParamsInfo!=null) {
                    HashMap<String,String> map = BoxLogUtils.getBaseParams();
                    map.put("type","2");
                    BoxLogUtils.logEvent("jxtk04",map);
                    getUIFragmentHelper().openShareDialog(true, 1, classItem, shareParamsInfo.shareUrl + "&sourceFrom=notice", shareParamsInfo.shareTitle, shareParamsInfo.shareSubTitle);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.default_blue));    //设置文字颜色
                ds.setUnderlineText(false);//设置是否有下划线
            }
        };
        // The clickable range starts right after postStr
        // and covers exactly the characters of "邀请更多家长", so changing either string shifts the
        // link.
        spanStr.setSpan(span, postStr.length(), postStr.length() + "邀请更多家长".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
