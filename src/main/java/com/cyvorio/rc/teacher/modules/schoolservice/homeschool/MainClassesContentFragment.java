package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineMainClassesInfo;
import com.cyvorio.rc.teacher.modules.classgroup.detail.ClassDetailFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.dialog.CreateNoticeEntryDialog;
import com.cyvorio.rc.teacher.modules.dialog.InputRefuseReasonDialog;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.ClassMessageMultipleItem;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.MessageAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.MessageItem;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.guide.MainClassesGuideComponent;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageUtil;
import com.cyvorio.rc.teacher.modules.utils.RoundedBitmapDisplayer;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.guide.GuideBuilder;
import com.galvira.qrcode.mylibrary.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Header-plus-list screen for one class. The header shows the class info, the action buttons and
 * either a banner or an invite card. The list shows the items in mainClassesInfo.j. Every request
 * goes through loadData, and the same type number picks the branch in onProcess and in onGet.
 */
public class MainClassesContentFragment extends BaseUIFragment<UIFragmentHelper> {

    private static final String logTag = MainClassesContentFragment.class.getSimpleName();

    @AttachViewId(R.id.recyclerview)
    private RecyclerView recyclerView;

    @AttachViewId(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeRefresh;

    private MessageAdapter messageAdapter;
    private ImageView classImage;
    private TextView className;
    private TextView classId;
    private TextView classStatus;
    private TextView studentAndParentCount;
    private TextView manageClassButton;
    private TextView createNoticeButton;
    private RelativeLayout headContentLayout;
    private RelativeLayout inviteLayout;
    private TextView inviteTitle;
    private TextView inviteDesc;
    private ImageView bannerImage;
    private TextView inviteMemberButton;

    private ClassItem classItem;
    private List messageItems = new ArrayList();

    private View headerView;
    private OnlineMainClassesInfo mainClassesInfo;

    public String refuseReason = "";

    private int inviteType;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main_classes_content, null);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The "classItem" argument is a precondition. onProcess dereferences classItem for every
        // request type.
        if (getArguments() != null) {
            classItem = (ClassItem) getArguments().getSerializable("classItem");
        }

        // The header views must exist before the class image can be loaded into classImage.
        initHeadView();
        
        if (classItem != null) {
            ImageFetcher.a().a(classItem.c, new RoundedBitmapDisplayer(classImage, UIUtils.a(21.0F)), R.drawable.default_img);
        }

        loadData(1, 1);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        messageAdapter = new MessageAdapter(null);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.a(messageClickListener);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, 2);
            }
        });

        // The observer reacts only to the exact table URI (notifyForDescendants is false).
        getActivity().getContentResolver().registerContentObserver(BaseTable.b("HOME_CLASS_TABLE"), false, classObserver);

        messageAdapter.setHeaderView(headerView);
    }

    @Override
    public BaseObject onProcess(int type, int actionType, Object... objects) {
        switch (type) {
            // Type 1 fetches the screen data. Types 2, 3 and 4 post to the unbind, refuse-transfer
            // and transfer URLs.
            case 1:
                return new DataAcquirer<OnlineMainClassesInfo>().get(OnlineServices.bg(classItem.b), new OnlineMainClassesInfo());
            case 2:
                String unbindClassUrl = OnlineServices.R();
                ArrayList<KeyValuePair> unbindClassKvps = OnlineServices.D(classItem.b);
                return new DataAcquirer<BaseObject>().post(unbindClassUrl, unbindClassKvps, new BaseObject());
            case 3:
                String refuseClassTransferUrl = OnlineServices.T();
                // refuseReason must be set before type 3 runs. showRefuseReasonDialog assigns it
                // just before calling loadData(3, 2).
                ArrayList<KeyValuePair> refuseClassKvps = OnlineServices.s(classItem.b, refuseReason);
                return new DataAcquirer<BaseObject>().post(refuseClassTransferUrl, refuseClassKvps, new BaseObject());
            case 4:
                // Type 4 records an analytics event before posting, so the event fires even if the
                // post fails.
                UmengUtils.a(UmengUtils.o);
                String transferClassUrl = OnlineServices.S();
                ArrayList<KeyValuePair> transferClassKvps = OnlineServices.E(classItem.b);
                return new DataAcquirer<BaseObject>().post(transferClassUrl, transferClassKvps, new BaseObject());
            default:
                break;
        }

        return null;
    }

    @Override
    public void onGet(int type, int actionType, BaseObject baseObject, Object... objects) {
        super.onGet(type, actionType, baseObject, objects);
        // The loading view is hidden for every request type, not only type 1.
        getLoadingView().setVisibility(View.GONE);
        switch (type) {
            case 1:
                // Pull-to-refresh issues type 1, so the spinner is stopped here and in onFail.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                mainClassesInfo = (OnlineMainClassesInfo) baseObject;
                // The special items are inserted into mainClassesInfo.j before messageItems is
                // rebuilt from it, so they appear in the list. The click listener reads
                // mainClassesInfo.j by position, so the list and j must keep the same order.
                if (mainClassesInfo.d == 1) {
                    addSpecialMessages();
                }
                // messageItems is a field reused across loads. Without clearing, every refresh
                // would append a second copy of the list.
                messageItems.clear();
                for (int i = 0; i < mainClassesInfo.j.size(); i++) {
                    messageItems.add(new ClassMessageMultipleItem(mainClassesInfo.j.get(i).a, mainClassesInfo.j.get(i)));
                }
                messageAdapter.replaceData(messageItems);

                classId.setText(classItem.e);
                className.setText(classItem.d);
                studentAndParentCount.setText(mainClassesInfo.b +"个学生" + mainClassesInfo.c + "位家长");

                // A banner with a non-empty image URL takes priority. The invite card is then
                // hidden whatever the counts are.
                if (mainClassesInfo.k != null && !TextUtils.isEmpty(mainClassesInfo.k.a)) {
                    inviteLayout.setVisibility(View.GONE);
                    bannerImage.setVisibility(mainClassesInfo.d == 1 ? View.VISIBLE : View.GONE);
                    ImageUtil.a(mainClassesInfo.k.a, bannerImage, R.drawable.default_img);
                    // The banner only gets this listener when k is non-null, which is what lets
                    // the iv_banner click read mainClassesInfo.k without a null check.
                    bannerImage.setOnClickListener(clickListener);
                } else {
                    bannerImage.setVisibility(View.GONE);
                    inviteLayout.setOnClickListener(clickListener);
                    // The first matching rule picks the card. With fewer than 20 students it asks
                    // for students. Otherwise it asks for parents while they are fewer than
                    // students. Example: b=25, c=10 gives the parent card with inviteType 1. b=12
                    // gives the student card whatever c is. b=25, c=25 hides the card.
                    if (mainClassesInfo.b < 20) {
                        inviteLayout.setVisibility(mainClassesInfo.d == 1 ? View.VISIBLE : View.GONE);
                        inviteTitle.setText("邀请学生");
                        inviteDesc.setText("一键布置练习，手机做题，省时又省力，快来邀请学生吧");
                        inviteLayout.setBackgroundResource(R.drawable.bg_main_class_invite_student);
                        inviteType = 0;
                    } else if (mainClassesInfo.c < mainClassesInfo.b) {
                        inviteLayout.setVisibility(mainClassesInfo.d == 1 ? View.VISIBLE : View.GONE);
                        inviteTitle.setText("邀请家长");
                        inviteDesc.setText("可查看已读未读状态，快来邀请家长吧");
                        inviteLayout.setBackgroundResource(R.drawable.bg_main_class_invite_teacher);
                        inviteType = 1;
                    } else {
                        // inviteType is only assigned in the two branches above, so here it keeps
                        // its previous value.
                        inviteLayout.setVisibility(View.GONE);
                    }
                }
                // This runs after the fields are filled so the buttons and status label match d.
                // Only d == 1 leaves the buttons clickable.
                updateInviteState(mainClassesInfo.d);
                break;
            // After unbinding or transferring, the screen reloads so the header state and list
            // reflect the server.
            case 2:
                loadData(1, 2);
                break;
            case 3:
                ActionUtils.a(this, 0);
                break;
            case 4:
                loadData(1, 2);
                break;
        }
    }

    @Override
    public void onFail(int type, int actionType, BaseObject baseObject, Object... objects) {
        super.onFail(type, actionType, baseObject, objects);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        String error = ErrorManager.a().a(baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.b(getContext(), error);
        LogUtils.d(logTag, "  esult.getErrorCode():" + baseObject.getErrorCode() + "   result.getRawResult():" + baseObject.getRawResult());
        // The raw result is compared as a string. 70101 and 70102 take the same action as a
        // successful refusal, 70103 reloads, and any other code only shows the toast.
        if ("70101".equals(baseObject.getRawResult())) {
            ActionUtils.a(this, 0);
        } else if ("70102".equals(baseObject.getRawResult())) {
            ActionUtils.a(this, 0);
        } else if ("70103".equals(baseObject.getRawResult())) {
            loadData(1, 2);
        }
    }

    @Override
    public void doLazyLoad() {
        super.doLazyLoad();
        loadData(1, 2);
    }

    @Override
    public void onFriendsDataChange(Intent msgIntent) {
        super.onFriendsDataChange(msgIntent);
        String action = msgIntent.getStringExtra("friend_action");
        if ("com.cyvorio.rc.action_transfer_class_request_succeed".equals(action)) {
            String classId = msgIntent.getStringExtra("classId");
            // Broadcasts for other classes are ignored. The reload uses action type 1, the same as
            // the first load.
            if (!TextUtils.isEmpty(classId) && classItem != null && classId.equals(classItem.b)) {
                loadData(1, 1);
            }
        }
    }

    private void initHeadView() {
        headerView = View.inflate(getContext(), R.layout.layout_main_classes_content_head, null);
        classStatus = (TextView) headerView.findViewById(R.id.tv_class_status);
        headContentLayout = (RelativeLayout) headerView.findViewById(R.id.rl_head_content);
        classImage = (ImageView) headerView.findViewById(R.id.iv_class_img);
        className = (TextView) headerView.findViewById(R.id.tv_class_name);
        classId = (TextView) headerView.findViewById(R.id.tv_class_id);
        studentAndParentCount = (TextView) headerView.findViewById(R.id.tv_student_and_parent_count);
        manageClassButton = (TextView) headerView.findViewById(R.id.tv_manage_class);
        createNoticeButton = (TextView) headerView.findViewById(R.id.tv_create_notice);
        inviteTitle = (TextView) headerView.findViewById(R.id.tv_invite);
        inviteDesc = (TextView) headerView.findViewById(R.id.tv_invite_desc);
        inviteLayout = (RelativeLayout) headerView.findViewById(R.id.rl_invite);
        bannerImage = (ImageView) headerView.findViewById(R.id.iv_banner);
        inviteMemberButton = (TextView) headerView.findViewById(R.id.tv_invite_member);
        // Buttons start enabled until the first response arrives. This must come after the
        // findViewById calls because updateInviteState dereferences those views.
        updateInviteState(1);
    }

    private void addSpecialMessages() {
        if (mainClassesInfo.h.a()) {
            MessageItem messageItem = new MessageItem();
            // The item with a == 0 goes to the front, and the one with a == 1 goes to the end.
            // Their a values decide which screen a tap opens.
            messageItem.a = 0;
            messageItem.f = -1;
            messageItem.b = "比微信群更好用的家校通工具";
            messageItem.d = 0;
            mainClassesInfo.j.add(0, messageItem);
        }

        if (mainClassesInfo.i.a()) {
            MessageItem messageItem = new MessageItem();
            messageItem.a = 1;
            messageItem.f = 3;
            messageItem.b = "记录班级正在发生的事情";
            messageItem.d = 0;
            mainClassesInfo.j.add(messageItem);
        }
    }

    private ContentObserver classObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            ClassTable classTable = DataBaseManager.a().a(ClassTable.class);
            if (classItem != null) {
                // The item is re-read by its b value. If the row is gone, classItem becomes null.
                // After that, the null-guarded clicks do nothing and the image is not redrawn.
                classItem = (ClassItem) classTable.b("classid = ?", new String[]{classItem.b}, "");
                if (classItem != null) {
                    ImageFetcher.a().a(classItem.c, new RoundedBitmapDisplayer(classImage, UIUtils.a(21.0F)), R.drawable.default_img);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.rl_head_content:
                case R.id.tv_manage_class:
                    if (classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        // With no BaseApp.b() the log gets an empty user_id instead of failing.
                        map.put("user_id", BaseApp.b() == null ? "" : BaseApp.b().a);
                        map.put("class_id", classItem.b);
                        BoxLogUtils.a("jxtb08", map, false);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class_info", classItem);
                        ClassDetailFragment detailFragment = (ClassDetailFragment) BaseUIFragment.newFragment(getActivity(), ClassDetailFragment.class);
                        detailFragment.setArguments(bundle);
                        showFragment(detailFragment);
                    }
                    break;
                case R.id.tv_create_notice:
                    if (classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", BaseApp.b() == null ? "" : BaseApp.b().a);
                        map.put("class_id", classItem.b);
                        BoxLogUtils.a("jxtb02", map, false);
                        CreateNoticeEntryDialog noticeEntryDialog = CreateNoticeEntryDialog.b(getActivity());
                        noticeEntryDialog.a(classItem);
                        noticeEntryDialog.a(MainClassesContentFragment.this);
                    }
                    break;
                case R.id.tv_invite_member:
                    // The invite button needs loaded data because it passes mainClassesInfo.e, f
                    // and g along.
                    if (mainClassesInfo != null && classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", BaseApp.b() == null ? "" : BaseApp.b().a);
                        map.put("class_id", classItem.b);
                        BoxLogUtils.a("jxtb09", map, false);
                        getUIFragmentHelper().a(false, inviteType, classItem, mainClassesInfo.e, mainClassesInfo.f, mainClassesInfo.g);
                    }
                    break;
                case R.id.rl_invite:
                    if (classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", BaseApp.b() == null ? "" : BaseApp.b().a);
                        map.put("class_id", classItem.b);
                        // sharing_type is "3" for the parent card and "2" for the student card.
                        if (inviteType == 1) {
                            map.put("sharing_type", "3");
                        } else if (inviteType == 0) {
                            map.put("sharing_type", "2");
                        } else {
                            map.put("sharing_type", "1");
                        }
                        BoxLogUtils.a("jxtb11", map, false);
                        if (mainClassesInfo != null) {
                            getUIFragmentHelper().a(false, inviteType, classItem, mainClassesInfo.e, mainClassesInfo.f, mainClassesInfo.g);
                        }
                    }
                    break;
                case R.id.iv_banner:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("sharing_type", "3");
                    BoxLogUtils.a("jxtb11", map);
                    if (!TextUtils.isEmpty(mainClassesInfo.k.b)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebFragment.WEBURL, mainClassesInfo.k.b);
                        showFragment(WebFragment.class, bundle);
                    }
                    break;
            }
        }
    };

    private MessageAdapter.OnMessageClickListener messageClickListener = new MessageAdapter.OnMessageClickListener() {
        @Override
        public void a(int position) {
            // Both bounds are checked because the position comes from the adapter while j can be
            // replaced by a later load.
            if (mainClassesInfo != null && position < mainClassesInfo.j.size() && position >= 0) {
                MessageItem item = mainClassesInfo.j.get(position);
                if (item == null) return;
                // a == 0 opens the message list. Any other value opens class detail with "from"
                // set to 1.
                if (mainClassesInfo.j.get(position).a == 0) {
                    SchoolServiceMessageListFragment messageListFragment = (SchoolServiceMessageListFragment) BaseUIFragment.newFragment(getContext(), SchoolServiceMessageListFragment.class);
                    Bundle bundle = new Bundle();
                    // The "classId" key carries the whole ClassItem, not an id string.
                    bundle.putSerializable("classId", classItem);
                    messageListFragment.setArguments(bundle);
                    showFragment(messageListFragment);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class_info", classItem);
                    bundle.putInt("from", 1);
                    ClassDetailFragment detailFragment = (ClassDetailFragment) BaseUIFragment.newFragment(getActivity(), ClassDetailFragment.class);
                    detailFragment.setArguments(bundle);
                    showFragment(detailFragment);
                }
            }
        }

        @Override
        public void b(int position) {
            if (mainClassesInfo != null && mainClassesInfo.h != null) {
                ParticipationFragment.a(MainClassesContentFragment.this, mainClassesInfo.h.a, mainClassesInfo.h.b);
            }
        }

        @Override
        public void a() {
            // Confirming this dialog runs type 2 through showConfirmDialog.
            showConfirmDialog(2, "是否取消转移\"" + classItem.d + "\"班？");
        }

        @Override
        public void b() {
            showRefuseReasonDialog();
        }

        @Override
        public void c() {
            // Type 4 runs immediately, with no confirmation dialog.
            loadData(4, 2);
        }
    };

    public void showGuide() {
        // The guide is delayed by 300 ms. The activity check covers the fragment being detached by
        // the time it runs.
        createNoticeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    GuideBuilder builder = new GuideBuilder(getActivity());
                    builder.a(createNoticeButton)
                            .a(0)
                            .a(new MainClassesGuideComponent())
                            .a(getActivity());
                }
            }
        }, 300);
    }

    /**
     * 显示确认弹出框
     */
    private void showConfirmDialog(final int type, String title) {
        DialogUtils.a(getActivity(), title, "确认", "取消", "",
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void a(FrameDialog dialog, int action) {
                        // Only action 0 sends the request. dialog.g() runs for every action.
                        if (action == 0) {
                            loadData(type, 2);
                        }
                        dialog.g();
                    }
                }).a(this);
    }

    /**
     * 显示拒绝理由弹出框
     */
    private void showRefuseReasonDialog() {
        InputRefuseReasonDialog dialog = (InputRefuseReasonDialog) FrameDialog.b(getActivity(), InputRefuseReasonDialog.class, 0, null);
        dialog.a(new InputRefuseReasonDialog.OnBtnClickListener() {
            @Override
            public void a(int type, String reason) {
                refuseReason = reason;
                loadData(3, 2);
            }
        });
        dialog.a(this);
    }

    /**
     * 根据班级状态更新头部按钮和状态标签
     */
    private void updateInviteState(int state) {
        // When state is not 1, the buttons lose their listeners, so taps do nothing, and their
        // selected look is cleared.
        manageClassButton.setSelected(state == 1);
        createNoticeButton.setSelected(state == 1);
        inviteMemberButton.setSelected(state == 1);
        manageClassButton.setOnClickListener(state == 1 ? clickListener : null);
        createNoticeButton.setOnClickListener(state == 1 ? clickListener : null);
        inviteMemberButton.setOnClickListener(state == 1 ? clickListener : null);
        headContentLayout.setOnClickListener(state == 1 ? clickListener : null);
        // State 1 hides the label, while 2 and 3 show their text. Any other value leaves the
        // label's visibility and text as they were.
        switch (state) {
            case 1:
                classStatus.setVisibility(View.GONE);
                break;
            case 2:
                classStatus.setVisibility(View.VISIBLE);
                classStatus.setText("待接收");
                break;
            case 3:
                classStatus.setVisibility(View.VISIBLE);
                classStatus.setText("班级转让中");
                break;
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        // This fragment is linked to MainClassesFragment under the id "MainClasses", which is the
        // channel onFriendsDataChange listens on.
        return new Class[]{MainClassesFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[]{"MainClasses"};
    }
}
