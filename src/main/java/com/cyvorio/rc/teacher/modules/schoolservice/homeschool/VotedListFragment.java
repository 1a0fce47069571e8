/*
 * Dialog that lists the ParentUserInfo entries passed in its arguments and closes from its close
 * button. onCreateView reads the list. onViewCreatedImpl then hands it to a VotedUserdapter, with
 * the dialog itself as the SSLifeCircleContext.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.VotedUserdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.ParentUserInfo;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.util.ArrayList;

public class VotedListFragment extends FrameDialog implements SSLifeCircleContext {
    private ArrayList<ParentUserInfo> users;
    private ListView listView;
    private VotedUserdapter adapter;
    @Override
    public View onCreateView(Bundle bundle) {
        setTitleStyle(1);
        if (getArguments() != null) {
            // Read before the view exists, so onViewCreatedImpl can build the adapter from it.
            users = getArguments().getParcelableArrayList("param_user_list");
        }
        View view = View.inflate(getActivityIn(), R.layout.dialog_vote_user_list, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.image_close).setOnClickListener(closeListener);
        listView = (ListView) view.findViewById(R.id.myListView);
        // With no list in the arguments the adapter gets an empty one, so the dialog opens with no
        // rows instead of a null list.
        if (users == null) {
            users = new ArrayList<>(0);
        }
        adapter = new VotedUserdapter(this, users);
        listView.setAdapter(adapter);
    }

    @Override
    public Context getContext() {
        return getActivityIn();
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            dismiss();
        }
    };
}
