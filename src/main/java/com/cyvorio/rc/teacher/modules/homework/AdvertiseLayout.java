/*
 * Shows a banner of advertisement images that turns by itself every three seconds, with a row of
 * dots marking which ad is on screen. setAdvertiseList builds one dot per ad and an adapter with
 * an effectively endless page count, then starts the timer. Each tick of mHandler moves mCurPos
 * one page on; the pager's page-selected callback then updates the dots, stores the position and
 * re-arms the timer. Both pages and dots are picked by taking the position modulo their count. The
 * child views are looked up in onFinishInflate, so the layout must be inflated before a list is
 * set; attaching and detaching start and stop the timer.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo.AdvertiseItem;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AdvertiseLayout extends FrameLayout {
	/**
	 * The only message code posted to mHandler, so removeMessages(TICK_NEXT) clears every pending
	 * tick.
	 */
	private static final int TICK_NEXT = 1;
	
	private List<View> mDots;
	private ViewPager mAdvertisePager;
	private LinearLayout mDotsLayout;
	
	/**
	 * Index into mDots of the dot now shown as selected, kept so the next update can clear it.
	 */
	private int mOldPostion;
	/**
	 * Pager position the banner is at or moving to; it only grows as the banner turns and is
	 * reduced to an ad by modulo.
	 */
	private int mCurPos;
	
	private Context mContext;
	
	private OnItemClickListener mItemClickListener;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Pre-increments so the indicator and the pager both get the next position;
			// onPageSelected then fires for that position and selects the same dot again.
			updatePagerIndicate(++mCurPos);
			mAdvertisePager.setCurrentItem(mCurPos);
		}
	};

	public AdvertiseLayout(Context context) {
		this(context, null);
	}

	public AdvertiseLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvertiseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the children are not looked up, so the preview does not depend on
		// them.
		if (!isInEditMode()) {
			mAdvertisePager = (ViewPager) findViewById(R.id.advertise_page);
			mAdvertisePager.setOnPageChangeListener(mPageChangeListener);
			mDotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
		}
	}
	
	@SuppressLint("NewApi")
	public void setAdvertiseList(List<AdvertiseItem> adList) {
		if (adList == null || adList.isEmpty()) {
			return;
		}

		// The first call creates the dot list; later calls reuse it after clearing.
		if (mDots == null) {
			mDots = new ArrayList<View>();
		} else {
			// The old dots go, and with them the selected index, which may not fit the new list.
			mDots.clear();
			mDotsLayout.removeAllViews();
			mOldPostion = 0;
		}

		View dot;
		for (int i = 0; i < adList.size(); i++) {
			dot = createDotView();
			mDots.add(dot);
			mDotsLayout.addView(dot);
		}
		
		if (mAdvertisePager != null) {
			mAdvertisePager.setAdapter(new AdvertisePagerAdapter(adList));
		}
		
		//循环
		mCurPos = 99;
		// Starting from 99, the first tick goes to page 100. With three ads, 100 % 3 = 1 selects
		// the second dot, and the page view 100 % 12 = 4 shows ad 4 % 3 = 1, so dot and image
		// agree.
		loop();
	}
	
	private View createDotView() {
		View view = new View(mContext);
		int w = UIUtils.dip2px(5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		int leftMargin = UIUtils.dip2px(3);
		params.setMargins(leftMargin, 0, leftMargin, 0);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.drawable.dot_selector);
		return view;
	}
	
	private void updatePagerIndicate(int pos) {
		if (pos < 0) {
			return;
		}
		// The modulo maps any pager position onto a dot. mDots is never empty here, because
		// setAdvertiseList returns early on an empty list.
		int which = pos % mDots.size();
		mDots.get(mOldPostion).setSelected(false);
		mDots.get(which).setSelected(true);
		mOldPostion = which;
	}
	
	private void loop () {
		// A single ad does not turn. Removing the pending tick first keeps at most one in the
		// queue, so calling loop from several places does not speed the banner up.
		if (mDots.size() > 1) {
			mHandler.removeMessages(TICK_NEXT);
			mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_NEXT), 3000);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Back on the screen, a banner that has its ads turns again.
		if (mDots != null) {
			loop();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A banner taken off the screen stops turning, so the pending tick no longer holds it.
		mHandler.removeMessages(TICK_NEXT);
	}
	
	public void setOnItemClickListener (OnItemClickListener l) {
		mItemClickListener = l;
	}
	
	/**
	 * Builds four ImageViews per ad up front and serves them for an unbounded range of positions
	 * by taking the position modulo the view count; with three ads, the 12 views repeat ads 0, 1,
	 * 2 four times.
	 */
	public class AdvertisePagerAdapter extends PagerAdapter {
		private List<View> mPagers = new ArrayList<View>();
		public AdvertisePagerAdapter(List<AdvertiseItem> adList) {
			int realCount = adList.size();
			AdvertiseItem adItem;
			ImageView view;
			for (int i = 0; i < realCount * 4; i++) {
				adItem = adList.get(i % realCount);
				view = new ImageView(mContext);
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (adItem.pic != null) {
					ImageFetcher.getImageFetcher().loadImage(adItem.pic, view, 0);
				}
				view.setScaleType(ScaleType.FIT_XY);
				final AdvertiseItem clickedItem = adItem;
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mItemClickListener != null) {
							// The position passed is always -1; the ad itself comes from the item
							// captured when the view was built.
							mItemClickListener.onAdvertiseItemClicked(mAdvertisePager, -1, clickedItem);
						}
					}
				});
				mPagers.add(view);
			}
		}
		
		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages let the user and the timer keep moving forward without
			// reaching an end.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = mPagers.get(position % mPagers.size());
			// Positions p and p + mPagers.size() share one view, so the view may already sit in a
			// container; adding a view that has a parent throws, hence the check.
			if ( item.getParent() == null) {
				container.addView(item);
			}
			return item;
		}
 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Finds the view by the same modulo used in instantiateItem.
			container.removeView(mPagers.get(position % mPagers.size())); 
		}
	}
	
	private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Runs for both timer-driven changes and user swipes, so a swipe also restarts the
			// three-second wait.
			updatePagerIndicate(position);
			mCurPos = position;
			loop();
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	public static interface OnItemClickListener {
		public void onAdvertiseItemClicked(ViewPager container, int position, AdvertiseItem adItem);
	}
}
