/*
 * Lets a registering teacher pick a city in two levels on one list: provinces first, then the
 * cities of the tapped province. mProvince records which level is shown and mShownItems holds the
 * rows behind it; showItems switches both, along with the title. Picking a city, or a province
 * with no cities, opens SelectSchoolFragment for it. When that page reports a school, the choice
 * is passed to mOnPageFinishListener and this page closes too, so both pages leave the stack.
 */
package com.cyvorio.rc.teacher.modules.login.searchschool;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.CityItem;
import com.cyvorio.rc.teacher.modules.beans.OnlineCityInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineSchoolInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration: choose the province, then its city; the city's schools follow in SelectSchoolFragment.
 */
public class SelectProvinceFragment extends BaseUIFragment<UIFragmentHelper> {

    private ListView mListView;
    /**
     * The full province list from the server; each province carries its own cities.
     */
    private List<CityItem> mProvinces = new ArrayList<CityItem>();
    /**
     * The rows currently on screen, in adapter order, so a click position indexes this list
     * directly.
     */
    private List<CityItem> mShownItems = new ArrayList<CityItem>();
    /**
     * Null while provinces are shown, and the chosen province while its cities are shown.
     */
    private CityItem mProvince;
    private SelectSchoolFragment.OnPageFinishListener mOnPageFinishListener;

    /**
     * Set by the opener before showing this page; it receives the city and school once the school
     * page finishes.
     */
    public void setOnPageFinishListener(SelectSchoolFragment.OnPageFinishListener listener) {
        mOnPageFinishListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_province, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.select_province_title));
        mListView = (ListView) view.findViewById(R.id.province_list);
        mListView.setOnItemClickListener(mOnItemClickListener);
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineCityInfo>().get(OnlineServices.getCityListUrl(), new OnlineCityInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        mProvinces = ((OnlineCityInfo) result).provinces;
        // Loaded results always open at the province level.
        showItems(null);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }

    /** Shows the provinces (province null) or the cities of one province. */
    private void showItems(CityItem province) {
        mProvince = province;
        // No copy is made, so mShownItems refers either to mProvinces itself or to the province's
        // own city list.
        mShownItems = province == null ? mProvinces : province.cities;
        List<String> names = new ArrayList<String>();
        for (CityItem item : mShownItems) {
            names.add(item.name);
        }
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_select_list_item, names));
        // The title follows the level: the default title for provinces, or the province's name for
        // its cities.
        getUIFragmentHelper().getTitleBar().setTitle(province == null
                ? getString(R.string.select_province_title) : province.name);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CityItem item = mShownItems.get(position);
            // Only a tap at the province level can drill down. A province with an empty city list
            // is treated as a city and passed straight on. For example, a province with 10 cities
            // shows those 10, while one with none opens its schools directly.
            if (mProvince == null && !item.cities.isEmpty()) {
                showItems(item);
                return;
            }
            Bundle args = new Bundle();
            // The chosen item reaches the school page as a Serializable under ARG_CITY.
            args.putSerializable(SelectSchoolFragment.ARG_CITY, item);
            SelectSchoolFragment fragment = newFragment(getActivity(), SelectSchoolFragment.class, args);
            fragment.setOnPageFinishListener(new SelectSchoolFragment.OnPageFinishListener() {
                @Override
                public void onFinish(CityItem city, OnlineSchoolInfo.SchoolItem school) {
                    // The listener is optional; this page finishes after the school page reports,
                    // whether or not a listener is set.
                    if (mOnPageFinishListener != null) {
                        mOnPageFinishListener.onFinish(city, school);
                    }
                    finish();
                }
            });
            showFragment(fragment);
        }
    };
}
