/*
 * Base bean for a server reply: parse keeps the JSON text and reads its code and message, and
 * isAvailable is true only for code "0". DataAcquirer calls setFailure when no reply could be
 * parsed.
 */
package com.solsabex.framework.datacache;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 服务器返回数据的基类 <br>
 * A reply is a JSON object {"code":"0","message":"", ...fields}: code "0" is success. Subclasses
 * call super.parse first and then read their own fields.
 */
public class BaseObject implements Serializable {

    private String mRawResult;
    private String mErrorDescription;
    private String mJSON;

    public void parse(JSONObject json) {
        mJSON = json.toString();
        // A missing code stays null, which makes isAvailable false and getErrorCode -1.
        mRawResult = json.optString("code", null);
        mErrorDescription = json.optString("message", "");
    }

    /**
     * Marks the bean as failed without a reply to parse (transport or format error).
     */
    void setFailure(String code, String description) {
        mRawResult = code;
        mErrorDescription = description;
    }

    public boolean isAvailable() {
        return "0".equals(mRawResult);
    }

    /**
     * The server's code as text, e.g. "0", "20003"; "-1" when no reply was read.
     */
    public String getRawResult() {
        return mRawResult;
    }

    public int getErrorCode() {
        try {
            // A null or non-numeric code gives -1; "20003" gives 20003.
            return Integer.parseInt(mRawResult);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    /**
     * The reply's JSON text.
     */
    public String getJSON() {
        return mJSON;
    }
}
