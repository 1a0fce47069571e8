/*
 * Shows two ranked student lists as swipeable ViewPager pages, each a ListView with its own
 * StudentSortListAdapter sorted from a copy of the same items with key 0 or 1. setItems builds the
 * pages and attaches the click listener held at that moment, so setOnStudentItemClickListener must
 * be called first. instantiateItem and destroyItem attach and detach those prebuilt ListViews
 * instead of creating new ones.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;

import java.util.ArrayList;
import java.util.List;

public class SortPagerAdapter extends PagerAdapter {

	/**
	 * Pages in display order. Each setItems call appends two more without clearing earlier ones,
	 * so the count grows by two per call.
	 */
	private List<ListView> mPagers = new ArrayList<ListView>();
	private Context mContext;
	private AdapterView.OnItemClickListener mItemClickListener;

	public SortPagerAdapter(Context context) {
		mContext = context;
	}

	public void setOnStudentItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	@SuppressLint("NewApi")
	public void setItems(List<StudentItem> items) {
		ListView rightRateList = (ListView) View.inflate(mContext,
				R.layout.layout_student_rank_listview, null);
		StudentSortListAdapter rightRateAdapter = new StudentSortListAdapter(mContext);
		// Each adapter gets its own ArrayList copy, so neither page shares a list with the caller
		// or with the other page.
		rightRateAdapter.sortListByKeywords(new ArrayList<StudentItem>(items), 0);
		rightRateList.setAdapter(rightRateAdapter);
		rightRateList.setOnItemClickListener(mItemClickListener);
		mPagers.add(rightRateList);

		ListView submitRateList = (ListView) View.inflate(mContext,
				R.layout.layout_student_rank_listview, null);
		StudentSortListAdapter submitRateAdapter = new StudentSortListAdapter(mContext);
		submitRateAdapter.sortListByKeywords(new ArrayList<StudentItem>(items), 1);
		submitRateList.setAdapter(submitRateAdapter);
		submitRateList.setOnItemClickListener(mItemClickListener);
		mPagers.add(submitRateList);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return (view == object);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo keeps the index inside the list. Views already attached are not added again,
		// because ViewGroup.addView throws on a child that already has a parent.
		View pageView = mPagers.get(position % mPagers.size()) ;
		if (null == pageView.getParent()) {
			((ViewPager) container).addView(pageView);
		}
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mPagers.get(position % mPagers.size()));
	}
}
