package com.cyvorio.rc.commons.xutils;

/**
 * 各模块场景 id 的基类，本应用暂无公共场景
 */
public class CommonSceneIds {
}
