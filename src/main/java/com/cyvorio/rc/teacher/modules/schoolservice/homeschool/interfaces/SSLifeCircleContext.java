/*
 * Gives the home-school adapters and rows the Context of the page they are shown in.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces;

import android.content.Context;

/**
 * The page (fragment or dialog) that the home-school adapters and rows live in.
 */
public interface SSLifeCircleContext {
    Context getContext();
}
