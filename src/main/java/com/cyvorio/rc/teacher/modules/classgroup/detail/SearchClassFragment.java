/*
 * Lets a teacher type a class code, look the class up and send a request to join it. A click on
 * the search button trims the code and starts a lookup. onGet then keeps the found class in
 * mFoundClass and shows its name and teacher, and the apply button sends a join request for that
 * class only. Both requests go through loadData: onProcess picks the URL by action, and onGet and
 * onFail handle the result.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineSearchClassInfo;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 加入其它老师的班群：输入班群号，查到班群后申请加入
 */
public class SearchClassFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes passed to loadData and handed back to onProcess, onGet and onFail, so they can
     * tell the lookup from the join request.
     */
    private static final int ACTION_SEARCH_CLASS = 1;
    private static final int ACTION_APPLY_JOIN = 2;

    private EditText mClassCodeEdit;
    private View mResultLayout;
    private TextView mClassNameText;
    private TextView mTeacherNameText;
    /**
     * The class from the last successful lookup. It is null until a lookup succeeds and again
     * after a lookup fails, and while it is null the apply button does nothing.
     */
    private OnlineSearchClassInfo mFoundClass;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_search_class, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("加入班群");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        mClassCodeEdit = (EditText) view.findViewById(R.id.search_class_code_edit);
        mResultLayout = view.findViewById(R.id.search_class_result);
        mClassNameText = (TextView) view.findViewById(R.id.search_class_name);
        mTeacherNameText = (TextView) view.findViewById(R.id.search_class_teacher);
        view.findViewById(R.id.search_class_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_class_apply_btn).setOnClickListener(mOnClickListener);
    }

    private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.search_class_btn:
                    // Spaces around the code are dropped, so input made only of spaces counts as
                    // empty and shows a hint instead of sending a request.
                    String classCode = mClassCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(classCode)) {
                        ToastUtils.showShortToast(getActivity(), "请输入班群号");
                    } else {
                        loadData(ACTION_SEARCH_CLASS, 0, classCode);
                    }
                    break;
                case R.id.search_class_apply_btn:
                    if (mFoundClass != null) {
                        loadData(ACTION_APPLY_JOIN, 0, mFoundClass.classId);
                    }
                    break;
            }
        }
    };

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // Any action other than the lookup is treated as the join request. params[0] is the typed
        // class code for a lookup and the found class id for a join.
        if (action == ACTION_SEARCH_CLASS) {
            return new DataAcquirer<OnlineSearchClassInfo>().get(
                    OnlineServices.getSearchClassUrl((String) params[0]), new OnlineSearchClassInfo());
        }
        return new DataAcquirer<BaseObject>().get(OnlineServices.getApplyJoinClassUrl((String) params[0]), new BaseObject());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        if (action == ACTION_SEARCH_CLASS) {
            mFoundClass = (OnlineSearchClassInfo) result;
            mResultLayout.setVisibility(View.VISIBLE);
            // Shows the name with the class size, e.g. a class named 三年二班 with 40 students reads
            // 三年二班（40人）.
            mClassNameText.setText(mFoundClass.className + "（" + mFoundClass.studentCount + "人）");
            mTeacherNameText.setText(mFoundClass.teacherName);
        } else {
            ToastUtils.showShortToast(getActivity(), "申请已发送，请等待老师同意");
            // A sent request closes this page, after a toast telling the user to wait for the
            // teacher's approval.
            finish();
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // A failed lookup hides the old result and forgets it, so the apply button cannot send a
        // request for a class found earlier. A failed join keeps the shown class, so the user can
        // press apply again.
        if (action == ACTION_SEARCH_CLASS) {
            mFoundClass = null;
            mResultLayout.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }
}
