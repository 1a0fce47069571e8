/*
 * List adapter for voted users with a single row layout, adapter_vote_user. createViewHolder
 * delegates to createVotedUserViewHolder, which builds a VotedUserViewHolder owned by this
 * adapter. VotedListFragment feeds it the ParentUserInfo list from its arguments.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.VotedUserViewHolder;

import java.util.List;

public class VotedUserdapter extends DetailListBaseAdapter{
    public VotedUserdapter(SSLifeCircleContext context, List list) {
        super(context, list);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.adapter_vote_user;
    }

    @Override
    public DetailBaseViewHolder createViewHolder(View view) {
        return createVotedUserViewHolder(view);
    }

    public VotedUserViewHolder createVotedUserViewHolder(View view) {
        return new VotedUserViewHolder(this,view);
    }
}
