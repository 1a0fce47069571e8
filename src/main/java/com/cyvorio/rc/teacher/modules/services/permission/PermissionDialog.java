/*
 * A dialog that lists the service's permissions, one row each, styled by whether the permission is
 * granted right now. Tapping a row that is not granted asks the system for just that permission.
 * The back key never closes the dialog. A first press shows a toast and opens a 2-second window,
 * and a second press inside that window finishes the hosting activity. Rows read their state only
 * when they are bound, so refreshList must run after a permission result before the rows show the
 * new state.
 */
package com.cyvorio.rc.teacher.modules.services.permission;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

public class PermissionDialog extends FrameDialog {
	@AttachViewId(R.id.listView)
	private ListView listView;
	private SingleTypeAdapter<PermissionItem> adapter;
	@SystemService("service_permission")
	private PermissionService permissionService;
	/**
	 * True only during the 2 seconds after a first back press; a second back press in that time
	 * leaves the app.
	 */
	private boolean exitPending = false;

	@Override
	public View onCreateView(Bundle savedInstanceState) {
		return View.inflate(getActivityIn(), R.layout.dialog_permission, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		// The dialog cannot be dismissed by tapping outside it, so leaving goes only through the
		// back-key handling below.
		setCanceledOnTouchOutside(false);
		adapter = new SingleTypeAdapter<PermissionItem>(getActivityIn()) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Rows are recycled: a new row is inflated and its views are cached in a
				// ViewHolder tag only when there is no convertView to reuse.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(context, R.layout.item_permission, null);
					holder.descText = (TextView) convertView.findViewById(R.id.tv_permission_desc);
					holder.iconView = (ImageView) convertView.findViewById(R.id.iv_permission_icon);
					holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_permission_item);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final PermissionItem item = getItem(position);
				holder.descText.setText(item.description);
				// The state is queried on every bind, which is why notifyDataSetChanged in
				// refreshList is enough to update the colours and icons.
				PermissionItem.State state = permissionService.getPermissionState(getActivityIn(), item.permission);
				switch (state) {
					case OPEN:
						holder.descText.setTextColor(Color.WHITE);
						holder.iconView.setImageResource(R.drawable.permission_check_icon);
						holder.itemLayout.setBackgroundResource(R.drawable.bg_00b0ff_corner_25);
						break;
					case CLOSE:
						holder.descText.setTextColor(Color.parseColor("#00b0ff"));
						holder.iconView.setImageResource(item.iconResId);
						holder.itemLayout.setBackgroundResource(R.drawable.bg_ffffff_corner_25_stoke_00b0ff);
						break;
				}
				// A fresh listener replaces the one on a recycled row, so each click acts on the
				// item now bound to it.
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The state is checked again at click time because the row may have been
						// drawn before the permission changed.
						PermissionItem.State state = permissionService.getPermissionState(getActivityIn(), item.permission);
						if (state != PermissionItem.State.OPEN) {
							permissionService.requestPermission(getActivityIn(), item.permission);
						}
					}
				});
				return convertView;
			}
		};
		// The adapter is filled once, from whatever list the service supplies.
		adapter.setItems(permissionService.getPermissionList().getPermissionItems());
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true tells the framework the key was consumed, so back presses never reach the
		// default dialog dismissal.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 不执行父类点击事件
			if (!exitPending) {
				exitPending = true;
				ToastUtils.showToast(getActivityIn(), "再次点击退出应用");
				// After 2000 ms the first press expires, so two presses further apart each just
				// show the toast again.
				UiThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
			} else {
				// 关闭界面
				getActivityIn().finish();
			}
		} else {
			// Keys other than back keep the FrameDialog behaviour.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	static class ViewHolder {
		public RelativeLayout itemLayout;
		public TextView descText;
		public ImageView iconView;
	}

	/**
	 * Safe to call before the view is created: with no adapter yet it does nothing.
	 */
	public void refreshList(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
