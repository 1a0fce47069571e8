/*
 * Shows and edits one class taken from the serialized ClassItem in the "class_info" argument. The
 * editable settings are photo, name, book and whether the class accepts joins, and the screen also
 * offers transfer and deletion. Each edit first stores its pending value in a field and then calls
 * loadData with an action code. onProcess uses the same code to build the request URL through
 * OnlineServices and fetch it with DataAcquirer. onGet copies the pending value into mClassItem,
 * writes the row to ClassTable and redraws the views; onFail shows an error hint. mClassItem is
 * the shared state for all of these, so a pending field must be set before its loadData call.
 */
package com.cyvorio.rc.teacher.modules.classgroup.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlinePhotoUrlInfo;
import com.cyvorio.rc.teacher.modules.classgroup.OnPageFinishListener;
import com.cyvorio.rc.teacher.modules.classgroup.create.ModifyClassNameFragment;
import com.cyvorio.rc.teacher.modules.classgroup.create.SelectGradeBookLayout;
import com.cyvorio.rc.teacher.modules.classgroup.create.SelectImagesLayout;
import com.cyvorio.rc.teacher.modules.classgroup.transfer.SelectTeacherFragment;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

import java.util.List;

public class ClassSettingsFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes passed to loadData and matched in onProcess, onGet and onFail. Codes not listed
     * here fall through to the base class, so these must stay distinct.
     */
    private static final int ACTION_LOAD_CLASSPHOTO_URLS = 1;
    private static final int ACTION_MODIFY_CLASSPHOTO = 2;
    private static final int ACTION_MODIFY_CLASSNAME = 3;
    private static final int ACTION_MODIFY_BOOK = 4;
    private static final int ACTION_ALLOW_ORNO_JOIN = 5;
    private static final int ACTION_DELETE_CLASS = 6;
    /**
     * Stays null when the argument is missing. In that case onCreateViewImpl returns no view and
     * onViewCreatedImpl does nothing.
     */
    private ClassItem mClassItem;

    private ImageView mClassPhotoImage;
    private TextView mClassNameText;
    private TextView mBookNameText;
    private TextView mClassCodeText;
    private TextView mCreateTimeText;
    private TextView mStudentCountText;
    private ImageView mAllowJoin;

    /**
     * Values chosen in the pickers and held until the request returns. onProcess reads them to
     * build URLs, and onGet copies them into mClassItem only on success.
     */
    private List<String> mPhotoUrls;
    private String mSelectedPhotoUrl;
    private String mClassNameStr;
    private String mSelectedBookName, mSelectedBookId;

    private Dialog mSelectImagesDialog;
    private Dialog mSelectBookDialog;
    private Dialog mConfirmDialog;

    private View mTransferLayout;
    /**
     * Preference key whose default is true, so the transfer guide shows on the first visit.
     */
    public static final String IS_FIRST_TRANSFER = "is_first_transfer";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("class_info")) {
            // transferClass passes the item to the next fragment under the same "class_info" key.
            mClassItem = (ClassItem) args.getSerializable("class_info");
        }

        if (mClassItem != null) {
            setSlideable(true);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (mClassItem != null) {
            return View.inflate(getActivity(), R.layout.fragment_class_settings, null);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        if (mClassItem != null) {
            getUIFragmentHelper().getTitleBar().setTitle("班群设置");
            getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

            mClassPhotoImage = (ImageView) view.findViewById(R.id.classphoto_image);
            mClassNameText = (TextView) view.findViewById(R.id.classname_text);
            mBookNameText = (TextView) view.findViewById(R.id.bookname_text);
            mClassCodeText = (TextView) view.findViewById(R.id.classcode_text);
            mCreateTimeText = (TextView) view.findViewById(R.id.createtime_text);
            mStudentCountText = (TextView) view.findViewById(R.id.studentcount_text);
            mAllowJoin = (ImageView) view.findViewById(R.id.classdetail_allow_join);
            mAllowJoin.setOnClickListener(mOnClickListener);
            mTransferLayout = view.findViewById(R.id.classdetail_item_transferclass);
            // Must run after the findViewById calls above, because it writes into those views.
            refreshClassData();

            view.findViewById(R.id.classdetail_item_headphoto).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.classdetail_item_classname).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.classdetail_item_book).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.classdetail_item_transferclass).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.classdetail_item_deleteclass).setOnClickListener(mOnClickListener);

            // Fetches the photo choices early, so the photo picker can open on the first tap.
            loadData(ACTION_LOAD_CLASSPHOTO_URLS, 0);

            // The flag is cleared before the guide is posted, so the guide appears at most once
            // for a stored preference, even if the fragment is left during the 300 ms delay.
            boolean isFirst = PreferencesController.getInstance().getBoolean(IS_FIRST_TRANSFER,
                    true);
            if (isFirst) {
                PreferencesController.getInstance().setBoolean(IS_FIRST_TRANSFER, false);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBootView();
                    }
                }, 300);
            }
        }
    }

    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.classdetail_item_headphoto:
                    modifyClassPhoto();
                    break;
                case R.id.classdetail_item_classname:
                    modifyClassName();
                    break;
                case R.id.classdetail_item_book:
                    modifyGradeBook();
                    break;
                case R.id.classdetail_item_transferclass:
                    transferClass();
                    break;
                case R.id.classdetail_allow_join:
                    // Sends the request directly with the current isClose value; the value flips
                    // only in onGet after success.
                    loadData(ACTION_ALLOW_ORNO_JOIN, 0);
                    break;
                case R.id.classdetail_item_deleteclass:
                    confirmDelete();
                    break;
            }
        }
    };

    /**
     * Copies mClassItem into the views. Each text is written only when its field is non-null, so a
     * null keeps the previous text. addTime holds seconds and is scaled to milliseconds, for
     * example "1500000000" becomes 1500000000000. A non-numeric addTime makes parseLong throw
     * NumberFormatException.
     */
    private void refreshClassData() {
        if (mClassItem.classPhoto != null) {
            ImageFetcher.getImageFetcher().loadImage(mClassItem.classPhoto,
                    mClassPhotoImage, R.drawable.icon_class_genric, new RoundDisplayer());
        }

        if (mClassItem.className != null) {
            mClassNameText.setText(mClassItem.className);
        }

        if (mClassItem.bookName != null) {
            mBookNameText.setText(mClassItem.bookName);
        }

        if (mClassItem.classCode != null) {
            mClassCodeText.setText(mClassItem.classCode);
        }

        if (!TextUtils.isEmpty(mClassItem.addTime)) {
            long joinDate = Long.parseLong(mClassItem.addTime) *1000L;
            mCreateTimeText.setText(""+ DateUtils.formatDate(joinDate, "yyyy.MM.dd"));
        }

        mStudentCountText.setText("当前共" + mClassItem.studentCount + "人");

        // isClose is expected to be non-null. "N" shows the on toggle image, "Y" shows the off
        // image, and any other value leaves the image unchanged.
        if (mClassItem.isClose.equalsIgnoreCase("N")) {
            mAllowJoin.setImageResource(R.drawable.btn_toggle_button_cache_on);
        } else if(mClassItem.isClose.equalsIgnoreCase("Y")){
            mAllowJoin.setImageResource(R.drawable.btn_toggle_button_cache_off);
        }
    }

    private void modifyClassPhoto() {
        // When the URL list has not arrived, this only starts another load, and the user must tap
        // again once it finishes.
        if (mPhotoUrls == null || mPhotoUrls.isEmpty()) {
            loadData(ACTION_LOAD_CLASSPHOTO_URLS, 0);
            return;
        }
        // The dialog is built once and reused. It keeps the URL list it received here, so a later
        // reload of mPhotoUrls does not reach it.
        if (mSelectImagesDialog == null) {
            SelectImagesLayout layout = new SelectImagesLayout(getActivity());
            layout.setImageUrls(mPhotoUrls);
            layout.setOnPageFinishListener(new OnPageFinishListener() {
                @Override
                public void onFinish(String url, String preview, String raw) {
                    // Stored before loadData because onProcess reads mSelectedPhotoUrl to build
                    // the request.
                    mSelectedPhotoUrl = url;
                    loadData(ACTION_MODIFY_CLASSPHOTO, 0);

                    if (mSelectImagesDialog != null && mSelectImagesDialog.isShowing()) {
                        mSelectImagesDialog.dismiss();
                    }
                }
            });
            mSelectImagesDialog = DialogUtils.getCommonDialog(
                    getActivity(), layout, "选择图片", null, null, null);
        }

        if (mSelectImagesDialog != null && !mSelectImagesDialog.isShowing()) {
            mSelectImagesDialog.show();
        }
    }

    private void modifyClassName() {
        Bundle args = new Bundle();
        args.putString("class_name", mClassItem.className);
        ModifyClassNameFragment fragment = (ModifyClassNameFragment) Fragment.instantiate(
                getActivity(), ModifyClassNameFragment.class.getName(), args);
        fragment.setOnPageFinishListener(new OnPageFinishListener() {
            @Override
            public void onFinish(String className, String result, String optResult) {
                // The new name is sent to the server first and is written into mClassItem only in
                // onGet.
                mClassNameStr = className;
                loadData(ACTION_MODIFY_CLASSNAME, 0);
            }
        });
        showFragment(fragment);
    }

    private void modifyGradeBook() {
        // Built once and reused. A selection stores both the book id and the book name, but only
        // the id goes into the request.
        if (mSelectBookDialog == null) {
            mSelectBookDialog = DialogUtils.getGradeBookSelectDialog(getActivity(), "选择年级和教材",
                    new SelectGradeBookLayout.OnBookSelectListener() {
                        @Override
                        public void onSelected(BookItem bookItem) {
                            mSelectedBookId = bookItem.bookID;
                            mSelectedBookName = bookItem.bookName;
                            loadData(ACTION_MODIFY_BOOK, 0);
                            // mSelectBookDialog is already assigned when this callback fires,
                            // because the callback runs only after the dialog is shown below.
                            mSelectBookDialog.dismiss();
                        }
                    });
        }
        if (mSelectBookDialog != null && !mSelectBookDialog.isShowing()) {
            mSelectBookDialog.show();
        }
    }

    private void transferClass() {
        SelectTeacherFragment selectedFragment = (SelectTeacherFragment) Fragment.instantiate(
                getActivity(), SelectTeacherFragment.class.getName());
        Bundle bundle = new Bundle();
        // The child fragment receives the same ClassItem instance under "class_info".
        bundle.putSerializable("class_info", mClassItem);
        selectedFragment.setArguments(bundle);
        showFragment(selectedFragment);
    }

    private void confirmDelete() {
        if (mConfirmDialog == null) {
            mConfirmDialog = DialogUtils.getMessageDialog(getActivity(), "解散班群",
                    "确认", "取消", "确认解散该班群？", new DialogUtils.OnDialogListener() {
                        @Override
                        public void onItemClick(Dialog dialog, int position) {
                            if (mConfirmDialog != null) {
                                mConfirmDialog.dismiss();
                            }
                            // The dialog is dismissed for every choice, and only position 0 starts
                            // the delete request.
                            if (position == 0) {
                                loadData(ACTION_DELETE_CLASS, 0);
                            }
                        }
                    });
        }
        if (mConfirmDialog != null && !mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... exts) {
        BaseObject result = null;
        if (action == ACTION_LOAD_CLASSPHOTO_URLS) {
            String url = OnlineServices.getClassPhotoUrls();
            result = new DataAcquirer<OnlinePhotoUrlInfo>().get(url, new OnlinePhotoUrlInfo());
        } else if (action == ACTION_MODIFY_CLASSPHOTO) {
            String url = OnlineServices.getModifyClassPhotoUrl(mClassItem.classId, mSelectedPhotoUrl);
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (action == ACTION_MODIFY_CLASSNAME) {
            UmengUtils.onEvent(UmengUtils.EVENT_CLASS_SETTINGS_MODIFY_CLASSNAME);
            String url = OnlineServices.getModifyClassNameUrl(mClassItem.classId, mClassNameStr);
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (action == ACTION_MODIFY_BOOK) {
            String url = OnlineServices.getModifyBookUrl(mClassItem.classId, mSelectedBookId);
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (action == ACTION_ALLOW_ORNO_JOIN) {
            UmengUtils.onEvent(UmengUtils.EVENT_CLASS_SETTINGS_MODIFY_ALLOW_JOIN);
            // Sends the current isClose value rather than the flipped one; the local flip happens
            // in onGet.
            String url = OnlineServices.getOpenOrCloseClass(mClassItem.classId, mClassItem.isClose);
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (action == ACTION_DELETE_CLASS) {
            UmengUtils.onEvent(UmengUtils.EVENT_CLASS_SETTINGS_DELETE_CLASS);
            String url = OnlineServices.getDeleteClass(mClassItem.classId);
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else {
            result = super.onProcess(action, pageNo, exts);
        }
        return result;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject object) {
        super.onGet(action, pageNo, object);
        if (action == ACTION_LOAD_CLASSPHOTO_URLS) {
            // Photo URLs are only cached here; nothing is written to the database for this action.
            mPhotoUrls = ((OnlinePhotoUrlInfo) object).mPhotoUrls;
        } else {
            // Every other action updates mClassItem in memory, then writes the whole item back to
            // ClassTable keyed on classid, and then redraws the views.
            ClassTable classTable = DataBaseManager.getDataBaseManager().getTable(ClassTable.class);
            if (action == ACTION_MODIFY_CLASSPHOTO) {
                mClassItem.classPhoto = mSelectedPhotoUrl;
            }
            if (action == ACTION_MODIFY_CLASSNAME) {
                mClassItem.className = mClassNameStr;
            }
            if (action == ACTION_MODIFY_BOOK) {
                mClassItem.bookID = mSelectedBookId;
                mClassItem.bookName = mSelectedBookName;
            }
            if (action == ACTION_ALLOW_ORNO_JOIN) {
                // Flips the stored state, for example "N" becomes "Y" with the closed toast. A
                // value that is neither "N" nor "Y" is left unchanged.
                if (mClassItem.isClose.equalsIgnoreCase("N")) {
                    mClassItem.isClose = "Y";
                    ToastUtils.showShortToast(getActivity(), "班群已关闭");
                } else if (mClassItem.isClose.equalsIgnoreCase("Y")) {
                    mClassItem.isClose = "N";
                    ToastUtils.showShortToast(getActivity(), "班群已开启");
                }
            }
            if (action == ACTION_DELETE_CLASS) {
                // Removes the local row and tells listeners about the change. After 500 ms it pops
                // all fragments, so the toast is shown before this screen closes. updateByCase and
                // refreshClassData below still run for the deleted class.
                classTable.deleteClass(mClassItem.classId);
                ActionUtils.notifyClassInfoChange();
                ToastUtils.showShortToast(getActivity(), "删除成功");
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNavigateController().removeAllFragment();
                    }
                }, 500);
            }

            classTable.updateByCase(mClassItem, "classid = ?", new String[]{mClassItem.classId});
            refreshClassData();
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject object) {
        super.onFail(action, pageNo, object);
        // Failures to load photo URLs are silent, and every other action shows a toast from
        // ErrorManager. showContent runs in both cases.
        if (action != ACTION_LOAD_CLASSPHOTO_URLS) {
            String errMsg = ErrorManager.getErrorManager().getErrorHint(
                    object.getRawResult(), object.getErrorDescription());
            ToastUtils.showShortToast(getActivity(), errMsg);
        }
        showContent();
    }


    /**
     * Shows a full-screen popup guide whose anchor image sits at the transfer row's position in
     * the window. The anchor in the inflated layout must use AbsoluteLayout params, or the cast
     * below throws ClassCastException. The popup is shown from mClassNameText's root view, at the
     * top with offset 0, 0.
     */
    private void showBootView() {
        View view = View.inflate(getActivity(), R.layout.layout_boot_transfer_class, null);
        View anchorImg = view.findViewById(R.id.anchor_img);

        int[] position = new int[2];
        // Fills position with the row's x and y in window coordinates, which become the anchor's x
        // and y below.
        mTransferLayout.getLocationInWindow(position);
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) anchorImg.
                getLayoutParams();
        layoutParams.x = position[0];
        layoutParams.y = position[1];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PopupWindow popup = DialogUtils.getFullScreenPopup(getActivity(), view, params);
        popup.showAtLocation(mClassNameText.getRootView(),  Gravity.TOP, 0, 0);
    }
}
