/*
 * Callback interface with one no-argument hook, called for the logout event.
 */
package com.cyvorio.rc.teacher.modules.services.loginregist;

public interface LogoutListener {
    void onLogout();
}
