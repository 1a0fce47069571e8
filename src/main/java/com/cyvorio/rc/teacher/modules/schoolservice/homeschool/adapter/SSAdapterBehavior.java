/*
 * Lets a row holder ask its adapter for the page context it is shown in. getFragment is a default
 * method that returns the same object as getLifeCircleContext.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;

/**
 * What a home-school row asks of its adapter: the page it is shown in.
 */
public interface SSAdapterBehavior<T> {

    SSLifeCircleContext getLifeCircleContext();

    default SSLifeCircleContext getFragment() {
        return getLifeCircleContext();
    }
}
