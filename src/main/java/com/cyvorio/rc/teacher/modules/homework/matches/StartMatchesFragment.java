/*
 * Shows a match that is about to start, with its class name, its question count and a projection
 * URL that can be copied, and starts it after a countdown. Tapping start checks the local class
 * table for students and then drives handler once per second. The last tick disables the button
 * and sends the start request through loadDefaultData. On success the screen shows a toast, clears
 * the fragment stack, signals a homework list change and opens MatchesHomeworkResultFragment for
 * the same homework. On failure it shows the error and resets the countdown and the button, so the
 * start can be tried again.
 */
package com.cyvorio.rc.teacher.modules.homework.matches;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;

import java.util.List;

public class StartMatchesFragment extends BaseUIFragment<UIFragmentHelper>{

	private TextView mClassNameText;
	private TextView mStartText;
	private View mStartButton;
	private TextView mQuestionNumText;
	private TextView mProjectionUrlText;
	private TextView mCopyText;
	private AnimationSet mAnimationSet;
	/**
	 * Read from the "homework_detail" argument and passed on unchanged to the result screen under
	 * that same key.
	 */
	private OnlineHomeworkInfo.HomeworkMatchesItem mMatchesHomework;
	private ClassTable mClassTable;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		Bundle bundle = getArguments();
		if(bundle != null && bundle.containsKey("homework_detail")){
			mMatchesHomework = (OnlineHomeworkInfo.HomeworkMatchesItem) bundle.getSerializable("homework_detail");
		}
		// Queried on each start tap to check the class's student count.
		mClassTable = DataBaseManager.getDataBaseManager().getTable(ClassTable.class);
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_start_matches, null);
	}
	
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		getUIFragmentHelper().getTitleBar().setTitle(mMatchesHomework.matchName);
		
		mClassNameText = (TextView)view.findViewById(R.id.class_name_title);
		if(mMatchesHomework.className != null){
			// Appends to the text the layout already holds, so any label there stays in front of
			// the name.
			mClassNameText.append("" + mMatchesHomework.className);
		}
		mStartText = (TextView)view.findViewById(R.id.start_text);
		mQuestionNumText = (TextView)view.findViewById(R.id.question_count_text);
		mQuestionNumText.setText("共"+mMatchesHomework.questionNum+"道习题");
		mProjectionUrlText = (TextView)view.findViewById(R.id.projection_weburl_text);
		if(mMatchesHomework.projectionUrl != null){
			mProjectionUrlText.append(mMatchesHomework.projectionUrl);
		}
		mCopyText = (TextView)view.findViewById(R.id.click_it_copy_btn);
		mCopyText.setOnClickListener(mClickListener);
		mCopyText.setText(Html.fromHtml("<u>点击复制</u>"));
		mStartButton = view.findViewById(R.id.start_button_layout);
		mStartButton.setOnClickListener(mClickListener);

		// Each digit grows to 1.9 times its size around its center over 800 ms while fading out
		// over 1300 ms. With fillAfter false, the view is not left scaled or faded when it ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 1.9F, 1F, 1.9F,  Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);  
		scaleAnimation.setDuration(800);
		scaleAnimation.setFillAfter(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1300);
        alphaAnimation.setFillAfter(false);
        // One shared set that every tick replays; true makes the two animations share one
        // interpolator.
        mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(scaleAnimation);
		mAnimationSet.addAnimation(alphaAnimation);
	}
	
	@Override
	public void loadDefaultData(int pageNo, Object... values) {
		super.loadDefaultData(pageNo, values);
		// After the base default load, the content view is shown.
		showContent();
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_button_layout:
				// A countdown already running is not started a second time.
				if(handler.hasMessages(0)){
					break;
				}
				List<ClassItem> classItems = mClassTable.queryByCase("classid = ?", new String[]{mMatchesHomework.classID}, null);
				// Starts only if the local class table holds this class with a studentCount above
				// 0.
				if(classItems != null && !classItems.isEmpty() && classItems.get(0).studentCount > 0){
					// obtainMessage() leaves what at 0, which is the value hasMessages(0) checks
					// above. The first tick runs at once.
					handler.sendMessage(handler.obtainMessage());
				}else{
					ToastUtils.showShortToast(getActivity(), "当前班群中没有学生，不能开始比赛");
				}
				break;
			case R.id.click_it_copy_btn:
				ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// The URL is copied as plain text with an empty label.
				clipboard.setPrimaryClip(ClipData.newPlainText("", mMatchesHomework.projectionUrl));
				ToastUtils.showShortToast(getActivity(), "已复制到剪贴板");
				break;

			default:
			break;
			}
		}
	};
	
	/**
	 * Next number to show. The countdown decrements it and onFail puts it back to 3.
	 */
	private int mCount = 3;
	// Counts down from 3 once per second, then requests the match start
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			mQuestionNumText.setVisibility(View.GONE);
			// Shows the number and then decrements it. Ticks show 3, 2 and 1 a second apart. The
			// fourth tick sets 0 and leaves mCount at -1, so the else branch hides the text at
			// once and sends the request about 3 s after the tap.
			mStartText.setText(""+mCount--);
			mStartText.clearAnimation();
			// Clearing and setting the set again before start restarts the pulse for each new
			// number.
			mStartText.setAnimation(mAnimationSet);
			mAnimationSet.start();
			if(mCount >= 0){
				handler.sendMessageDelayed(handler.obtainMessage(), 1000);
			}else{
				mStartText.clearAnimation();
				mStartText.setVisibility(View.GONE);
				// Stops further taps while the request runs; onFail makes the button usable again.
				mStartButton.setClickable(false);
				mStartButton.setEnabled(false);
				// Page 0 shows no loading view; onProcess always sends the start request.
				loadDefaultData(0);
			}
		};
	};

	@Override
	public BaseObject onProcess(int actionType, int pageNo, Object... values) {
		// Every action sends the same start request, and the reply is read only as a plain
		// BaseObject.
		String url = OnlineServices.getStartMatchesUrl(mMatchesHomework.homeworkID);
		DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
		BaseObject baseObject = dataAcquirer.get(url, new BaseObject());
		return baseObject;
	}
	
	@Override
	public void onGet(int actionType, int pageNo, BaseObject result) {
		super.onGet(actionType, pageNo, result);
		
		ToastUtils.showShortToast(getActivity(), "开始成功");
		// Clears the fragment stack before the result screen is shown. That screen reads the
		// homework from "homework_detail", as put here.
		removeAllFragment();
		ActionUtils.notifyHomeworkListChange();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("homework_detail", mMatchesHomework);
		MatchesHomeworkResultFragment resultFragment = (MatchesHomeworkResultFragment) Fragment.instantiate(getActivity(), MatchesHomeworkResultFragment.class.getName(), bundle);
		showFragment(resultFragment);
	}
	
	@Override
	public void onFail(int actionType, int pageNo, BaseObject result) {
		super.onFail(actionType, pageNo, result);
		showContent();
		String errorHint = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), errorHint);

		// Restores the state from before the tap, so the next press counts down from 3 again.
		mCount = 3;
		mStartText.setVisibility(View.VISIBLE);
		mStartText.setText("开始");
		mStartButton.setClickable(true);
		mStartButton.setEnabled(true);
	}
	
	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// A countdown still running ends with the screen, so it starts no match.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void finish() {
		super.finish();
		// Signals a homework list change after this screen closes.
		ActionUtils.notifyHomeworkListChange();
	}
}
