/*
 * Lets the teacher tick any number of locally stored classes, then publishes the question basket
 * held by HomeworkService to all of them in one POST. Class rows are read from ClassTable when the
 * view is made. List positions map one-to-one onto mClassItems, which getSelectedClassIds relies
 * on. The publish button passes the chosen ids to loadData and onProcess builds the form. onGet
 * then empties the basket, signals the homework list and closes all fragments.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Chooses the classes and publishes the basket's questions to them, into the homework book of the
 * arguments when there is one.
 */
public class SelectClassFragment extends BaseUIFragment<UIFragmentHelper> {

    private ListView mClassListView;
    /**
     * Kept in the same order as the adapter's names, so a checked position i stands for
     * mClassItems.get(i).
     */
    private List<ClassItem> mClassItems;
    private HomeworkService mService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Shared service that owns the question basket built on earlier screens; it is read when
        // publishing and cleared only after success.
        mService = (HomeworkService) getSystemService(HomeworkService.SERVICE_NAME);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_class, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("选择班群");
        mClassItems = DataBaseManager.getDataBaseManager().getTable(ClassTable.class).queryByCase(null, null, null);
        List<String> names = new ArrayList<String>();
        for (ClassItem item : mClassItems) {
            names.add(item.className);
        }
        mClassListView = (ListView) view.findViewById(R.id.select_class_list);
        mClassListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mClassListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, names));
        view.findViewById(R.id.publish_homework_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> classIds = getSelectedClassIds();
                // With nothing ticked no request is made, so onProcess only ever receives a
                // non-empty id list.
                if (classIds.isEmpty()) {
                    ToastUtils.showShortToast(getActivity(), "请选择班群");
                } else {
                    loadData(0, 0, classIds);
                }
            }
        });
    }

    private List<String> getSelectedClassIds() {
        List<String> classIds = new ArrayList<String>();
        // get(i) is false for positions never toggled or toggled off. Ticking rows 0 and 2 of
        // three yields the ids of items 0 and 2, in list order.
        SparseBooleanArray checked = mClassListView.getCheckedItemPositions();
        for (int i = 0; i < mClassItems.size(); i++) {
            if (checked.get(i)) {
                classIds.add(mClassItems.get(i).classId);
            }
        }
        return classIds;
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // params[0] is the id list passed to loadData by the click handler. It becomes one
        // classId[] pair per class, so two classes give two entries.
        for (Object classId : (List<?>) params[0]) {
            pairs.add(new BasicNameValuePair("classId[]", (String) classId));
        }
        // Without arguments or a homework-book id, groupId is still sent, as an empty string.
        String groupId = getArguments() == null ? null : getArguments().getString("bundle_args_homeworkgroup_id");
        pairs.add(new BasicNameValuePair("groupId", groupId == null ? "" : groupId));
        // The basket is serialised at request time, so it must still hold the questions here;
        // onGet clears it only afterwards.
        pairs.add(new BasicNameValuePair("data", OnlineServices.getAssignQuestions(mService.getSectionBasket())));
        return new DataAcquirer<BaseObject>().post(OnlineServices.getPublishHomeworkUrl(), pairs, new BaseObject());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), "发布成功");
        // The basket is cleared only on success, so a failed publish leaves it intact for another
        // try.
        mService.clearSectionBasket();
        ActionUtils.notifyHomeworkListChange();
        removeAllFragment();
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), ErrorManager.getErrorManager().getErrorHint(
                result.getRawResult(), result.getErrorDescription()));
    }
}
