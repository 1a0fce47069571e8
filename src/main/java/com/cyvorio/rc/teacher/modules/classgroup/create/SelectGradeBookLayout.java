/*
 * Lets the user pick a textbook in two side-by-side lists: grades on the left and the chosen
 * grade's books on the right. The constructor shows the grades the HomeworkService already holds.
 * If there are none, it asks the service to load them, fills the list again on success and shows a
 * toast on failure. Tapping a grade replaces the book list with that grade's books. Tapping a book
 * passes its BookItem to the registered listener, if one is set.
 */
package com.cyvorio.rc.teacher.modules.classgroup.create;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvorio.rc.teacher.modules.database.bean.BookItem;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.services.assign.OnLoadGradeBookListener;
import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级和教材选择：左列年级，右列所选年级的教材，点教材即选中
 */
public class SelectGradeBookLayout extends LinearLayout {

    public interface OnBookSelectListener {
        void onSelected(BookItem bookItem);
    }

    private HomeworkService mService;
    /**
     * mGrades and mBooks hold the items whose names fill the two adapters in the same order, so a
     * list position indexes straight into them.
     */
    private List<BookItem> mGrades = new ArrayList<BookItem>();
    private List<BookItem> mBooks = new ArrayList<BookItem>();
    private ArrayAdapter<String> mGradeAdapter;
    private ArrayAdapter<String> mBookAdapter;
    private OnBookSelectListener mOnBookSelectListener;

    public SelectGradeBookLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mService = (HomeworkService) context.getSystemService(HomeworkService.SERVICE_NAME);
        ListView gradeList = new ListView(context);
        ListView bookList = new ListView(context);
        mGradeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        mBookAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        gradeList.setAdapter(mGradeAdapter);
        bookList.setAdapter(mBookAdapter);
        // Both widths are 0, so space is split by weight: the grade column gets one third and the
        // book column two thirds.
        addView(gradeList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bookList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        gradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the book items for the tapped grade. The adapter is cleared before
                // refilling, so the previous grade's books disappear.
                mBooks = mService.getBookListByGrade(mGrades.get(position).grade);
                mBookAdapter.clear();
                for (BookItem book : mBooks) {
                    mBookAdapter.add(book.bookName);
                }
            }
        });
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnBookSelectListener != null) {
                    // Uses the same position in mBooks, which matches the adapter order built on
                    // the last grade tap.
                    mOnBookSelectListener.onSelected(mBooks.get(position));
                }
            }
        });
        showGrades();
        if (mGrades.isEmpty()) {
            // Only an empty cache triggers a load; onLoadSuccess reads the list from the service
            // again through showGrades.
            mService.loadGradeBook(new OnLoadGradeBookListener() {
                @Override
                public void onPreLoad() {
                }

                @Override
                public void onLoadSuccess() {
                    showGrades();
                }

                @Override
                public void onLoadFail(String message) {
                    ToastUtils.showShortToast(getContext(), message);
                }
            });
        }
    }

    public void setOnBookSelectListener(OnBookSelectListener listener) {
        mOnBookSelectListener = listener;
    }

    private void showGrades() {
        // Replaces mGrades with the service's current list and rebuilds the names from it, keeping
        // the positions aligned.
        mGrades = mService.getGradeList();
        mGradeAdapter.clear();
        for (BookItem grade : mGrades) {
            mGradeAdapter.add(grade.gradeName);
        }
    }
}
