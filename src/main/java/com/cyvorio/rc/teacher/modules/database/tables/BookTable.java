/*
 * Stores textbooks in a SQLite table with four text columns and reads them back, either grouped by
 * grade or for a single grade. getCreateSql defines the table. getContentValues and
 * getItemFromCursor map between BookItem fields and the columns of the same names.
 */
package com.cyvorio.rc.teacher.modules.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级教材表
 */
public class BookTable extends BaseTable<BookItem> {

	public static final String TABLE_NAME = "HOME_BOOK_TABLE";

	public static final String BOOK_ID = "book_id";
	public static final String BOOK_NAME = "book_name";
	public static final String GRADE = "grade";
	public static final String GRADE_NAME = "grade_name";

	public BookTable(SQLiteOpenHelper sqlHelper) {
		super(TABLE_NAME, sqlHelper);
	}

	@Override
	public String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(book_id varchar,book_name varchar,grade varchar,grade_name varchar);";
	}

	@Override
	public BookItem getItemFromCursor(Cursor cursor) {
		BookItem item = new BookItem();
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		// cursor.
		item.bookID = cursor.getString(cursor.getColumnIndexOrThrow(BOOK_ID));
		item.bookName = cursor.getString(cursor.getColumnIndexOrThrow(BOOK_NAME));
		item.grade = cursor.getString(cursor.getColumnIndexOrThrow(GRADE));
		item.gradeName = cursor.getString(cursor.getColumnIndexOrThrow(GRADE_NAME));
		return item;
	}

	@Override
	public ContentValues getContentValues(BookItem item) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, item.bookID);
		values.put(BOOK_NAME, item.bookName);
		values.put(GRADE, item.grade);
		values.put(GRADE_NAME, item.gradeName);
		return values;
	}

	/**
	 * 年级列表：每个年级取第一本教材，按入表顺序
	 */
	public List<BookItem> getGradeList() {
		List<BookItem> grades = new ArrayList<BookItem>();
		List<String> seen = new ArrayList<String>();
		List<BookItem> all = queryAll();
		if (all != null) {
			for (BookItem item : all) {
				// Keeps the first book of each grade in query order. For example, rows (grade 1,
				// A), (grade 1, B), (grade 2, C) give [A, C].
				if (!seen.contains(item.grade)) {
					seen.add(item.grade);
					grades.add(item);
				}
			}
		}
		return grades;
	}

	public List<BookItem> getBookListByGrade(String grade) {
		// The grade is bound as a ? argument, so its text is never read as SQL.
		return queryByCase(GRADE + " = ?", new String[]{grade}, null);
	}
}
