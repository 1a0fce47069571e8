/*
 * Plain holder for one drop-down row. DetailTitleAdapter hides the icon when iconRes is 0 and
 * shows a null value as empty text.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

/**
 * 详情页标题下拉中的一行: an icon (0 for none), a label and its value (may be null).
 */
public class DetailTitleBean {

    public int iconRes;
    public String title;
    public String value;

    public DetailTitleBean(int iconRes, String title, String value) {
        this.iconRes = iconRes;
        this.title = title;
        this.value = value;
    }
}
