/*
 * Holds one textbook with its grade, filled from a server JSON object. BookTable stores and reads
 * the same four fields as columns.
 */
package com.cyvorio.rc.teacher.modules.database.bean;

import com.solsabex.framework.database.BaseItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 年级和教材
 */
public class BookItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bookID;
    public String bookName;
    public String grade;
    public String gradeName;

    public void parse(JSONObject object) {
        // A null object leaves every field as it was.
        if (object != null) {
            bookID = object.optString("bookID");
            bookName = object.optString("bookName");
            grade = object.optString("grade");
            gradeName = object.optString("gradeName");
        }
    }
}
