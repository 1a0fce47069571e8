/*
 * Shows the parents who have not read or not taken part in one notice, chosen by the noticeId and
 * type passed in. open packs both values into a Bundle and onCreateImpl reads them back, so they
 * are set before onViewCreatedImpl uses type for the title. onViewCreatedImpl then binds an
 * adapter to the parents list and asks for page 1. onProcess fetches the participation data for
 * that notice and type. onGet copies the returned parent list into parents, redraws the rows and
 * shows the empty view when the list is empty.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineParticipationInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSRecyclerBaseAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.ParticipationViewHolder;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读/未参与名单: the parents who have not read a notice (type 3) or not taken part in an oral
 * work (1) or a survey (2).
 */
public class ParticipationFragment extends BaseUIFragment<UIFragmentHelper> implements SSLifeCircleContext {

    /**
     * Both are set once from the arguments and together form the request URL in onProcess.
     */
    private String noticeId;
    private int type;
    /**
     * The adapter holds this same list instance, so onGet must refill it in place rather than
     * assign a new list, or the adapter would keep showing the old rows.
     */
    private List<OnlineParticipationInfo.ParentInfo> parents = new ArrayList<OnlineParticipationInfo.ParentInfo>();
    private RecyclerView.Adapter adapter;
    private View emptyView;

    /**
     * The keys "noticeId" and "type" must match the ones onCreateImpl reads.
     */
    public static void open(BaseUIFragment fragment, String noticeId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("noticeId", noticeId);
        bundle.putInt("type", type);
        fragment.showFragment(ParticipationFragment.class, bundle);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        noticeId = getArguments().getString("noticeId");
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_participation, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        // Only type 3, a notice, gets the unread title; types 1 and 2 get the not-taken-part
        // title.
        getUIFragmentHelper().getTitleBar().setTitle(type == 3 ? "未读名单" : "未参与名单");
        emptyView = view.findViewById(R.id.layout_empty_data);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SSRecyclerBaseAdapter<ParticipationViewHolder, OnlineParticipationInfo.ParentInfo>(this, parents) {
            @Override
            public ParticipationViewHolder wrapViewHolder(View convertView) {
                return new ParticipationViewHolder(this, convertView);
            }

            @Override
            protected int getLayoutRes(int viewType) {
                return R.layout.adapter_item_participation;
            }
        };
        recyclerView.setAdapter(adapter);
        // Starts the first load; its result reaches onGet.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineParticipationInfo>().get(OnlineServices.getParticipationUrl(noticeId, type),
                new OnlineParticipationInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        // Clearing first stops a reload from appending to the rows of the previous one.
        parents.clear();
        // Expects the OnlineParticipationInfo built in onProcess; any other result type fails this
        // cast.
        parents.addAll(((OnlineParticipationInfo) result).parentList);
        adapter.notifyDataSetChanged();
        // The empty view is shown or hidden on every load, so it follows the latest result.
        emptyView.setVisibility(parents.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
