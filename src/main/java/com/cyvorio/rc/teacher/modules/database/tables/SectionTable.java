/*
 * Stores a textbook's book, volume, chapter and section as one flat row per section in an SQLite
 * table. getCreateSql gives the schema and getContentValues turns a SectionItem into column
 * values. Volume, chapter and section each carry an id, a name and an int level. Rows are keyed by
 * section_id, so each row stands for one section and repeats its volume and chapter details.
 */
package com.cyvorio.rc.teacher.modules.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.cyvorio.rc.teacher.modules.database.bean.SectionItem;

/**
 * 教材表
 *
 */
public class SectionTable extends BaseTable<SectionItem> {

	public static final String TABLE_NAME = "HOME_SECTION_TABLE";

	public static final String BOOK_ID = "book_id";
	public static final String VOLUME_ID = "volume_id";
	public static final String VOLUME_NAME = "volume_name";
	public static final String VOLUME_LEVEL = "volume_level";
	public static final String CHAPTER_ID = "chapter_id";
	public static final String CHAPTER_NAME = "chapter_name";
	public static final String CHAPTER_LEVEL = "chapter_level";
	public static final String SECTION_ID = "section_id";
	public static final String SECTION_NAME = "section_name";
	public static final String SECTION_LEVEL = "section_level";

	public SectionTable(SQLiteOpenHelper sqlHelper) {
		super(TABLE_NAME, sqlHelper);
	}

	@Override
	public String getCreateSql() {
		// section_id is both unique and the primary key, so a second insert of the same section
		// conflicts instead of adding a row. The three level columns are int, while ids and names
		// are varchar.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(book_id varchar,volume_id varchar"
				+ ",volume_name varchar,volume_level int"
				+ ",chapter_id varchar,chapter_name varchar,chapter_level int"
				+ ",section_id varchar unique primary key,section_name varchar,section_level int);";
	}

	@Override
	public SectionItem getItemFromCursor(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues getContentValues(SectionItem sectionItem) {
		ContentValues values = new ContentValues();

		// Every column of the CREATE statement gets a value here, so each row carries its full
		// book, volume and chapter path next to the section.
		values.put(BOOK_ID, sectionItem.bookId);
		values.put(VOLUME_ID, sectionItem.volumeId);
		values.put(VOLUME_NAME, sectionItem.volumeName);
		values.put(VOLUME_LEVEL, sectionItem.volumeLevel);

		values.put(CHAPTER_ID, sectionItem.chapterId);
		values.put(CHAPTER_NAME, sectionItem.chapterName);
		values.put(CHAPTER_LEVEL, sectionItem.chapterLevel);

		values.put(SECTION_ID, sectionItem.sectionId);
		values.put(SECTION_NAME, sectionItem.sectionName);
		values.put(SECTION_LEVEL, sectionItem.sectionLevel);

		return values;
	}

}
