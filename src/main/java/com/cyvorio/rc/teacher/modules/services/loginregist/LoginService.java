/*
 * Contract for sign-in, sign-out and registration. ACTION_LOGIN and ACTION_LOGOUT are the local
 * broadcast actions sent when the kept user changes, and the user info builder collects
 * registration data before register().
 */
package com.cyvorio.rc.teacher.modules.services.loginregist;

import com.solsabex.framework.servcie.BaseService;

/**
 * Signs the teacher in and out and registers new teachers. The kept user is read with
 * Utils.getLoginUser(); a change of it is broadcast locally as ACTION_LOGIN or ACTION_LOGOUT.
 */
public interface LoginService extends BaseService {

    String ACTION_LOGIN = "com.cyvorio.rc.action_login";
    String ACTION_LOGOUT = "com.cyvorio.rc.action_logout";

    boolean isLogin();

    void login(String mobile, String password, LoginListener listener);

    void logout(LogoutListener listener);

    UserInfoBuilder getUserInfoBuilder();

    void register(RegisterListener listener);
}
