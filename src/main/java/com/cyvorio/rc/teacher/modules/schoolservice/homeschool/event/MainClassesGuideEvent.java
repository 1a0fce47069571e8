/*
 * Event that, when executed, asks a main-classes fragment to show its guide on the UI thread. It
 * holds the fragment only weakly, so a pending event does not keep it alive.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.event;

import com.solsabex.framework.servcie.event.Event;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.MainClassesContentFragment;

import java.lang.ref.WeakReference;

public class MainClassesGuideEvent extends Event {
    private WeakReference<MainClassesContentFragment> fragmentRef;

    public MainClassesGuideEvent(MainClassesContentFragment fragment) {
        fragmentRef = new WeakReference<MainClassesContentFragment>(fragment);
    }

    @Override
    protected void execute() {
        // Posting hands showGuide to the UI thread, whatever thread execute is called on.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A fragment collected meanwhile shows no guide.
                MainClassesContentFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.showGuide();
                }
            }
        });
    }
}
