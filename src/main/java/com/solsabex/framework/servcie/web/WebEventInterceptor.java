/*
 * Handles a web event from a fragment with string arguments; returning true stops further
 * dispatch.
 */
package com.solsabex.framework.servcie.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;

public interface WebEventInterceptor {

    public boolean interceptWebEvent(BaseWebFragment fragment, String event, Hashtable<String, String> args);
}
