/*
 * Holds one SQLiteOpenHelper for the app database and a cache of table objects keyed by class.
 * getTable builds a table by reflection on its SQLiteOpenHelper constructor, runs its create
 * statement once, and returns that same instance on later calls.
 */
package com.solsabex.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * 数据库管理 <br>
 * One database of the app; each table is made (CREATE TABLE IF NOT EXISTS) the first time it is
 * asked for. A table class has a constructor (SQLiteOpenHelper).
 */
public class DataBaseManager {

    private static DataBaseManager sInstance;
    private Context mContext;
    private SQLiteOpenHelper mHelper;
    private HashMap<Class<?>, BaseTable<?>> mTables = new HashMap<Class<?>, BaseTable<?>>();

    private DataBaseManager(Context context) {
        mContext = context;
        // onCreate and onUpgrade have no body, so tables come only from each table's create
        // statement run in getTable.
        mHelper = new SQLiteOpenHelper(context, "teacher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DataBaseManager getInstance() {
        // A new app instance (a new start) gets its own manager.
        if (sInstance == null || sInstance.mContext != BaseApp.getAppContext()) {
            sInstance = new DataBaseManager(BaseApp.getAppContext());
        }
        return sInstance;
    }

    public static DataBaseManager getDataBaseManager() {
        return getInstance();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseTable> T getTable(Class<T> tableClass) {
        T table = (T) mTables.get(tableClass);
        if (table == null) {
            try {
                // Needs a public constructor taking exactly SQLiteOpenHelper; any reflection
                // failure is rethrown as IllegalArgumentException naming the class.
                table = tableClass.getConstructor(SQLiteOpenHelper.class).newInstance(mHelper);
            } catch (Exception e) {
                throw new IllegalArgumentException("no table " + tableClass.getName(), e);
            }
            // Runs before caching, so if the SQL throws the table is not kept and the next call
            // tries again.
            mHelper.getWritableDatabase().execSQL(table.getCreateSql());
            mTables.put(tableClass, table);
        }
        return table;
    }
}
