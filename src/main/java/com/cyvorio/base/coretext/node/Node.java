/*
 * Generic interface exposing a tag name, its enclosed content, and an attribute map.
 */
package com.cyvorio.base.coretext.node;

import java.util.HashMap;

/**
 * html标签的父类
 *
 */
public interface Node<T> {
    // 标签名字
    public String getNodeTag();

    // tag所包裹的字符串
    public String getContent();

    public HashMap<String, String> getAttributes();

}
