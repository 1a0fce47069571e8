/*
 * Shows the details of one online survey vote, identified by a notice id taken from the fragment
 * arguments, and lets the user share it. onCreateImpl reads the id and looks up the player and
 * share services. onViewCreatedImpl binds the views, logs a view event and starts loading, which
 * runs onProcess to fetch an OnlineResearchBean from the detail URL. onGet fills the header, the
 * settings rows and the option grid, and keeps the bean in dataResult, which the click listeners
 * and the share callback read afterwards. Audio playback is stopped whenever the page stops being
 * visible to the user.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.ResearchAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.DetailTitleBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnlineResearchBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.ParentUserInfo;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.ResearchOptionBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.widgets.ShowMultiView;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageUtil;
import com.cyvorio.rc.teacher.modules.utils.TimeUtils;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePreviewFragment;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;
import com.cyvorio.rc.teacher.widgets.dynamicview.DynamicGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线调查详情页
 */
@Scene("researchDetail")
public class DetailResearchFragment extends DetailBaseFragment {

    /**
     * Argument key under which the caller passes the notice id; onCreateImpl reads it, and when it
     * is missing noticeId stays null.
     */
    public static final String PARAM_STRING_RESEARCH_NOTICEID = "noticeId";

    /**
     * This is the only request this page makes. onProcess ignores action and pageNo.
     */
    private static final int ACTION_GET_RESEARCH_DETAIL = 1;

    /*****
     * 接口得到的数据模型
     ****/
    private OnlineResearchBean dataResult;

    @Override
    protected String getTitleText() {
        return "投票详情";
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The player and share services are looked up by name; setVisibleToUser and the share
        // callback use these fields, so they are set here before any view exists.
        playerBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        mShareService = (ShareService) getActivity().getSystemService("service_share");

        Bundle bundle = getArguments();
        // Without arguments noticeId stays null, and that null is then used in the detail URL and
        // in the view event log.
        if (bundle != null) {
            noticeId = bundle.getString(PARAM_STRING_RESEARCH_NOTICEID);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);

        // Hiding the page stops any audio started from the content view; a failing stop is printed
        // and swallowed so it does not escape the visibility change.
        if (!isVisibleToUser) {
            try {
                playerBusService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_detail_research, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The title bar's right button logs a share-click event with type 3 and then opens the
        // share dialog.
        getUIFragmentHelper().getTitleBar().setRightText("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> shareCountMap = new HashMap<String, String>();
                shareCountMap.put("type", "3");
                BoxLogUtils.logEvent("jxfx05", shareCountMap);
                showShareDialog();
            }
        });

        HashMap<String, String> countMap = new HashMap<String, String>();
        // Logs one view event each time the view is created, with an empty user id when nobody is
        // logged in.
        countMap.put("user_id", BaseApp.getLoginUser() == null ? "" : BaseApp.getLoginUser().userId);
        countMap.put("notice_id", noticeId);
        BoxLogUtils.logEvent("jxtd02", countMap, false);

        // All views are looked up before loading starts, because onGet writes into them.
        detailView = (ShowMultiView) view.findViewById(R.id.detailView);

        image_avatar = (ImageView) view.findViewById(R.id.image_avatar);
        text_name = (TextView) view.findViewById(R.id.text_name);
        text_date = (TextView) view.findViewById(R.id.text_date);
        text_unpart = (TextView) view.findViewById(R.id.text_unpart);
        text_select_name = (TextView) view.findViewById(R.id.text_select_name);
        layout_research = (DynamicGridView) view.findViewById(R.id.layout_research);

        // Tapping the not-participated count opens the participation list for this notice.
        text_unpart.setOnClickListener(onClickListener);

        loadDefaultData(ACTION_GET_RESEARCH_DETAIL);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {

        // Builds the detail URL from noticeId and parses the response into a fresh
        // OnlineResearchBean through DataAcquirer.get, returning that result to the loading
        // framework.
        String webUrl = OnlineServices.getResearchDetailUrl(noticeId);

        DataAcquirer<OnlineResearchBean> dataAcquirer = new DataAcquirer<OnlineResearchBean>();
        return dataAcquirer.get(webUrl, new OnlineResearchBean());

    }

    @Override
    public void onGet(int action, int pageNo, BaseObject baseObject, Object... params) {
        super.onGet(action, pageNo, baseObject, params);
        // A null result leaves every view unchanged; the page then shows no data, and clicks on
        // the participation count do nothing.
        dataResult = (OnlineResearchBean) baseObject;
        if (dataResult != null) {
            text_name.setText(dataResult.publisherName);
            text_date.setText("结束时间：" + TimeUtils.formatTime(getContext(), dataResult.endTime));
            // Shows not-joined over total, so 5 of 30 gives "5/30" followed by the
            // not-participated label.
            text_unpart.setText(dataResult.unjoinCount + "/" + dataResult.totalCount + "人未参与");
            detailView.setData(dataResult.contents, false, this);
            ImageUtil.displayImage(dataResult.avatarUrl, ImageUtil.ROUND_CIRCLE, image_avatar,
                    R.drawable.teacher_course_ware_def_icon);

            // A selectType of 1 or less shows the single-choice label and anything above 1 shows
            // multiple choice; for example 0 and 1 both give single choice, while 2 or 3 give
            // multiple choice.
            int voteType = dataResult.selectType;
            String text = "单选";
            if (voteType == 1) {
                text = "单选";
            } else if (voteType > 1) {
                text = "多选";
            }

            text_select_name.setText(text);

            // Each boolean flag maps to an enabled or a not-enabled label for the two settings
            // rows added below.
            String anonymousText = "已开启";
            if(!dataResult.isAnonymous) {
                anonymousText = "未开启";
            }

            String viewResultText = "已开启";
            if(!dataResult.canViewResult) {
                viewResultText = "未开启";
            }

            // titleList is cleared first so that a reload replaces the two settings rows instead
            // of appending duplicates.
            titleList.clear();
            titleList.add(new DetailTitleBean(R.drawable.icon_detail_title_research1, "匿名调查:", anonymousText));
            titleList.add(new DetailTitleBean(R.drawable.icon_detail_title_research2, "参与者可查看结果:", viewResultText));

            // The adapter and details hold the same options list, so a position reported by the
            // adapter indexes both dataResult.options and details.
            adapter = new ResearchAdapter(getContext(), dataResult.options);
            details = dataResult.options;
            adapter.setItemClickListener(onItemResourceClick);
            layout_research.bindAdapter(adapter, 1);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks made before the detail has loaded are ignored.
            if (dataResult == null) {
                return;
            }
            ParticipationFragment.open(DetailResearchFragment.this, noticeId, 2);
        }
    };

    private ResearchAdapter.OnItemResourceClick onItemResourceClick = new ResearchAdapter.OnItemResourceClick() {


        @Override
        public void onResourceClick(int position, View view) {
            // A tap on an option image previews just that image in a one-item list, so the start
            // index is 0, while the option position is kept inside the ImageItem.
            if (view.getId() == R.id.image_opt) {
                ArrayList<ImageItem> imageItems = new ArrayList<>();
                ResearchOptionBean optionBean = dataResult.options.get(position);
                imageItems.add(new ImageItem(optionBean.imageUrl, null, position));
                BaseUIFragment imagePreviewFragment = BaseUIFragment.newFragment(getContext(),
                        ImagePreviewFragment.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("param_pic_list", imageItems);
                bundle.putInt("param_pic_index", 0);
                imagePreviewFragment.setArguments(bundle);
                showFragment(imagePreviewFragment);
            } else {
                // Any other tap on an option shows its voters in a drop-animated dialog, but only
                // when the option has at least one voter; a null or empty list does nothing.
                ResearchOptionBean optionBean = details.get(position);
                ArrayList<ParentUserInfo> infoArrayList = optionBean.votedUsers;
                if (infoArrayList != null && infoArrayList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("param_user_list", infoArrayList);
                    VotedListFragment fragment = FrameDialog.createAnimDialog(getActivity(), VotedListFragment.class
                            , 20, 30, DialogFragment.AnimStyle.STYLE_DROP, bundle);
                    fragment.show(DetailResearchFragment.this);
                }
            }

        }
    };

    /****************分享相关的**************************/
    private NewShareDialog mShareDialog;

    private DialogUtils.OnShareDialogListener mOnShareDialogListener = new DialogUtils.OnShareDialogListener() {

        @Override
        public void onShare(FrameDialog dialog, int type) {
            // Without loaded data nothing is shared or logged, but the dialog is still dismissed.
            if (dataResult != null) {

                // Title, description and URLs come from the share fields of the loaded bean, and
                // the image comes from the logo string resource.
                ShareContent shareContent = new ShareContent();
                shareContent.text = dataResult.shareDesc;
                shareContent.url = dataResult.shareUrl;
                shareContent.socialTitle = dataResult.shareTitle;
                shareContent.socialUrl = dataResult.shareUrl;
                shareContent.imageUrl = getString(R.string.logo_url);
                shareContent.title = dataResult.shareTitle;
                shareContent.site = getResources().getString(R.string.share_title);
                shareContent.siteUrl = "http://ssapp.example";
                // Types 1 to 4 select WeChat, WeChat Moments, QQ or QZone; any other type shares
                // nothing but is still logged below.
                if (type == 1) {
                    mShareService.shareToWeChat(getActivity(),
                            shareContent, null);
                } else if (type == 2) {
                    mShareService.shareToWeChatMoments(getActivity(),
                            shareContent, null);
                } else if (type == 3) {
                    mShareService.shareToQQ(getActivity(),
                            shareContent, null);
                } else if (type == 4) {
                    mShareService.shareToQZone(getActivity(),
                            shareContent, null);
                }
                HashMap<String, String> shareCountMap = new HashMap<String, String>();
                shareCountMap.put("type", type + "");
                BoxLogUtils.logEvent("jxfx06", shareCountMap);

            }
            dialog.dismiss();
        }
    };

    private void showShareDialog() {
        // A new dialog is created on every click and wired to the shared listener before it is
        // shown.
        mShareDialog = FrameDialog.createDialog(getActivity(), NewShareDialog.class,
                0, null);
        mShareDialog.setOnShareDialogListener(mOnShareDialogListener);
        /** 显示分享对话框 **/
        if (mShareDialog != null && !mShareDialog.isShown()) {
            mShareDialog.show(DetailResearchFragment.this);
        }
    }

    /**
     * View references are bound in onViewCreatedImpl and filled by onGet.
     */
    private ImageView image_avatar;
    private TextView text_name, text_date, text_unpart;
    private TextView text_select_name;
    private DynamicGridView layout_research;
    private ShowMultiView detailView;
    private ResearchAdapter adapter;

    private String noticeId;
    private ShareService mShareService;
    private PlayerBusService playerBusService;
    /**
     * This is the same list instance as the adapter's data; it is set in onGet and read by the
     * option click handler.
     */
    private List<ResearchOptionBean> details;
}
