/*
 * Login and register post to the server on a new thread. On success they keep the user, start a
 * fresh user info builder and broadcast ACTION_LOGIN, all before calling the listener. Logout
 * clears the user and broadcasts ACTION_LOGOUT on the calling thread. The listener passed to login
 * or register must not be null, since it is called without a check; the one passed to logout may
 * be null.
 */
package com.cyvorio.rc.teacher.modules.services.loginregist;

import android.content.Intent;

import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.MsgCenter;

public class LoginServiceImpl implements LoginService {

    /**
     * Filled by the caller through getUserInfoBuilder and read by register. It is replaced after
     * each successful login or register, so a reference obtained before then is no longer the one
     * that gets posted.
     */
    private UserInfoBuilder mUserInfoBuilder = new UserInfoBuilder();

    @Override
    public boolean isLogin() {
        return Utils.getLoginUser() != null;
    }

    @Override
    public void login(final String mobile, final String password, final LoginListener listener) {
        listener.onLoginStart();
        new Thread() {
            @Override
            public void run() {
                OnlineLoginInfo info = new DataAcquirer<OnlineLoginInfo>().post(OnlineServices.getLoginUrl(),
                        OnlineServices.getLoginParams(mobile, password), new OnlineLoginInfo());
                if (info.isAvailable()) {
                    keepUser(info);
                    // Runs on the worker thread, after the user is saved and the broadcast is
                    // sent.
                    listener.onLoginSuccess(info);
                } else {
                    listener.onLoginFailed(getErrorHint(info));
                }
            }
        }.start();
    }

    @Override
    public void register(final RegisterListener listener) {
        listener.onRegisterStart();
        new Thread() {
            @Override
            public void run() {
                OnlineLoginInfo info = new DataAcquirer<OnlineLoginInfo>().post(OnlineServices.getRegisterUrl(),
                        OnlineServices.getRegisterParams(mUserInfoBuilder), new OnlineLoginInfo());
                if (info.isAvailable()) {
                    keepUser(info);
                    listener.onRegisterSuccess(info);
                } else {
                    listener.onRegisterFailed(getErrorHint(info));
                }
            }
        }.start();
    }

    @Override
    public void logout(LogoutListener listener) {
        Utils.saveLoginUser(null);
        MsgCenter.sendLocalBroadcast(new Intent(ACTION_LOGOUT));
        if (listener != null) {
            listener.onLogout();
        }
    }

    @Override
    public UserInfoBuilder getUserInfoBuilder() {
        return mUserInfoBuilder;
    }

    @Override
    public void releaseAll() {
    }

    private void keepUser(OnlineLoginInfo info) {
        // Saved before the broadcast, so receivers of ACTION_LOGIN find the user through
        // Utils.getLoginUser().
        Utils.saveLoginUser(info.mUserItem);
        mUserInfoBuilder = new UserInfoBuilder();
        MsgCenter.sendLocalBroadcast(new Intent(ACTION_LOGIN));
    }

    private String getErrorHint(OnlineLoginInfo info) {
        return ErrorManager.getErrorManager().getErrorHint(info.getRawResult(), info.getErrorDescription());
    }
}
