/*
 * Shows an endlessly looping, auto-advancing carousel of introduction images with three indicator
 * dots, plus login and register buttons. The adapter reports Integer.MAX_VALUE pages and maps each
 * position onto six inflated views by modulo, while the dots follow the position modulo three.
 * Every page selection posts a what=1 message to mHandler that moves the pager one page forward
 * after three seconds. Touching the pager cancels that message until the finger lifts. The buttons
 * only pass scene codes to the listener given through setOnSceneChangeListener.
 */
package com.cyvorio.rc.teacher.modules.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class IntroduceFragment extends BaseSubFragment {
	
	private ViewPager mViewPager;
	private List<View> mDots;
	/**
	 * True until the first DOWN or MOVE of a gesture has cancelled the pending advance; UP resets
	 * it so the next gesture cancels again.
	 */
	private boolean mFirst = true;
	private ViewPagerAdapter mAdapter;
	/**
	 * Index in mDots of the dot now selected, so the next page change can clear it.
	 */
	private int mOldPostion;
	private View mLoginBtn;
	private View mRegistBtn;
	
	private SplashFragment.OnSceneChangeListener mOnSceneChangeListener;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.what == 1) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(msg.arg1);
				}
			}
		}
	};
	
	@Override
	public View onCreateViewImpl(ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_introduce, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		
		mDots = new ArrayList<View>();
		mDots.add(view.findViewById(R.id.doc_1));
		mDots.add(view.findViewById(R.id.doc_2));
		mDots.add(view.findViewById(R.id.doc_3));
		
		mViewPager = (ViewPager) view.findViewById(R.id.instroduce_viewpager);
		mAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setOnTouchListener(mOnTouchListener );
		// Starting far from zero lets the user swipe backwards too: 9999999 % 3 = 0 selects the
		// first dot and 9999999 % 6 = 3 selects the fourth view, which shows the first image
		// again.
		mViewPager.setCurrentItem(9999999);
		
		mLoginBtn = view.findViewById(R.id.quick_login_btn);
		mLoginBtn.setOnClickListener(mOnClickListener);
		mRegistBtn = view.findViewById(R.id.quick_registe_btn);
		mRegistBtn.setOnClickListener(mOnClickListener); 
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each page change schedules the next, so the pending advance is dropped with the view.
		mHandler.removeMessages(1);
	}
	
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> views;
		
		public ViewPagerAdapter() {
			// Each image is listed twice so that neighbouring positions, which the pager keeps
			// attached together, map to different View objects; a View can have only one parent.
			int[] imageIds = new int[]{
					R.drawable.introduce_show_1,
					R.drawable.introduce_show_2,
					R.drawable.introduce_show_3,
					
					R.drawable.introduce_show_1,
					R.drawable.introduce_show_2,
					R.drawable.introduce_show_3
			};
			
			views = new ArrayList<View>();
			for (int i = 0; i < imageIds.length; i++) {
				View view = View.inflate(getActivity(), R.layout.layout_introduce_viewpager_item, null);
				ImageView image = (ImageView) view.findViewById(R.id.instroduce_image);
			    image.setImageResource(imageIds[i]);
				views.add(view);
			}
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position % views.size());
			// A view that is already attached is returned as is, since adding it a second time
			// would throw.
			if (view.getParent() == null) {
				((ViewPager) container).addView(views.get(position % views.size()));
			}
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % views.size()));
		}
		
	}
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, position 10000000 gives 10000000 % 3 = 1, the second dot.
			int dotIndex = position % mDots.size();
			mDots.get(mOldPostion).setSelected(false);
			mDots.get(dotIndex).setSelected(true);
			mOldPostion = dotIndex;
			
			Message msg = mHandler.obtainMessage(1);
			// Schedules a move to the next position; removeMessages first drops any older advance
			// so only one is pending.
			msg.arg1 = position + 1;
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, 3000);
		}  
		
	};
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override 
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				if (mFirst) {
					mFirst = false;
					mHandler.removeMessages(1);
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Message msg = mHandler.obtainMessage(1);
				// After the finger lifts, the advance restarts from whatever page is current at
				// that moment.
				msg.arg1 = mViewPager.getCurrentItem() + 1;
				mHandler.sendMessageDelayed(msg, 3000);
				mFirst = true;
			}
			// Returning false leaves the event to the ViewPager, so swiping still works.
			return false;
		}
	};
	
	private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View view) {
			switch (view.getId()) {
			case R.id.quick_login_btn:
				// The codes 2 and 3 are only passed on; with no listener set, the buttons do
				// nothing.
				if (mOnSceneChangeListener != null) {
					mOnSceneChangeListener.onSceneChanged(2);
				}
				break;
			case R.id.quick_registe_btn:
				if (mOnSceneChangeListener != null) {
					mOnSceneChangeListener.onSceneChanged(3);
				}
				break;
			default:
				break;
			}
		}
	};

	public void setOnSceneChangeListener(SplashFragment.OnSceneChangeListener listener) {
		this.mOnSceneChangeListener = listener;
	}
	
}
