/*
 * Serves a caller-supplied list of sub-fragments as pager pages, titling each page with the class
 * name at the same index in a parallel list of class items. Both lists must be the same length and
 * index-aligned, because getCount uses only the fragment list.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;

import java.util.List;

public class MainClassPagerAdapter extends FragmentStatePagerAdapter{

	private List<BaseSubFragment> fragments;
	
	private List<ClassItem> classItems;
	
	public MainClassPagerAdapter(FragmentManager fm, List<BaseSubFragment> list, List<ClassItem> items) {
		super(fm);
		
		fragments = list;
		classItems = items;
	}
	
	public void updateData(List<BaseSubFragment> list, List<ClassItem> items) {
		fragments = list;
		classItems = items;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	/**
	 * Returning POSITION_NONE makes notifyDataSetChanged in updateData recreate every page instead
	 * of keeping stale ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return classItems.get(position).className;
	}

}
