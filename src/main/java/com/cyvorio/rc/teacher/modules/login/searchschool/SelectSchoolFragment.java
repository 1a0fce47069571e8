/*
 * Reads the city from its arguments, loads that city's schools by the city key, and filters them
 * locally on every edit of the search box. showSchools rebuilds mShownSchools and the adapter rows
 * together, so a click position picks the school behind that row. A tap hands the city and the
 * school to mOnPageFinishListener and closes the page.
 */
package com.cyvorio.rc.teacher.modules.login.searchschool;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.CityItem;
import com.cyvorio.rc.teacher.modules.beans.OnlineSchoolInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration: the schools of a city, narrowed by the typed name. A name the city does not hold
 * can be taken as a new school (without an id).
 */
public class SelectSchoolFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * The bundle key the opener must fill with a CityItem; onCreateImpl reads it before any view
     * exists.
     */
    public static final String ARG_CITY = "city";

    private CityItem mCity;
    private EditText mSearchEdit;
    private ListView mListView;
    /**
     * The full list from the server, which filtering never changes.
     */
    private List<OnlineSchoolInfo.SchoolItem> mSchools = new ArrayList<OnlineSchoolInfo.SchoolItem>();
    /**
     * The rows on screen, in adapter order, possibly ending with a new entry built from the typed
     * name.
     */
    private List<OnlineSchoolInfo.SchoolItem> mShownSchools = new ArrayList<OnlineSchoolInfo.SchoolItem>();
    private OnPageFinishListener mOnPageFinishListener;

    public void setOnPageFinishListener(OnPageFinishListener listener) {
        mOnPageFinishListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Read in onCreateImpl so that mCity is ready for the title in onViewCreatedImpl and for
        // the school URL in onProcess.
        mCity = (CityItem) getArguments().getSerializable(ARG_CITY);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_school, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(mCity.name);
        mSearchEdit = (EditText) view.findViewById(R.id.school_search_edit);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change re-filters the loaded list with the trimmed text, without another
                // request.
                showSchools(s.toString().trim());
            }
        });
        mListView = (ListView) view.findViewById(R.id.school_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, and the page closes either way.
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onFinish(mCity, mShownSchools.get(position));
                }
                finish();
            }
        });
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineSchoolInfo>().get(OnlineServices.getSchoolListUrl(mCity.key), new OnlineSchoolInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        mSchools = ((OnlineSchoolInfo) result).schools;
        // Applies whatever was typed while the list was loading, so early input still filters the
        // result.
        showSchools(mSearchEdit.getText().toString().trim());
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }

    private void showSchools(String keyword) {
        // A fresh list is built on each call, so a clicked position matches the adapter set at the
        // end.
        mShownSchools = new ArrayList<OnlineSchoolInfo.SchoolItem>();
        List<String> names = new ArrayList<String>();
        boolean found = false;
        for (OnlineSchoolInfo.SchoolItem school : mSchools) {
            // A case-sensitive substring match; for example, the keyword Lake keeps Lake School
            // and North Lake School but not lake school.
            if (school.schoolName.contains(keyword)) {
                mShownSchools.add(school);
                names.add(school.schoolName);
                // found turns true only on an exact name match, and it decides whether the add-new
                // row is offered.
                found |= school.schoolName.equals(keyword);
            }
        }
        // When the keyword is not blank and no school matches it exactly, one extra row is
        // appended as a new school that holds only the typed name. For example, typing North Lake
        // when only North Lake School exists shows that school and then the add row.
        if (!TextUtils.isEmpty(keyword) && !found) {
            OnlineSchoolInfo.SchoolItem newSchool = new OnlineSchoolInfo.SchoolItem();
            newSchool.schoolName = keyword;
            mShownSchools.add(newSchool);
            // The row text is the select_school_add string with the keyword filled in, while the
            // entry behind it carries just the name.
            names.add(getString(R.string.select_school_add, keyword));
        }
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_select_list_item, names));
    }

    public interface OnPageFinishListener {
        void onFinish(CityItem city, OnlineSchoolInfo.SchoolItem school);
    }
}
