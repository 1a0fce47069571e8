/*
 * Turns the reply's "bookList" array into BookItem entries, each parsing its own JSON object; a
 * null reply or a missing array leaves mBookList empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every grade's books.
 */
public class OnlineBookInfo extends BaseObject {

    public List<BookItem> mBookList = new ArrayList<BookItem>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("bookList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                BookItem item = new BookItem();
                // Entries are added in server order; BookItem decides which fields it keeps.
                item.parse(array.optJSONObject(i));
                mBookList.add(item);
            }
        }
    }
}
