package com.solsabex.framework.servcie.action;

import com.solsabex.framework.servcie.BaseService;

/**
 * 命令模式 <br>
 * <p/>
 */
public interface ActionService extends BaseService {

}
