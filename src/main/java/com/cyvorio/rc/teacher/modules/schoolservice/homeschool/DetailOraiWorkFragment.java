/*
 * Shows the detail page of one oral practice notice, identified by the "noticeId" argument. It
 * fetches the notice's data, fills the header views and offers sharing. onCreateImpl reads the id
 * and looks up the audio player and share services. onViewCreatedImpl logs a view event, wires the
 * title bar share button, binds the views and calls loadData; onProcess builds the detail request
 * and onGet renders its result. dataResult holds the fetched bean, and the click and share
 * listeners do nothing with the data until it is non-null. Audio playback is stopped whenever the
 * page stops being visible.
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
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnineDetailOraiWorkBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.widgets.ShowMultiView;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageUtil;
import com.cyvorio.rc.teacher.modules.utils.TimeUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;

import java.util.HashMap;

@Scene("oraDetail")
public class DetailOraiWorkFragment extends DetailBaseFragment {

    /**
     * Argument key for the notice id; the same key is written into the bundle handed to the
     * submitted-list fragment, so both fragments read the id the same way.
     */
    private static final String PARAM_STRING_NOTIFICATION_ID = "noticeId";

    /**
     * Action code passed to loadData; onProcess ignores the action, so any value fetches the same
     * detail.
     */
    private static final int ACTION_GET_ORAIWORK_DETAIL = 1;


    private ImageView image_avatar;
    private TextView text_name;
    private TextView text_date;
    private TextView text_unsubmit;
    private TextView text_oriwork_detail;
    private ShowMultiView detailView;

    /**
     * Stays null until onGet receives a non-null result; both click listeners and the share
     * listener test it before using any field.
     */
    private OnineDetailOraiWorkBean dataResult;
    private String noticeId;


    private PlayerBusService playerBusService;
    private ShareService mShareService;

    private NewShareDialog mShareDialog;

    @Override
    protected String getTitleText() {
        return "口头练习详情";
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Both services are looked up by string name; the list fragment looks up the player under
        // the same "player_bus" name.
        playerBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        mShareService = (ShareService) getActivity().getSystemService("service_share");
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments noticeId stays null and is passed unchanged into the request URL
            // and the log parameters.
            noticeId = args.getString(PARAM_STRING_NOTIFICATION_ID);
        }
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Leaving the screen stops any audio, and exceptions from the player are caught so hiding
        // the page cannot fail on them.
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
        return View.inflate(getActivity(), R.layout.fragment_detail_oriwork, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        HashMap<String, String> params = new HashMap<String, String>();
        // Logs an empty user id when no user item is present, which avoids dereferencing null.
        params.put("user_id", BaseApp.getUserItem() == null ? "" : BaseApp.getUserItem().userId);
        params.put("notice_id", noticeId);
        BoxLogUtils.logEvent("jxtk02", params, false);
        BoxTitleBar titleBar = getUIFragmentHelper().getTitleBar();
        titleBar.setBackBtnVisible(true);
        // The share button logs an event with type "2" before opening the share dialog.
        titleBar.setRightText("分享", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "2");
                BoxLogUtils.logEvent("jxfx05", map);
                showShareDialog();
            }
        });

        detailView = (ShowMultiView) view.findViewById(R.id.detailView);
        image_avatar = (ImageView) view.findViewById(R.id.image_avatar);
        text_name = (TextView) view.findViewById(R.id.text_name);
        text_date = (TextView) view.findViewById(R.id.text_date);
        text_unsubmit = (TextView) view.findViewById(R.id.text_unsubmit);
        text_oriwork_detail = (TextView) view.findViewById(R.id.text_oriwork_detail);
        // Only the submitted-work view is clickable at this point; text_unsubmit gets the same
        // listener in onGet, so it responds only after data has arrived.
        text_oriwork_detail.setOnClickListener(onClickListener);
        loadData(ACTION_GET_ORAIWORK_DETAIL, 1);
    }

    /**
     * One listener serves two views. text_unsubmit opens the participation page, and every other
     * view it is attached to opens the submitted-work list.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v.getId() == R.id.text_unsubmit) {
                if (dataResult != null) {
                    ParticipationFragment.open(DetailOraiWorkFragment.this, noticeId, 1);
                }
            } else {
                // Opens the list only when at least one submission exists. isImageType is passed
                // under "type", which the list fragment reads as its image/audio mode.
                if (dataResult != null && dataResult.submitCount > 0) {
                    DetailOraiWorkListFragment fragment = DetailOraiWorkListFragment.newFragment(getContext(), DetailOraiWorkListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(PARAM_STRING_NOTIFICATION_ID, noticeId);
                    bundle.putBoolean("type", dataResult.isImageType);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
            }
        }
    };

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // action, pageNo and params are ignored: the request always targets the detail of the
        // current noticeId.
        String url = OnlineServices.getOralWorkDetailUrl(noticeId);
        return new DataAcquirer<OnineDetailOraiWorkBean>().get(url, new OnineDetailOraiWorkBean());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        // A null result leaves every view untouched and keeps the listeners inert.
        dataResult = (OnineDetailOraiWorkBean) result;
        if (dataResult != null) {
            String permission;
            if (dataResult.isMutualVisible) {
                permission = "练习相互可见";
            } else {
                permission = "练习相互不可见";
            }
            String imageType;
            if (dataResult.isImageType) {
                imageType = "练习类型：图片(最多9张)";
            } else {
                imageType = "练习类型：音频(最多可支持5分钟)";
            }
            // titleList is cleared and rebuilt with exactly two entries, one for mutual visibility
            // and one for the practice type, so repeated loads do not duplicate them.
            titleList.clear();
            titleList.add(new DetailTitleBean(0, permission, null));
            titleList.add(new DetailTitleBean(0, imageType, null));
            text_name.setText(dataResult.name);
            text_date.setText("结束时间：" + TimeUtils.formatTime(getContext(), dataResult.endTime));
            text_unsubmit.setOnClickListener(onClickListener);
            // Shows unsubmitted over total, for example unsubmitCount 3 and totalCount 40 give
            // "3/40" followed by the label.
            text_unsubmit.setText(dataResult.unsubmitCount + "/" + dataResult.totalCount + "人未参与");
            detailView.setData(dataResult.content, false, this);
            // The submission count appears in parentheses, for example submitCount 5 gives "(5)".
            text_oriwork_detail.setText("查看练习(" + dataResult.submitCount + ")");
            ImageUtil.displayImage(dataResult.avatarUrl, ImageUtil.ROUND_CIRCLE, image_avatar, R.drawable.teacher_course_ware_def_icon);
        }
    }

    private void showShareDialog() {
        // A new dialog is created on every tap and replaces the previous reference.
        mShareDialog = FrameDialog.createDialog(getActivity(), NewShareDialog.class, 0, null);
        mShareDialog.setOnShareDialogListener(mOnShareDialogListener);
        if (mShareDialog != null && !mShareDialog.isShown()) {
            mShareDialog.show(this);
        }
    }

    /**
     * shareType 1 to 4 picks one share target on the share service; any other value shares nothing
     * but is still logged. The dialog is dismissed in every case, including when no data has
     * loaded.
     */
    private DialogUtils.OnShareDialogListener mOnShareDialogListener = new DialogUtils.OnShareDialogListener() {
        @Override
        public void onShare(FrameDialog frameDialog, int shareType) {
            if (dataResult != null) {
                ShareContent shareContent = new ShareContent();
                shareContent.title = dataResult.shareTitle;
                shareContent.description = dataResult.shareDesc;
                shareContent.targetUrl = dataResult.shareUrl;
                shareContent.summary = dataResult.shareDesc;
                // The share image comes from a string resource, not from the fetched data.
                shareContent.imageUrl = getString(R.string.logo_url);
                shareContent.shareUrl = dataResult.shareUrl;
                shareContent.siteName = getResources().getString(R.string.share_title);
                shareContent.siteUrl = "http://share.example";
                if (shareType == 1) {
                    mShareService.shareToWechat(getActivity(), shareContent, null);
                } else if (shareType == 2) {
                    mShareService.shareToWechatMoments(getActivity(), shareContent, null);
                } else if (shareType == 3) {
                    mShareService.shareToQQ(getActivity(), shareContent, null);
                } else if (shareType == 4) {
                    mShareService.shareToQZone(getActivity(), shareContent, null);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "" + shareType);
                BoxLogUtils.logEvent("jxfx06", map);
            }
            frameDialog.dismiss();
        }
    };
}
