/*
 * Lets a teacher enter another teacher's mobile number to hand a class group over. Each edit
 * clears the preview and disables Next. When the text reaches 11 characters, is a valid mobile
 * number and differs from the logged-in user's login name, a search runs, and the first match's
 * name and avatar are shown. Next then opens TransferClassFragment with that teacher and the
 * "class_info" argument. onProcess can also request an invite-code SMS for the entered number.
 */
package com.cyvorio.rc.teacher.modules.classgroup.transfer;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineTeacherInfo;
import com.cyvorio.rc.teacher.modules.beans.TeacherItem;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.AnimUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.modules.utils.StringUtils;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.ClearableEditText;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

import java.util.List;

/**
 * 输入要移交老师的手机号码
 *
 */
@SuppressWarnings("rawtypes")
public class MobileInviteFragment extends BaseUIFragment<UIFragmentHelper> {
	
	/**
	 * Action codes passed to loadData and matched in onProcess, onGet and onFail.
	 */
	private static final int ACTION_SEARCH_TEACHER = 1;
	private static final int ACTION_INVATE_REGIST = 2;
	
	private ClearableEditText mPhoneEdit;
	private ImageView mHeadPhoto;
	private TextView mTeacherNameText;
	private Dialog mUnRegistDialog;
	private View mNextBtn;
	
	/**
	 * The teacher chosen from the latest search result, passed on when Next is clicked.
	 */
	private TeacherItem mTeacher;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_mobile_invite, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		
		getUIFragmentHelper().getTitleBar().setTitle("转移班群");
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		
		mPhoneEdit = (ClearableEditText) view.findViewById(R.id.search_teacher_phone_edit);
		mPhoneEdit.setHint("手机号码");
		mPhoneEdit.setBackgroundColor(Color.WHITE);
		// The 11-character limit matches the exact length the text watcher waits for before
		// searching.
		mPhoneEdit.setMaxLength(11);
		mPhoneEdit.setInputType(195);
		mPhoneEdit.addTextChangedListener(mTextWatcher);
		
		mHeadPhoto = (ImageView) view.findViewById(R.id.search_teacher_headphoto_img);
		mTeacherNameText = (TextView) view.findViewById(R.id.search_teacher_name);
		
		mNextBtn = view.findViewById(R.id.mobile_invate_next_btn);
		mNextBtn.setOnClickListener(mOnClickListener);
		// Next stays disabled until a search result enables it in onGet.
		mNextBtn.setEnabled(false);
	}

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		if(action == ACTION_SEARCH_TEACHER) {
			UmengUtils.onEvent(UmengUtils.EVENT_CLASS_TRANSFER_MOBILE_INVATE);
			// The current phone text is the search parameter.
			String url = OnlineServices.getSearchTeacherByPhone(mPhoneEdit.getText());
			DataAcquirer<OnlineTeacherInfo> dataAcquirer = new DataAcquirer<OnlineTeacherInfo>();
			return dataAcquirer.get(url, new OnlineTeacherInfo());
		} else if(action == ACTION_INVATE_REGIST) {
			String url = OnlineServices.getSendInvateCodeUrl(mPhoneEdit.getText());
			DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
			return dataAcquirer.get(url, new BaseObject());
		}
		// Actions other than the two codes fall through to the base class.
		return super.onProcess(action, pageNo, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGet(int action, int pageNo, BaseObject result) {
		super.onGet(action, pageNo, result);
		// The result is typed as BaseObject, so it is checked as an OnlineTeacherInfo before the
		// list is read.
		if(action == ACTION_SEARCH_TEACHER && (result != null && (result instanceof OnlineTeacherInfo))) {
			List<TeacherItem> teachers = ((OnlineTeacherInfo)result).mTeacherList;
			// Only the first teacher in a non-empty list is used.
			if(!teachers.isEmpty()) {
				mTeacher = teachers.get(0);
				if(mTeacher.headPhoto != null) {
					ImageFetcher.getImageFetcher().loadImage(mTeacher.headPhoto, mHeadPhoto, R.drawable.default_headphoto_img, new RoundDisplayer());
					// Next is enabled only inside the headPhoto check, so a match without a head
					// photo leaves it disabled.
					mNextBtn.setEnabled(true);
				}
	 			if(mTeacher.userName != null) {
					mTeacherNameText.setText(mTeacher.userName);
				}
			}
		}
		
		// An invite request only confirms with a toast.
		if(action == ACTION_INVATE_REGIST) {
			// 显示邀请发送成功
			ToastUtils.showShortToast(getActivity(), "邀请短信已发送");
		}
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		super.onFail(action, pageNo, result);
		showContent();
		// Any failure disables Next. The same ErrorManager hint is shown for both actions, and
		// other actions show nothing.
		mNextBtn.setEnabled(false);
		String errorCode = result.getRawResult();
		if(action == ACTION_SEARCH_TEACHER) {
			String hint = ErrorManager.getErrorManager().getErrorHint(errorCode, result.getErrorDescription());
			ToastUtils.showShortToast(getActivity(), hint);
		}
		
		if(action == ACTION_INVATE_REGIST) {
			String hint = ErrorManager.getErrorManager().getErrorHint(errorCode, result.getErrorDescription());
			ToastUtils.showShortToast(getActivity(), hint);
		}
	}
	
	/**
	 * 显示没有注册的老师的弹窗
	 */
	private void showUnRegistDialog() {
		// The dialog is built once and reused. Both of its buttons only dismiss it.
		if(mUnRegistDialog == null) {
			String message = "该手机号码老师未注册速算总动员，是否发送短信邀请他？";
			mUnRegistDialog = DialogUtils.getMessageDialog(getActivity(), "", "邀请", "取消", message, new DialogUtils.OnDialogListener() {
				
				@Override
				public void onItemClick(Dialog dialog, int btn) {
					if(dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		// show is skipped while the dialog is already visible, so repeated calls do not stack it.
		if(mUnRegistDialog != null && !mUnRegistDialog.isShowing()) {
			mUnRegistDialog.show();
		}
	}
	
	/**
	 * 点击的的事件处理
	 */
	private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {

		@Override
		public void onBaseClick(View view) {
			switch (view.getId()) {
			case R.id.mobile_invate_next_btn:
				// 返回目标班群和老师列表
				ClassItem classItem = null;
				// The class is read from the arguments at click time. If it is absent, or no
				// teacher was found, the click does nothing.
				if(getArguments()!=null &&(getArguments().containsKey("class_info"))){
					classItem = (ClassItem) getArguments().getSerializable("class_info");
				}
				
				if(mTeacher != null &&classItem!=null) {
					// The target fragment receives the teacher under
					// SelectTeacherFragment.KEY_TEACHER and the class under "class_info".
					TransferClassFragment transferClassFragment = (TransferClassFragment) Fragment.instantiate(getActivity(), TransferClassFragment.class.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable(SelectTeacherFragment.KEY_TEACHER, mTeacher);
					bundle.putSerializable("class_info", classItem);
					transferClassFragment.setArguments(bundle);
					showFragment(transferClassFragment);
				}
				break;
			}
		}
	};
	
	/**
	 * 当此输入框有内容的时候
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The full text is read from the widget rather than from s.
			String phoneNum = mPhoneEdit.getText();
			// Nothing is validated until the text is exactly 11 characters. Ten digits only
			// triggers the resets below.
			if(phoneNum.length() == 11) {
				if(StringUtils.isMobilPhoneNumber(phoneNum)) {
					UIUtils.hideInputMethod(getActivity());
					// A number equal to the logged-in user's login name is refused, so a teacher
					// cannot transfer a class to themselves.
					if(phoneNum.equals(Utils.getLoginUserItem().loginName)) {
						ToastUtils.showShortToast(getActivity(), "不能给自己转交班群哦!");
					} else {
						loadData(ACTION_SEARCH_TEACHER, 0);
					}
				} else {
					// A wrong 11-character number shakes the field and shows a toast instead of
					// searching.
					AnimUtils.shake2Notify(mPhoneEdit.getEditText());
					ToastUtils.showShortToast(getActivity(), "请输入正确的手机号");
				}
			}
			
			
			// These resets run on every change, after any search is started, so the preview is
			// cleared until a new result arrives.
			mNextBtn.setEnabled(false);
			mHeadPhoto.setImageResource(R.drawable.default_headphoto_img);
			mTeacherNameText.setText("");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
}
