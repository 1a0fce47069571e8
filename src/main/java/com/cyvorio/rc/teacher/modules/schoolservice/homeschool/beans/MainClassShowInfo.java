/*
 * Holds one row of the home class list. The constructor that is called fixes type, so a title row
 * carries only title and a class row only classItem. MainClassAdapter picks the layout from type.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;

/**
 * 首页班级列表的一行: a section title, or a class.
 */
public class MainClassShowInfo {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CLASS = 1;

    public int type;
    public String title;
    public ClassItem classItem;

    public MainClassShowInfo(String title) {
        this.type = TYPE_TITLE;
        this.title = title;
    }

    public MainClassShowInfo(ClassItem classItem) {
        this.type = TYPE_CLASS;
        this.classItem = classItem;
    }
}
