/*
 * Shows one class's page and runs the class actions on it, for the ClassItem passed in the
 * arguments under "classItem". onViewCreatedImpl builds the header views, loads the class photo,
 * requests the page as action 1 and wires the adapter, the pull-to-refresh and a ContentObserver
 * on the class table. onProcess turns an action number into one HTTP call: get the page, unbind,
 * refuse a transfer or accept a transfer. onGet either renders the page or reloads after the other
 * actions. onFail shows a toast and may refresh depending on the raw result code. classItem,
 * mainClassesInfo, inviteType and refuseReason are shared by the request code, the renderer and
 * the click listeners.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.guide.GuideBuilder;
import com.galvira.qrcode.mylibrary.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Header-plus-list screen for one class. The header shows the class info, the action buttons and
 * either a banner or an invite card. The list shows the items in mainClassesInfo.messageList. Every request
 * goes through loadData, and the same type number picks the branch in onProcess and in onGet.
 */
public class MainClassesContentFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Used only as the tag of the debug log in onFail.
     */
    private static final String logTag = MainClassesContentFragment.class.getSimpleName();

    @AttachViewId(R.id.recyclerview)
    private RecyclerView recyclerView;

    @AttachViewId(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Created in onViewCreatedImpl with no data; headerView is attached as its header, and onGet
     * fills it through replaceData.
     */
    private MessageAdapter messageAdapter;
    /**
     * These header views are found in initHeadView inside headerView, not in the fragment's own
     * layout, so they stay null until initHeadView has run.
     */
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

    /**
     * Read from the arguments and later swapped by classObserver for a fresh row with the same
     * classId; it stays null when the arguments are missing, which is why most click paths check
     * it.
     */
    private ClassItem classItem;
    /**
     * Raw list rebuilt from mainClassesInfo.messageList on each action-1 result and then handed to
     * the adapter.
     */
    private List messageItems = new ArrayList();

    private View headerView;
    /**
     * Stays null until the first action-1 result arrives, so the listeners that read it check for
     * null first.
     */
    private OnlineMainClassesInfo mainClassesInfo;

    /**
     * Written by the refuse-reason dialog just before action 3 is requested; onProcess case 3
     * sends it with the request.
     */
    public String refuseReason = "";

    /**
     * 0 means the student card and 1 the parent card. It starts at 0 and keeps its last value when
     * the card is hidden. Both invite clicks pass it to the share dialog.
     */
    private int inviteType;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main_classes_content, null);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        // The analytics hook sees the intent before the framework handles it.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Without arguments classItem stays null, and the photo load below is skipped.
        if (getArguments() != null) {
            classItem = (ClassItem) getArguments().getSerializable("classItem");
        }

        // Must run before the photo load, before updateInviteState and before setHeaderView,
        // because each of these uses views that this call creates.
        initHeadView();
        
        if (classItem != null) {
            // Draws the class photo with a rounded displayer of 21dp, passing default_img as the
            // default image.
            ImageFetcher.getInstance().loadImage(classItem.classPhoto, new RoundedBitmapDisplayer(classImage, UIUtils.dip2px(21.0F)), R.drawable.default_img);
        }

        // Requests the class page as action 1; its result comes back through onGet case 1.
        loadData(1, 1);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the first action-1 result supplies the rows.
        messageAdapter = new MessageAdapter(null);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnMessageClickListener(messageClickListener);
        // A pull reuses action 1 with a second argument of 2; the spinner is stopped in onGet case
        // 1 or in onFail.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, 2);
            }
        });

        // Watches only the exact notify URI of the class table, because descendants are off. The
        // observer is removed in onDestroyViewImpl, so the two calls must stay paired.
        getActivity().getContentResolver().registerContentObserver(BaseTable.getNotifyUri(ClassTable.TABLE_NAME), false, classObserver);

        // Attached last, once the adapter exists and initHeadView has built headerView.
        messageAdapter.setHeaderView(headerView);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Matches the registration in onViewCreatedImpl, so the observer does not outlive the
        // view.
        getActivity().getContentResolver().unregisterContentObserver(classObserver);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        switch (action) {
            case 1:
                // Action 1 fetches the class page for this class id and parses it into a new
                // OnlineMainClassesInfo, which onGet later casts back.
                return new DataAcquirer<OnlineMainClassesInfo>().get(OnlineServices.getClassPageUrl(classItem.classId), new OnlineMainClassesInfo());
            case 2:
                // Action 2 is requested only from the confirm dialog opened by onCancelTransfer.
                String unbindClassUrl = OnlineServices.getUnbindClassUrl();
                ArrayList<KeyValuePair> unbindClassKvps = OnlineServices.getUnbindClassParams(classItem.classId);
                return new DataAcquirer<BaseObject>().post(unbindClassUrl, unbindClassKvps, new BaseObject());
            case 3:
                // Action 3 takes the reason from refuseReason, so the dialog must store it before
                // the request is made.
                String refuseClassTransferUrl = OnlineServices.getRefuseTransferClassUrl();
                ArrayList<KeyValuePair> refuseClassKvps = OnlineServices.getRefuseTransferClassParams(classItem.classId, refuseReason);
                return new DataAcquirer<BaseObject>().post(refuseClassTransferUrl, refuseClassKvps, new BaseObject());
            case 4:
                // The accept event is logged before the request is posted, whatever the request's
                // result.
                UmengUtils.onEvent(UmengUtils.EVENT_ACCEPT_TRANSFER_CLASS);
                String transferClassUrl = OnlineServices.getAcceptTransferClassUrl();
                ArrayList<KeyValuePair> transferClassKvps = OnlineServices.getAcceptTransferClassParams(classItem.classId);
                return new DataAcquirer<BaseObject>().post(transferClassUrl, transferClassKvps, new BaseObject());
            default:
                break;
        }

        return null;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject baseObject, Object... params) {
        super.onGet(action, pageNo, baseObject, params);
        // The loading view is hidden for every action that succeeds, before the switch.
        getLoadingView().setVisibility(View.GONE);
        switch (action) {
            case 1:
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // This cast holds because action 1 in onProcess always builds an
                // OnlineMainClassesInfo.
                mainClassesInfo = (OnlineMainClassesInfo) baseObject;
                // The special items are inserted into mainClassesInfo.messageList before messageItems is
                // rebuilt from it, so they appear in the list. The click listener reads
                // mainClassesInfo.messageList by position, so the list and messageList must keep the same order.
                if (mainClassesInfo.classState == 1) {
                    addSpecialMessages();
                }
                // Cleared first so that a reload replaces the rows instead of adding to them.
                messageItems.clear();
                for (int i = 0; i < mainClassesInfo.messageList.size(); i++) {
                    // Each MessageItem is wrapped with its own type as the item's type, so the
                    // special items of type 0 and 1 get their own layouts.
                    messageItems.add(new ClassMessageMultipleItem(mainClassesInfo.messageList.get(i).type, mainClassesInfo.messageList.get(i)));
                }
                messageAdapter.replaceData(messageItems);

                // Code and name come from classItem, not from the response, so a row refreshed by
                // classObserver shows here only after the next load.
                classId.setText(classItem.classCode);
                className.setText(classItem.className);
                // With 25 students and 10 parents this shows "25个学生10位家长".
                studentAndParentCount.setText(mainClassesInfo.studentCount +"个学生" + mainClassesInfo.parentCount + "位家长");

                // A banner with an image URL wins over the invite card; without one, the card
                // branch below decides.
                if (mainClassesInfo.banner != null && !TextUtils.isEmpty(mainClassesInfo.banner.imageUrl)) {
                    inviteLayout.setVisibility(View.GONE);
                    // Even when a banner exists it is hidden unless classState is 1.
                    bannerImage.setVisibility(mainClassesInfo.classState == 1 ? View.VISIBLE : View.GONE);
                    ImageUtil.displayImage(mainClassesInfo.banner.imageUrl, bannerImage, R.drawable.default_img);
                    // The banner only gets this listener when banner is non-null, which is what lets
                    // the iv_banner click read mainClassesInfo.banner without a null check.
                    bannerImage.setOnClickListener(clickListener);
                } else {
                    bannerImage.setVisibility(View.GONE);
                    // The listener is set whichever card is chosen; when the card is GONE it
                    // cannot be tapped.
                    inviteLayout.setOnClickListener(clickListener);
                    // The first matching rule picks the card. With fewer than 20 students it asks
                    // for students. Otherwise it asks for parents while they are fewer than
                    // students. Example: 25 students, 10 parents gives the parent card with inviteType 1.
                    // 12 students gives the student card whatever the parents. 25 and 25 hide the card.
                    if (mainClassesInfo.studentCount < 20) {
                        inviteLayout.setVisibility(mainClassesInfo.classState == 1 ? View.VISIBLE : View.GONE);
                        inviteTitle.setText("邀请学生");
                        inviteDesc.setText("一键布置练习，手机做题，省时又省力，快来邀请学生吧");
                        inviteLayout.setBackgroundResource(R.drawable.bg_main_class_invite_student);
                        inviteType = 0;
                    } else if (mainClassesInfo.parentCount < mainClassesInfo.studentCount) {
                        inviteLayout.setVisibility(mainClassesInfo.classState == 1 ? View.VISIBLE : View.GONE);
                        inviteTitle.setText("邀请家长");
                        inviteDesc.setText("可查看已读未读状态，快来邀请家长吧");
                        inviteLayout.setBackgroundResource(R.drawable.bg_main_class_invite_teacher);
                        inviteType = 1;
                    } else {
                        // Students are 20 or more and parents are not fewer than students, so no
                        // card is shown and inviteType keeps its previous value.
                        inviteLayout.setVisibility(View.GONE);
                    }
                }
                // This runs after the fields are filled so the buttons and status label match classState.
                // Only classState 1 leaves the buttons clickable.
                updateInviteState(mainClassesInfo.classState);
                break;
            case 2:
                // After action 2 succeeds the page is reloaded, so status and buttons reflect the
                // new state.
                loadData(1, 2);
                break;
            case 3:
                // After a refusal the main class list is refreshed instead of this page.
                ActionUtils.refreshMainClasses(this);
                break;
            case 4:
                // After an accept the page is reloaded, like after action 2.
                loadData(1, 2);
                break;
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject baseObject, Object... params) {
        super.onFail(action, pageNo, baseObject, params);
        // Any failed action stops the pull spinner, if it is running.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // The toast text is built from the raw result and the error description.
        String error = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.showShortToast(getContext(), error);
        LogUtils.d(logTag, "  esult.getErrorCode():" + baseObject.getErrorCode() + "   result.getRawResult():" + baseObject.getRawResult());
        // Only these three raw codes trigger follow-up. 70101 and 70102 refresh the main class
        // list, and 70103 reloads this page. Any other code only shows the toast.
        if ("70101".equals(baseObject.getRawResult())) {
            ActionUtils.refreshMainClasses(this);
        } else if ("70102".equals(baseObject.getRawResult())) {
            ActionUtils.refreshMainClasses(this);
        } else if ("70103".equals(baseObject.getRawResult())) {
            loadData(1, 2);
        }
    }

    @Override
    public void doLazyLoad() {
        super.doLazyLoad();
        // A lazy load reloads the page with the same arguments as a pull.
        loadData(1, 2);
    }

    @Override
    public void onFriendsDataChange(Intent msgIntent) {
        super.onFriendsDataChange(msgIntent);
        // Only the transfer-request action is handled, and only when its classId equals this
        // page's class, so broadcasts for other classes are ignored.
        String action = msgIntent.getStringExtra("friend_action");
        if ("com.cyvorio.rc.action_transfer_class_request_succeed".equals(action)) {
            String classId = msgIntent.getStringExtra("classId");
            // The local string classId shadows the TextView field of the same name within this
            // block.
            if (!TextUtils.isEmpty(classId) && classItem != null && classId.equals(classItem.classId)) {
                loadData(1, 1);
            }
        }
    }

    private void initHeadView() {
        // Inflated with no parent; it becomes the adapter's header in onViewCreatedImpl.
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
        // Before any data arrives the header starts in state 1, so the buttons are clickable and
        // the status label is hidden until the first result sets the real state.
        updateInviteState(1);
    }

    private void addSpecialMessages() {
        // The two flags each add one item. On a fresh result with both shown, a list of 3 messages
        // becomes 5, with positions shifted by one.
        if (mainClassesInfo.homeSchool.isShow()) {
            MessageItem messageItem = new MessageItem();
            // The item of type 0 goes to the front, and the one of type 1 goes to the end.
            // Their types decide which screen a tap opens.
            messageItem.type = 0;
            messageItem.iconType = -1;
            messageItem.content = "比微信群更好用的家校通工具";
            messageItem.count = 0;
            // Inserting at index 0 moves every server item down one position, and the click
            // listener reads positions from this same list.
            mainClassesInfo.messageList.add(0, messageItem);
        }

        if (mainClassesInfo.dynamics.isShow()) {
            MessageItem messageItem = new MessageItem();
            messageItem.type = 1;
            messageItem.iconType = 3;
            messageItem.content = "记录班级正在发生的事情";
            messageItem.count = 0;
            // Appended after all server items.
            mainClassesInfo.messageList.add(messageItem);
        }
    }

    /**
     * The handler is bound to the main looper, so onChange runs on the main thread where the photo
     * view can be redrawn.
     */
    private ContentObserver classObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            ClassTable classTable = DataBaseManager.getInstance().getTable(ClassTable.class);
            if (classItem != null) {
                // The item is re-read by its classId. If the row is gone, classItem keeps its last
                // values, which the requests and dialogs still read, and the image is not redrawn.
                ClassItem item = classTable.queryFirst("classid = ?", new String[]{classItem.classId}, "");
                if (item != null) {
                    classItem = item;
                    ImageFetcher.getInstance().loadImage(classItem.classPhoto, new RoundedBitmapDisplayer(classImage, UIUtils.dip2px(21.0F)), R.drawable.default_img);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Dispatches on the tapped view's id; the header area and the manage button share one
            // branch.
            switch (v.getId()) {
                case R.id.rl_head_content:
                case R.id.tv_manage_class:
                    if (classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        // With no logged-in user the log gets an empty user_id instead of failing.
                        map.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
                        map.put("class_id", classItem.classId);
                        BoxLogUtils.logEvent("jxtb08", map, false);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class_info", classItem);
                        // Opens class detail with "class_info" only; the message-list path below
                        // also sets "from".
                        ClassDetailFragment detailFragment = BaseUIFragment.newFragment(getActivity(), ClassDetailFragment.class);
                        detailFragment.setArguments(bundle);
                        showFragment(detailFragment);
                    }
                    break;
                case R.id.tv_create_notice:
                    if (classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
                        map.put("class_id", classItem.classId);
                        BoxLogUtils.logEvent("jxtb02", map, false);
                        // The dialog is given classItem before it is shown.
                        CreateNoticeEntryDialog noticeEntryDialog = CreateNoticeEntryDialog.create(getActivity());
                        noticeEntryDialog.setClassItem(classItem);
                        noticeEntryDialog.show(MainClassesContentFragment.this);
                    }
                    break;
                case R.id.tv_invite_member:
                    // The invite button needs loaded data because it passes mainClassesInfo's invite
                    // share url, title and subtitle along.
                    if (mainClassesInfo != null && classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
                        map.put("class_id", classItem.classId);
                        BoxLogUtils.logEvent("jxtb09", map, false);
                        getUIFragmentHelper().openShareDialog(false, inviteType, classItem, mainClassesInfo.inviteShareUrl, mainClassesInfo.inviteShareTitle, mainClassesInfo.inviteShareSubTitle);
                    }
                    break;
                case R.id.rl_invite:
                    if (classItem != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
                        map.put("class_id", classItem.classId);
                        // Maps inviteType to the logged sharing_type: 1 gives "3", 0 gives "2" and
                        // any other value gives "1".
                        if (inviteType == 1) {
                            map.put("sharing_type", "3");
                        } else if (inviteType == 0) {
                            map.put("sharing_type", "2");
                        } else {
                            map.put("sharing_type", "1");
                        }
                        BoxLogUtils.logEvent("jxtb11", map, false);
                        // The event is logged even before data is loaded, but the share dialog
                        // opens only once mainClassesInfo exists.
                        if (mainClassesInfo != null) {
                            getUIFragmentHelper().openShareDialog(false, inviteType, classItem, mainClassesInfo.inviteShareUrl, mainClassesInfo.inviteShareTitle, mainClassesInfo.inviteShareSubTitle);
                        }
                    }
                    break;
                case R.id.iv_banner:
                    // The banner event logs only sharing_type "3", through the two-argument
                    // logEvent.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("sharing_type", "3");
                    BoxLogUtils.logEvent("jxtb11", map);
                    // With an empty link the tap is still logged but no page opens.
                    if (!TextUtils.isEmpty(mainClassesInfo.banner.link)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebFragment.WEBURL, mainClassesInfo.banner.link);
                        showFragment(WebFragment.class, bundle);
                    }
                    break;
            }
        }
    };

    private MessageAdapter.OnMessageClickListener messageClickListener = new MessageAdapter.OnMessageClickListener() {
        @Override
        public void onMessageClick(int position) {
            // Both bounds are checked because the position comes from the adapter while messageList can be
            // replaced by a later load.
            if (mainClassesInfo != null && position < mainClassesInfo.messageList.size() && position >= 0) {
                MessageItem item = mainClassesInfo.messageList.get(position);
                if (item == null) return;
                // Type 0 opens the message list. Any other type opens class detail with "from"
                // set to 1.
                if (mainClassesInfo.messageList.get(position).type == 0) {
                    // The bundle key is "classId" but its value is the whole ClassItem.
                    SchoolServiceMessageListFragment messageListFragment = BaseUIFragment.newFragment(getContext(), SchoolServiceMessageListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("classId", classItem);
                    messageListFragment.setArguments(bundle);
                    showFragment(messageListFragment);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class_info", classItem);
                    bundle.putInt("from", 1);
                    ClassDetailFragment detailFragment = BaseUIFragment.newFragment(getActivity(), ClassDetailFragment.class);
                    detailFragment.setArguments(bundle);
                    showFragment(detailFragment);
                }
            }
        }

        @Override
        public void onParticipationClick(int position) {
            // Opens the participation view with the home-school notice id and type from the last
            // loaded result.
            if (mainClassesInfo != null && mainClassesInfo.homeSchool != null) {
                ParticipationFragment.open(MainClassesContentFragment.this, mainClassesInfo.homeSchool.noticeId, mainClassesInfo.homeSchool.type);
            }
        }

        @Override
        public void onCancelTransfer() {
            // Confirming runs action 2, because showConfirmDialog passes its type on to loadData.
            showConfirmDialog(2, "是否取消转移\"" + classItem.className + "\"班？");
        }

        @Override
        public void onRefuseTransfer() {
            // A refusal goes through the reason dialog, which stores the reason and then requests
            // action 3.
            showRefuseReasonDialog();
        }

        @Override
        public void onAcceptTransfer() {
            // Accepting sends action 4 at once, with no confirm dialog.
            loadData(4, 2);
        }
    };

    public void showGuide() {
        // The guide is shown 300 ms after the call, on the create-notice button's queue. The
        // activity check skips it if the fragment has lost its activity by then.
        createNoticeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    GuideBuilder builder = new GuideBuilder(getActivity());
                    // The guide targets the create-notice button and adds the
                    // MainClassesGuideComponent to it.
                    builder.setTargetView(createNoticeButton)
                            .setAlpha(0)
                            .addComponent(new MainClassesGuideComponent())
                            .show(getActivity());
                }
            }
        }, 300);
    }

    /**
     * 显示确认弹出框
     */
    private void showConfirmDialog(final int type, String title) {
        // type is passed on as the loadData action, so the same dialog can confirm any action
        // number.
        DialogUtils.createDialog(getActivity(), title, "确认", "取消", "",
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void onItemClick(FrameDialog dialog, int action) {
                        // Only action 0 sends the request. dialog.dismiss() runs for every action.
                        if (action == 0) {
                            loadData(type, 2);
                        }
                        dialog.dismiss();
                    }
                }).show(this);
    }

    /**
     * 显示拒绝理由弹出框
     */
    private void showRefuseReasonDialog() {
        // The dialog is created centered, with the InputRefuseReasonDialog class.
        InputRefuseReasonDialog dialog = FrameDialog.createCenterDialog(getActivity(), InputRefuseReasonDialog.class, 0, null);
        dialog.setOnBtnClickListener(new InputRefuseReasonDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int type, String reason) {
                // The reason must be stored before loadData(3), because onProcess case 3 reads the
                // field.
                refuseReason = reason;
                loadData(3, 2);
            }
        });
        dialog.show(this);
    }

    /**
     * 根据班级状态更新头部按钮和状态标签
     */
    private void updateInviteState(int state) {
        // Only state 1 selects the buttons and gives them and the header a listener. States 2 and
        // 3 clear the listeners, so taps there do nothing.
        manageClassButton.setSelected(state == 1);
        createNoticeButton.setSelected(state == 1);
        inviteMemberButton.setSelected(state == 1);
        manageClassButton.setOnClickListener(state == 1 ? clickListener : null);
        createNoticeButton.setOnClickListener(state == 1 ? clickListener : null);
        inviteMemberButton.setOnClickListener(state == 1 ? clickListener : null);
        headContentLayout.setOnClickListener(state == 1 ? clickListener : null);
        // States 2 and 3 show a status text. A state outside 1 to 3 leaves the label as it was.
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
        // Returns MainClassesFragment as the single friend tag.
        return new Class[]{MainClassesFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        // Returns "MainClasses" as the single friend id.
        return new String[]{"MainClasses"};
    }
}
