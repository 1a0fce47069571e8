/*
 * Collects a mobile number and a password and passes them to the login service, which is fetched
 * by name through getSystemService. mLoginListener reports progress back. It shows the loading
 * view when login starts. On failure, it posts back to the UI thread to restore the form and show
 * the message.
 */
package com.cyvorio.rc.teacher.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginListener;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginService;
import com.cyvorio.rc.teacher.modules.utils.ToastUtil;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;

/**
 * Signs in with a mobile number and a password.
 */
public class LoginFragment extends BaseUIFragment<UIFragmentHelper> {

    private EditText mMobileEdit;
    private EditText mPasswordEdit;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.login_title));
        mMobileEdit = (EditText) view.findViewById(R.id.login_mobile_edit);
        mPasswordEdit = (EditText) view.findViewById(R.id.login_password_edit);
        view.findViewById(R.id.login_btn).setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // The service is looked up by its registered name on every click.
                LoginService loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
                // Only the mobile number is trimmed, so leading or trailing spaces in the password
                // are sent as typed.
                loginService.login(mMobileEdit.getText().toString().trim(), mPasswordEdit.getText().toString(), mLoginListener);
            }
        });
    }

    private LoginListener mLoginListener = new LoginListener() {
        @Override
        public void onLoginStart() {
            // The loading view covers the form until failure restores it.
            getLoadingView().showLoading();
        }

        @Override
        public void onLoginSuccess(OnlineLoginInfo loginInfo) {
        }

        @Override
        public void onLoginFailed(final String message) {
            // Posting makes the view changes run on the UI thread, whatever thread reported the
            // failure.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // showContent replaces the loading view put up by onLoginStart, so the user
                    // can try again.
                    showContent();
                    ToastUtil.showShortToast(getActivity(), message);
                }
            });
        }
    };
}
