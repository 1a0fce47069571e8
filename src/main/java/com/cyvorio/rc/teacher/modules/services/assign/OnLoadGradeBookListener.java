/*
 * Callbacks for a grade book load's start, its success, and its failure with a message.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

public interface OnLoadGradeBookListener {

    public void onPreLoad();

    public void onLoadSuccess();

    public void onLoadFail(String message);
}
