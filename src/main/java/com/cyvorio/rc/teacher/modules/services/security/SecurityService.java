/*
 * A service contract that returns a security code for a given context and reports whether it is
 * enabled.
 */
package com.cyvorio.rc.teacher.modules.services.security;

import android.content.Context;

import com.solsabex.framework.servcie.BaseService;

public interface SecurityService extends BaseService {
    String getSecurityCode(Context context);
    boolean isEnabled();
}
