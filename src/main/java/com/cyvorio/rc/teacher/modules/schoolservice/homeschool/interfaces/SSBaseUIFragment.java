/*
 * Abstract base for the home-school list pages. It returns no view by default, so a subclass
 * overrides onCreateViewImpl to show anything. It also takes on SSLifeCircleContext, whose
 * getContext() is not declared here.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Base of the home-school list pages.
 */
public abstract class SSBaseUIFragment extends BaseUIFragment<UIFragmentHelper> implements SSLifeCircleContext {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }
}
