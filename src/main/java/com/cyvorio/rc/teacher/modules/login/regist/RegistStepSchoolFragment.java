/*
 * Collects a teacher's name and school as one step of registration and submits them through a
 * LoginService taken from the host activity. The next button stays disabled until the name has at
 * least two characters and a school is filled in, and validate repeats these checks on the trimmed
 * name before calling register. The school field cannot be typed into: tapping it opens a province
 * picker whose finish callback writes the chosen school into the field and into the service's user
 * info builder. Each register callback posts its UI work through UiThreadHandler. A customer
 * service number can be dialled through a dialog that is built once and then reused.
 */
package com.cyvorio.rc.teacher.modules.login.regist;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.CityItem;
import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineSchoolInfo;
import com.cyvorio.rc.teacher.modules.login.searchschool.SelectProvinceFragment;
import com.cyvorio.rc.teacher.modules.login.searchschool.SelectSchoolFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginService;
import com.cyvorio.rc.teacher.modules.services.loginregist.RegisterListener;
import com.cyvorio.rc.teacher.modules.utils.AnimUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;
import com.cyvorio.rc.teacher.widgets.ResizeLayout;

/**
 * 注册－ 填写姓名和选择学校
 * 
 * */
public class RegistStepSchoolFragment extends BaseUIFragment<UIFragmentHelper>{
	
	private TextView mCustomerServicePhone;
	private ResizeLayout mParentLayout;
	private ClearableEditText mUserNameEdit;
	private ClearableEditText mSchoolEdit;
	private View mNextBtn;
	private LoginService mLoginService;
	private View mCustomerServiceLayout;
	private Dialog mCustomerServiceDialog;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		// The activity's getSystemService must return a LoginService under this name, or the cast
		// throws ClassCastException.
		mLoginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.layout_regist_step_school_subject, null);
	}
	
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		
		view.findViewById(R.id.regist_back_btn).setOnClickListener(mOnClickListener);
		mParentLayout = (ResizeLayout) view.findViewById(R.id.parent_layout);
		mParentLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller height than before is taken as the soft keyboard opening and hides the
				// customer service block; any other resize shows it again.
				if (h < oldh) {
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							mCustomerServiceLayout.setVisibility(View.GONE);
						}
					});
				} else {
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							mCustomerServiceLayout.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
		
		mCustomerServiceLayout = view.findViewById(R.id.customer_service_layout);
		
		mUserNameEdit = (ClearableEditText) view.findViewById(R.id.regist_name_edit);
		mUserNameEdit.setLeftIcon(R.drawable.regist_icon_name);
		mUserNameEdit.setHint("姓名");
		// The name is capped at 15 characters here, while the watcher below requires at least 2.
		mUserNameEdit.setMaxLength(15);
		mUserNameEdit.addTextChangedListener(mTextWatcher);
		
		mSchoolEdit = (ClearableEditText) view.findViewById(R.id.regist_school_edit);
		mSchoolEdit.setLeftIcon(R.drawable.regist_icon_school);
		mSchoolEdit.setIsShowClear(false);
		mSchoolEdit.setHint("选择学校");
		mSchoolEdit.addTextChangedListener(mTextWatcher);
		// Not focusable, so a tap opens the picker instead of the keyboard; the listener sits on
		// the inner EditText, which the click switch matches as edit_text_edt.
		mSchoolEdit.getEditText().setFocusable(false);
		mSchoolEdit.getEditText().setOnClickListener(mOnClickListener);
		
		mCustomerServicePhone = (TextView) view.findViewById(R.id.customer_service_phone);
		mCustomerServicePhone.setText(Html.fromHtml("<u>" + "400-123-4567" + "</>"));
		mCustomerServicePhone.setOnClickListener(mOnClickListener);
		
		mNextBtn = view.findViewById(R.id.next_btn);
		// Starts disabled, and only mTextWatcher turns it on.
		mNextBtn.setEnabled(false);
		mNextBtn.setOnClickListener(mOnClickListener);
	}
	
	private void showCustomerServiceDialog() {
		// Built once and reused, so the dialog's message keeps the phone text read on first use.
		if (mCustomerServiceDialog == null) {
			mCustomerServiceDialog = DialogUtils.getMessageDialog(getActivity(), "客服电话", "拨打", "取消",
					mCustomerServicePhone.getText().toString(), new DialogUtils.OnDialogListener() {
				@Override
				public void onItemClick(Dialog dialog, int btnId) {
					// btnId 0 is treated as the call button; every button press then dismisses the
					// dialog.
					if (btnId == 0) {
						// For example, "400-123-4567" becomes "4001234567" before it is put into
						// the tel: URI.
						String phoneNumber = mCustomerServicePhone.getText().toString().replace("-", "").replace(" ", "");
						// ACTION_CALL dials without asking the user and needs the CALL_PHONE
						// permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
						getActivity().startActivity(intent);
					}
					dialog.dismiss();
				}
			});
		}
		
		if (!mCustomerServiceDialog.isShowing()) {
			mCustomerServiceDialog.show();
		}
	}
	
	private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
			case R.id.customer_service_phone:
				showCustomerServiceDialog();
				break;
			case R.id.edit_text_edt:
				// The keyboard is hidden first and the picker is shown 300 ms later.
				UIUtils.hideInputMethod(getActivity());
				final SelectProvinceFragment fragment = (SelectProvinceFragment) Fragment
						.instantiate(getActivity(), SelectProvinceFragment.class.getName());
				// The picker reports its choice through mOnPageFinishListener, which fills in the
				// school.
				fragment.setOnPageFinishListener(mOnPageFinishListener);
				UiThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showFragment(fragment);
					}
				}, 300);
				break;
			case R.id.regist_back_btn:
				finish();
				break;
			case R.id.next_btn:
				UIUtils.hideInputMethod(getActivity());
				validate();
				break;
			}
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			String name = mUserNameEdit.getText().toString();
			String school = mSchoolEdit.getText().toString();
			
			// Works on untrimmed text, so "  a" passes here with length 3, while validate trims it
			// to "a" and rejects it.
			if (TextUtils.isEmpty(name) || name.length() < 2 || TextUtils.isEmpty(school)) {
				mNextBtn.setEnabled(false);
			} else {
				mNextBtn.setEnabled(true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	public void validate() {
		
		// Trimming happens only here; an empty or one-character result shakes the name field and
		// stops without registering.
		final String name = mUserNameEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(name)) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					mUserNameEdit.requestFocus();
					AnimUtils.shake2Notify(mUserNameEdit);
				}
			});
		} else if (name.length() < 2) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					mUserNameEdit.requestFocus();
					AnimUtils.shake2Notify(mUserNameEdit);
				}
			});
		} else {
			// The name goes into the builder before the school check, so it is stored even when
			// the school is still missing.
			mLoginService.getUserInfoBuilder().setUserName(name);
			if (TextUtils.isEmpty(mSchoolEdit.getText().toString())) {
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						AnimUtils.shake2Notify(mSchoolEdit);
					}
				});
			} else {
				// Registers with whatever school fields the picker left in the builder, and
				// results come back through mRegistListener.
				mLoginService.register(mRegistListener);
			}
		}
	}

	private SelectSchoolFragment.OnPageFinishListener mOnPageFinishListener = new SelectSchoolFragment.OnPageFinishListener() {
		@Override
		public void onFinish(CityItem city, OnlineSchoolInfo.SchoolItem school) {
			if (school != null) {
				if (mSchoolEdit != null && !TextUtils.isEmpty(school.schoolName)) {
					mSchoolEdit.getEditText().setText(school.schoolName);
				}
				// A school with an id is stored by id alone; one without an id but with a city and
				// a name is stored as name plus city key with the id cleared; with no id and no
				// city the builder is left unchanged.
				if (school.schoolID != null) {
					mLoginService.getUserInfoBuilder().setSchoolId(school.schoolID);
				} else if (city != null) {
					if (school.schoolName != null) {
						mLoginService.getUserInfoBuilder().setSchoolId(null);
						mLoginService.getUserInfoBuilder().setSchoolName(school.schoolName);
						mLoginService.getUserInfoBuilder().setCityID(city.key);
					}
				}
			}
		}
	};
	
	private RegisterListener mRegistListener = new RegisterListener() {
		@Override
		public void onRegisterStart() {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					// The loading view stays up until a result arrives; the failure path calls
					// showContent to replace it.
					getLoadingView().showLoading("正在注册，请稍候...");
				}
			});
		}
		@Override
		public void onRegisterSuccess(OnlineLoginInfo loginInfo) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "注册成功!", Toast.LENGTH_SHORT).show();
					removeAllFragment();
				}
			});
		}
		@Override
		public void onRegisterFailed(final String message) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					showContent();
					// The failure message from the service is shown exactly as it was given.
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

}
