/*
 * Creates a match from the question basket in HomeworkService for exactly one locally stored
 * class. The create button checks the name and the single checked row, then passes both to
 * loadData. onProcess posts them with the serialised basket. It parses the response both into the
 * returned BaseObject and into a HomeworkMatchesItem kept in mMatchesItem. onGet clears the
 * basket, closes all fragments and opens StartMatchesFragment with that item.
 */
package com.cyvorio.rc.teacher.modules.homework.matches;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Names an in-class match of the basket's questions for one class, then opens its start screen.
 */
public class CreateMatchesFragment extends BaseUIFragment<UIFragmentHelper> {

    private EditText mNameEdit;
    private ListView mClassListView;
    /**
     * Kept in the same order as the adapter's names, so the checked position indexes this list.
     */
    private List<ClassItem> mClassItems;
    private HomeworkService mService;
    /**
     * Written in onProcess and read in onGet, so onGet relies on the onProcess of the same load
     * having run before it.
     */
    private OnlineHomeworkInfo.HomeworkMatchesItem mMatchesItem;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        mService = (HomeworkService) getSystemService(HomeworkService.SERVICE_NAME);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_create_matches, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("创建比赛");
        mNameEdit = (EditText) view.findViewById(R.id.matches_name_edit);
        mClassItems = DataBaseManager.getDataBaseManager().getTable(ClassTable.class).queryByCase(null, null, null);
        List<String> names = new ArrayList<String>();
        for (ClassItem item : mClassItems) {
            names.add(item.className);
        }
        mClassListView = (ListView) view.findViewById(R.id.matches_class_list);
        mClassListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mClassListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, names));
        view.findViewById(R.id.create_matches_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty. The name is
                // checked before the class.
                String name = mNameEdit.getText().toString().trim();
                // INVALID_POSITION when no row is checked in single-choice mode.
                int position = mClassListView.getCheckedItemPosition();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(getActivity(), "请填写比赛名称");
                } else if (position == ListView.INVALID_POSITION) {
                    ToastUtils.showShortToast(getActivity(), "请选择班群");
                } else {
                    // params[0] is the name and params[1] the class id, matching the casts in
                    // onProcess.
                    loadData(0, 0, name, mClassItems.get(position).classId);
                }
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("matchName", (String) params[0]));
        pairs.add(new BasicNameValuePair("classId", (String) params[1]));
        pairs.add(new BasicNameValuePair("data", OnlineServices.getAssignQuestions(mService.getSectionBasket())));
        // Final local so that the anonymous BaseObject can fill it while parsing.
        final OnlineHomeworkInfo.HomeworkMatchesItem item = new OnlineHomeworkInfo.HomeworkMatchesItem();
        BaseObject result = new DataAcquirer<BaseObject>().post(OnlineServices.getCreateMatchesUrl(), pairs, new BaseObject() {
            @Override
            public void parse(JSONObject jsonObject) {
                super.parse(jsonObject);
                item.parse(jsonObject);
            }
        });
        // Assigned whatever the request's outcome; only onGet reads it.
        mMatchesItem = item;
        return result;
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        // The basket is cleared only here, so a failed create keeps it for another try.
        mService.clearSectionBasket();
        removeAllFragment();
        // The parsed match goes to the start screen under "homework_detail".
        Bundle bundle = new Bundle();
        bundle.putSerializable("homework_detail", mMatchesItem);
        showFragment((StartMatchesFragment) Fragment.instantiate(getActivity(), StartMatchesFragment.class.getName(), bundle));
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), ErrorManager.getErrorManager().getErrorHint(
                result.getRawResult(), result.getErrorDescription()));
    }
}
