/*
 * Callbacks that a load reports to: its start, and its failure with a hint text.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

/**
 * The start and the failure of a HomeworkService load.
 */
public interface OnLoadListener {

    public void onPreload();

    public void onLoadFail(String hint);
}
