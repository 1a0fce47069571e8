/*
 * Lists recent events of one class and tells the class detail page once they have been read. The
 * class comes from the "class_info" argument in onCreateImpl. The list loads whenever the page
 * becomes visible to the user, either when its view is created or later through
 * setUserVisibleHint. After each successful load, onGet fills the adapter and sends an
 * "unread_num" notice to ClassDetailFragment, the only friend named in getFriendsTags.
 */
package com.cyvorio.rc.teacher.modules.classgroup.dynamics;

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
import com.cyvorio.rc.teacher.modules.beans.OnlineDynamicsInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineDynamicsInfo.DynamicItem;
import com.cyvorio.rc.teacher.modules.classgroup.detail.ClassDetailFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 班级动态：班里最近发生的事
 */
public class DynamicsFragment extends BaseUIFragment<UIFragmentHelper> {

    private ClassItem mClassItem;
    private DynamicListAdapter mAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mClassItem = (ClassItem) getArguments().getSerializable("class_info");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new DynamicListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        return listView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        // If the page is already visible when its view is created, the visibility change may have
        // come before the view existed, so the first load is done here.
        if (getUserVisibleHint()) {
            loadDefaultData(1);
        }
    }

    /**
     * 切到动态页时加载（之后班级页的未读角标去掉）
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isInited check leaves the first load to onViewCreatedImpl when the page is not set
        // up yet. Every later switch to this page loads the list again.
        if (isVisibleToUser && isInited()) {
            loadDefaultData(1);
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // The action and page number are ignored: every load fetches the whole event list of the
        // class.
        return new DataAcquirer<OnlineDynamicsInfo>().get(
                OnlineServices.getClassDynamicsUrl(mClassItem.classId), new OnlineDynamicsInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        mAdapter.setItems(((OnlineDynamicsInfo) result).mDynamicList);
        // An empty list shows a text in the helper's empty view instead of a blank list.
        if (mAdapter.getCount() == 0) {
            getUIFragmentHelper().getEmptyView().showEmpty("班级暂无动态");
        }
        // 动态已读，班级页去掉未读角标
        Bundle bundle = new Bundle();
        // Sent even when the list is empty, because viewing the page is what marks the events as
        // read.
        bundle.putString("bundle_arg", "unread_num");
        notifyFriendsDataChange(bundle);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{ClassDetailFragment.class};
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }

    /**
     * A static class, so it holds no reference to the fragment. Each row uses the platform
     * two-line item layout, with the content on top and the time below, and convertView is reused
     * when the list recycles a row.
     */
    private static class DynamicListAdapter extends SingleTypeAdapter<DynamicItem> {

        DynamicListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
            }
            DynamicItem item = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.content);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.time);
            return convertView;
        }
    }
}
