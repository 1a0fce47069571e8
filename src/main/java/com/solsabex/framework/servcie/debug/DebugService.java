/*
 * A service that shows a debug message to the user.
 */
package com.solsabex.framework.servcie.debug;

import com.solsabex.framework.servcie.BaseService;

/**
 * 调试信息服务 <br>
 */
public interface DebugService extends BaseService {

    public void showDebugMsg(String msg);

}
