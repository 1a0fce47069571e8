/*
 * Shows the teacher's basket of assigned sections in a web list, lets the teacher edit it (delete
 * questions, or swap one for a harder, similar or easier one), and then moves on to class
 * selection. When the view is created, the fragment totals mAssignCount over the basket from
 * HomeworkService. If any section holds fewer questions than its assigned count, it requests the
 * shortfall from the server before rendering; otherwise it renders at once. Native buttons call
 * JavaScript functions in the page, and the page calls back through onCallMethodImpl, which either
 * updates the service or posts a replace request whose result goes back to the page through
 * endReplace. A sections-change listener is registered in onCreateImpl and removed in
 * onDestroyImpl, which keeps the count label in step with the service.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineAssignBasketInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineChangeQuestionInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo.QuestionInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo.SectionInfo;
import com.cyvorio.rc.teacher.modules.main.BaseWebFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.services.assign.OnAssignSectionsChangeListener;
import com.cyvorio.rc.teacher.modules.utils.FileUtils;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.WebListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 确认题目
 */
public class PreviewQuestionFragment extends BaseWebFragment {

    /**
     * Looked up from the application context; supplies the section basket and the observer used to
     * broadcast basket changes.
     */
    private HomeworkService mHomeworkService;
    /**
     * 添加时提示
     **/
    public static final String IS_ASSIGN_FIRST_MEET = "is_assign_first_meet";
    /**
     * Action codes passed to loadData, then routed by value in onProcess and onGet.
     */
    private static final int ACTION_GET_QUESTIONS = 1;
    private static final int ACTION_CHANGE_QUESTION = 2;
    /**
     * Handles the class-selection button, the four edit-mode operation buttons and the title bar's
     * right text, which toggles edit mode.
     */
    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.select_class_btn_layout:
                    // The next screen receives this fragment's own arguments unchanged.
                    SelectClassFragment fragment = (SelectClassFragment) Fragment.instantiate(getActivity(), SelectClassFragment.class.getName(), getArguments());
                    showFragment(fragment);
                    break;
                case R.id.delete_question_btn:
                    // The page chooses what to remove; HomeworkService is only updated when the
                    // page calls back with onDelete.
                    mWebListView.runJs("removeQuestion", "");
                    UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_ASSIGN_BASKET_QUESTION_DELETE);
                    break;
                case R.id. improve_difficulty_btn:
                    // The argument selects the replace mode; the page's matching onImprove, onSame
                    // or onReduce callback is handled in onCallMethodImpl.
                    mWebListView.runJs("startReplace", "Improve");
                    break;
                case R.id.kind_replace_btn:
                    mWebListView.runJs("startReplace", "Same");
                    break;
                case R.id.reduce_difficulty_btn:
                    mWebListView.runJs("startReplace", "Reduce");
                    break;
                case R.id.title_bar_more_txt:
                    updateViews();
                    break;
            }
        }
    };
    private View mSelectClassBtnLayout;
    private View mQuestionOperatorLayout;

    private WebListView mWebListView;
    private WebListViewAdapter mWebListViewAdapter;
    private List<OnlineSectionInfo.SectionInfo> mAssignSections;
    private TextView mQuestionCountText;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        mHomeworkService = (HomeworkService) BaseApp.getAppContext().
                getSystemService(HomeworkService.SERVICE_NAME);
        // The basket is read once here, and every later render uses this reference.
        mAssignSections = mHomeworkService.getSectionBasket();
        // Must stay paired with the removal in onDestroyImpl, or the service's observer keeps a
        // listener for a destroyed fragment.
        mHomeworkService.getObserver().addListener(mOnSectionsChangeListener);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        mHomeworkService.getObserver().removeListener(mOnSectionsChangeListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_preview_question, null);
    }

    private TextView mTitleBarRightText;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("确认题目");
        // The label "编辑" also serves as the edit-mode state that updateViews reads back.
        getUIFragmentHelper().getTitleBar().setRightText("编辑", mOnClickListener);
        mTitleBarRightText = getUIFragmentHelper().getTitleBar().getRightTextView();
        mSelectClassBtnLayout = view.findViewById(R.id.select_class_btn_layout);
        mSelectClassBtnLayout.setOnClickListener(mOnClickListener);

        mQuestionCountText = (TextView)view.findViewById(R.id.question_count);
        // For example, sections assigned 3 and 5 questions give the label "8道".
        int count = 0;
        for(SectionInfo section:mAssignSections){
            count += section.mAssignCount;
        }
        mQuestionCountText.setText(count+"道");

        mQuestionOperatorLayout = view.findViewById(R.id.question_operator_layout);
        view.findViewById(R.id.delete_question_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.improve_difficulty_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.kind_replace_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.reduce_difficulty_btn).setOnClickListener(mOnClickListener);

        mWebListView = (WebListView) view.findViewById(R.id.assign_basket_question_list);
        setWebView(mWebListView);
        mWebListViewAdapter = new WebListViewAdapter(getActivity());
        mWebListView.setAdapter(mWebListViewAdapter);
        // May start a network request, so the list can be empty until onGet renders it.
        updateQuestions();

        // The first-run guide is shown at most once: the preference is cleared straight away, and
        // the guide is skipped if there is no content view to anchor the popup to.
        boolean isShowBoot = PreviewQuestionFragment.this.getContentView() != null
                && AppPreferences.getBoolean(IS_ASSIGN_FIRST_MEET, true);
        if(isShowBoot){
            showBootView();
            AppPreferences.setBoolean(IS_ASSIGN_FIRST_MEET, false);
        }
    }



    /**
     * Only refreshes the count label; the null check covers broadcasts that arrive before the view
     * exists.
     */
    private OnAssignSectionsChangeListener mOnSectionsChangeListener = new OnAssignSectionsChangeListener() {
        @Override
        public void onSectionsChange(List<SectionInfo> sections, int questionCount) {
            if(mQuestionCountText!=null){
                mQuestionCountText.setText(questionCount+"道");
            }
        }
    };

    /**
     * Toggles edit mode based on the current title text: "编辑" switches the page into editing ("1")
     * and swaps the class button for the operation bar, while "完成" reverses this ("0"). If neither
     * text matches, nothing changes, but the event is still logged.
     */
    private void updateViews() {
        if (mTitleBarRightText.getText().toString().equals("编辑")) {
            mWebListView.runJs("editQuestion", "1");
            mSelectClassBtnLayout.setVisibility(View.GONE);
            mQuestionOperatorLayout.setVisibility(View.VISIBLE);
            getUIFragmentHelper().getTitleBar().setRightText("完成");
        } else if (mTitleBarRightText.getText().toString().equals("完成")) {
            mWebListView.runJs("editQuestion", "0");
            mSelectClassBtnLayout.setVisibility(View.VISIBLE);
            mQuestionOperatorLayout.setVisibility(View.GONE);
            getUIFragmentHelper().getTitleBar().setRightText("编辑");
        }
        UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_ASSIGN_BASKET_EDIT);
    }

    /**
     * Builds a request holding only each section's shortfall. For example, mAssignCount 5 with 3
     * questions loaded yields a request section with count 2, while sections already full are left
     * out. When no section is short, the basket is rendered directly.
     */
    private void updateQuestions(){
        List<SectionInfo> newSections = new ArrayList<SectionInfo>();
        for(SectionInfo section:mAssignSections){
            if (section.mAssignCount != section.mAssignQuestionList.size()) {
                SectionInfo newSection = new SectionInfo();
                newSection.mSectionId = section.mSectionId;
                newSection.mAssignCount = section.mAssignCount - section.mAssignQuestionList.size();
                newSections.add(newSection);
            }
        }
        if(!newSections.isEmpty()){
            // Rendering is deferred to onGet for this action.
            loadData(ACTION_GET_QUESTIONS, 0, newSections);
        }else{
            mWebListViewAdapter.setItems(mAssignSections);
        }
    }

    @Override
    public boolean onCallMethodImpl(String method, Hashtable<String, String> paramsMap) {
        LogUtil.v("wangxm", method);
        try{
            if (method.equals("onDelete")) {
                // The page sends comma-separated ids; "a,b" leads to two removeQuestions calls
                // with one id each.
                String []ids = paramsMap.get("ids").split(",");
                for(int i=0;i<ids.length;i++){
                    mHomeworkService.removeQuestions(new String[]{ids[i]});
                }
                return true;
            } else if (method.equals("onImprove")) {
                // The question JSON and the replace mode become params[1] and params[0] in
                // onProcess.
                JSONObject dataNode = new JSONObject(paramsMap.get("json"));
                loadData(ACTION_CHANGE_QUESTION, 0, "Improve", dataNode);
                return true;
            } else if (method.equals("onReduce")) {
                JSONObject dataNode = new JSONObject(paramsMap.get("json"));
                loadData(ACTION_CHANGE_QUESTION, 0, "Reduce", dataNode);
                return true;
            } else if (method.equals("onSame")) {
                JSONObject dataNode = new JSONObject(paramsMap.get("json"));
                loadData(ACTION_CHANGE_QUESTION, 0, "Same", dataNode);
                return true;
            }else if(method.equals("onLoadFinish")){
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return super.onCallMethodImpl(method, paramsMap);
    }

    @Override
    public void loadData(int action, int pageNo, Object... parms) {
        if (parms != null && parms.length > 0) {
            super.loadData(action, pageNo, parms);
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        BaseObject object = null;
        if(action == ACTION_GET_QUESTIONS) {
            String url = OnlineServices.getTeacherUrlPrefix()+"homework.aspx";
            // params[0] is the shortfall list built in updateQuestions.
            String jsonBody = OnlineServices.getAssignBasket((List<SectionInfo>) params[0]);
            ArrayList<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
            paramPairs.add(new BasicNameValuePair("data", jsonBody));
            object = new DataAcquirer<OnlineAssignBasketInfo>().post(url, paramPairs, new OnlineAssignBasketInfo());

        } else if(action == ACTION_CHANGE_QUESTION){
            String url = OnlineServices.getTeacherUrlPrefix()+"homework.aspx";
            // params[0] is the mode string ("Improve", "Same" or "Reduce") and params[1] is the
            // question JSON from the page.
            String jsonBody = OnlineServices.changeQuestion((String) params[0], (JSONObject) params[1]);
            ArrayList<BasicNameValuePair> paramPairs = new ArrayList<BasicNameValuePair>();
            paramPairs.add(new BasicNameValuePair("data", jsonBody));
            object = new DataAcquirer<OnlineChangeQuestionInfo>().post(url, paramPairs, new OnlineChangeQuestionInfo());

        }

        return object;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        if(action == ACTION_GET_QUESTIONS){
            if(result instanceof OnlineAssignBasketInfo){
                // Broadcasts the server's question count to every listener, including this
                // fragment's own, which updates the label.
                mHomeworkService.getObserver().notifyDataChange(mHomeworkService.getSectionBasket(),
                        ((OnlineAssignBasketInfo) result).mQuestionCount);
                // Re-renders from the basket reference taken in onCreateImpl.
                mWebListViewAdapter.setItems(mAssignSections);
            }
        }
        if(action == ACTION_CHANGE_QUESTION){
            // Prepares the raw JSON to be passed as a JavaScript string argument: backslash-n
            // pairs are removed, a backslash-quote becomes backslash-backslash-quote, and a double
            // backslash before f is doubled again.
            String jsonStr = result.getJSON().replace("\\n", "").replace("\\\"","\\\\\"").replace("\\\\f", "\\\\\\\\f");
            mWebListView.runJs("endReplace", jsonStr);
            try {
                String content = new String(FileUtils.getBytes(getResources().getAssets().open("QuestionView.html")));
                System.out.println(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        showContent();
        String hint = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), hint);
    }

    /**
     * Renders each SectionInfo as an HTML fragment for the web list.
     */
    class WebListViewAdapter extends WebListView.WebViewListAdapter<SectionInfo>{

        public WebListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItemJson(int i) {
            SectionInfo item = getItem(i);
            StringBuffer html = new StringBuffer();
            html.append("<ol sectionid=\"").append(TextUtils.htmlEncode(String.valueOf(item.mSectionId))).append("\"><h5 class= \"nantit\">")
                .append("<span class=\"secname\">").append(TextUtils.htmlEncode(String.valueOf(item.mSectionName)));
            html.append("</span><span style=\"float:right;padding-right:40px;\" class=\"qnum\">");
            html.append(item.mAssignCount).append("道</span></h5>");
            if(item.mAssignQuestionList!=null && !item.mAssignQuestionList.isEmpty()){
                html.append("<dl>");
                for(QuestionInfo questionInfo:item.mAssignQuestionList){
                    html.append("<dd questionID=\"");
                    html.append(TextUtils.htmlEncode(String.valueOf(questionInfo.questionID))).append("\"><div class=\"q\">");
                    html.append(questionInfo.question.toString()).append("</div><div class=\"r\"");
                    // Rate bands: empty or 0 shows grey "暂无作答", above 80 is blue, 61–80 is green,
                    // and 1–60 is red; for example "75" gives green "75%". A non-numeric rate
                    // throws NumberFormatException from parseInt.
                    if(TextUtils.isEmpty(questionInfo.rightRate)){
                        html.append(" style=\"color:#c6c6c6;font-size:26px;line-height:60px;\">暂无作答");
                    }else{
                        int rate = Integer.parseInt(questionInfo.rightRate);
                        if(rate==0){
                            html.append(" style=\"color:#c6c6c6;font-size:26px;line-height:60px;\">暂无作答");
                        }else if(rate>80){
                            html.append(" style=\"color:#48c2ff\">"+questionInfo.rightRate+"%<br><span style=\"color:#c6c6c6;font-size:22px;\">平均正确率</span>");
                        }else if(rate>60){
                            html.append(" style=\"color:#33cc66\">"+questionInfo.rightRate+"%<br><span style=\"color:#c6c6c6;font-size:22px;\">平均正确率</span>");
                        }else{
                            html.append(" style=\"color:#ff3333\">"+questionInfo.rightRate+"%<br><span style=\"color:#c6c6c6;font-size:22px;\">平均正确率</span>");
                        }
                    }
                    // The right answer is carried in a hidden input for the page's own use.
                    html.append("</div><input type=\"hidden\" value=\"").append(TextUtils.htmlEncode(String.valueOf(questionInfo.rightAnswer)))
                            .append("\"><div style=\"clear:both\"></div></dd>");
                }
                html.append("</dl>");
            }
            html.append("</ol>");
            return html.toString();
        }
    }

    /**
     * Posts the guide 10 ms later on the UI thread as a full-screen, focusable popup. The
     * background drawable lets outside touches register, and the interceptor dismisses the popup
     * on any touch, returning true so every touch is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void showBootView() {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewComerBootLayout layout = (NewComerBootLayout) View.inflate(getActivity(),
                        R.layout.layout_assign_new_comer_boot, null);
                final PopupWindow bootPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                bootPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                bootPopupWindow.setOutsideTouchable(true);
                bootPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(bootPopupWindow.isShowing()){
                            bootPopupWindow.dismiss();
                        }

                        return true;
                    }
                });
                bootPopupWindow.showAtLocation(getContentView(),
                        Gravity.CENTER, 0, 0);

            }
        }, 10);
    }

}
