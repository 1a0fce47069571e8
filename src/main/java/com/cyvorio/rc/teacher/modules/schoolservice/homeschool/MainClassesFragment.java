package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.im.IMMessageListener;
import com.cyvorio.im.IMService;
import com.cyvorio.im.immessage.IMUIMessage;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineClassInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineMessageInfo;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.InviteTeachersFragment;
import com.cyvorio.rc.teacher.modules.classgroup.detail.InviteSelectTeacherSubjectDialog;
import com.cyvorio.rc.teacher.modules.classgroup.detail.MemberInviteDialog;
import com.cyvorio.rc.teacher.modules.classgroup.messagecenter.MessageCenterFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.dialog.InputRefuseReasonDialog;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.message.MainMessageFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.MainClassAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.MainClassShowInfo;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog.JoinOrCreateClassDialog;
import com.cyvorio.rc.teacher.modules.services.redPoint.RedPointService;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DesktopIconUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.NotificationUtils;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description :首页班级
 */

@Scene("MainClasses")
public class MainClassesFragment extends BaseUIFragment<UIFragmentHelper> {

    @SystemService("com.cyvorio.redpoint")
    private RedPointService mRedPointService;

    @SystemService("service_im")
    private IMService imService;

    @AttachViewId(R.id.swipe_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @AttachViewId(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @AttachViewId(R.id.ll_create)
    private RelativeLayout mRlJoinOrCreateClass;

    @AttachViewId(R.id.ll_message)
    private RelativeLayout mRlMessage;

    @AttachViewId(R.id.iv_new_apply_red)
    private ImageView mIvRedpoint;//消息中心的小红点

    @AttachViewId(R.id.ll_new_apply)
    private RelativeLayout mRlNewApply;

    @AttachViewId(R.id.tv_message_count)
    private TextView mTvMessageCount;

    @AttachViewId(R.id.tv_new_apply_count)
    private TextView mTvRedpointCount;//消息中心的消息数


    private ClassTable mClassTable;

    private MainClassAdapter mMainAdapter;

    private final int ACTION_CLASS_INFO = 1;//getOnlineClassInfo
    private OnlineClassInfo mOnlineClassInfo;
    @AttachViewId(R.id.appBar)
    private AppBarLayout mAppBarLayout;

    /**
     * 显示的数据
     */
    private ArrayList<MainClassShowInfo> mShowList;

    @SystemService("service_share")
    private ShareService mShareService;

    private int shareRole;
    private final int ACTION_UPDATE_MESSAGE_RED_POINT = 2;

    private int mCurrentClickIndex;//当前点击的某一项的下标

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);//设置一级页面不可滑动

        mClassTable = DataBaseManager.getInstance().getTable(ClassTable.class);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.layout_main_classes, null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);


        mMainAdapter = new MainClassAdapter(mShowList);
        mMainAdapter.setMainClassAdapterListener(mMainClassAdapterListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity())
                .size(0)
                .color(getResources().getColor(R.color.transparent))
                .build());//分割线
        mRecyclerView.setAdapter(mMainAdapter);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarLayout.getTotalScrollRange() > 0) {
                    ViewCompat.setElevation(appBarLayout, Math.abs(((float) verticalOffset) / appBarLayout.getTotalScrollRange()) * 4);
                }
                if (verticalOffset == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(ACTION_CLASS_INFO, 2);
            }
        });
        mRlJoinOrCreateClass.setOnClickListener(mOnClickListener);
        mRlNewApply.setOnClickListener(mOnClickListener);
        mRlMessage.setOnClickListener(mOnClickListener);


        loadData(ACTION_CLASS_INFO, 1);
        imService.getMessageObserver().addMessageListener(mIMMessageListener);//增加聊天的监听

    }


    @Override
    public BaseObject onProcess(int actionID, int pageNo, Object... params) {
        super.onProcess(actionID, pageNo, params);
        BaseObject baseObject = null;
        switch (actionID) {
            case ACTION_CLASS_INFO:
            default: {//getOnlineClassInfo
                String url = OnlineServices.getClassListUrl();
                DataAcquirer<OnlineClassInfo> acquirer = new DataAcquirer<OnlineClassInfo>(10);
                OnlineClassInfo entity = new OnlineClassInfo();
                baseObject = acquirer.get(url, entity);
                break;
            }
            case ACTION_UPDATE_MESSAGE_RED_POINT: {
                String url = OnlineServices.getMessageListUrl("0");

                DataAcquirer<OnlineMessageInfo> acquirer = new DataAcquirer<OnlineMessageInfo>();
                OnlineMessageInfo entity = new OnlineMessageInfo();
                baseObject = acquirer.acquire(url, entity, -1L);
                break;
            }
            case ACTION_CANCLE_TRANSFER: {
                String url = OnlineServices.getCancelTransferClassUrl();
                ArrayList<KeyValuePair> list = OnlineServices.getCancelTransferClassParams(mShowList.get(mCurrentClickIndex).classItem.classId);
                DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
                baseObject = acquirer.post(url, list, new BaseObject());
                break;
            }
            case ACTION_TRANSFER_RECEIVE_NO: {
                String url = OnlineServices.getRefuseTransferClassUrl();
                ArrayList<KeyValuePair> list = OnlineServices.getRefuseTransferClassParams(mShowList.get(mCurrentClickIndex).classItem.classId, mReason);
                DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
                baseObject = acquirer.post(url, list, new BaseObject());
                break;
            }
            case ACTION_TRANSFER_RECEIVE_YES: {
                UmengUtils.onEvent(UmengUtils.EVENT_ACCEPT_TRANSFER_CLASS);//点击接受转让班级
                String url = OnlineServices.getAcceptTransferClassUrl();
                ArrayList<KeyValuePair> list = OnlineServices.getAcceptTransferClassParams(mShowList.get(mCurrentClickIndex).classItem.classId);
                DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
                baseObject = acquirer.post(url, list, new BaseObject());
                break;
            }
        }
        return baseObject;
    }

    @Override
    public void onGet(int actionID, int pageNo, BaseObject result, Object... params) {
        super.onGet(actionID, pageNo, result, params);
        LoadingView loadingView = getLoadingView();
        loadingView.setVisibility(View.GONE);

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        switch (actionID) {
            case ACTION_UPDATE_MESSAGE_RED_POINT: //获取系统消息
                String record = AppPreferences.getString("red_point_main_classes_message");
                OnlineMessageInfo messageInfo = (OnlineMessageInfo) result;

                LogUtil.e("redpoint", "catched......................");
                LogUtil.e("redpoint", "catched...." + record);
                LogUtil.e("redpoint", "online.......................");
                LogUtil.e("redpoint", "online..." + messageInfo.lastMessageId);

                if (!TextUtils.equals(record, messageInfo.lastMessageId)) {
                    if (mOnlineClassInfo.applyNoticeCount <= 0) { //班级红点
                        mRedPointService.showRedPoint(402, 4);
                        mIvRedpoint.setVisibility(View.VISIBLE);
                    } else {
                        mRedPointService.hideRedPoint(402);
                        mIvRedpoint.setVisibility(View.GONE);
                    }
                } else {
                    mRedPointService.hideRedPoint(402);
                    mIvRedpoint.setVisibility(View.GONE);
                }
                AppPreferences.setString("red_point_main_classes_message", messageInfo.lastMessageId);
                break;
            case ACTION_CLASS_INFO:
            default: {//getOnlineClassInfo
                mOnlineClassInfo = (OnlineClassInfo) result;
                AppPreferences.setString("preferences_invite_parent_h5_url", mOnlineClassInfo.inviteParentH5Url);
                if (mOnlineClassInfo.applyNoticeCount > 99) {//申请更新
                    mRedPointService.showRedPoint(401, "99", 4);
                    mTvRedpointCount.setText("99");
                    mTvRedpointCount.setVisibility(View.VISIBLE);
                } else if (mOnlineClassInfo.applyNoticeCount > 0) {
                    mRedPointService.showRedPoint(401, mOnlineClassInfo.applyNoticeCount + "", 4);
                    mTvRedpointCount.setText(mOnlineClassInfo.applyNoticeCount + "");

                    mTvRedpointCount.setVisibility(View.VISIBLE);
                } else {
                    mRedPointService.hideRedPoint(401);
                    mTvRedpointCount.setVisibility(View.GONE);
                }

                //初始化数据
                mShowList = initData();
                mMainAdapter.setNewData(mShowList);
                mClassTable.saveAll(mOnlineClassInfo.classList);
                loadData(ACTION_UPDATE_MESSAGE_RED_POINT, 2);
                break;
            }
            case ACTION_CANCLE_TRANSFER:
            case ACTION_TRANSFER_RECEIVE_NO:
            case ACTION_TRANSFER_RECEIVE_YES: {//转移班级相关操作完成后刷新
                loadData(ACTION_CLASS_INFO, 2);
                break;
            }
        }
    }


    @Override
    public void onFail(int actionID, int pageNo, BaseObject result, Object... params) {
        super.onFail(actionID, pageNo, result, params);
        LoadingView loadingView = getLoadingView();
        loadingView.setVisibility(View.GONE);

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);

        /** 当前页面需要做一些相关的刷新 */
        String action = intent.getStringExtra("friend_action");
        if ("com.cyvorio.rc.action_main_classes_refresh_class_info".equals(action)) {//首页刷新班级信息
            loadData(ACTION_CLASS_INFO, 2);//更新班级信息
        } else if ("com.cyvorio.rc.action_transfer_class_request_succeed".equals(action)) { //转让申请成功
            loadData(ACTION_CLASS_INFO, 1);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
    }

    /**
     * 初始化数据
     */
    public ArrayList<MainClassShowInfo> initData() {
        ArrayList<MainClassShowInfo> list = new ArrayList<>();
        list.add(new MainClassShowInfo("我的班级"));

        for (int i = 0; i < mOnlineClassInfo.classList.size(); i++) {
            ClassItem classItem = mOnlineClassInfo.classList.get(i);
            MainClassShowInfo showIteminfo = new MainClassShowInfo(classItem);
            list.add(showIteminfo);
        }
        return list;
    }


    /**
     * Adapter监听
     */

    private MainClassAdapter.MainClassAdapterListener mMainClassAdapterListener = new MainClassAdapter.MainClassAdapterListener() {
        // 点击班级
        @Override
        public void onClassClick(int position) {
            BoxLogUtils.logEvent("hzxx046");
            mCurrentClickIndex = position;
            Bundle bundle = new Bundle();
            bundle.putSerializable("classItem", mOnlineClassInfo.classList.get(position - 1)); //这个值从0开始,position从1开始
            showFragment(MainClassesContentFragment.class, bundle);
        }

        // 接受转让
        @Override
        public void onAcceptTransfer(int position) {
            mCurrentClickIndex = position;
            loadData(ACTION_TRANSFER_RECEIVE_YES, 2);
        }

        // 拒绝转让
        @Override
        public void onRefuseTransfer(int position) {
            mCurrentClickIndex = position;
            showRefuseReasonDialog();
        }

        // 取消转让
        @Override
        public void onCancelTransfer(int position) {
            mCurrentClickIndex = position;
            confirm(ACTION_CANCLE_TRANSFER, "是否取消转移\"" + mShowList.get(position).classItem.className + "\"班？");
        }

        // 邀请
        @Override
        public void onInvite(int position) {
            BoxLogUtils.logEvent("jxgt17");
            BoxLogUtils.logEvent("hzxx047");

            mCurrentClickIndex = position;
            final MemberInviteDialog dialog = FrameDialog.createBottomDialog(getActivity(), MemberInviteDialog.class, 0, null);
            dialog.setOnInviteClickListener(new MemberInviteDialog.OnInviteClickListener() {
                @Override
                public void onInviteClick(int role) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    switch (role) {
                        case 1:
                            map.put("role", "1");
                            BoxLogUtils.logEvent("jxgt18", map);

                            BoxLogUtils.logEvent("hzxx048");
                            shareInvite(1);
                            break;
                        case 2:
                            map.put("role", "2");
                            BoxLogUtils.logEvent("jxgt18", map);

                            BoxLogUtils.logEvent("hzxx049");
                            shareInvite(2);
                            break;
                        case 3:
                            map.put("role", "3");
                            BoxLogUtils.logEvent("jxgt18", map);

                            BoxLogUtils.logEvent("hzxx050");

                            if (mOnlineClassInfo.isExperienced) {//老手
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("class_info", mShowList.get(mCurrentClickIndex).classItem);
                                showFragment(InviteTeachersFragment.class, bundle);
                            } else {
                                InviteSelectTeacherSubjectDialog dialog = FrameDialog
                                        .createBottomDialog(getActivity(), InviteSelectTeacherSubjectDialog.class, 0, null);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("class_info", mShowList.get(mCurrentClickIndex).classItem);
                                dialog.setArguments(bundle);
                                dialog.show(MainClassesFragment.this);
                            }
                            break;
                    }

                }
            });
            dialog.show(MainClassesFragment.this);

        }

    };


    /**
     * 分享 邀请的Listener
     */
    private DialogUtils.OnShareDialogListener mOnShareInviteListener = new DialogUtils.OnShareDialogListener() {
        @Override
        public void onShare(FrameDialog dialog, int type) {
            ClassItem classItem = mShowList.get(mCurrentClickIndex).classItem;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("class_id", classItem.classId);
            ShareContent shareContent = new ShareContent();
            shareContent.title = "请加入" + classItem.className + "班级";
            shareContent.text = getResources().getString(R.string.share_desc);
            shareContent.comment = getResources().getString(R.string.share_desc);
            shareContent.imageUrl = getString(R.string.logo_url);
            shareContent.site = getResources().getString(R.string.share_title);
            shareContent.siteUrl = "http://share.example";

            if (type == 1) {
                shareContent.titleUrl = getShareUrl(classItem.classId, shareRole, "wechat");
                shareContent.url = shareContent.titleUrl;
                mShareService.shareToWeChat(getActivity(), shareContent, null);
                map.put("type", "1");
            } else if (type == 2) {
                shareContent.titleUrl = getShareUrl(classItem.classId, shareRole, "wechat");
                shareContent.url = shareContent.titleUrl;
                mShareService.shareToWeChatMoments(getActivity(), shareContent, null);
                map.put("type", "2");
            } else if (type == 3) {
                shareContent.titleUrl = getShareUrl(classItem.classId, shareRole, "qq");
                shareContent.url = shareContent.titleUrl;
                mShareService.shareToQQ(getActivity(), shareContent, null);
                map.put("type", "3");
            } else if (type == 4) {
                shareContent.titleUrl = getShareUrl(classItem.classId, shareRole, "qq");
                shareContent.url = shareContent.titleUrl;
                mShareService.shareToQZone(getActivity(), shareContent, null);
                map.put("type", "4");
            } else if (type == 5) {
                shareContent.titleUrl = getShareUrl(classItem.classId, shareRole, "qq");
                shareContent.url = shareContent.titleUrl;
                mShareService.shareToSms(getActivity(), shareContent, null);
            }
            map.put("from", "classList");
            map.put("sharing_type", "1");
            BoxLogUtils.logEvent("jxtb10", map, false);
            dialog.dismiss();
        }
    };


    /**
     * 加入、创建班级 dialog
     */
    private void showJoinOrCreateClassDialog() {
        if (mOnlineClassInfo.classList.size() > 0) {
            if (mOnlineClassInfo.classList.size() >= mOnlineClassInfo.maxClassCount) {
                ToastUtils.showShortToast(getActivity(), "已经到达最大班级数，不可创建更多班级");
                return;
            }
        }
        JoinOrCreateClassDialog dialog = FrameDialog.createBottomDialog(getActivity(),
                JoinOrCreateClassDialog.class, 0, null);
        dialog.show(this);

    }

    private void showRefuseReasonDialog() {
        final InputRefuseReasonDialog refuseDialog = FrameDialog.createCenterDialog(getActivity(), InputRefuseReasonDialog.class, 0,null);
        refuseDialog.setOnBtnClickListener(new InputRefuseReasonDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int buttonIndex, String reason) {
                if (buttonIndex == 1) {
                    mReason = reason;
                    loadData(ACTION_TRANSFER_RECEIVE_NO, 2);
                    UIUtils.hideInputMethod(getActivity());
                }
                refuseDialog.dismiss();
            }
        });
        refuseDialog.show(this);
    }

    private static final int ACTION_CANCLE_TRANSFER = 3;
    private static final int ACTION_TRANSFER_RECEIVE_NO = 4;
    private static final int ACTION_TRANSFER_RECEIVE_YES = 5;

    private String mReason;

    private void confirm(final int whichAction, String message) {

        DialogUtils.createDialog(getActivity(), message, "确认", "取消", "", new DialogUtils.OnDialogListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    loadData(whichAction, 2);
                }
                dialog.dismiss();
            }
        }).show(this);
    }


    private void shareInvite(int role) {
        shareRole = role;
        NewShareDialog newShareDialog = FrameDialog.createBottomDialog(
                getActivity(), NewShareDialog.class, 0, null);
        newShareDialog.setShowCancel(true);
        newShareDialog.setOnShareDialogListener(mOnShareInviteListener);
        if (newShareDialog != null && !newShareDialog.isShown()) {
            newShareDialog.show(MainClassesFragment.this);
        }
    }

    /**
     * 获取邀请的链接地址
     */
    private String getShareUrl(String classId, int role, String source) {
        String shareurl = "";
        if (role == 2) {
            shareurl = OnlineServices.getInviteParentUrl(classId, source);
        } else if (role == 1) {
            shareurl = OnlineServices.getInviteStudentUrl(classId, source);
        }
        return shareurl;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);

            switch (view.getId()) {
                case R.id.ll_create:
                    BoxLogUtils.logEvent("jxgt15");
                    BoxLogUtils.logEvent("hzxx043");
                    showJoinOrCreateClassDialog();
                    break;
                case R.id.ll_new_apply: {
                    BoxLogUtils.logEvent("jxgt14");
                    BoxLogUtils.logEvent("hzxx042");
                    mRedPointService.hideRedPoint(402);
                    mIvRedpoint.setVisibility(View.GONE);
                    showFragment(BaseUIFragment.newFragment(getActivity(), MessageCenterFragment.class));
                    break;
                }
                case R.id.ll_message: {
                    mTvMessageCount.setVisibility(View.GONE);
                    showFragment(MainMessageFragment.newFragment(getActivity(), MainMessageFragment.class));
                    break;
                }
            }
        }
    };


    /**
     * 接受到环信的消息    更改小红点
     */
    private IMMessageListener mIMMessageListener = new IMMessageListener() {
        @Override
        public void onMessageReceived(IMUIMessage message) {
            super.onMessageReceived(message);
            try {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    if (((MainActivity) activity).isVisible2User()) {// 页面可见时不处理
                        return;
                    } else {
                        int pushNum = AppPreferences.getInt("app_key_push_number" + Utils.getToken(), 0);

                        int inpushNum = imService.getUnreadCount();
                        DesktopIconUtils.setBadgeCount(getActivity(), pushNum + inpushNum);
                        NotificationUtils.notifyIMMessage(message);

                        if (inpushNum > 99) {
                            mTvMessageCount.setText("99");
                            mTvMessageCount.setVisibility(View.VISIBLE);
                        } else if (inpushNum > 0) {
                            mTvMessageCount.setText(inpushNum + "");
                            mTvMessageCount.setVisibility(View.VISIBLE);
                        } else {
                            mTvMessageCount.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUnreadCountChanged(IMUIMessage message) {
            super.onUnreadCountChanged(message);
            if (imService == null) return;
            int inpushNum = imService.getUnreadCount();

            if (inpushNum > 99) {
                mTvMessageCount.setText("99");
                mTvMessageCount.setVisibility(View.VISIBLE);
            } else if (inpushNum > 0) {
                mTvMessageCount.setText(inpushNum + "");
                mTvMessageCount.setVisibility(View.VISIBLE);
            } else {
                mTvMessageCount.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (imService != null) {
            imService.getMessageObserver().removeMessageListener(mIMMessageListener);
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"MainRecommendHomework"};
    }

    private void updateRedPoint() {
    }
}
