/*
 * Reads and writes the class-group rows of HOME_CLASS_TABLE for the BaseTable base. getCreateSql
 * gives the schema. getItemFromCursor copies one row into a new ClassItem, and getContentValues
 * copies an item's fields back under the same column names. The three methods must therefore name
 * the same twelve columns. deleteClass removes the row for one class id through the base's
 * deleteByCase.
 */
package com.cyvorio.rc.teacher.modules.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.solsabex.framework.database.BaseTable;

/**
 * 班群表
 */
public class ClassTable extends BaseTable<ClassItem> {

    public static final String TABLE_NAME = "HOME_CLASS_TABLE";

    /**
     * These constants serve as column names in both the cursor reads and the ContentValues, but
     * getCreateSql spells the names out literally, so renaming one also means editing the CREATE
     * string; note that TRANSFER_STATUS is "transfer_state", with an underscore unlike the rest.
     */
    public static final String CLASS_ID = "classid";
    public static final String CLASS_NAME = "classname";
    public static final String CLASS_CODE = "classcode";
    public static final String CLASS_PHOTO = "classphoto";
    public static final String STUDENT_COUNT = "studentcount";
    public static final String UNREAD_MESSAGE_COUNT = "unreadmessagecount";
    public static final String TRANSFER_STATUS = "transfer_state";
    public static final String TRANSFER_TYPE = "transfertype";
    public static final String BOOK_ID = "bookid";
    public static final String BOOK_NAME = "bookname";
    public static final String ADD_TIME = "addtime";
    public static final String IS_CLOSE = "isclose";

    public ClassTable(SQLiteOpenHelper sqlHelper) {
        super(TABLE_NAME, sqlHelper);
    }

    @Override
    public String getCreateSql() {
        // classid is a unique primary key, so the table holds at most one row per class. IF NOT
        // EXISTS makes the statement do nothing when the table already exists, so columns added to
        // this string never reach a table created earlier.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(classid varchar unique primary key,classname varchar,classcode varchar,classphoto varchar"
                + ",studentcount int,unreadmessagecount int,transfer_state varchar,transfertype int"
                + ",bookid varchar,bookname varchar,addtime varchar,isclose varchar);";
    }

    @Override
    public ClassItem getItemFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 rather than throwing when a column is missing from the cursor,
        // unlike the getColumnIndexOrThrow used by StudentTable, so the query's projection must
        // include all twelve columns.
        ClassItem item = new ClassItem();
        item.classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
        item.className = cursor.getString(cursor.getColumnIndex(CLASS_NAME));
        item.classCode = cursor.getString(cursor.getColumnIndex(CLASS_CODE));
        item.classPhoto = cursor.getString(cursor.getColumnIndex(CLASS_PHOTO));
        item.studentCount = cursor.getInt(cursor.getColumnIndex(STUDENT_COUNT));
        item.unreadMessageCount = cursor.getInt(cursor.getColumnIndex(UNREAD_MESSAGE_COUNT));
        item.transferStatus = cursor.getString(cursor.getColumnIndex(TRANSFER_STATUS));
        item.transferType = cursor.getInt(cursor.getColumnIndex(TRANSFER_TYPE));
        item.bookID = cursor.getString(cursor.getColumnIndex(BOOK_ID));
        item.bookName = cursor.getString(cursor.getColumnIndex(BOOK_NAME));
        item.addTime = cursor.getString(cursor.getColumnIndex(ADD_TIME));
        item.isClose = cursor.getString(cursor.getColumnIndex(IS_CLOSE));
        return item;
    }

    @Override
    public ContentValues getContentValues(ClassItem item) {
        ContentValues values = new ContentValues();
        // Every field is put, null strings included, so writing these values back replaces every
        // column of the row, not just the fields that changed.
        values.put(CLASS_ID, item.classId);
        values.put(CLASS_NAME, item.className);
        values.put(CLASS_CODE, item.classCode);
        values.put(CLASS_PHOTO, item.classPhoto);
        values.put(STUDENT_COUNT, item.studentCount);
        values.put(UNREAD_MESSAGE_COUNT, item.unreadMessageCount);
        values.put(TRANSFER_STATUS, item.transferStatus);
        values.put(TRANSFER_TYPE, item.transferType);
        values.put(BOOK_ID, item.bookID);
        values.put(BOOK_NAME, item.bookName);
        values.put(ADD_TIME, item.addTime);
        values.put(IS_CLOSE, item.isClose);
        return values;
    }

    public void deleteClass(String classId) {
        // The id is bound as a selection argument instead of being pasted into the SQL; since
        // classid is unique, at most one row matches.
        deleteByCase(CLASS_ID + " = ?", new String[]{classId});
    }
}
