/*
 * Shows one home-school notice, identified by the "noticeId" argument. onViewCreatedImpl logs a
 * view event and starts loading, onProcess fetches the detail bean from the notice URL, and onGet
 * fills the header, the content view and the title popup list inherited from DetailBaseFragment.
 * The loaded bean kept in dataResult also gates the unread-count link, which opens the
 * participation list, and supplies the text for the share dialog opened from the title bar. Audio
 * playback through the player service stops whenever the page stops being visible.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.main.base.BoxTitleBar;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.DetailTitleBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnlineDetailNotificationBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.widgets.ShowMultiView;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageUtil;
import com.cyvorio.rc.teacher.modules.utils.TimeUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;

import java.util.HashMap;

@Scene("noticeDetail")
public class DetailNotificationFragment extends DetailBaseFragment {
    private final static String PARAM_STRING_NOTIFICATION_ID = "noticeId";
    /**
     * The only action this fragment loads; onProcess returns null for any other action.
     */
    private static final int ACTION_GET_NOTIFICATION_DETAIL = 0x01;

    private ShowMultiView detailView;

    private ImageView image_avatar;
    private TextView text_name;
    private TextView text_date;
    private TextView text_unread;

    /**
     * Obtained by name as a system service in onCreateImpl and stopped when the page is hidden.
     */
    private PlayerBusService playerBusService;
    /**
     * Null until onGet receives a result; the unread link and the share callback both check it
     * before use.
     */
    private OnlineDetailNotificationBean dataResult;
    private String noticeId;
    private ShareService mShareService;
    private NewShareDialog mShareDialog;

    @Override
    protected String getTitleText() {
        return "通知详情";
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        playerBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        mShareService = (ShareService) getActivity().getSystemService("service_share");

        // Without arguments noticeId stays null, and that null is still used for the URL and the
        // log event.
        Bundle bundle = getArguments();
        if (bundle != null) {
            noticeId = bundle.getString(PARAM_STRING_NOTIFICATION_ID);
        }
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Hiding the page stops any playing audio; an exception from the player is only printed,
        // so the visibility change still completes.
        if (!visible) {
            try {
                playerBusService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_detail_notificationt, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Logs the view event with the user id, or an empty string when no user info is available,
        // together with the notice id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
        params.put("notice_id", noticeId);
        BoxLogUtils.logEvent("jxtt02", params, false);

        BoxTitleBar titleBar = getUIFragmentHelper().getTitleBar();
        titleBar.setBackBtnVisible(true);
        // The share button logs its own event with type "1" before opening the dialog.
        titleBar.setRightText("分享", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                BoxLogUtils.logEvent("jxfx05", map);
                showShareDialog();
            }
        });

        detailView = (ShowMultiView) view.findViewById(R.id.detailView);
        image_avatar = (ImageView) view.findViewById(R.id.image_avatar);
        text_name = (TextView) view.findViewById(R.id.text_name);
        text_date = (TextView) view.findViewById(R.id.text_date);
        text_unread = (TextView) view.findViewById(R.id.text_unread);
        text_unread.setOnClickListener(clickListener);

        // Requests page 1 of the notice detail. onProcess does the fetch, and the result arrives
        // in onGet.
        loadData(ACTION_GET_NOTIFICATION_DETAIL, 1);
    }

    /**
     * Builds the detail URL from noticeId and fetches it into a new bean through DataAcquirer; the
     * returned object is what onGet receives.
     */
    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        BaseObject baseObject = null;
        if (action == ACTION_GET_NOTIFICATION_DETAIL) {
            String url = OnlineServices.getNotificationDetailUrl(noticeId);
            DataAcquirer<OnlineDetailNotificationBean> acquirer = new DataAcquirer<OnlineDetailNotificationBean>();
            baseObject = acquirer.get(url, new OnlineDetailNotificationBean());
        }
        return baseObject;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject data, Object... params) {
        super.onGet(action, pageNo, data, params);
        dataResult = (OnlineDetailNotificationBean) data;
        // A null result leaves every view with its layout defaults and titleList unchanged.
        if (dataResult != null) {
            String autoRemindText = dataResult.autoRemindEnabled ? "已开启" : "未开启";
            String otherSettingText = dataResult.otherSettingEnabled ? "已开启" : "未开启";
            // Clearing first keeps a reload from adding a second entry, so the popup list holds
            // one auto-remind row.
            titleList.clear();
            titleList.add(new DetailTitleBean(R.drawable.icon_detail_title_notification1, "自动提醒家长:", autoRemindText));

            text_name.setText(dataResult.publisherName);
            text_date.setText("结束时间：" + TimeUtils.formatTime(getContext(), dataResult.endTime));
            // Shows unread over total: for example, 5 unread of 40 gives "5/40" followed by the
            // suffix.
            text_unread.setText(dataResult.unreadCount + "/" + dataResult.totalCount + "人未读");

            detailView.setData(dataResult.content,false, this);
            ImageUtil.displayImage(dataResult.avatarUrl, ImageUtil.ROUND_CIRCLE, image_avatar, R.drawable.teacher_course_ware_def_icon);
        }
    }

    /**
     * Taps before data arrives do nothing. Afterwards they open the participation list for this
     * notice with the value 3.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (dataResult != null) {
                ParticipationFragment.open(DetailNotificationFragment.this, noticeId, 3);
            }
        }
    };

    /**
     * 弹出分享对话框
     */
    private void showShareDialog() {
        // A new dialog is created on every share tap and replaces the one held in mShareDialog.
        mShareDialog = FrameDialog.createDialog(getActivity(), NewShareDialog.class, 0, null);
        mShareDialog.setOnShareDialogListener(mOnShareDialogListener);
        if (mShareDialog != null && !mShareDialog.isShown()) {
            mShareDialog.show(this);
        }
    }

    /**
     * 对话框内容和监听
     */
    private DialogUtils.OnShareDialogListener mOnShareDialogListener = new DialogUtils.OnShareDialogListener() {
        @Override
        public void onShare(FrameDialog dialog, int which) {
            if (dataResult != null) {
                ShareContent content = new ShareContent();
                content.description = dataResult.shareDescription;
                content.targetUrl = dataResult.shareUrl;
                content.altTitle = dataResult.shareTitle;
                content.altUrl = dataResult.shareUrl;
                // The image is the app's logo resource, not an image taken from the notice.
                content.imageUrl = getString(R.string.logo_url);
                content.title = dataResult.shareTitle;
                content.siteName = getResources().getString(R.string.share_title);
                content.siteUrl = "http://share.example";

                if (which == 1) {
                    mShareService.shareToWeChat(getActivity(), content, null);
                } else if (which == 2) {
                    mShareService.shareToWeChatMoments(getActivity(), content, null);
                } else if (which == 3) {
                    mShareService.shareToQQ(getActivity(), content, null);
                } else if (which == 4) {
                    mShareService.shareToQZone(getActivity(), content, null);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "" + which);
                BoxLogUtils.logEvent("jxfx06", map);
            }
            dialog.dismiss();
        }
    };

}
