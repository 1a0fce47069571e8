/*
 * Reads and writes HOME_STUDENT_TABLE rows, each holding a student id, a name, a class id and a
 * head photo, for the BaseTable base. The create SQL, the cursor reader and the ContentValues
 * writer all share the four column names declared here.
 */
package com.cyvorio.rc.teacher.modules.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;

/**
 * 班级学生表
 */
public class StudentTable extends BaseTable<StudentItem> {

	public static final String TABLE_NAME = "HOME_STUDENT_TABLE";

	public static final String STUDENT_ID = "student_id";
	public static final String STUDENT_NAME = "student_name";
	public static final String CLASS_ID = "class_id";
	public static final String HEAD_PHOTO = "head_photo";

	public StudentTable(SQLiteOpenHelper sqlHelper) {
		super(TABLE_NAME, sqlHelper);
	}

	@Override
	public String getCreateSql() {
		// The table has no key and no unique constraint, so nothing here stops the same student_id
		// and class_id pair from being stored twice.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(student_id varchar,student_name varchar,class_id varchar,head_photo varchar);";
	}

	@Override
	public StudentItem getItemFromCursor(Cursor cursor) {
		StudentItem item = new StudentItem();
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks one of the
		// four columns, so a bad projection fails here instead of reading at index -1.
		item.studentID = cursor.getString(cursor.getColumnIndexOrThrow(STUDENT_ID));
		item.studentName = cursor.getString(cursor.getColumnIndexOrThrow(STUDENT_NAME));
		item.classID = cursor.getString(cursor.getColumnIndexOrThrow(CLASS_ID));
		item.headPhoto = cursor.getString(cursor.getColumnIndexOrThrow(HEAD_PHOTO));
		return item;
	}

	@Override
	public ContentValues getContentValues(StudentItem item) {
		ContentValues values = new ContentValues();
		values.put(STUDENT_ID, item.studentID);
		values.put(STUDENT_NAME, item.studentName);
		values.put(CLASS_ID, item.classID);
		values.put(HEAD_PHOTO, item.headPhoto);
		return values;
	}
}
