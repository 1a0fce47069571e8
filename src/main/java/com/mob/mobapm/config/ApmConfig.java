/*
 * Global mutable settings for network timeouts, a transaction limit, transaction lifecycle states
 * and the response codes recorded when an HTTP request fails before a status code is read.
 */
package com.mob.mobapm.config;

/**
 * apm相关配置信息
 */


public class ApmConfig {
    // 连接超时时间
    public static int connectTimeout =  30*1000;
    // 数据读取超时时间
    public static int readTimeout = 50*1000;
    public static int maxTransactions = 200;

    // transaction start state
    public static int stateUnset = -1;
    /**
     * HttpTracer relies on this order, unset < started < ended, when it compares states with < and
     * !=.
     */
    public static int stateStarted = 1;
    public static int stateEnded = 2;

    // error code
    public static int errorUnknown = -1;
    public static String protocolHttp = "http";

    /**
     * These 900-range codes fall outside the three-digit 1xx–5xx range of HTTP status codes.
     */
    public static int errorUnknownHost = 901;
    public static int errorConnect = 902;
    public static int errorTimeout = 903;
    public static int errorMalformedUrl = 900;
    public static int errorSsl = 908;

}
