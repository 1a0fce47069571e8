/*
 * Runs the first step of assigning. The teacher picks a textbook, browses its chant and basic
 * sections in two expandable lists behind two tabs, and fills a question basket. The basket lives
 * in HomeworkService, not here. The fragment clears the basket on create and registers listeners
 * on the service for section loads and basket counts. It then shows the already-selected book or
 * asks the service to load the grade books first. The next button opens the screen named by
 * getQuestionFragmentClass, which subclasses override to change the following step.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;
import com.cyvorio.rc.teacher.modules.homework.adapter.SectionsVolumeListAdatper;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.services.assign.OnLoadGradeBookListener;
import com.cyvorio.rc.teacher.modules.services.assign.OnLoadSectionsListener;
import com.cyvorio.rc.teacher.modules.services.assign.OnSectionBasketChangeListener;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the knowledge points of the selected book and the number of questions of each; the basket
 * is kept by HomeworkService. The arguments (homework book, match flags) go on to the question
 * screen.
 */
public class SelectHomeworkSectionFragment extends BaseUIFragment<UIFragmentHelper> {

    private HomeworkService mService;
    /**
     * Each adapter receives sections only through its own SectionsListener registered on the
     * service for that kind.
     */
    private SectionsVolumeListAdatper mChantAdapter;
    private SectionsVolumeListAdatper mBasicAdapter;
    private ExpandableListView mChantListView;
    private ExpandableListView mBasicListView;
    private TextView mChantTab;
    private TextView mBasicTab;
    private TextView mCountText;

    /**
     * One listener serves both tabs, the next button and the title bar's right text, told apart by
     * view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chant_tab:
                case R.id.basic_tab:
                    // Both tab ids share one branch: the chant tab shows the chant list, the other
                    // the basic list.
                    showTab(v.getId() == R.id.chant_tab);
                    break;
                case R.id.select_section_next_btn:
                    // Moving on needs at least one question in the basket. The next screen is
                    // built from its class name and gets this fragment's arguments unchanged.
                    if (mService.isSectionBasketEmpty()) {
                        ToastUtils.showShortToast(getActivity(), "请先选择题目");
                    } else {
                        showFragment((BaseSubFragment) Fragment.instantiate(getActivity(),
                                getQuestionFragmentClass().getName(), getArguments()));
                    }
                    break;
                // The title bar's right text carries the book name or "选择教材", and tapping it opens
                // the book chooser.
                case R.id.title_bar_more_txt:
                    selectBook();
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        mService = (HomeworkService) getSystemService(HomeworkService.SERVICE_NAME);
        // Every visit starts from an empty basket, dropping selections left from an earlier pass.
        mService.clearSectionBasket();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_homework_section, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The subtitle is null when there are no arguments or no homework-book name.
        String groupName = getArguments() == null ? null : getArguments().getString("bundle_args_homeworkgroup_name");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("选择知识点");
        getUIFragmentHelper().getTitleBar().setSubTitle(groupName);

        mChantTab = (TextView) view.findViewById(R.id.chant_tab);
        mBasicTab = (TextView) view.findViewById(R.id.basic_tab);
        mChantTab.setOnClickListener(mClickListener);
        mBasicTab.setOnClickListener(mClickListener);
        mCountText = (TextView) view.findViewById(R.id.basket_count_text);
        view.findViewById(R.id.select_section_next_btn).setOnClickListener(mClickListener);

        mChantListView = (ExpandableListView) view.findViewById(R.id.chant_section_list);
        mBasicListView = (ExpandableListView) view.findViewById(R.id.basic_section_list);
        mChantAdapter = new SectionsVolumeListAdatper(getActivity());
        mBasicAdapter = new SectionsVolumeListAdatper(getActivity());
        mChantListView.setAdapter(mChantAdapter);
        mBasicListView.setAdapter(mBasicAdapter);
        // Starts on the chant tab with a zero count before any section or basket callback arrives.
        showTab(true);
        updateCount(0, 0);

        // Registered before showBook or loadGradeBook run, so callbacks that follow selecting a
        // book reach the adapters and the count label.
        mService.setOnLoadChantSectionListener(new SectionsListener(mChantAdapter));
        mService.setOnLoadBasicSectionListener(new SectionsListener(mBasicAdapter));
        mService.setOnSectionBasketChangeListener(new OnSectionBasketChangeListener() {
            @Override
            public void onCountChange(int chantCount, int basicCount) {
                updateCount(chantCount, basicCount);
            }
        });

        // A book chosen earlier is shown at once. Otherwise the grade books are loaded first, and
        // the success callback checks again whether a book is now selected.
        BookItem book = mService.getSelectedBook();
        if (book != null) {
            showBook(book);
        } else {
            mService.loadGradeBook(new OnLoadGradeBookListener() {
                @Override
                public void onPreLoad() {
                    getLoadingView().showLoading();
                }

                @Override
                public void onLoadSuccess() {
                    showContent();
                    BookItem book = mService.getSelectedBook();
                    if (book != null) {
                        showBook(book);
                    } else {
                        // With still no book after loading, the title bar offers "选择教材" so the
                        // teacher picks one through selectBook.
                        getUIFragmentHelper().getTitleBar().setRightText("选择教材", mClickListener);
                    }
                }

                @Override
                public void onLoadFail(String message) {
                    showContent();
                    ToastUtils.showShortToast(getActivity(), message);
                }
            });
        }
    }

    /**
     * The screen that shows the basket's questions.
     */
    protected Class<? extends Fragment> getQuestionFragmentClass() {
        return SelectQuestionFragment.class;
    }

    /**
     * Shows the book name as the title-bar button that reopens the chooser, then makes it the
     * service's selected book.
     */
    private void showBook(BookItem book) {
        getUIFragmentHelper().getTitleBar().setRightText(book.bookName, mClickListener);
        mService.selectBook(book);
    }

    private void selectBook() {
        // books and items are filled in the same order, so a dialog position indexes straight into
        // books. For example, grade 1 with two books and grade 2 with one give positions 0, 1 and
        // 2 in that order.
        final List<BookItem> books = new ArrayList<BookItem>();
        List<DialogUtils.DialogListItem> items = new ArrayList<DialogUtils.DialogListItem>();
        for (BookItem grade : mService.getGradeList()) {
            for (BookItem book : mService.getBookListByGrade(grade.grade)) {
                books.add(book);
                items.add(new DialogUtils.DialogListItem(book.bookName, book.gradeName));
            }
        }
        // A one-element array lets the click listener, created before getListDialog returns, reach
        // the dialog to dismiss it.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogUtils.getListDialog(getActivity(), "选择教材", items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog[0].dismiss();
                showBook(books.get(position));
            }
        });
        dialog[0].show();
    }

    /**
     * Exactly one tab is selected and exactly one list is visible at any time.
     */
    private void showTab(boolean chant) {
        mChantTab.setSelected(chant);
        mBasicTab.setSelected(!chant);
        mChantListView.setVisibility(chant ? View.VISIBLE : View.GONE);
        mBasicListView.setVisibility(chant ? View.GONE : View.VISIBLE);
    }

    /**
     * The label shows the sum of both kinds: 2 chant and 3 basic give "已选5道题".
     */
    private void updateCount(int chantCount, int basicCount) {
        mCountText.setText("已选" + (chantCount + basicCount) + "道题");
    }

    /**
     * Fills one adapter with the sections the service loads and drives the shared loading view;
     * there are two instances, one per list.
     */
    private class SectionsListener implements OnLoadSectionsListener {
        private SectionsVolumeListAdatper mAdapter;

        SectionsListener(SectionsVolumeListAdatper adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onPreload() {
            getLoadingView().showLoading();
        }

        @Override
        public void onLoadSuccess(List<OnlineSectionInfo.SectionInfo> sections) {
            showContent();
            mAdapter.setItems(sections);
        }

        @Override
        public void onLoadFail(String hint) {
            showContent();
            // A null or empty hint fails silently, only hiding the loading view.
            if (!TextUtils.isEmpty(hint)) {
                ToastUtils.showShortToast(getActivity(), hint);
            }
        }
    }
}
