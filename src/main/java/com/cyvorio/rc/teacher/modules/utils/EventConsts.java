/*
 * Event id strings, kept as constants so every caller logs the same value.
 */
package com.cyvorio.rc.teacher.modules.utils;

public class EventConsts {

    public static final String CLICK_ADD_CLASS = "click_add_class";
    public static final String EVENT_CLASS_DETAIL = "event_class_detail";
}
