/*
 * Shows the teacher's authentication status and offers an apply button. The first status load and
 * the apply request both go through onProcess, which picks the URL by action and parses either
 * reply as OnlineTeacherAuthInfo. onGet therefore updates the same text and button after either
 * one.
 */
package com.cyvorio.rc.teacher.modules.profile.authentic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineTeacherAuthInfo;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 教师认证：查看认证状态，未认证时可申请
 */
public class TeacherAuthenticateFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes passed to loadData and handed back to onProcess and onGet. Any action other
     * than ACTION_APPLY fetches the status.
     */
    private static final int ACTION_GET_STATUS = 1;
    private static final int ACTION_APPLY = 2;

    private TextView mStatusText;
    private View mApplyBtn;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_teacher_authenticate, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("教师认证");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        mStatusText = (TextView) view.findViewById(R.id.auth_status_text);
        mApplyBtn = view.findViewById(R.id.auth_apply_btn);
        mApplyBtn.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // The page number is 0 here and 1 for the status load; onProcess ignores pageNo.
                loadData(ACTION_APPLY, 0);
            }
        });
        // The status is requested as soon as the view exists.
        loadData(ACTION_GET_STATUS, 1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        String url = action == ACTION_APPLY ? OnlineServices.getApplyTeacherAuthUrl() : OnlineServices.getTeacherAuthInfoUrl();
        // Both actions use GET and parse the reply into the same type.
        return new DataAcquirer<OnlineTeacherAuthInfo>().get(url, new OnlineTeacherAuthInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        // The cast holds because onProcess always returns an OnlineTeacherAuthInfo.
        OnlineTeacherAuthInfo info = (OnlineTeacherAuthInfo) result;
        mStatusText.setText(info.statusText);
        // Only an authStatus of 0 shows the apply button. Any other value hides it, so an apply
        // reply with another status removes the button.
        mApplyBtn.setVisibility(info.authStatus == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // A failure of either action leaves the status text unchanged and shows the error hint.
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }
}
