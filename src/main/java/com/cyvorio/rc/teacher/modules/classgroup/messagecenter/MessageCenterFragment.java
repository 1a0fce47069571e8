/*
 * Lists requests to join the user's classes and lets the user agree to or refuse each one. The
 * list loads when the view is created. A tap on a row's agree or refuse button sends that
 * request's id with the matching action. On success, onGet tells other pages that class data
 * changed and loads the list again, so the handled request drops out. onProcess and onGet use the
 * two action codes to tell these answers apart from a list load.
 */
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
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineApplyMessageInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineApplyMessageInfo.ApplyItem;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.MainClassesFragment;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;

/**
 * 班群消息：加入我的班群的申请，逐条同意或拒绝
 */
public class MessageCenterFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes for answering a request; in onProcess, any other action value loads the list.
     */
    private static final int ACTION_AGREE = 1;
    private static final int ACTION_REFUSE = 2;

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
        if (action == ACTION_AGREE || action == ACTION_REFUSE) {
            String applyId = (String) params[0];
            // Agree and refuse differ only in the URL. Both send the request's id and expect a
            // plain BaseObject back.
            String url = action == ACTION_AGREE ? OnlineServices.getAgreeApplyUrl(applyId) : OnlineServices.getRefuseApplyUrl(applyId);
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        return new DataAcquirer<OnlineApplyMessageInfo>().get(OnlineServices.getClassApplyMessageUrl(),
                new OnlineApplyMessageInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        if (action == ACTION_AGREE || action == ACTION_REFUSE) {
            ToastUtils.showShortToast(getActivity(), action == ACTION_AGREE ? "已同意" : "已拒绝");
            // The request is gone: the list, the class tab's notice and 家校's count load again.
            ActionUtils.notifyClassInfoChange();
            ActionUtils.refreshMainClasses(this);
            loadDefaultData(2);
            // Returns before the list code below, because an answer's result carries no list to
            // show.
            return;
        }
        mAdapter.setItems(((OnlineApplyMessageInfo) result).mApplyList);
        // An empty list, for example after the last request has been answered, shows a text
        // instead of a blank list.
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

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // Names MainClassesFragment as the page this one may notify of data changes.
        return new Class[]{MainClassesFragment.class};
    }

    /**
     * Not static, because its row buttons call the fragment's loadData.
     */
    private class ApplyListAdapter extends SingleTypeAdapter<ApplyItem> {

        ApplyListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_class_message, null);
                // These two buttons are hidden only when a row is first inflated. Reused rows stay
                // hidden because nothing shows the buttons again.
                convertView.findViewById(R.id.tv_participation).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            }
            final ApplyItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.userName + " 申请加入 " + item.className);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
            // A new listener is made on every bind and captures this position's item, so a reused
            // row never answers the request it showed before.
            OnBaseClickListener clickListener = new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {
                    // Any click that is not on tv_accept counts as refuse. The 2 is passed to
                    // loadData as the page number, and the request id becomes params[0].
                    loadData(v.getId() == R.id.tv_accept ? ACTION_AGREE : ACTION_REFUSE, 2, item.applyID);
                }
            };
            convertView.findViewById(R.id.tv_accept).setOnClickListener(clickListener);
            convertView.findViewById(R.id.tv_refuse).setOnClickListener(clickListener);
            return convertView;
        }
    }
}
