/*
 * Login callbacks: onLoginStart comes on the calling thread, while success and failure come from
 * LoginServiceImpl's worker thread.
 */
package com.cyvorio.rc.teacher.modules.services.loginregist;

import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;

public interface LoginListener {
    void onLoginStart();

    void onLoginSuccess(OnlineLoginInfo loginInfo);

    void onLoginFailed(String message);
}
