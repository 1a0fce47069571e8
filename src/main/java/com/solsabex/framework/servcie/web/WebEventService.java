package com.solsabex.framework.servcie.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.servcie.BaseService;

import java.util.Hashtable;

public interface WebEventService extends BaseService {

    /** Interceptors see each event in the order they were added. */
    public void addInterceptor(WebEventInterceptor interceptor);

    /**
     * Returns true only if some interceptor handled the event.
     */
    public boolean dispatchWebEvent(BaseWebFragment fragment, String event, Hashtable<String, String> args);
}
