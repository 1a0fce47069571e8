/*
 * Service contract that adds no methods to BaseService.
 */
package com.solsabex.framework.servcie.network;

import com.solsabex.framework.servcie.BaseService;

public interface NetworkObserver extends BaseService {

}
