/*
 * Generic base for one SQLite table whose rows are BaseItem subclasses: a subclass supplies the
 * create statement and the mapping between a row and its cursor and ContentValues. Queries read
 * through the shared helper's readable database and build lists; writes use the writable database
 * and then call notifyDataChange, which posts a change on a URI built from the table name so
 * observers can reload. insert and saveAll each run in one transaction, so a failure part way
 * leaves the table as it was.
 */
package com.solsabex.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表基类 <br>
 * Each write calls notifyDataChange, which observers of getNotifyUri(name) get.
 */
public abstract class BaseTable<T extends BaseItem> {

    private String mTableName;
    private SQLiteOpenHelper mHelper;

    public BaseTable(String tableName, SQLiteOpenHelper helper) {
        mTableName = tableName;
        mHelper = helper;
    }

    public abstract String getCreateSql();

    public abstract T getItemFromCursor(Cursor cursor);

    public abstract ContentValues getContentValues(T item);

    public static Uri getNotifyUri(String tableName) {
        return Uri.parse("content://com.solsabex.framework.database/" + tableName);
    }

    public void notifyDataChange() {
        BaseApp.getAppContext().getContentResolver().notifyChange(getNotifyUri(mTableName), null);
    }

    public List<T> queryByCase(String where, String[] args, String orderBy) {
        List<T> items = new ArrayList<T>();
        Cursor cursor = mHelper.getReadableDatabase().query(mTableName, null, where, args, null, null,
            TextUtils.isEmpty(orderBy) ? null : orderBy);
        try {
            while (cursor.moveToNext()) {
                T item = getItemFromCursor(cursor);
                // A subclass may return null to skip a row it cannot map.
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            // Closed in finally, so an exception while mapping does not leak the cursor.
            cursor.close();
        }
        return items;
    }

    public List<T> query(String where, String[] args, String orderBy) {
        return queryByCase(where, args, orderBy);
    }

    public List<T> queryAll() {
        return queryByCase(null, null, null);
    }

    /**
     * The first matching row, or null.
     */
    public T queryFirst(String where, String[] args, String orderBy) {
        List<T> items = queryByCase(where, args, orderBy);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Adds the rows; a row whose key is already there replaces it.
     */
    public void insert(List<T> items) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            insertRows(db, items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only when no exception left the block, so observers hear of committed writes.
        notifyDataChange();
    }

    /**
     * Replaces the table's rows with these.
     */
    public void saveAll(List<T> items) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete shares the transaction with the inserts, so a failing insert rolls the
            // delete back too.
            db.delete(mTableName, null, null);
            insertRows(db, items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyDataChange();
    }

    private void insertRows(SQLiteDatabase db, List<T> items) {
        if (items != null) {
            for (T item : items) {
                // CONFLICT_REPLACE removes a row that clashes on a unique or primary key and
                // writes this one; a null list inserts nothing.
                db.insertWithOnConflict(mTableName, null, getContentValues(item), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public int deleteByCase(String where, String[] args) {
        // A null where deletes every row; observers are notified even when the count is zero.
        int count = mHelper.getWritableDatabase().delete(mTableName, where, args);
        notifyDataChange();
        return count;
    }

    public int updateByCase(T item, String where, String[] args) {
        int count = mHelper.getWritableDatabase().update(mTableName, getContentValues(item), where, args);
        notifyDataChange();
        return count;
    }
}
