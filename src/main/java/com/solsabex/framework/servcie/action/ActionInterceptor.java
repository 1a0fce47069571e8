package com.solsabex.framework.servcie.action;

import android.os.Bundle;

/**
 * Command拦截器<br>
 * 
 */
public interface ActionInterceptor {

    /**
     * 拦截指令
     * 
     * @param action
     *            指令名称
     * @param extra
     *            指令参数
     * @return 如果返回true表示拦截此条指令，不让后续的拦截器继续进行处理
     */
    public boolean intercept(String action, Bundle extra);
}
