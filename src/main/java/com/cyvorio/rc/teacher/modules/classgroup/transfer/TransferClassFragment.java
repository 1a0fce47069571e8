/*
 * Confirms and performs handing a class over to a chosen teacher, or withdraws a pending handover.
 * The teacher under SelectTeacherFragment.KEY_TEACHER and the class under "class_info" come from
 * the arguments; without both, no view is built. The class's transferStatus drives the flow:
 * refreshState draws the button and arrow for "0" or "1", and the click listener picks the
 * matching action. confirm then asks before calling loadData, and onProcess sends the transfer or
 * cancel request. A successful transfer clears the navigation stack, while a successful cancel
 * sets the status to "0" and redraws in place.
 */
package com.cyvorio.rc.teacher.modules.classgroup.transfer;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineTeacherInfo;
import com.cyvorio.rc.teacher.modules.beans.TeacherItem;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.bean.UserItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

/**
 * 转移班群
 */
public class TransferClassFragment extends BaseUIFragment<UIFragmentHelper> {

	/**转移班群*/
	private static final int ACTION_TRANSFER_CLASS = 1;
	/**取消转移班群*/
	private static final int ACTION_CANCLE_TRANSFER = 2;
	
	
	/**
	 * The receiving teacher, read from the KEY_TEACHER argument.
	 */
	private TeacherItem mTeacher;
	/**要转移的班*/
	private ClassItem mMyClass;
	/**当前登录的用户信息*/
	private UserItem mMe;
	/**我的头像*/
	private ImageView mMyHeadPhoto;
	/**接收者的头像*/
	private ImageView mOppositeHeadPhoto;
	/**班级名*/
	private TextView mClassNameText;
	/**老师名称*/
	private TextView mTeacherNameText;
	/**手机号*/
	private TextView mTeacherMobileText;
	/**老师所属的学校*/
	private TextView mOppositeSchoolText;
	/**转移*/
	private TextView mTransferBtn;
	/**转移图标（箭头）*/
	private ImageView mTransferArrow;
	
	/**点击事件监听器*/
	private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View view) {
			// The status string chooses the action: "0" offers a transfer and "1" offers to cancel
			// it. Any other value, including null, makes the tap do nothing.
			if("0".equals(mMyClass.transferStatus)) {
				//未转移
				confirm(ACTION_TRANSFER_CLASS, "确认要将" + mMyClass.className + "班转交给" + mTeacher.userName + "吗？");
			} else if("1".equals(mMyClass.transferStatus)) {
				//转移中
				confirm(ACTION_CANCLE_TRANSFER, "是否取消转移" + mMyClass.className + "班？");
			}
		}
	};
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		Bundle bundle = getArguments();
		if(bundle != null) {
			if(bundle.containsKey(SelectTeacherFragment.KEY_TEACHER)) {
				mTeacher = (TeacherItem) bundle.getSerializable(SelectTeacherFragment.KEY_TEACHER);
			}
			if(bundle.containsKey("class_info")) {
				mMyClass = (ClassItem) bundle.getSerializable("class_info");
			}
		}
		// The logged-in user supplies the left-hand head photo.
		mMe = Utils.getLoginUserItem();
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Both arguments are required; with either one missing there is no view, and
		// onViewCreatedImpl skips all setup.
		return mTeacher != null && mMyClass != null ? View.inflate(this.getActivity(), R.layout.fragment_transfer_class, null) : null;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		if(mTeacher != null && mMyClass != null) {
			getUIFragmentHelper().getTitleBar().setTitle("转移班群");
			getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
			
			//转移按钮文本
			mTransferBtn = (TextView) view.findViewById(R.id.transfer_btn);
			mTransferBtn.setOnClickListener(mOnClickListener);
			//我的头像
			mMyHeadPhoto = (ImageView) view.findViewById(R.id.my_headphoto_img);
			// Each image and text is set only when its source value is non-null; otherwise the
			// view keeps whatever the layout gives it.
			if(mMe.headPhoto != null) {
				ImageFetcher.getImageFetcher().loadImage(mMe.headPhoto, mMyHeadPhoto, R.drawable.default_headphoto_img,new RoundDisplayer());
			}
			//对方头像
			mOppositeHeadPhoto = (ImageView) view.findViewById(R.id.opposite_headphoto_img);
			if(mTeacher.headPhoto != null) {
				ImageFetcher.getImageFetcher().loadImage(mTeacher.headPhoto, mOppositeHeadPhoto, R.drawable.default_headphoto_img,new RoundDisplayer());
			}
			//班级名
			mClassNameText = (TextView) view.findViewById(R.id.my_classname);
			if(mMyClass.className != null) {
				mClassNameText.setText(mMyClass.className);
			}
			//转移箭头动画
			mTransferArrow = (ImageView) view.findViewById(R.id.transfer_arrow);
			//接收老师名称
			mTeacherNameText = (TextView) view.findViewById(R.id.transfer_teacher_name_text);
			if(mTeacher.userName != null) {
				mTeacherNameText.setText(mTeacher.userName);
			}
			//接收老师手机号
			mTeacherMobileText = (TextView) view.findViewById(R.id.transfer_teacher_mobile_text);
			if(mTeacher.mobile != null) {
				mTeacherMobileText.setText(mTeacher.mobile);
			}
			//接收老师所属学校
			mOppositeSchoolText = (TextView) view.findViewById(R.id.opposite_school_name_text);
			if(mTeacher.schoolname != null) {
				mOppositeSchoolText.setText(mTeacher.schoolname);
			}
			// refreshState runs last because it needs the mTransferBtn and mTransferArrow found
			// above.
			refreshState();
		}
	}
	
	/**
	 * 刷新状态
	 */
	private void refreshState() {
		// Status values other than "0" and "1" leave the button and arrow as the layout defines
		// them.
		if(mMyClass.transferStatus  != null) {
			if(mMyClass.transferStatus.equals("1")) {
				//转移中
				mTransferBtn.setText("转移中，点击取消");
				mTransferBtn.setBackgroundResource(R.drawable.transfer_or_cancel_btn_bg);
				// The arrow's background is swapped for an animation resource and cast to
				// AnimationDrawable. The animation is started 200 ms later through UiThreadHandler
				// rather than at once.
				mTransferArrow.setBackgroundResource(R.anim.anim_transfering_arrow);
				final AnimationDrawable animation = (AnimationDrawable) mTransferArrow.getBackground();
				UiThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						animation.start();
					}
				}, 200);
			} else if(mMyClass.transferStatus.equals("0")) {
				//未转移
				mTransferBtn.setText("转移给TA");
				mTransferBtn.setBackgroundResource(R.drawable.forgetpwd_vcode_btn_bg);
				// Setting the static arrow replaces the animated background, which is how the
				// arrow stops after a cancel redraws the state.
				mTransferArrow.setBackgroundResource(R.drawable.transfer_arrow);
			}
		}
	}
	
	/**
	 * 确认提醒对话框
	 */
	private void confirm(final int action, String msg) {
		Dialog dialog = DialogUtils.getMessageDialog(this.getActivity(), "", "确认", "取消", msg,
				new DialogUtils.OnDialogListener() {
					@Override
					public void onItemClick(Dialog dlg, int which) {
						// Only which == 0 starts the request, using the action captured by
						// confirm. Every choice dismisses the dialog.
						if(which == 0 ) {
							loadData(action, 0);
						}
						dlg.dismiss();
					}
				});
		dialog.show();
	}
	
	@Override
	public BaseObject onProcess(int action, int pageNo, Object... objects) {
		BaseObject result = null;
		if(action == ACTION_TRANSFER_CLASS) {
			UmengUtils.onEvent(UmengUtils.EVENT_CLASS_TRANSFER);
			// The transfer request carries the class id and the receiving teacher's id, while the
			// cancel request below carries only the class id. Both responses are parsed into a
			// plain BaseObject.
			String url = OnlineServices.getTransferClass(mMyClass.classId, mTeacher.teacherID);
	    	DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
	    	result = acquirer.get(url, new BaseObject());
		} else if(action == ACTION_CANCLE_TRANSFER) {
			UmengUtils.onEvent(UmengUtils.EVENT_CLASS_TRANSFER_CANCEL);
			String url = OnlineServices.getCancleTransferClass(mMyClass.classId);
	    	DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
	    	result = acquirer.get(url, new BaseObject());
		} else {
			result = super.onProcess(action, pageNo, objects);
		}
		return result;
	}
	
	@Override
	public void onGet(int action, int pageNo, BaseObject baseObject) {
		super.onGet(action, pageNo, baseObject);
		if(action == ACTION_TRANSFER_CLASS) {
			ToastUtils.showShortToast(getActivity(), "已转出");
			// The class table is told its data changed, and then every fragment is removed from
			// the navigation controller, so this screen and the teacher list both close.
			DataBaseManager.getDataBaseManager().getTable(ClassTable.class).notifyDataChange();
			getNavigateController().removeAllFragment();
		} 
		
		
		// This is a separate if rather than an else, but the two action values differ, so at most
		// one branch runs.
		if(action == ACTION_CANCLE_TRANSFER) {
			ToastUtils.showShortToast(getActivity(), "已取消");
			DataBaseManager.getDataBaseManager().getTable(ClassTable.class).notifyDataChange(); 
			// The status is updated locally instead of being fetched again. For example, "1"
			// becomes "0", and refreshState then shows the transfer label and the static arrow.
			mMyClass.transferStatus = "0";
			refreshState();
		}
	}
	
	@Override
	public void onFail(int action, int pageNo, BaseObject baseObject) {
		super.onFail(action, pageNo, baseObject);
		// The status is left unchanged on failure, so the button still offers the same action and
		// can be tapped again.
		showContent();
		String errorMsg = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), errorMsg);
	}
}
