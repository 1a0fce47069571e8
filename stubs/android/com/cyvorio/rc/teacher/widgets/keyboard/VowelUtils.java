// Stand-in for the speech engine's Chinese vowel post-processing: hands the engine's result on as it is.
package com.cyvorio.rc.teacher.widgets.keyboard;

import org.json.JSONObject;

public class VowelUtils {

    private static final VowelUtils sInstance = new VowelUtils();

    public static VowelUtils getInstance() {
        return sInstance;
    }

    public JSONObject process(JSONObject data) {
        return data;
    }
}
