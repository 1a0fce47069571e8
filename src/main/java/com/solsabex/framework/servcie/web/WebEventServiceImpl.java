/*
 * Passes each web event to the registered interceptors in the order added and reports whether one
 * of them handled it.
 */
package com.solsabex.framework.servcie.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;
import java.util.ArrayList;
import java.util.List;

public class WebEventServiceImpl implements WebEventService {
    private List<WebEventInterceptor> interceptors = new ArrayList<WebEventInterceptor>();

    @Override
    public void addInterceptor(WebEventInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void releaseAll() {
        if (interceptors != null) {
            // After clearing, events go to no one and return false until interceptors are added
            // again.
            interceptors.clear();
        }
    }

    @Override
    public boolean dispatchWebEvent(BaseWebFragment fragment, String event, Hashtable<String, String> args) {
        boolean intercepted = false;
        if (interceptors != null) {
            for (int i = 0; i < interceptors.size(); i++) {
                // The first interceptor to return true ends the loop and the method returns true;
                // if none does, or none is registered, it returns false.
                if (interceptors.get(i).interceptWebEvent(fragment, event, args)) {
                    intercepted = true;
                    break;
                }
            }
        }
        return intercepted;
    }
}
