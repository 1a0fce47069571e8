/*
 * Holds one form field as an Apache NameValuePair, so it can go into the name-value lists that
 * post methods take; it is also serializable.
 */
package com.solsabex.framework.bean;

import org.apache.http.NameValuePair;

import java.io.Serializable;

/**
 * 键值对，表单参数 <br>
 */
public class KeyValuePair implements NameValuePair, Serializable {
    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
