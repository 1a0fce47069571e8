/*
 * Fetches the teacher web info in the background, stores it and tells listeners through the shared
 * observer. loadWebInfo starts a WebActivityBack AsyncTask. doInBackground downloads with the
 * current token, and onPostExecute stores the result, or null when there is no token or the answer
 * is unavailable, then calls notifyOnChanged. Listeners then read the value with
 * getTeacherWebInfo.
 */
package com.cyvorio.rc.teacher.modules.services.appaction;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineTeacherWebInfo;
import com.cyvorio.rc.teacher.modules.utils.Utils;

public class AppActionServiceImp implements AppActionService {
	private AppActionServiceObserver mObserver = new AppActionServiceObserver();
	
	private OnlineTeacherWebInfo mTeacherWebInfo;
	private WebActivityBack mWebActivityBack;

	@Override
	public void loadWebInfo(Context context) {
		// A cancelled AsyncTask skips onPostExecute, so a load superseded here neither stores its
		// result nor notifies; only the newest load does.
		if(mWebActivityBack != null) {
			mWebActivityBack.cancel(true);
		}
		
		mWebActivityBack = new WebActivityBack(context);
		mWebActivityBack.execute();
	}

	@Override
	public void setTeacherWebInfo(OnlineTeacherWebInfo teacherWebInfo) {
		this.mTeacherWebInfo = teacherWebInfo;
	}

	@Override
	public OnlineTeacherWebInfo getTeacherWebInfo() {
		return mTeacherWebInfo;
	}
	
	@Override
	public AppActionServiceObserver getServiceObserver() {
		return mObserver;
	}

	@Override
	public void releaseAll() {
		
	}
	
	private class WebActivityBack extends AsyncTask<Object, Void, BaseObject> {
		private Context mContext;
		
		public WebActivityBack(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected BaseObject doInBackground(Object... params) {
			BaseObject webInfo = null;
			String token = Utils.getToken();
			
			// With an empty token no request is made, and the null result clears the stored info
			// in onPostExecute.
			if(!TextUtils.isEmpty(token)) {
				String url = OnlineServices.getTeacherWebUrl(token);
				DataAcquirer<OnlineTeacherWebInfo> acquirer = new DataAcquirer<OnlineTeacherWebInfo>();
				webInfo = acquirer.acquire(url, new OnlineTeacherWebInfo(), -1L);
			}
			
			return webInfo;
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			// AsyncTask runs onPostExecute on the UI thread, so the info is set and listeners are
			// called there.
			super.onPostExecute(result);
			
			// 加载出现的结果
			if(result == null || !result.isAvailable()) {
				setTeacherWebInfo(null);
			} else {
				setTeacherWebInfo((OnlineTeacherWebInfo)result);
			}
			
			if(mObserver != null)
				mObserver.notifyOnChanged();
		}
		
	}
}
