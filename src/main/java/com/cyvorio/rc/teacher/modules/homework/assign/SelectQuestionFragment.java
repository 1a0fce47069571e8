/*
 * Shows the question basket as an HTML list in a WebView and lets the teacher edit it before
 * choosing classes or creating a match. When the view is created, the fragment asks
 * HomeworkService for the basket, and the load listener fills an asset template with the returned
 * JSON. Title-bar and operator buttons call page scripts through runJs. The page answers through
 * onCallMethodImpl with the selected ids, which go to the service for removal or replacement.
 * Replacement results return to the page through doCallback, and a one-time guide popup is
 * controlled by a stored preference.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.OnPageFinishListener;
import com.cyvorio.rc.teacher.modules.homework.matches.CreateMatchesFragment;
import com.cyvorio.rc.teacher.modules.main.BaseWebFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.services.assign.OnLoadQuestionsListener;
import com.cyvorio.rc.teacher.modules.utils.FileUtils;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class SelectQuestionFragment extends BaseWebFragment {

    /**
     * Preference key that defaults to true, so the guide appears until the first visit stores
     * false.
     */
    public static final String IS_ASSIGN_FIRST_MEET = "is_assign_first_meet";
    private WebView mWebView;

    private TextView mSelectClassBtn;

    private View mQuestionOperatorLayout;

    private TextView mTitleBarRightText;

    /**
     * Static cache of the template HTML, shared by every instance and read from assets only while
     * empty; a failed read leaves it empty, so the next successful load tries again.
     */
    private static String mTemplate = "";

    private HomeworkService mService;

    private OnPageFinishListener mOnPageFinishListener;

    private OnLoadQuestionsListener mOnLoadQuestionsListener = new OnLoadQuestionsListener() {

        @Override
        public void onPreload() {
            getLoadingView().showLoading("习题加载中...");
        }

        @Override
        public void onLoadSuccess(JSONObject json) {
            showContent();
            // If the template still cannot be read, the empty cached string is what gets loaded
            // into the WebView.
            if (TextUtils.isEmpty(mTemplate)) {
                try {
                    byte[] data = FileUtils.getBytes(getResources().getAssets().open("listTemplate.html"));
                    mTemplate = new String(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The placeholder $SECTION_LIST_JSON is replaced with the JSON text, after the
            // two-character sequence backslash-n is stripped; the asset base URL lets relative
            // references in the template resolve against the app's assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/",
                    mTemplate.replace("$SECTION_LIST_JSON",
                            json.toString().replace("\\n", "")),
                    "text/html", "UTF-8", "temp.html");
        }

        @Override
        public void onLoadFail(String hint) {
            showContent();
            ToastUtils.showShortToast(getActivity(), hint);
        }
    };

    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_more_txt:
                    // The right title label doubles as the mode state. Both branches run the same
                    // enableEditMode script, and the current label alone decides which bottom
                    // views show and what the label becomes next.
                    if (mTitleBarRightText.getText().toString().equals("编辑")) {
                        runJs("enableEditMode");
                        mSelectClassBtn.setVisibility(View.GONE);
                        mQuestionOperatorLayout.setVisibility(View.VISIBLE);
                        getUIFragmentHelper().getTitleBar().setRightText("完成");
                    } else if (mTitleBarRightText.getText().toString().equals("完成")) {
                        runJs("enableEditMode");
                        mSelectClassBtn.setVisibility(View.VISIBLE);
                        mQuestionOperatorLayout.setVisibility(View.GONE);
                        getUIFragmentHelper().getTitleBar().setRightText("编辑");
                    }
                    UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_ASSIGN_BASKET_EDIT);
                    break;
                case R.id.select_class_btn:
                    // Only the presence of the isMatchesHomework key is tested, not its value; in
                    // both branches the current arguments are passed unchanged to the next
                    // fragment.
                    if (getArguments() != null && getArguments().containsKey("isMatchesHomework")) {
                        showFragment((CreateMatchesFragment) Fragment.instantiate(getActivity(), CreateMatchesFragment.class.getName(), getArguments()));
                    } else {
                        showFragment((SelectClassFragment) Fragment.instantiate(getActivity(), SelectClassFragment.class.getName(), getArguments()));
                    }
                    break;
                case R.id.delete_question_btn:
                    runJs("remove");
                    UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_ASSIGN_BASKET_QUESTION_DELETE);
                    break;
                case R.id.kind_replace_btn:
                    // The name passed to readyToDo is the callback the page later invokes with the
                    // selected ids; onSame, onImprove and onReduce are all handled in
                    // onCallMethodImpl.
                    runJs("readyToDo", "onSame");
                    break;
                case R.id.improve_difficulty_btn:
                    runJs("readyToDo", "onImprove");
                    break;
                case R.id.reduce_difficulty_btn:
                    runJs("readyToDo", "onReduce");
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_question, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("浏览习题");
        getUIFragmentHelper().getTitleBar().setRightText("编辑", mOnClickListener);
        mTitleBarRightText = getUIFragmentHelper().getTitleBar().getRightTextView();

        mSelectClassBtn = (TextView) view.findViewById(R.id.select_class_btn);
        mSelectClassBtn.setOnClickListener(mOnClickListener);
        if (getArguments() != null && getArguments().containsKey("isMatchesHomework")) {
            mSelectClassBtn.setText("创建比赛");
        } else {
            mSelectClassBtn.setText("选择班群");
        }

        mQuestionOperatorLayout = view.findViewById(R.id.question_operator_layout);
        view.findViewById(R.id.delete_question_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.improve_difficulty_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.kind_replace_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.reduce_difficulty_btn).setOnClickListener(mOnClickListener);
        mWebView = (WebView) view.findViewById(R.id.assign_basket_question_list);

        setWebView(mWebView);

        mService = (HomeworkService) BaseApp.getAppContext().getSystemService(HomeworkService.SERVICE_NAME);
        mService.loadBasketDetail(mOnLoadQuestionsListener);

        // The guide shows only if a content view exists and the flag is unset or true. The flag is
        // cleared at once, so a later visit skips the guide even if this popup never appears.
        boolean isAssignFirstMeet = (getContentView() != null && AppPreferences.getBoolean(
                IS_ASSIGN_FIRST_MEET, true));
        if (isAssignFirstMeet) {
            showBootView();
            AppPreferences.setBoolean(IS_ASSIGN_FIRST_MEET, false);
        }
    }

    @Override
    public boolean onCallMethodImpl(String method, Hashtable<String, String> params) {
        // Handles calls from the page; ids arrive comma-separated, e.g. "12,34" becomes
        // ["12","34"]. A missing ids entry makes split throw, which the catch absorbs before
        // falling through to the base class.
        try {
            if (method.equals("onDelete")) {
                String qids = params.get("ids");
                String[] questionIds = qids.split(",");
                if (questionIds != null) {
                    mService.removeQuestions(questionIds);
                }
                return true;
            } else if (method.equals("onImprove")) {
                String questionIds = params.get("ids");
                // The first argument names the kind of replacement, and mOnChangeQuestionsListener
                // receives the replacement questions.
                mService.updateQuestion("Improve", questionIds.split(","),
                        mOnChangeQuestionsListener);
                return true;
            } else if (method.equals("onReduce")) {
                String questionIds = params.get("ids");
                mService.updateQuestion("Reduce", questionIds.split(","),
                        mOnChangeQuestionsListener);
                return true;
            } else if (method.equals("onSame")) {
                String questionIds = params.get("ids");
                mService.updateQuestion("Same", questionIds.split(","),
                        mOnChangeQuestionsListener);
                return true;
            } else if (method.equals("onLoadFinish")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unknown method names, and calls whose handling threw, are passed to the base fragment.
        return super.onCallMethodImpl(method, params);
    }

    /**
     * 更新难度和知识点后回调
     */
    private OnLoadQuestionsListener mOnChangeQuestionsListener = new OnLoadQuestionsListener() {

        @Override
        public void onPreload() {
            getLoadingView().showLoading("正在更新习题...");
        }

        @Override
        public void onLoadSuccess(JSONObject json) {
            try {
                // Only the data array is forwarded; a response without one just hides the loading
                // view and leaves the page unchanged.
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray != null) {
                    // Adds a level of backslash escaping before the array text is handed to
                    // doCallback: the escaped quote \" becomes \\", and \\f becomes \\\\f.
                    String data = dataArray.toString()
                            .replace("\\n", "")
                            .replace("\\\"", "\\\\\"")
                            .replace("\\\\f", "\\\\\\\\f");
                    runJs("doCallback", data);
                }
                showContent();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadFail(String hint) {
            showContent();
            ToastUtils.showShortToast(getActivity(), hint);
        }
    };

    private void showBootView() {
        // Posted to the UI thread with a 10 ms delay instead of being shown inline; the activity
        // and content view are read when the runnable runs.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewComerBootLayout newComerBootLayout = (NewComerBootLayout) View.inflate(getActivity(), R.layout.layout_assign_new_comer_boot, null);

                // The full-screen, focusable popup gets a background drawable together with
                // outside-touch enabled, and the interceptor consumes every touch, so the first
                // tap anywhere dismisses the guide.
                final PopupWindow bootPopupWindow = new PopupWindow(newComerBootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                bootPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                bootPopupWindow.setOutsideTouchable(true);
                bootPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (bootPopupWindow.isShowing()) {
                            bootPopupWindow.dismiss();
                        }
                        return true;
                    }
                });
                bootPopupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            }
        }, 10);
    }

    public void setOnPageFinishListener(OnPageFinishListener onPageFinishListener) {
        mOnPageFinishListener = onPageFinishListener;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after the base finish, with all three arguments null.
        if (mOnPageFinishListener != null) {
            mOnPageFinishListener.onFinish(null, null, null);
        }
    }
}
