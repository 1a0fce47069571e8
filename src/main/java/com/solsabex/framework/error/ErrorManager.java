/*
 * A single process-wide instance turns an error code and server message into the text to show,
 * through the installed ErrorMap or else the message unchanged.
 */
package com.solsabex.framework.error;

/**
 * 错误提示管理 <br>
 * The app installs its ErrorMap with setErrorMap; without one the server's message is the hint.
 */
public class ErrorManager {

    private static ErrorManager sInstance = new ErrorManager();
    private ErrorMap mErrorMap;

    public static ErrorManager getErrorManager() {
        return sInstance;
    }

    public static ErrorManager getInstance() {
        return sInstance;
    }

    public void setErrorMap(ErrorMap errorMap) {
        // Passing null removes the map.
        mErrorMap = errorMap;
    }

    public String getErrorHint(String code, String description) {
        if (mErrorMap != null) {
            return mErrorMap.getErrorHint(code, description);
        }
        return description;
    }
}
