/*
 * Maps question records to and from rows of one SQLite table. getCreateSql gives the schema,
 * getItemFromCursor reads the cursor's current row into a QuestionItem, and getContentValues turns
 * a QuestionItem back into column values. All three use the same column-name constants, so
 * renaming a column means changing both the constant and the CREATE string.
 */
package com.cyvorio.rc.teacher.modules.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.cyvorio.rc.teacher.modules.database.bean.QuestionItem;

/**
 * 课室依赖题
 *
 */
public class QuestionTable extends BaseTable<QuestionItem> {

	public static final String TABLE_NAME = "HOME_QUESTION_TABLE";
	
	public static final String QUESTION_ID = "question_id";
	public static final String QUESTION = "question";
	public static final String RIGHT_ANSWER = "right_answer";
	public static final String RIGHT_RATE = "right_rate";
	public static final String SECTION_ID = "section_id";

	public QuestionTable(SQLiteOpenHelper sqlHelper) {
		super(TABLE_NAME, sqlHelper);
	}

	@Override
	public String getCreateSql() {
		// Every column is stored as varchar, right_rate included, and no key is declared, so the
		// table itself allows two rows with the same question_id. IF NOT EXISTS makes the
		// statement harmless on a database that already has the table.
		return "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ "(question_id varchar,question varchar,right_answer varchar,right_rate varchar,section_id varchar);";
	}

	@Override
	public QuestionItem getItemFromCursor(Cursor cursor) {
		QuestionItem questionItem = new QuestionItem();

		questionItem.questionID = cursor.getString(cursor.getColumnIndex(QUESTION_ID));
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
		// whereas getColumnIndex, used for question_id and section_id, returns -1 instead.
		questionItem.question = cursor.getString(cursor.getColumnIndexOrThrow(QUESTION));
		questionItem.rightAnswer = cursor.getString(cursor.getColumnIndexOrThrow(RIGHT_ANSWER));
		questionItem.rightRate = cursor.getString(cursor.getColumnIndexOrThrow(RIGHT_RATE));
		questionItem.sectionId = cursor.getString(cursor.getColumnIndex(SECTION_ID));
		return questionItem;
	}

	@Override
	public ContentValues getContentValues(QuestionItem questionItem) {
		ContentValues values = new ContentValues();

		// The keys are the same constants read back in getItemFromCursor, so an item written here
		// reads back field for field.
		values.put(QUESTION_ID, questionItem.questionID);
		values.put(QUESTION, questionItem.question);
		values.put(RIGHT_ANSWER, questionItem.rightAnswer);
		values.put(RIGHT_RATE, questionItem.rightRate);
		values.put(SECTION_ID, questionItem.sectionId);

		return values;
	}

}
