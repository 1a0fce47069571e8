/*
 * Shows one student's detail page in a WebView and offers a title-bar menu to reset the student's
 * password or remove the student from the class. The StudentItem passed in the "student_info"
 * argument supplies the name for the title and the class and student IDs used in every URL. A menu
 * click calls loadData with an action code; onProcess builds and runs the matching GET request
 * through DataAcquirer, and onGet or onFail reacts to the outcome. The WebView follows the
 * fragment's lifecycle: it is paused and resumed with it and destroyed with its view.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.database.tables.StudentTable;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生详情
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class StudentDetailFragment extends BaseUIFragment<UIFragmentHelper> {
	
	// Each code is a drawable resource ID that also serves as the menu item's type and as the
	// loadData action. onItemClick, onProcess and onGet all compare against these values, so the
	// two must stay distinct.
	private static final int MENU_ITEM_REMOVE_STUDENT = R.drawable.remove_stu_icon;
	private static final int MENU_ITEM_RESET_PASSWORD = R.drawable.reset_stupsd_icon;
	
	/* Fragment的传入参数 */
	private StudentItem mStudentItem;
	/* 显示内容的Web控件*/
	private WebView mContentWeb;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		if(getArguments() != null && getArguments().containsKey("student_info")) {
			// Callers must supply "student_info": onViewCreatedImpl reads mStudentItem's fields
			// without a null check.
			mStudentItem = (StudentItem) getArguments().getSerializable("student_info");
		}
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_student_detail, null);
	}
	
	/**
	 * 重置和移除学生弹窗
	 */
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		
		getTitleBar().setTitle(mStudentItem.studentName);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		setMenuVisibility(true);
		// The list order fixes the click positions: 0 is reset password and 1 is remove student.
		final List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(MENU_ITEM_RESET_PASSWORD, MENU_ITEM_RESET_PASSWORD, "重置密码"));
		items.add(new MenuItem(MENU_ITEM_REMOVE_STUDENT, MENU_ITEM_REMOVE_STUDENT, "移除学生"));
		getUIFragmentHelper().getTitleBar().setTitleMore(items, new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position indexes the same list that was handed to setTitleMore, so
				// the item's type gives the action to load.
				MenuItem item = items.get(position);
				if(item.type == MENU_ITEM_RESET_PASSWORD) {
					loadData(MENU_ITEM_RESET_PASSWORD, 0);
				}
				if(item.type == MENU_ITEM_REMOVE_STUDENT) {
					loadData(MENU_ITEM_REMOVE_STUDENT, 0);
				}
			}
		});
		mContentWeb = (WebView) view.findViewById(R.id.content_web);
		// 设置Web视图
		mContentWeb.setWebChromeClient(new WebChromeClient());
		// mWebViewClient is a field initializer, so it already exists by the time the view is
		// created.
		mContentWeb.setWebViewClient(mWebViewClient);
		// The page is a web page, so JavaScript, wide viewport, app cache and database storage are
		// switched on before anything loads.
		mContentWeb.getSettings().setJavaScriptEnabled(true);
		mContentWeb.getSettings().setUseWideViewPort(true);
		mContentWeb.getSettings().setAppCacheEnabled(true);
		mContentWeb.getSettings().setDatabaseEnabled(true);
		// The statistics URL is built from both the class ID and the student ID of the passed
		// student.
		String url = OnlineServices.getStuStaticUrl(mStudentItem.classID, mStudentItem.studentID);
		mContentWeb.loadUrl(url);
	}

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		// Each branch records an analytics event and then runs a GET whose response is parsed into
		// a fresh BaseObject. Any other action returns null.
		if(action == MENU_ITEM_RESET_PASSWORD) {
			UmengUtils.onEvent(UmengUtils.EVENT_STUDENT_RESETPSD);
			String url = OnlineServices.getResetStudentPwdUrl(mStudentItem.studentID);
			DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
			return dataAcquirer.get(url, new BaseObject());
		} else if(action == MENU_ITEM_REMOVE_STUDENT) {
			UmengUtils.onEvent(UmengUtils.EVENT_STUDENT_REMOVE);
			// Removal needs the class ID as well, because the student is removed from that class
			// only.
			String url = OnlineServices.getDelStudentUrl(mStudentItem.studentID, mStudentItem.classID);
			DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
			return dataAcquirer.get(url, new BaseObject());
		}
		return null;
	}

	@Override
	public void onGet(int action, int pageNo, BaseObject result) {
		super.onGet(action, pageNo, result);
		// A successful reset only shows a toast containing the new password text.
		if(action == MENU_ITEM_RESET_PASSWORD) {
			// 重置成功的处理
			ToastUtils.showShortToast(getActivity(),"密码重置成功,666666");
		}
		// After a removal, change notifications go to the student table, the class table and the
		// class info. They are sent before finish() closes this screen.
		if(action == MENU_ITEM_REMOVE_STUDENT) {
			ToastUtils.showShortToast(getActivity(),"移出学生成功");
			DataBaseManager.getDataBaseManager().getTable(StudentTable.class).notifyDataChange();
			DataBaseManager.getDataBaseManager().getTable(ClassTable.class).notifyDataChange();
			ActionUtils.notifyClassInfoChange();
			finish();
		}
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		super.onFail(action, pageNo, result);
		// showContent takes the screen out of its loading state before the error is shown. result
		// is dereferenced, so it must be non-null.
		showContent();
		String errorCode = result.getRawResult();
		// The raw result and the error description go to ErrorManager, and the hint it returns is
		// what the user sees.
		String hint = ErrorManager.getErrorManager().getErrorHint(errorCode, result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(),hint);
	}

	@Override
	public void onResumeImpl() {
		super.onResumeImpl();
		// WebView.onResume and onPause exist only from API 11 (Honeycomb), hence the version
		// guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mContentWeb.onResume();
		}
	}
	
	@Override
	public void onPauseImpl() {
		super.onPauseImpl();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mContentWeb.onPause();
		}
	}
	
	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// The null check covers a view that never reached onViewCreatedImpl, where mContentWeb is
		// assigned.
		if(mContentWeb != null) {
			mContentWeb.destroy();
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this same view and returning true keeps link navigation inside
			// the fragment instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The loading view appears on each page start and is cleared by showContent in
			// onPageFinished.
			getLoadingView().showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showContent();
            // The detail-view event fires on every finished page, so in-page navigation counts
            // too.
            UmengUtils.onEvent(UmengUtils.EVENT_STUDENT_DETAIL);
		}
	};
}
