/*
 * Shows the teachers a class can be handed to, and opens the next step for the one chosen. The
 * class comes in as the serializable "class_info" argument; without it no view is built and
 * nothing loads. Once the view exists, a teacher-list request under ACTION_GET_TEACHER_LIST is
 * issued after half a second. onProcess fetches it as OnlineTeacherInfo, and onGet fills
 * TeacherListAdapter and switches between the list and the empty panel. Tapping a row opens
 * TransferClassFragment with the teacher and the class; the invite link opens MobileInviteFragment
 * with the class only.
 */
package com.cyvorio.rc.teacher.modules.classgroup.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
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
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

import java.util.List;

/**
 * 选择接收者的老师
 */
public class SelectTeacherFragment extends BaseUIFragment<UIFragmentHelper> {

	/**获取同校老师列表**/
	private static final int ACTION_GET_TEACHER_LIST = 1;
	
	/**选择的教师*/
	public static final String KEY_TEACHER = "teacher";
	
	/**要转移的班*/
	private ClassItem mMyClass;
	
	/**点击事件监听器*/
	private OnBaseClickListener mOnClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View view) {
			// Dispatches on the clicked view's id. Only the invite link and the empty-state reload
			// icon are given this listener in onViewCreatedImpl.
			switch (view.getId()) {
			case R.id.mobile_invate_text: 
				//移动端邀请老师
				if(mMyClass != null) {
					MobileInviteFragment fragment = (MobileInviteFragment) Fragment
							.instantiate(getActivity(), MobileInviteFragment.class.getName());
					Bundle args = new Bundle();
					args.putSerializable("class_info", mMyClass);
					fragment.setArguments(args);
					showFragment(fragment);
				}
				break;
			case R.id.teacher_empty_reload: 
				//重新加载
				loadData(ACTION_GET_TEACHER_LIST, 0);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		// The key check and the cast both rely on callers storing a ClassItem under "class_info",
		// as this fragment does itself when it opens the next screens.
		if(getArguments() != null && getArguments().containsKey("class_info")) {
			mMyClass = (ClassItem) getArguments().getSerializable("class_info");
		}
		if(mMyClass == null) {
		}
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Returning no view when the class is missing pairs with the same check in
		// onViewCreatedImpl. A fragment opened without a class therefore sets no listeners and
		// makes no request.
		return mMyClass != null ? View.inflate(this.getActivity(), R.layout.fragment_select_teacher, null) : null;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		if(mMyClass != null) {
			getUIFragmentHelper().getTitleBar().setTitle("转移班群");
			getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
			//移动端邀请按钮 
			view.findViewById(R.id.mobile_invate_text).setOnClickListener(mOnClickListener);
			mEmptyView = view.findViewById(R.id.teacher_list_empty);
			mEmptyIcon = view.findViewById(R.id.teacher_empty_reload);
			mEmptyIcon.setOnClickListener(mOnClickListener);
			//没有老师时显示的提示
			mEmptyHint = (TextView) view.findViewById(R.id.teacher_emtpy_hint);
			//老师列表
			mTeacherListView = (ListView) view.findViewById(R.id.teacher_listview);
			// The list starts out visible; later results hide it in favour of the empty panel when
			// there is nothing to show.
			mTeacherListView.setVisibility(View.VISIBLE);
			mTeacherListAdapter = new TeacherListAdapter(this.getActivity());
			mTeacherListView.setAdapter(mTeacherListAdapter);
			mTeacherListView.setOnItemClickListener(mOnItemClickListener);
			// The first list request is posted through UiThreadHandler to run 500 ms after view
			// creation, rather than being made directly here.
			UiThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(ACTION_GET_TEACHER_LIST, 0);
				};
			}, 500);
		}
	}
	
	@Override
	public BaseObject onProcess(int action, int pageNo, Object... objects) {
		BaseObject result = null;
		if(action == ACTION_GET_TEACHER_LIST) {
			UmengUtils.onEvent(UmengUtils.EVENT_CLASS_TRANSFER_TEACHER_LIST);
			String url = OnlineServices.getTeacherList();
	    	DataAcquirer<OnlineTeacherInfo> acquirer = new DataAcquirer<OnlineTeacherInfo>();
	    	// The response is parsed into a fresh OnlineTeacherInfo; any other action falls
	    	// through to the base class.
	    	result = acquirer.get(url, new OnlineTeacherInfo());
		} else {
			result = super.onProcess(action, pageNo, objects);
		}
		return result;
	}
	
	@Override
	public void onGet(int action, int pageNo, BaseObject baseObject) {
		super.onGet(action, pageNo, baseObject);
		// Only OnlineTeacherInfo results are handled, which is the type this fragment requests.
		if(baseObject != null && baseObject instanceof OnlineTeacherInfo) {
			final List<TeacherItem> teacherList = ((OnlineTeacherInfo)baseObject).mTeacherList;
			mTeacherListAdapter.setItems(teacherList);
			// The adapter's count after setItems decides which panel shows. For example, three
			// teachers show the list, and zero shows the empty panel with the no-teacher hint.
			if(mTeacherListAdapter.getCount() > 0) {
				showTeacherContent();
			} else {
				showTeacherEmpty("您所在的学校还没有老师加入哦！");
			}
		}
	}
	
	@Override
	public void onFail(int action, int pageNo, BaseObject baseObject) {
		super.onFail(action, pageNo, baseObject);
		// The hint comes from ErrorManager, using the raw result and the error description. It is
		// shown as a toast and also written into the empty panel.
		String errorMsg = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), errorMsg);
		// After the base showContent, the list is hidden and the empty panel with its reload icon
		// is shown, so the user can retry.
		showContent();
		showTeacherEmpty(errorMsg);
	}
	
	/**空的提示*/
	private View mEmptyView;
	/**空的图标*/
	private View mEmptyIcon;
	/**提示*/
	private TextView mEmptyHint;
	/**老师列表*/
	private ListView mTeacherListView;
	/**
	 * Holds the current teacher list, which is replaced as a whole by setItems on each successful
	 * load.
	 */
	private TeacherListAdapter mTeacherListAdapter;
	
	/**显示老师列表*/
	public void showTeacherContent() {
		mTeacherListView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
	}

	/**
	 * 显示空的老师列表 
	 * @param str
	 */
	public void showTeacherEmpty(String str) {
		// A null message leaves the previous hint text in place but still switches to the empty
		// panel.
		mTeacherListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		if(str != null) {
			mEmptyHint.setText(str);
		}
	}
	
	/**老师列表适配器*/
	private class TeacherListAdapter extends SingleTypeAdapter<TeacherItem> {

		public TeacherListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are reused: a new row is inflated and its children looked up once, and
			// later binds fetch the holder from the view's tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_transfer_teacher_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mHeadPhotoImg = (ImageView) convertView.findViewById(R.id.teacher_list_item_head_photo);
				viewHolder.mUserNameTxt = (TextView) convertView.findViewById(R.id.teacher_list_item_username);
				viewHolder.mMobileSexTxt = (TextView) convertView.findViewById(R.id.teacher_list_item_mobile_sex);
				viewHolder.mDeviderView = convertView.findViewById(R.id.teacher_list_item_devider);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TeacherItem item = getItem(position);
			viewHolder.mUserNameTxt.setText(item.userName);
			// Mobile and sex share one line, separated by two spaces; mobile "123" and sex "M"
			// give "123  M".
			viewHolder.mMobileSexTxt.setText(item.mobile + "  " + item.sex);
			ImageFetcher.getImageFetcher().loadImage(item.headPhoto, viewHolder.mHeadPhotoImg, R.drawable.default_headphoto_img,new RoundDisplayer());
			// The divider is hidden only on the last row: with three teachers, rows 0 and 1 show
			// it and row 2 does not. Both branches set visibility because a recycled row may carry
			// the other state.
			if(position == getCount() - 1) {
				viewHolder.mDeviderView.setVisibility(View.GONE);
			} else {
				viewHolder.mDeviderView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder {
			/**头像*/
			public ImageView mHeadPhotoImg;
			/**用户昵称*/
			public TextView mUserNameTxt;
			/**手机号和性别*/
			public TextView mMobileSexTxt;
			/**分割线*/
			public View mDeviderView;
		}
	}
	
	/**
	 * 老师列表
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TeacherItem teacherItem = (TeacherItem) parent.getItemAtPosition(position);
			//选择了一个老师
			if(teacherItem != null && mMyClass != null) {
				TransferClassFragment fragment = (TransferClassFragment) 
						Fragment.instantiate(getActivity(), TransferClassFragment.class.getName());
				Bundle args = new Bundle();
				args.putSerializable(SelectTeacherFragment.KEY_TEACHER, teacherItem);
				args.putSerializable("class_info", mMyClass);
				fragment.setArguments(args);
				showFragment(fragment);
			}
		}
	};
}
