/*
 * Callback that hands up to three result strings back to the opener.
 */
package com.cyvorio.rc.teacher.modules.classgroup;

/**
 * 页面完成时把结果交给打开它的页面
 */
public interface OnPageFinishListener {

    void onFinish(String action, String result, String optResult);
}
