/*
 * Shows the teachers and students of the class passed in as "class_info". onProcess fetches the
 * member list for that class's classId, and onGet writes the teacher names into one text line and
 * gives the students to a new SortPagerAdapter. The two tabs and the pager stay in step: a tab
 * click moves the pager, and a page change reselects the tab. A content observer on the student
 * table is registered with the view and removed with it. It reloads the members whenever that
 * table reports a change, and tapping a student opens StudentDetailFragment.
 */
package com.cyvorio.rc.teacher.modules.classgroup.classmember;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineClassMemberInfo;
import com.cyvorio.rc.teacher.modules.beans.TeacherItem;
import com.cyvorio.rc.teacher.modules.classgroup.detail.SortPagerAdapter;
import com.cyvorio.rc.teacher.modules.classgroup.detail.StudentDetailFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;
import com.cyvorio.rc.teacher.modules.database.tables.StudentTable;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 班级成员页：老师和学生，学生按正确率、提交率排序
 */
public class ClassMemberFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * 返回键状态变化通知所在页面
     */
    public interface OnBackButtonListener {
        void onBackButtonStateChanged(int state);
    }

    /**
     * Read from the arguments in onCreateImpl and used by onProcess for its classId, so the
     * fragment must be created with a ClassItem under "class_info".
     */
    private ClassItem mClassItem;
    private View mAttachedRootView;
    private OnBackButtonListener mOnBackButtonListener;
    private TextView mTeachersText;
    private TextView mSortRightTab;
    private TextView mSortSubmitTab;
    private ViewPager mStudentPager;

    /**
     * 学生被移除后重新加载成员
     */
    private ContentObserver mStudentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Repeats the first load from onViewCreatedImpl; the handler on the main looper
            // delivers onChange on the main thread.
            loadDefaultData(1);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mClassItem = (ClassItem) getArguments().getSerializable("class_info");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_class_member, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        mTeachersText = (TextView) view.findViewById(R.id.class_member_teachers);
        mSortRightTab = (TextView) view.findViewById(R.id.class_member_sort_right);
        mSortSubmitTab = (TextView) view.findViewById(R.id.class_member_sort_submit);
        mStudentPager = (ViewPager) view.findViewById(R.id.class_member_pager);
        mSortRightTab.setOnClickListener(mTabClickListener);
        mSortSubmitTab.setOnClickListener(mTabClickListener);
        // Page 0 selects the sort_right tab and page 1 the sort_submit tab, so swiping keeps the
        // tabs in step with the pager.
        mStudentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSortRightTab.setSelected(position == 0);
                mSortSubmitTab.setSelected(position == 1);
            }
        });
        // Setting the listener does not report the page already shown, so the first tab is
        // selected by hand for the initial page 0.
        mSortRightTab.setSelected(true);
        // Registered once per view creation and removed in onDestroyViewImpl. The false flag means
        // only the student table's own notify URI triggers onChange.
        getActivity().getContentResolver().registerContentObserver(
                BaseTable.getNotifyUri(StudentTable.TABLE_NAME), false, mStudentObserver);
        loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        getActivity().getContentResolver().unregisterContentObserver(mStudentObserver);
    }

    public void attachRootView(View rootView) {
        mAttachedRootView = rootView;
    }

    public void setOnBackButtonListener(OnBackButtonListener listener) {
        mOnBackButtonListener = listener;
    }

    private OnBaseClickListener mTabClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            // Any view other than the sort_right tab maps to page 1, so only these two tabs should
            // share this listener.
            mStudentPager.setCurrentItem(v.getId() == R.id.class_member_sort_right ? 0 : 1);
        }
    };

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // The action and page arguments are ignored, so the first load and every observer reload
        // request the same member URL.
        return new DataAcquirer<OnlineClassMemberInfo>().get(
                OnlineServices.getClassMembersUrl(mClassItem.classId), new OnlineClassMemberInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        OnlineClassMemberInfo info = (OnlineClassMemberInfo) result;
        StringBuilder teachers = new StringBuilder("老师：");
        // Each name gets one trailing space, which trim then removes. Teachers A and B give "老师：A
        // B", and an empty list leaves just "老师：".
        for (TeacherItem teacher : info.mTeacherList) {
            teachers.append(teacher.userName).append(" ");
        }
        mTeachersText.setText(teachers.toString().trim());
        SortPagerAdapter adapter = new SortPagerAdapter(getActivity());
        adapter.setOnStudentItemClickListener(mStudentClickListener);
        adapter.setItems(info.mStudentList);
        // A new adapter is built on every load, and setAdapter can move the pager back to its
        // first page. The index is therefore saved and restored, so a reload on the submission
        // page stays there.
        int current = mStudentPager.getCurrentItem();
        mStudentPager.setAdapter(adapter);
        mStudentPager.setCurrentItem(current);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }

    private AdapterView.OnItemClickListener mStudentClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle args = new Bundle();
            // Relies on the adapter's items being StudentItem objects; the detail page receives
            // the item under "student_info".
            args.putSerializable("student_info", (StudentItem) parent.getItemAtPosition(position));
            showFragment(newFragment(getActivity(), StudentDetailFragment.class, args));
        }
    };
}
