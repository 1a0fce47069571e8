/*
 * Callbacks for a registration attempt: a start, then success carrying the login info or failure
 * carrying a message.
 */
package com.cyvorio.rc.teacher.modules.services.loginregist;

import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;

public interface RegisterListener {
    void onRegisterStart();

    void onRegisterSuccess(OnlineLoginInfo loginInfo);

    void onRegisterFailed(String message);
}
