/*
 * Forwards every click to onBaseClick, so a subclass implements only that method.
 */
package com.cyvorio.rc.teacher.modules.main.base;

import android.view.View;

public abstract class OnBaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onBaseClick(v);
    }

    public abstract void onBaseClick(View v);
}
