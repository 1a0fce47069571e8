/*
 * Creates a class group from a name, a grade, a textbook and an avatar, all chosen on one form.
 * Grade and book options come from the HomeworkService, and avatar URLs come from a server request
 * made when the view appears. Each dialog stores its choice's code in a field and its label in a
 * watched view. The text watcher enables submit only when the name, grade and book are all filled.
 * Requests start through loadData, run in onProcess and end in onGet or onFail. Success refreshes
 * class data and closes the page, and failure shows an error toast.
 */
package com.cyvorio.rc.teacher.modules.classgroup.create;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlinePhotoUrlInfo;
import com.cyvorio.rc.teacher.modules.classgroup.OnPageFinishListener;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建班群页面
 */
public class CreateClassFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes passed to loadData and dispatched in onProcess and onGet.
     */
    private static final int ACTION_LOAD_CLASSPHOTO_URLS = 0x1;
    private static final int ACTION_CREATE_CLASS = 0x2;
    /**
     * 班级头像
     */
    private ImageView mClassPhotoImage;
    /**
     * 选好的班级头像图片链接
     */
    private String mSelectedPhotoUrl;
    /**
     * 选择图片对话框
     */
    private Dialog mSelectImagesDialog;
    /**
     * 班级名称
     */
    private ClearableEditText mClassEdit;
    /**
     * 年纪名称
     */
    private TextView mGradeEdit;
    /**
     * 年纪信息对话框
     */
    private Dialog mGradeDialog;
    /**
     * 选好的年纪
     */
    private String mSelectedGrade;
    /**
     * 教材名称
     */
    private TextView mBookEdit;
    /**
     * 教材对话框
     */
    private Dialog mBookDialog;
    /**
     * 获取年级、教材选项对象
     */
    private HomeworkService mService;
    /**
     * 选择的教材ID
     */
    private String mSelectedBookID;
    /**
     * 提交按钮
     */
    private View mSubmitBtn;
    /**
     * 班级头像URL数据
     */
    private List<String> mPhotoUrls;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The grade and book lists come from this service, looked up under
        // HomeworkService.SERVICE_NAME, so the host activity must provide it.
        mService = (HomeworkService) getActivity().getSystemService(HomeworkService.SERVICE_NAME);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_class_create, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("创建班群");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        mClassPhotoImage = (ImageView) view.findViewById(R.id.classphoto_image);
        mClassEdit = (ClearableEditText) view.findViewById(R.id.create_class_edit);
        mClassEdit.setHint("2-10个字符");
        // Ten characters matches the upper bound the text watcher checks before enabling submit.
        mClassEdit.setMaxLength(10);
        mClassEdit.addFilter(new ClearableEditText.UserNameLoginFilter());
        mClassEdit.addTextChangedListener(mTextWatcher);

        mGradeEdit = (TextView) view.findViewById(R.id.select_grade_edit);
        // The grade and book views are watched too, so setText from the dialogs re-evaluates the
        // submit button.
        mGradeEdit.addTextChangedListener(mTextWatcher);
        mBookEdit = (TextView) view.findViewById(R.id.select_book_edit);
        mBookEdit.addTextChangedListener(mTextWatcher);
        // The button's enabled state is changed only by mTextWatcher.
        mSubmitBtn = view.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(mOnClickListener);

        view.findViewById(R.id.classhead_photo_layout).setOnClickListener(mOnClickListener);
        // The name row gets no click action; the name is typed into its edit field directly.
        view.findViewById(R.id.classname_layout).setOnClickListener(null);
        // The photo, grade and book rows all route through mOnClickListener, which hides the
        // keyboard and opens the matching dialog.
        view.findViewById(R.id.grade_layout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.book_layout).setOnClickListener(mOnClickListener);

        // Grade data is fetched only when the service has none cached; until it arrives
        // selectGrade shows nothing.
        List<BookItem> gradeItems = mService.getGradeList();
        if (gradeItems == null || gradeItems.isEmpty()) {
            mService.loadGradeBook(null);
        }
        // Preloads avatar URLs so the photo dialog can open on the first tap.
        loadData(ACTION_LOAD_CLASSPHOTO_URLS, 0);
    }

    /**
     * 改变班级头像
     */
    private void modifyClassPhoto() {
        // With no URLs yet, a tap only starts loading and the user must tap again.
        if (mPhotoUrls == null || mPhotoUrls.isEmpty()) {
            loadData(ACTION_LOAD_CLASSPHOTO_URLS, 0);
            return;
        }
        // The dialog is built once from the first URL list; later reloads do not change it.
        if (mSelectImagesDialog == null) {
            // The grid reports a tapped URL through OnPageFinishListener. The handler stores it
            // for the create request, shows it rounded in the avatar view with the default head
            // photo as placeholder, and closes the dialog.
            SelectImagesLayout layout = new SelectImagesLayout(getActivity());
            layout.setImageUrls(mPhotoUrls);
            layout.setOnPageFinishListener(new OnPageFinishListener() {
                @Override
                public void onFinish(String action, String result, String optResult) {
                    // The first callback argument carries the chosen image URL.
                    mSelectedPhotoUrl = action;
                    ImageFetcher.getImageFetcher().loadImage(mSelectedPhotoUrl, mClassPhotoImage, R.drawable.default_headphoto_img, new RoundDisplayer());
                    if (mSelectImagesDialog != null && mSelectImagesDialog.isShowing()) {
                        mSelectImagesDialog.dismiss();
                    }
                }
            });
            mSelectImagesDialog = DialogUtils.getCommonDialog(getActivity(), layout, "选择您的班群头像", null, null, null);
        }

        // Showing only a dialog that is not already visible keeps a repeated tap from calling show
        // twice.
        if (mSelectImagesDialog != null && !mSelectImagesDialog.isShowing()) {
            mSelectImagesDialog.show();
        }
    }

    /**
     * 选择年级
     */
    private void selectGrade() {
        // Final so the click listener can index the same list the dialog displays, using the
        // tapped position.
        final List<DialogUtils.DialogListItem> items;
        // Read again on every call, so grades that arrive after an earlier tap found none are
        // picked up on the next tap.
        List<BookItem> gradeList = mService.getGradeList();
        // Built only once, on the first call that finds grades. Later changes to the grade list
        // are not shown.
        if (mGradeDialog == null && gradeList != null && !gradeList.isEmpty()) {
            items = new ArrayList<>();
            for (BookItem book : gradeList) {
                // Each entry carries the grade name as its title and the grade code as desc.
                items.add(new DialogUtils.DialogListItem(book.gradeName, book.grade));
            }
            mGradeDialog = DialogUtils.getListDialog(getActivity(), "选择年级", items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // desc holds the grade code sent to the server; title is the name shown.
                    // Another grade drops the book picked for the former one.
                    if (!TextUtils.equals(mSelectedGrade, items.get(position).desc)) {
                        mSelectedBookID = null;
                        mBookEdit.setText("");
                    }
                    mSelectedGrade = items.get(position).desc;
                    mGradeEdit.setText(items.get(position).title);
                    // The listener runs only after a pick in a shown dialog, by which time
                    // mGradeDialog has been assigned.
                    if (mGradeDialog.isShowing()) {
                        mGradeDialog.dismiss();
                    }
                }
            });
        }
        if (mGradeDialog != null && !mGradeDialog.isShowing()) {
            mGradeDialog.show();
        }
    }

    /**
     * 选择书本
     */
    private void selectBook() {
        final List<DialogUtils.DialogListItem> items;
        // A grade must come first because books are looked up by the selected grade code.
        if (TextUtils.isEmpty(mSelectedGrade)) {
            ToastUtils.showShortToast(getActivity(), "请先选择年级");
            return;
        }
        // Book choices depend on the grade, so this dialog is rebuilt on every call instead of
        // cached.
        List<BookItem> bookList = mService.getBookListByGrade(mSelectedGrade);
        if (bookList != null && !bookList.isEmpty()) {
            items = new ArrayList<>();
            for (BookItem book : bookList) {
                // The title is the book name shown on the form, and desc is the book id sent with
                // the create request.
                items.add(new DialogUtils.DialogListItem(book.bookName, book.bookID));
            }
            mBookDialog = DialogUtils.getListDialog(getActivity(), "选择教材", items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Writing the label into mBookEdit fires the text watcher, which may enable
                    // submit.
                    mSelectedBookID = items.get(position).desc;
                    mBookEdit.setText(items.get(position).title);
                    if (mBookDialog.isShowing()) {
                        mBookDialog.dismiss();
                    }
                }
            });
            if (mBookDialog != null && !mBookDialog.isShowing()) {
                mBookDialog.show();
            }
        } else {
            // Shown both when the service returns null and when it returns an empty list for the
            // grade.
            ToastUtils.showShortToast(getActivity(), "当前年级下没有教材");
        }
    }

    /**
     * 按钮点击事件
     */
    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View view) {
            // Only the four rows and the button wired in onViewCreatedImpl reach this switch; any
            // other id does nothing.
            switch (view.getId()) {
                case R.id.classhead_photo_layout:
                    // Hides the keyboard before a dialog covers the form.
                    UIUtils.hideInputMethod(getActivity());
                    modifyClassPhoto();
                    break;
                case R.id.grade_layout:
                    UIUtils.hideInputMethod(getActivity());
                    selectGrade();
                    break;
                case R.id.book_layout:
                    UIUtils.hideInputMethod(getActivity());
                    selectBook();
                    break;
                case R.id.submit_btn:
                    // No field check happens here. The enabled state kept by mTextWatcher is the
                    // only gate, so a tap means the name has 2–10 characters and the grade and
                    // book labels are filled.
                    loadData(ACTION_CREATE_CLASS, 0);
                    break;
            }
        }
    };

    /**
     * Attached to the name, grade and book views, so a change to any of them re-checks all three.
     * Clearing the book label after a grade change therefore disables submit until a new book is
     * picked.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three values are read fresh rather than from s, because s holds only the view
            // that changed.
            String className = mClassEdit.getText();
            String grade = mGradeEdit.getText().toString();
            String book = mBookEdit.getText().toString();
            // Submit is enabled only for a 2–10 character name with both grade and book filled in.
            // For example, "一班" has length 2 and passes.
            if (className == null || className.length() < 2 || className.length() > 10 || TextUtils.isEmpty(grade) || TextUtils.isEmpty(book)) {
                mSubmitBtn.setEnabled(false);
            } else {
                mSubmitBtn.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // Any action other than the two codes returns null.
        BaseObject object = null;
        if (action == ACTION_LOAD_CLASSPHOTO_URLS) {
            String url = OnlineServices.getClassPhotoUrls();
            object = new DataAcquirer<OnlinePhotoUrlInfo>().get(url, new OnlinePhotoUrlInfo());
        } else if (action == ACTION_CREATE_CLASS) {
            // The event is logged on every attempt, including ones that later fail.
            UmengUtils.onEvent(UmengUtils.EVENT_CLASS_CREATE);
            // Spaces are stripped from the class name before it goes into the request URL.
            String url = OnlineServices.getCreateClassUrl(mSelectedGrade, mClassEdit.getText().replace(" ", ""), mSelectedBookID, mSelectedPhotoUrl);
            // The create call needs only success or failure, so a plain BaseObject receives the
            // response.
            object = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        return object;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        if (action == ACTION_LOAD_CLASSPHOTO_URLS) {
            // The cast relies on onProcess having built an OnlinePhotoUrlInfo for this action.
            mPhotoUrls = ((OnlinePhotoUrlInfo) result).mPhotoUrls;
        } else if (action == ACTION_CREATE_CLASS) {
            // Marks the class table changed and broadcasts the change so other screens refresh
            // their class data.
            DataBaseManager.getDataBaseManager().getTable(ClassTable.class).notifyDataChange();
            ToastUtils.showShortToast(getActivity(), "创建成功");
            ActionUtils.notifyClassInfoChange();
            // The page closes 500 ms after the success toast is shown.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // The message is chosen from the raw result and its error description.
        String errorString = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), errorString);
        // Restores the content view after the failed request.
        showContent();
    }
}
