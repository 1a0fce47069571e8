/*
 * Shows the teacher's class groups as a list with pull-to-refresh, an optional request-notice
 * header and an optional activity-progress web page above it. A class-list load (loadData action
 * 2) is fetched in onProcess and applied in onGet, which also saves the rows to the local
 * ClassTable; onFail shows those saved rows instead. Accepting (action 3) or refusing (action 4) a
 * class transfer posts to the server, and onGet then reloads the list. Pages in the web view call
 * back through URLs that start with BaseWebFragment.METHOD_PREFIX; these are parsed and passed to
 * handleHybridMethod. A local broadcast receiver, registered in onViewCreatedImpl and unregistered
 * in onDestroyImpl, reloads the list when class or homework data changes.
 */
package com.cyvorio.rc.teacher.modules.classgroup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineClassInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineTaskWebInfo;
import com.cyvorio.rc.teacher.modules.classgroup.create.CreateClassFragment;
import com.cyvorio.rc.teacher.modules.classgroup.detail.ClassDetailFragment;
import com.cyvorio.rc.teacher.modules.classgroup.detail.SearchClassFragment;
import com.cyvorio.rc.teacher.modules.classgroup.messagecenter.MessageCenterFragment;
import com.cyvorio.rc.teacher.modules.classgroup.settings.TransferClassResultFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.bean.UserItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.dialog.InputRefuseReasonDialog;
import com.cyvorio.rc.teacher.modules.dialog.TransferClassResultDialog;
import com.cyvorio.rc.teacher.modules.homework.assignew.SelectAssignTypeFragment;
import com.cyvorio.rc.teacher.modules.homework.assignew.common.SelectSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.daily.MathDailySelectSectionFragment;
import com.cyvorio.rc.teacher.modules.main.BaseWebFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.profile.authentic.TeacherAuthenticateFragment;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.EventConsts;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.modules.utils.ToastUtil;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 我的班级
 */
public class MainClassFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Pull-to-refresh container; its spinner is stopped in updateClassList once a list has been
     * applied.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView classListView;
    private ClassListAdapter classListAdapter;
    /**
     * Header row shown above the list when the server asks for the request notice; inflated once
     * in onViewCreatedImpl and added or removed by updateNoticeHeader.
     */
    private View noticeView;
    private TextView noticeText;
    private TextView noticeNumText;

    /**
     * Local copy of the class list: written on every successful list load and read back when a
     * list load fails.
     */
    private ClassTable classTable;
    private PopupWindow popupWindow;
    private LinearLayout classGroupIcon;
    private View divider;
    private CommonDialog confirmDialog;
    /**
     * Last successful class-list response. It stays null until the first one arrives, and
     * updateEmptyView treats null as a non-empty list.
     */
    private OnlineClassInfo classInfo;

    private WebView stepPrizeWebView;
    private RelativeLayout topTaskLayout;
    private View closeWebButton;

    /**
     * Set only in setVisibleToUser and never cleared here; loadTaskWebInfo fetches the task page
     * only while it is true.
     */
    private boolean visibleToUser;
    /**
     * Both registered actions, class-info change and homework change, lead to the same full reload
     * of the class list.
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(2, 0);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The table is looked up before the view exists, so it is already set when onGet or onFail
        // runs.
        classTable = DataBaseManager.getInstance().getTable(ClassTable.class);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_main_class, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("班级群");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.class_refreshlayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_default));
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        classListView = (ListView) view.findViewById(R.id.myclass_list);
        // The adapter is created here but attached only in the first onGet or onFail, so the list
        // stays without an adapter until a load finishes.
        classListAdapter = new ClassListAdapter(getActivity());
        classListView.setOnItemClickListener(itemClickListener);

        classGroupIcon = (LinearLayout) view.findViewById(R.id.class_group_icon);
        view.findViewById(R.id.create_class).setOnClickListener(clickListener);
        view.findViewById(R.id.join_class).setOnClickListener(clickListener);
        divider = view.findViewById(R.id.divider);
        // 兼容大屏
        stepPrizeWebView = (WebView) view.findViewById(R.id.step_prise_webview);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both dimensions must pass. For example, a 1600x2560 screen gets a fixed 320dp height,
        // while a 1080x1920 screen keeps the layout's own height.
        if (dm.widthPixels > 1500 && dm.heightPixels > 2000) {
            stepPrizeWebView.getLayoutParams().height = UIUtils.dip2px(320.0F);
        }
        // JavaScript is needed because the page calls back into the app by navigating to
        // method-prefixed URLs, which webViewClient intercepts.
        stepPrizeWebView.getSettings().setJavaScriptEnabled(true);
        stepPrizeWebView.getSettings().setUseWideViewPort(true);
        stepPrizeWebView.getSettings().setAllowFileAccess(true);
        stepPrizeWebView.getSettings().setLoadWithOverviewMode(true);
        stepPrizeWebView.setHorizontalScrollBarEnabled(false);
        stepPrizeWebView.setVerticalScrollBarEnabled(false);
        stepPrizeWebView.setWebViewClient(webViewClient);
        closeWebButton = view.findViewById(R.id.close_web_btn);
        closeWebButton.setOnClickListener(clickListener);
        topTaskLayout = (RelativeLayout) view.findViewById(R.id.rl_top_task);

        // Inflated without a parent so it can be given to ListView.addHeaderView later.
        noticeView = View.inflate(getActivity(), R.layout.layout_apply_class_notice, null);
        noticeText = (TextView) noticeView.findViewById(R.id.notice_text);
        noticeNumText = (TextView) noticeView.findViewById(R.id.notice_num_text);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionUtils.ACTION_CLASS_INFO_CHANGE);
        filter.addAction(ActionUtils.ACTION_HOMEWORK_CHANGE);
        // The receiver must be removed in onDestroyImpl; it stays registered until then.
        MsgCenter.registerLocalReceiver(changeReceiver, filter);
        // Initial load of the class list. Its pageNo of 1 differs from receiver reloads (0) and
        // pull-to-refresh (2).
        loadData(2, 1);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // Reloads only after the fragment has been initialised and is becoming visible. The flag
        // is set before loading because onGet calls loadTaskWebInfo, which needs it to be true
        // before it fetches the task page.
        if (isInited() && visibleToUser) {
            this.visibleToUser = true;
            loadData(2, 1);
        }
    }

    /**
     * 浏览器交互
     */
    public void handleHybridMethod(String fun, Hashtable<String, String> paramsMap) {
        if ("Authentication".equals(fun)) {
            TeacherAuthenticateFragment fragment = (TeacherAuthenticateFragment) Fragment.instantiate(getActivity(), TeacherAuthenticateFragment.class.getName());
            showFragment(fragment);
        } else if ("openNewWindow".equals(fun)) {
            Bundle args = new Bundle();
            args.putString(WebFragment.TITLE, paramsMap.get("title"));
            args.putString(WebFragment.WEBURL, paramsMap.get("url"));
            WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), args);
            showFragment(webFragment);
        } else if ("CreateClass".equals(fun)) {
            CreateClassFragment detailFragment = (CreateClassFragment) Fragment.instantiate(getActivity(), CreateClassFragment.class.getName());
            showFragment(detailFragment);
        } else if ("AssignHomework".equals(fun)) {
            // When no assignment-type choice is needed, the screen is chosen by the login user's
            // subject type: "0" opens the math daily section picker, "1" or "2" open
            // SelectSectionFragment, and any other value only shows a toast.
            if (!Utils.needSelectAssignType()) {
                UserItem currentUser = Utils.getLoginUser();
                Bundle bundle = new Bundle();
                bundle.putString("subject_type", currentUser.subjectType);
                if ("0".equals(currentUser.subjectType)) {
                    showFragment(MathDailySelectSectionFragment.class, bundle);
                } else if ("2".equals(currentUser.subjectType) || "1".equals(currentUser.subjectType)) {
                    SelectSectionFragment selectSectionFragment =
                            newFragment(getActivity(), SelectSectionFragment.class);
                    selectSectionFragment.setArguments(bundle);
                    showFragment(selectSectionFragment);
                } else {
                    ToastUtil.showShortToast(getActivity(), "未知科目");
                }
            } else {
                showFragment(newFragment(getActivity(), SelectAssignTypeFragment.class));
            }
        }
    }

    /**
     * Click handler shared by the create, join and close-task buttons; it also handles the
     * empty_btn and empty_faq_text ids.
     */
    private OnBaseClickListener clickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.close_web_btn:
                    showCloseTaskDialog();
                    break;
                case R.id.create_class:
                // The event key "zc1m" with source "emptygroup" matches the key used by the
                // title-bar menu's create option, which sends source "havestudent" instead, so
                // both entry points are logged under one key.
                case R.id.empty_btn:
                    Bundle createBundle = new Bundle();
                    createBundle.putString("source", "emptygroup");

                    // 统计log日志
                    HashMap<String, String> statLogMap = new HashMap<>();
                    statLogMap.put("source", "emptygroup");
                    BoxLogUtils.logEvent("zc1m", statLogMap, false);

                    showFragment(CreateClassFragment.class, createBundle);
                    break;
                // Mirrors the create branch, using event key "zc1n" and opening the class search
                // screen.
                case R.id.join_class:
                    Bundle joinBundle = new Bundle();
                    joinBundle.putString("source", "emptygroup");

                    // 统计log日志
                    HashMap<String, String> joinStatLogMap = new HashMap<>();
                    joinStatLogMap.put("source", "emptygroup");
                    BoxLogUtils.logEvent("zc1n", joinStatLogMap, false);

                    showFragment(SearchClassFragment.class, joinBundle);
                    break;
                case R.id.empty_faq_text:
                    Bundle bundle = new Bundle();
                    bundle.putString(WebFragment.TITLE, "什么是班群");
                    bundle.putString(WebFragment.WEBURL, OnlineServices.getClassGroupFaqUrl());
                    WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(),
                            WebFragment.class.getName(), bundle);
                    showFragment(webFragment);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Intercepts navigations in the task web view and hides the view when a page fails to load.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        /**
         * 跳转页面
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;

            final String methodUrlString = BaseWebFragment.METHOD_PREFIX;
            if (url.startsWith(methodUrlString)) {
                String methodUrl = url.replace(methodUrlString, "");
                if (methodUrl.indexOf("?") != -1) {
                    String function = methodUrl.substring(0, methodUrl.indexOf("?"));
                    String requestStr = methodUrl.replace(function + "?", "");
                    // A pair with no "=" such as "flag" is stored with an empty value; because of
                    // the -1 limit, "a=" also keeps its empty second part.
                    String[] params = requestStr.split("&");
                    Hashtable<String, String> paramsMap = new Hashtable<String, String>();
                    for (int i = 0; i < params.length; i++) {
                        // Each pair is split on "=". The first part is the key and the second the
                        // value (empty when the pair has none), and both are URL-decoded as UTF-8.
                        String[] param = params[i].split("=", -1);
                        try {
                            paramsMap.put(URLDecoder.decode(param[0], "UTF-8"),
                                    URLDecoder.decode(param.length > 1 ? param[1] : "", "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    handleHybridMethod(function, paramsMap);
                } else {
                    String function = url.replace(methodUrlString, "");
                    handleHybridMethod(function, null);
                }
            } else {
                // URLs without the prefix go to the default handling, which returns false, so the
                // WebView loads them itself.
                ret = super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

        // After a load error the web view and its close button are hidden, and the empty-view top
        // margin is recalculated so it no longer adds the web view's height.
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            stepPrizeWebView.setVisibility(View.GONE);
            closeWebButton.setVisibility(View.GONE);
            updateEmptyView(classInfo);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the class list; updateClassList or onFail's list path then
            // stops the spinner.
            loadData(2, 2);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // While the notice header is attached it sits at position 0, and tapping it opens the
            // message center.
            if (position == 0 && classListView.getHeaderViewsCount() > 0) {
                showFragment(BaseUIFragment.newFragment(getActivity(), MessageCenterFragment.class));
                return;
            }

            // List positions include header rows, so the header count is subtracted to get the
            // adapter index; a null item ends the click with no action.
            int realPosition = position - classListView.getHeaderViewsCount();
            final ClassItem classItem = classListAdapter.getItem(realPosition);
            if (classItem == null) {
                return;
            }
            // Only items with transferStatus "1" get transfer handling. transferType 0 opens the
            // result screen, transferType 1 opens a dialog, and all other items open the class
            // detail screen.
            if ("1".equals(classItem.transferStatus) && classItem.transferType == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_args_teacher_info", classItem.transferTeacherInfo);
                bundle.putSerializable("class_info", classItem);
                TransferClassResultFragment resultFragment = newFragment(getActivity(), TransferClassResultFragment.class);
                resultFragment.setArguments(bundle);
                showFragment(resultFragment);
            } else if ("1".equals(classItem.transferStatus) && classItem.transferType == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("transfer_class_info", classItem);
                final TransferClassResultDialog resultDialog = FrameDialog.createDialog(getActivity(),
                        TransferClassResultDialog.class, 0, bundle);
                resultDialog.setOnBtnClickListener(new TransferClassResultDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int index) {
                        // Button index 1 posts an accept (action 3) for this class; any other
                        // index opens the refusal-reason dialog.
                        if (index == 1) {
                            loadData(3, 0, classItem.classId);
                        } else {
                            showRefuseReasonDialog(classItem);
                        }
                    }

                });
                resultDialog.show(MainClassFragment.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("class_info", classItem);
                ClassDetailFragment detailFragment = (ClassDetailFragment) Fragment.instantiate(getActivity(),
                        ClassDetailFragment.class.getName(), bundle);
                showFragment(detailFragment);
                // 从转让班级记录中移除该班级
                String oldClassIds = PreferencesController.getString("transfer_class_ids");
                if (!TextUtils.isEmpty(oldClassIds)) {
                    String[] ids = oldClassIds.split("##");
                    boolean isFind = false;
                    for (String idStr : ids) {
                        if (classItem.classId.equals(idStr)) {
                            isFind = true;
                            break;
                        }
                    }

                    if (isFind) {
                        PreferencesController.setString("transfer_class_ids", oldClassIds.replace("##" + classItem.classId, ""));
                        // Redraws the rows after the stored id list changes.
                        classListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Reads a refusal reason and posts it with action 4; onProcess reads objects[0] as the class
     * id and objects[1] as the reason.
     */
    private void showRefuseReasonDialog(final ClassItem classItem) {
        InputRefuseReasonDialog refuseReasonDialog =
                FrameDialog.createDialog(getActivity(), InputRefuseReasonDialog.class, 0, null);
        refuseReasonDialog.setOnBtnClickListener(new InputRefuseReasonDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int index, String ext) {
                loadData(4, 2, classItem.classId, ext);
            }
        });
        refuseReasonDialog.show(this);
    }

    public void loadTaskWebInfo() {
        // The preference defaults to true and is switched off only by the close-task dialog. The
        // fetch runs on a new thread, and its result is posted back to the UI thread because
        // showTaskWeb touches views.
        if (PreferencesController.getBoolean(getTaskTipsKey(), true) && visibleToUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = OnlineServices.getTaskWebUrl();
                    DataAcquirer<OnlineTaskWebInfo> acquirer = new DataAcquirer<OnlineTaskWebInfo>();
                    final OnlineTaskWebInfo taskWebInfo = acquirer.get(url, new OnlineTaskWebInfo());
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTaskWeb(taskWebInfo);
                        }
                    });
                }

            }).start();
        } else {
            // This branch hides only the web view and close button; topTaskLayout keeps whatever
            // visibility it had.
            stepPrizeWebView.setVisibility(View.GONE);
            closeWebButton.setVisibility(View.GONE);
        }
    }

    /**
     * 展示活动进度
     */
    private void showTaskWeb(OnlineTaskWebInfo taskWebInfo) {
        // The preference is checked again because the user may have closed the task panel while
        // the fetch was running. A response that is available but has an empty url hides the web
        // view and still shows topTaskLayout.
        if (taskWebInfo.isAvailable()) {
            topTaskLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(taskWebInfo.url) && PreferencesController.getBoolean(getTaskTipsKey(), true)) {
                stepPrizeWebView.loadUrl(taskWebInfo.url);
                stepPrizeWebView.setVisibility(View.VISIBLE);
                closeWebButton.setVisibility(View.VISIBLE);
                // Recalculates the empty-view margin so the now-visible web view's height is
                // included.
                updateEmptyView(classInfo);
            } else {
                stepPrizeWebView.setVisibility(View.GONE);
                closeWebButton.setVisibility(View.GONE);
            }
        } else {
            // On a failed fetch the whole top area is hidden, and a toast shows the error hint
            // built from the raw result.
            topTaskLayout.setVisibility(View.GONE);
            String errorString = ErrorManager.getInstance().getErrorHint(taskWebInfo.getRawResult(), taskWebInfo.getErrorDescription());
            ToastUtil.showShortToast(getActivity(), errorString);
        }
    }

    /**
     * The key is per login user, so closing the panel affects only that user. For example, user id
     * "42" gives "prefs_class_task_tips42".
     */
    private String getTaskTipsKey() {
        return "prefs_class_task_tips" + Utils.getLoginUserId();
    }

    private void showCloseTaskDialog() {
        confirmDialog = DialogUtils.createConfirmDialog(getActivity(), "确认不需要了解活动进度吗？<br/>关闭后可以在活动中查看", "确认", "取消", "", new DialogUtils.OnDialogListener() {
            @Override
            public void onItemClick(FrameDialog frameDialog, int which) {
                // which 0 counts as confirming. Clearing the preference makes loadTaskWebInfo take
                // its hide branch, and the empty view is then re-laid out; the dialog is dismissed
                // for every button.
                if (which == 0) {
                    PreferencesController.setBoolean(getTaskTipsKey(), false);
                    loadTaskWebInfo();
                    updateEmptyView(classInfo);
                }
                frameDialog.dismiss();
            }
        });
        // Shows the dialog only when it is not already showing.
        if (confirmDialog != null && !confirmDialog.isShown()) {
            confirmDialog.show(MainClassFragment.this);
        }
    }

    @Override
    public void onPreAction(int action, int pageNo) {
        super.onPreAction(action, pageNo);
        // Only class-list loads call showContent before the request.
        if (action == 2) {
            showContent();
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... objects) {
        BaseObject baseObject = null;
        if (action == 2) {
            UmengUtils.onEvent(UmengUtils.EVENT_LOAD_CLASS_LIST);
            String url = OnlineServices.getClassListUrl();
            DataAcquirer<OnlineClassInfo> acquirer = new DataAcquirer<OnlineClassInfo>();
            baseObject = acquirer.get(url, new OnlineClassInfo());
        } else if (action == 3) {
            UmengUtils.onEvent(UmengUtils.EVENT_ACCEPT_TRANSFER_CLASS);
            String url = OnlineServices.getAcceptTransferClassUrl();
            ArrayList<KeyValuePair> params = OnlineServices.getAcceptTransferClassParams((String) objects[0]);
            DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
            baseObject = acquirer.post(url, params, new BaseObject());
        } else if (action == 4) {
            UmengUtils.onEvent(UmengUtils.EVENT_REFUSE_TRANSFER_CLASS);
            String url = OnlineServices.getRefuseTransferClassUrl();
            ArrayList<KeyValuePair> params = OnlineServices.getRefuseTransferClassParams((String) objects[0], (String) objects[1]);
            DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
            baseObject = acquirer.post(url, params, new BaseObject());
        } else {
            baseObject = super.onProcess(action, pageNo, objects);
        }
        return baseObject;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject responseObj, Object... objects) {
        super.onGet(action, pageNo, responseObj, objects);
        // classInfo is assigned first because every call after it reads the new response. The
        // adapter is attached on the first success, and the rows are saved so onFail can show them
        // later.
        if (action == 2 && responseObj instanceof OnlineClassInfo) {
            classInfo = (OnlineClassInfo) responseObj;
            loadTaskWebInfo();
            updateRightButton(classInfo);
            updateEmptyView(classInfo);
            updateNoticeHeader(classInfo);
            if (classListView.getAdapter() == null) {
                classListView.setAdapter(classListAdapter);
            }
            updateClassList(classInfo.classList);
            classTable.saveAll(classInfo.classList);
        }
        // After an accept or a refusal succeeds, a toast is shown and the list is reloaded so the
        // class's transfer state updates.
        if (action == 3) {
            ToastUtil.showShortToast(getActivity(), "已接收");
            loadData(2, 0);
        }
        if (action == 4) {
            ToastUtil.showShortToast(getActivity(), "已拒绝");
            loadData(2, 0);
        }
    }

    /**
     * The header is added only while the list has no headers, so repeated loads never add it
     * twice; it is removed when the response no longer asks for it.
     */
    private void updateNoticeHeader(OnlineClassInfo classInfo) {
        if (classInfo.showApplyNotice) {
            if (classListView.getHeaderViewsCount() == 0) {
                classListView.addHeaderView(noticeView);
            }
            if (TextUtils.isEmpty(classInfo.applyNoticeText)) {
                noticeText.setVisibility(View.GONE);
            } else {
                noticeText.setText(classInfo.applyNoticeText);
            }
            // A count of 0 or less hides the badge.
            if (classInfo.applyNoticeCount > 0) {
                noticeNumText.setVisibility(View.VISIBLE);
                noticeNumText.setText("" + classInfo.applyNoticeCount);
            } else {
                noticeNumText.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = noticeNumText.getLayoutParams();
            // Counts up to 9 use a fixed 20dp square with the round hint background; for example,
            // 12 gets a content-wide badge with the rounded red background instead.
            if (classInfo.applyNoticeCount <= 9) {
                layoutParams.width = layoutParams.height = com.solsabex.framework.utils.UIUtils.dip2px(20.0F);
                noticeNumText.setBackgroundResource(R.drawable.message_hint_text_bg);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                noticeNumText.setBackgroundResource(R.drawable.bg_corner_10_red);
            }
        } else {
            if (classListView.getHeaderViewsCount() > 0) {
                classListView.removeHeaderView(noticeView);
            }
        }
    }

    /**
     * The empty state needs a response with an empty list; a null classInfo takes the else branch
     * and only hides the icon row and divider.
     */
    private void updateEmptyView(OnlineClassInfo classInfo) {
        boolean isEmpty = (classInfo != null && classInfo.classList.isEmpty());
        if (isEmpty) {
            classGroupIcon.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // The empty view is pushed below the items above it. For example, if 114dp is 342px, a
            // 150px notice header is shown and the web view is hidden, the top margin is 492px.
            int emptyTop = com.solsabex.framework.utils.UIUtils.dip2px(114.0F);
            if (classInfo.showApplyNotice) {
                emptyTop += noticeView.getHeight();
            }
            if (stepPrizeWebView.getVisibility() == View.VISIBLE) {
                emptyTop += stepPrizeWebView.getHeight();
            }
            getUIFragmentHelper().getEmptyView().setTopMargin(emptyTop);
            getUIFragmentHelper().getEmptyView().showEmpty(R.drawable.icon_class_empty,
                    "您还没有任何班群",
                    "建议创建班群或添加现有班群",
                    null,
                    null);
        } else {
            classGroupIcon.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        }
    }

    /**
     * 设置右上角的选项
     */
    private void updateRightButton(OnlineClassInfo classInfo) {
        getUIFragmentHelper().getTitleBar().setRightTextEnable(true);
        if (classInfo != null && !classInfo.classList.isEmpty()) {
            getUIFragmentHelper().getTitleBar().getRightTextView().setTextColor(
                    BaseApp.getAppContext().getResources().getColorStateList(R.color.selector_blue));
            getUIFragmentHelper().getTitleBar().setRightText("添加班群", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // 友盟统计点
                    UmengUtils.onEvent(EventConsts.CLICK_ADD_CLASS);

                    // The limit blocks only when the count equals the maximum and is above zero: 5
                    // of 5 shows the toast, while 0 of 0 still opens the menu.
                    if (classInfo.classCount == classInfo.maxClassCount && classInfo.classCount > 0) {
                        ToastUtil.showShortToast(getActivity(), "已经到达最大班级数，不可创建更多班级");
                        return;
                    }

                    List<MenuAdapter.MenuItem> menuItemList = new ArrayList<MenuAdapter.MenuItem>();
                    menuItemList.add(new MenuAdapter.MenuItem(R.drawable.icon_join_class_small,
                            "加入其它老师的班群", null));
                    menuItemList.add(new MenuAdapter.MenuItem(R.drawable.icon_add_class_small,
                            "创建自己的班群", null));
                    final MenuAdapter menuAdapter = new MenuAdapter(getActivity(), menuItemList);
                    // Stored in a field so the menu's item listener can dismiss it after choosing.
                    // Position 0 opens the search screen with key "zc1n"; any other position opens
                    // the create screen with key "zc1m".
                    popupWindow = DialogUtils.createMenuPopupWindow(getActivity().getApplicationContext(), menuAdapter,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                @Instrumented
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    VdsAgent.onItemClick(this, adapterView, view, position, id);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("source", "havestudent");
                                    String statKey;
                                    if (position == 0) {
                                        statKey = "zc1n";
                                        showFragment(SearchClassFragment.class, bundle);
                                    } else {
                                        statKey = "zc1m";
                                        showFragment(CreateClassFragment.class, bundle);
                                    }

                                    // 统计log日志
                                    HashMap<String, String> statLogMap = new HashMap<>();
                                    statLogMap.put("source", "havestudent");
                                    BoxLogUtils.logEvent(statKey, statLogMap, false);

                                    popupWindow.dismiss();
                                }
                            }, null);
                    popupWindow.showAsDropDown(getUIFragmentHelper().getTitleBar());
                }
            });
        } else {
            getUIFragmentHelper().getTitleBar().setRightText("");
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject responseObj, Object... objects) {
        super.onFail(action, pageNo, responseObj, objects);
        showContent();
        String errorString = ErrorManager.getInstance().getErrorHint(responseObj.getRawResult(), responseObj.getErrorDescription());
        ToastUtil.showShortToast(getActivity(), errorString);
        if (action == 2) {
            List<ClassItem> classItems = classTable.queryAll();
            if (classListView.getAdapter() == null) {
                classListView.setAdapter(classListAdapter);
            }
            updateClassList(classItems);
        }
    }

    /**
     * Replaces the adapter's rows and stops the pull-to-refresh spinner if it is running.
     */
    private void updateClassList(List<ClassItem> classItems) {
        classListAdapter.setItems(classItems);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Balances the registration in onViewCreatedImpl.
        MsgCenter.unregisterLocalReceiver(changeReceiver);
    }

    /**
     * Adapter for the title-bar pop-up menu. getItem returns null and getItemId returns 0, because
     * the menu's click handler uses only the position.
     */
    public static class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<MenuItem> items;

        public MenuAdapter(Context context, List<MenuItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is passed in; the looked-up child
            // views are cached in the row's tag for reuse.
            if (itemView == null) {
                itemView = View.inflate(context, R.layout.dialog_popup_list_class_menu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) itemView.findViewById(R.id.icon);
                viewHolder.title = (TextView) itemView.findViewById(R.id.title);
                viewHolder.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }

            viewHolder.icon.setImageResource(items.get(position).iconRes);
            viewHolder.title.setText(items.get(position).title);
            String subTitle = items.get(position).subtitle;
            // A null subtitle hides its TextView, and both menu items built in updateRightButton
            // pass null. Visibility is set in both branches because rows are recycled.
            if (subTitle == null) {
                viewHolder.subtitle.setVisibility(View.GONE);
            } else {
                viewHolder.subtitle.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setText(subTitle);
            }

            return itemView;
        }

        public static class MenuItem {
            public int iconRes;
            public String title;
            public String subtitle;

            public MenuItem(int iconRes, String title, String subtitle) {
                this.iconRes = iconRes;
                this.title = title;
                this.subtitle = subtitle;
            }
        }

        private static class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView subtitle;
        }
    }
}
