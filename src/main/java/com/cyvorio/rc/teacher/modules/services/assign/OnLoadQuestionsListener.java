/*
 * A load listener whose success brings the questions as raw JSON.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import org.json.JSONObject;

public interface OnLoadQuestionsListener extends OnLoadListener {

    public void onLoadSuccess(JSONObject json);
}
