/*
 * Screen for renaming a class group. The title bar's save text starts disabled, and a text watcher
 * turns it on only while the field holds two or more characters. Input is capped at 10 characters
 * and passes through a login-name filter. A name passed under "class_name" prefills the field. On
 * save, the registered listener gets the text with every space removed, and the fragment then
 * closes.
 */
package com.cyvorio.rc.teacher.modules.classgroup.create;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.OnPageFinishListener;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;

/**
 * @desc	: 自定义班群名称
 */
public class ModifyClassNameFragment extends BaseUIFragment<UIFragmentHelper> {
	
	/** 编辑班级名称  **/
	private ClearableEditText mClassNameEdit;
	/**
	 * 文字监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		// Only onTextChanged acts; the other two watcher callbacks are intentionally empty.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String classStr = mClassNameEdit.getText();
			// Two characters is the minimum, so a one-character name such as "A" keeps save
			// disabled.
			if (classStr != null && classStr.length() >= 2) {
				getUIFragmentHelper().getTitleBar().setRightTextEnable(true);
			} else {
				getUIFragmentHelper().getTitleBar().setRightTextEnable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's own root is returned as the fragment view.
		return View.inflate(getActivity(), R.layout.fragment_modify_classname, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		getUIFragmentHelper().getTitleBar().setTitle("编辑班群名称");
		getUIFragmentHelper().getTitleBar().setRightText("保存", mOnClickListener);
		// Save stays disabled until the watcher sees a long enough name.
		getUIFragmentHelper().getTitleBar().setRightTextEnable(false);
		
		// mClassNameEdit is assigned here, so the watcher registered below is the first code that
		// can read it.
		mClassNameEdit = (ClearableEditText) view.findViewById(R.id.classname_edit);
		mClassNameEdit.setHint("班群名称");
		mClassNameEdit.setBackgroundColor(Color.WHITE);
		mClassNameEdit.setMaxLength(10);
        mClassNameEdit.addFilter(new ClearableEditText.UserNameLoginFilter());
        mClassNameEdit.addTextChangedListener(mTextWatcher);
		
		// Prefill happens only when arguments exist and contain the key; otherwise the field
		// starts empty.
		if (getArguments() != null && getArguments().containsKey("class_name")) {
			String oldName = getArguments().getString("class_name");
			mClassNameEdit.getEditText().setText(oldName);
		}
	}
	
	/**
	 * 右上角按钮监听器
	 */
	private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
		
		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
			// Only the title bar's right text triggers saving; any other id is ignored.
			case R.id.title_bar_more_txt:
				if (mOnPageFinishListener != null) {
					// All spaces are stripped, so "Class 1" is delivered as "Class1"; the other
					// two callback arguments are always null here.
					mOnPageFinishListener.onFinish(mClassNameEdit.getText().replace(" ", ""), null, null);
				}
				// The page closes even when no listener was set, in which case the edited name is
				// discarded.
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Set from outside through setOnPageFinishListener; it must be set before save is pressed for
	 * the name to be delivered.
	 */
	private OnPageFinishListener mOnPageFinishListener;
	
	public void setOnPageFinishListener(OnPageFinishListener onPageFinishListener) {
		this.mOnPageFinishListener = onPageFinishListener;
	}
	
}
