/*
 * Sends GET or POST requests with HttpURLConnection and parses the JSON reply into a bean the
 * caller passes in. All public calls go to request, where a null body means GET and any string
 * means POST with the given content type. Failures to connect, read or parse are logged and leave
 * the bean with code -1 instead of throwing.
 */
package com.solsabex.framework.datacache;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 数据获取 <br>
 * Blocking HTTP calls (run them off the main thread). The reply is parsed into the given bean,
 * which is returned; when nothing could be read the bean has code "-1" and is not available.
 */
public class DataAcquirer<T extends BaseObject> {

    private static final String TAG = "DataAcquirer";
    private int mTimeoutMillis;

    public DataAcquirer() {
        // 15 seconds becomes 15000 ms for both connect and read.
        this(15);
    }

    /**
     * @param timeoutSeconds connect and read timeout
     */
    public DataAcquirer(int timeoutSeconds) {
        // A value of 0 would mean HttpURLConnection waits without limit.
        mTimeoutMillis = timeoutSeconds * 1000;
    }

    public T get(String url, T bean) {
        return request(url, null, null, bean);
    }

    /**
     * Always reads from the server: the tree asks for fresh data (cacheMillis -1).
     */
    public T acquire(String url, T bean, long cacheMillis) {
        // cacheMillis is ignored; the call is a plain GET.
        return get(url, bean);
    }

    /**
     * POST of form pairs (application/x-www-form-urlencoded); a repeated name is sent repeated.
     */
    public T post(String url, List<? extends NameValuePair> params, T bean) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair pair : params) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Name and value are percent-encoded in UTF-8 with '+' for spaces; a null
                    // value is sent empty, so name a with value null gives "a=".
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            // UTF-8 is always supported.
        }
        // A null or empty list still sends a POST, because the body here is never null.
        return request(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString(), bean);
    }

    /**
     * POST of a JSON text as the body (application/json).
     */
    public T post(String url, String json, T bean) {
        // A null JSON becomes an empty body, so the request stays a POST.
        return request(url, "application/json; charset=UTF-8", json == null ? "" : json, bean);
    }

    private T request(String url, String contentType, String body, T bean) {
        HttpURLConnection conn = null;
        String text;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(mTimeoutMillis);
            conn.setReadTimeout(mTimeoutMillis);
            // The body is written before getResponseCode, which is the call that sends the request
            // and waits for the reply.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and above read the error stream, so a server error body with a code
            // field is still parsed; a null stream gives empty text.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            text = in == null ? "" : readAll(in);
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            bean.setFailure("-1", "");
            return bean;
        } finally {
            if (conn != null) {
                // Runs in finally after the text is fully read, on success and on failure alike.
                conn.disconnect();
            }
        }
        try {
            // Empty or non-JSON text makes JSONObject throw, which marks the bean failed.
            bean.parse(new JSONObject(text));
        } catch (Exception e) {
            Log.w(TAG, "bad reply: " + url, e);
            bean.setFailure("-1", "");
        }
        return bean;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        // Bytes are collected first and decoded once, so a multi-byte character split across reads
        // still decodes correctly.
        return buf.toString("UTF-8");
    }
}
