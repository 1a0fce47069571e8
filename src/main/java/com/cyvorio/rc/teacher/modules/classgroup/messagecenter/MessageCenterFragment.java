package com.cyvorio.rc.teacher.modules.classgroup.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineApplyMessageInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineApplyMessageInfo.ApplyItem;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 班群消息：加入我的班群的申请
 */
public class MessageCenterFragment extends BaseUIFragment<UIFragmentHelper> {

    private ApplyListAdapter mAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new ApplyListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        return listView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("班群消息");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineApplyMessageInfo>().get(OnlineServices.getClassApplyMessageUrl(),
                new OnlineApplyMessageInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        mAdapter.setItems(((OnlineApplyMessageInfo) result).mApplyList);
        if (mAdapter.getCount() == 0) {
            getUIFragmentHelper().getEmptyView().showEmpty("暂无班群消息");
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }

    private static class ApplyListAdapter extends SingleTypeAdapter<ApplyItem> {

        ApplyListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
            }
            ApplyItem item = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.userName + " 申请加入 " + item.className);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
            return convertView;
        }
    }
}
