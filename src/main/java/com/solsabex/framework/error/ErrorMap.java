/*
 * Lets the app map a reply's code and message to the hint to show.
 */
package com.solsabex.framework.error;

/**
 * 错误码与提示的映射 <br>
 */
public interface ErrorMap {

    public String getErrorHint(String code, String message);

}
