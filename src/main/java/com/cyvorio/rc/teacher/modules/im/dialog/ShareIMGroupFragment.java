/*
 * Loads the teacher's class list and shows the class names. On a tap, it hands message and
 * callback to the IM service along with that class's id, then closes. message and callback are
 * public fields that the opener sets, and the click reads them as they are at tap time. mClasses
 * and the adapter rows share one order, which the click uses to find the tapped class.
 */
package com.cyvorio.rc.teacher.modules.im.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvorio.im.IMMessageListener;
import com.cyvorio.im.IMService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineClassInfo;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a web page's message into one of the teacher's class group chats, chosen from the list;
 * the IM service sends it to the class's group and answers the callback.
 */
public class ShareIMGroupFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Sent exactly as it is set when a class is tapped.
     */
    public String message;
    public IMMessageListener callback;

    private ListView mListView;
    /**
     * Replaced by each load; until the list arrives it is empty and there are no rows to tap.
     */
    private List<ClassItem> mClasses = new ArrayList<ClassItem>();

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Reuses the province-picker layout; only its province_list view is used here.
        return View.inflate(getActivity(), R.layout.fragment_select_province, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.share_im_title));
        mListView = (ListView) view.findViewById(R.id.province_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((IMService) getSystemService("service_im")).sendMessage(mClasses.get(position).classId, message, callback);
                // The toast names the tapped class and appears right after the send call, before
                // the callback has answered; the screen then closes.
                ToastUtils.showShortToast(getActivity(),
                        getString(R.string.share_im_sent, mClasses.get(position).className));
                finish();
            }
        });
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineClassInfo>().get(OnlineServices.getClassListUrl(), new OnlineClassInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        // Names are copied in the same order as mClasses, so a row's position indexes its class.
        mClasses = ((OnlineClassInfo) result).classList;
        List<String> names = new ArrayList<String>();
        for (ClassItem item : mClasses) {
            names.add(item.className);
        }
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_select_list_item, names));
    }
}
