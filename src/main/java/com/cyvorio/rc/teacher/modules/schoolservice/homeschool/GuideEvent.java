/*
 * Holds a public eventId; its overridden a() hands BaseApp.a() and the text "事件" followed by
 * eventId to ToastUtils.a, then calls a with an empty string.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import com.solsabex.framework.service.event.Event;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;

public class GuideEvent extends Event {

    public int eventId;

    @Override
    protected void a() {
        ToastUtils.a(BaseApp.a(),"事件" + eventId);
        a("");
    }
}
