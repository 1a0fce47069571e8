package com.solsabex.framework.servcie.action;

import com.solsabex.framework.servcie.BaseService;

/**
 * 命令模式 <br>
 * <p/>
 */
public interface ActionService extends BaseService {

    /** Interceptors see each command in the order they were added. */
    public void addInterceptor(ActionInterceptor interceptor);

}
