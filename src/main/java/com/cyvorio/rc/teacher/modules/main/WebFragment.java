/*
 * Shows a web page inside a fragment. The URL, title and a source tag (mFrom) come from the
 * arguments in onCreateImpl, and onCreateViewImpl builds the web view, wires up title,
 * fullscreen-video and link handling, then loads the page. The source tag changes behaviour in
 * several places: the title bar buttons, the index title, follow-up requests after sharing, and
 * what fires on reload and destroy. Two share paths (the report dialog and the page's own share
 * dialog) each report through their own listener, which may start a background request run by
 * onProcess and answered in onGet or onFail. The page's file chooser is served by a
 * camera-or-album list whose result, or null on cancel, goes back to the web view, and a later
 * permission grant resumes the saved choice.
 */
package com.cyvorio.rc.teacher.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.sharesdk.framework.Platform;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebChromeClientWrapper;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.im.IMMessageListener;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionRequestListener;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineGetRewardInfo;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.im.dialog.ShareIMGroupFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.profile.SuggestionFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.live.dailog.LiveShareWebDialog;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.DirContext;
import com.cyvorio.rc.teacher.modules.utils.PermissionUtils;
import com.cyvorio.rc.teacher.modules.utils.ToastUtil;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@Scene("webFragment")
@SuppressLint("NewApi")
public class WebFragment  extends BaseWebFragment {

	/**
	 * Bundle keys callers use for this fragment's arguments; WEBURL, FROM, TITLE and SHAREURL are
	 * read in onCreateImpl, and SLIDABLE is read there as well.
	 */
	public static String WEBURL = "weburl";
	public static String FROM = "from";
	public static String TITLE = "title";
	public static String DESCRIPTION = "description";
	public static String SHAREURL = "shareUrl";
	public static String SHARETITLE = "shareTitle";
	public static String SLIDABLE = "slidable";
	/**
	 * Full-size params used when a page's fullscreen view is laid over the root view in
	 * showCustomView.
	 */
	protected static final RelativeLayout.LayoutParams COVER_SCREEN_PARAMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	protected HybirdWebView mWebView;
	protected String mWebUrl;
	protected String mFrom;
	protected String mTitle;
	protected String mDescription;
	/**
	 * Page index and count shown as title + position + "/" + total for the studentRankDetail
	 * source; onCallMethodImpl replaces mPosition when the page reports an index change.
	 */
	protected String mPosition;
	protected String mTotal;
	/**
	 * Starts from the SHAREURL argument, can be replaced by startFreedomTask, and gets extra
	 * parameters appended in onClickSSwebShare before the page share dialog opens.
	 */
	protected String shareUrl;
	protected ShareService mShareService;
	private NewShareDialog mShareDialog;
	protected String shareTitle;
	protected LiveShareWebDialog mLiveShareWebDialog;
	private PermissionService mPermissionService;
	/**
	 * Last chooser row picked (0 camera, 1 album); -1 until a row is picked, which makes the
	 * permission listener ignore grants and permanent denials.
	 */
	private int mCurrentPosition = -1;
	/**
	 * Camera output target, created in onCreateViewImpl, so openCamera and the camera result both
	 * need the view to have been created first.
	 */
	private File mTempHeadPhotoFile;
	private CommonDialog mSelectDialog;
	/**
	 * Request codes that onActivityResult matches to route the camera or album result back to the
	 * web view.
	 */
	private final static int REQCODE_CAMERA = 160;
	private final static int REQCODE_PICKER = 161;

	/**
	 * Action ids passed through loadData to onProcess, onGet and onFail; for the notify action the
	 * page number counts attempts, 2 for the first and 3 for the retry.
	 */
	private final static int ACTION_NOTIFY_XUEQQING = 1;
	private final static int ACTION_GET_REWARD = 2;
	private OnFinishListener mOnFinishListener;

	/**
	 * Content id and type set by startFreedomTask; both go into the share log events, and a type
	 * of 1 makes a successful share request a reward.
	 */
	public String mId;
	public int mType = 0;
	/**
	 * Stays false until the fragment first becomes visible, so the JS callback runs only on later
	 * visibility changes.
	 */
	private boolean mCallBackJs;
	/**
	 * Fullscreen view supplied by the page and its callback; a non-null customView means the
	 * overlay is showing.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	protected DialogUtils.OnShareDialogListener mOnShareDialogListener = new DialogUtils.OnShareDialogListener() {
		@Override
		public void onShare(FrameDialog dialog, int which) {
			// Report share content: a fixed title, mDescription as text and comment, and shareUrl
			// as both the title link and the page link.
			ShareContent content = new ShareContent();
			content.title = "最新学情报告出炉，打开看看吧！";
			content.text = mDescription;
			content.titleUrl = shareUrl;
			content.url = shareUrl;
			content.comment = mDescription;
			content.imageUrl = getString(R.string.logo_url);
			content.site = getResources().getString(R.string.share_title);
			content.siteUrl = "http://app.company.example/ss/";

			// Values 1 to 4 share to WeChat, Moments, QQ and QZone. Any other value shares nothing, but the
			// dialog is still dismissed.
			if (which == 1) {
				mShareService.shareToWeChat(getActivity(), content, mShareListener);
			} else if (which == 2) {
				mShareService.shareToWeChatMoments(getActivity(), content, mShareListener);
			} else if (which == 3) {
				mShareService.shareToQQ(getActivity(), content, mShareListener);
			} else if (which == 4) {
				mShareService.shareToQZone(getActivity(), content, mShareListener);
			}
			dialog.dismiss();
		}
	};

	protected ShareListener mShareListener = new ShareListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
			ToastUtil.showShortToast(getActivity(), "分享成功");
			// Only report pages tell the server about a share; page 2 marks this as the first
			// attempt, so onFail can tell it apart from the retry.
			if (!TextUtils.isEmpty(mFrom) && "showReport".equals(mFrom)) {
				loadData(ACTION_NOTIFY_XUEQQING, 2);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			ToastUtil.showShortToast(getActivity(), "分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtil.showShortToast(getActivity(), "分享取消");
		}
	};

	private LiveShareWebDialog.OnShareToListener onShareToListener = new LiveShareWebDialog.OnShareToListener() {

		@Override
		public void onShareTo(int value) {
			// Each channel gets its own titleUrl with a shareFrom tag appended to shareUrl after
			// an ampersand; for example value 2 gives shareUrl + "&shareFrom=WXCircle". Other
			// values share nothing, but the dialog is still dismissed.
			ShareContent content = new ShareContent();
			content.title = shareTitle;

			content.text = mDescription;
			content.url = shareUrl;
			content.comment = mDescription;
			content.imageUrl = getString(R.string.logo_url);
			content.site = getResources().getString(R.string.share_title);
			content.siteUrl = "http://app.company.example/ss/";
			if (value == 1) {
				content.titleUrl = shareUrl + "&shareFrom=WX";
				mShareService.shareToWeChat(getActivity(), content, mSchollServerShareListener);
			} else if (value == 2) {
				content.titleUrl = shareUrl + "&shareFrom=WXCircle";
				mShareService.shareToWeChatMoments(getActivity(), content, mSchollServerShareListener);
			} else if (value == 3) {
				content.titleUrl = shareUrl + "&shareFrom=QQ";
				mShareService.shareToQQ(getActivity(), content, mSchollServerShareListener);
			} else if (value == 4) {
				content.titleUrl = shareUrl + "&shareFrom=QQZone";
				mShareService.shareToQZone(getActivity(), content, mSchollServerShareListener);
			}

			if (mLiveShareWebDialog != null && mLiveShareWebDialog.isShown()) {
				mLiveShareWebDialog.dismiss();
			}
		}

	};

	protected ShareListener mSchollServerShareListener = new ShareListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
			ToastUtils.showShortToast(getActivity(), "分享成功");
			// The platform action code is logged as the sharing channel.
			dotSelectShare(action);
			// Only type 1 content asks for a reward; onGet shows the gained experience.
			if (mType == 1) {
				loadData(ACTION_GET_REWARD, 2);//分享状态改变
			}


		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			ToastUtils.showShortToast(getActivity(), "分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtils.showShortToast(getActivity(), "分享取消");
		}
	};

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		// Slidable defaults to true when there are no arguments or the key is absent.
		setSlideable(getArguments() != null ? getArguments().getBoolean(SLIDABLE, true) : true);
		// The listener added here is removed in onDestroyViewImpl.
		mPermissionService = (PermissionService) getSystemService("service_permission");
		mPermissionService.getObserver().addListener(mPermissionRequestListener);
		mTitle = getArguments().getString(TITLE);
		mWebUrl = getArguments().getString(WEBURL, "");
		// Common parameters are appended before any hideTitleBar check, so later checks see the
		// appended URL.
		mWebUrl = OnlineServices.appendCommonParams(mWebUrl);
		mFrom = getArguments().getString(FROM);
		shareUrl = getArguments().getString(SHAREURL);
		mPosition = getArguments().getString("position");
		mTotal = getArguments().getString("total");
		BoxLogUtils.logEvent("8094", false);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		mShareService = (ShareService) getActivity().getSystemService("service_share");

		// A hide flag in the raw URL clears the title so the else branch below hides the bar;
		// onReceivedTitle checks the decoded URL again later.
		if (mWebUrl.contains("hideTitleBar=true")) {
			mTitle = "";
		}

		// A new timestamped temp file is chosen each time the view is created.
		mTempHeadPhotoFile = getTempHeadImageFile();

		if (!TextUtils.isEmpty(mTitle)) {
			getTitleBar().setTitleVisible(true);
			// For example, title "Rank ", position "3" and total "40" give "Rank 3/40".
			if (!TextUtils.isEmpty(mFrom) && "studentRankDetail".equals(mFrom)) {
				getTitleBar().setTitle(mTitle + mPosition + "/" + mTotal);
			} else {
				getTitleBar().setTitle(mTitle);
			}

			// The feedback source gets a right-hand text that opens the suggestion screen, and the
			// report source gets a share icon; other sources get no right-hand action.
			if (!TextUtils.isEmpty(mFrom) && "feedback".equals(mFrom)) {
				getUIFragmentHelper().getTitleBar().setRightText("反馈", new OnBaseClickListener() {
					@Override
					public void onBaseClick(View v) {
						SuggestionFragment fragment = (SuggestionFragment) Fragment.instantiate(getActivity(), SuggestionFragment.class.getName());
						showFragment(fragment);
					}
				});
			} else if (!TextUtils.isEmpty(mFrom) && "showReport".equals(mFrom)) {
				getUIFragmentHelper().getTitleBar().setRightIcon(R.drawable.show_report_share, new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						showShareDialog();
					}
				});
			}
		} else {
			getTitleBar().setTitleVisible(false);
		}

		RelativeLayout container = new RelativeLayout(getContext());
		mWebView = new HybirdWebView(getActivity());
		container.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setWebView(mWebView);
		mWebView.getSettings().setTextZoom(100);// 防止字体大小随着系统自适应
		mWebView.setWebChromeClient(new WebChromeClientWrapper(mWebChromeClient){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Decoding lets an encoded hide flag hide the bar too. If decoding fails, the
				// string stays empty and the page title is shown. Each title the page sends
				// replaces the title set in onCreateViewImpl, including the index title.
				String decodeWebUrl = "";
				try {
					decodeWebUrl = URLDecoder.decode(mWebUrl,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(decodeWebUrl) && decodeWebUrl.contains("hideTitleBar=true")) {
					getTitleBar().setTitleVisible(false);
				} else {
					getTitleBar().setTitleVisible(true);
					getTitleBar().setTitle(title);
				}
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				// The wrapper is told first, then the fullscreen overlay replaces the web view.
				super.onShowCustomView(view, callback);
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				VdsAgent.onProgressChangedStart(view, newProgress);
				super.onProgressChanged(view, newProgress);
				VdsAgent.onProgressChangedEnd(view, newProgress);
			}

		});

		mWebView.setWebViewClient(new WebViewClientWrapper(mWebViewClient){
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// tel:, the one external host and market: links are handed to other apps and
				// return true so the web view does not load them; every other URL goes to the
				// wrapped client.
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith("tel:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse(url));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
						}
						return true;
					}

					if(url.contains("https://datayi.cn")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return true;
					}

					if (url.startsWith("market://")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Without a store app the link is ignored, as a failed dial is.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(webView, url);
			}
		});
		// DOM storage and the scroll bar settings are applied before loadUrl, so the first load
		// already uses them.
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(mWebUrl);
		return container;
	}

	@Override
	public void onPreAction(int action, int pageNo) {

	}

	@Override
	public void onShowFileChooser(boolean isCrop) {
		// The crop flag is only passed to super; the camera-or-album list is shown in every case.
		super.onShowFileChooser(isCrop);
		selectPicFile();
	}

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		// Notify uses the report-shared URL parsed as a plain BaseObject; the reward action asks
		// the task reward URL with 4 and mId and parses OnlineGetRewardInfo so onGet can read
		// experience.
		String url = "";
		if (action == ACTION_NOTIFY_XUEQQING) {
			url = OnlineServices.getReportSharedUrl();
		} else if (action == ACTION_GET_REWARD) {
			url = OnlineServices.getTaskRewardUrl(4, mId, "");
			return new DataAcquirer<OnlineGetRewardInfo>().get(url, new OnlineGetRewardInfo());
		}
		return new DataAcquirer<BaseObject>().get(url, new BaseObject());
	}

	@Override
	public void onGet(int action, int pageNo, BaseObject result, Object... extra) {
		if (action == ACTION_GET_REWARD) {
			// This cast holds because onProcess returns OnlineGetRewardInfo for this action. A toast
			// appears only when experience is greater than 0.
			OnlineGetRewardInfo rewardInfo = (OnlineGetRewardInfo) result;
			if (rewardInfo != null && rewardInfo.experience > 0) {
				ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.achieve_task_tip) + rewardInfo.experience + "经验值");
			}
		}
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result, Object... extra) {
		super.onFail(action, pageNo, result, extra);
		if (action == ACTION_NOTIFY_XUEQQING && pageNo == 2) {
			// A failed notify is requested once more (page 3), and a failed retry is not
			// repeated.
			loadData(ACTION_NOTIFY_XUEQQING, 3);
		}
	}

	@Override
	public boolean onCallMethodImpl(String methodName, Hashtable<String, String> params) {
		// Handled only for the studentRankDetail source. The page sends a 0-based index, so "4"
		// becomes position "5" and the title becomes e.g. "Rank 5/40"; a missing or non-numeric
		// index throws NumberFormatException.
		if (!TextUtils.isEmpty(mFrom) && mFrom.equals("studentRankDetail") && "indexchange".equals(methodName)) {
			mPosition = (Integer.parseInt(params.get("index")) + 1) + "";
			getTitleBar().setTitle(mTitle + mPosition + "/" + mTotal);
			return true;
		}
		return super.onCallMethodImpl(methodName, params);
	}

	@Override
	public void setVisibleToUser(boolean isVisibleToUser) {
		super.setVisibleToUser(isVisibleToUser);
		// The first visible call only sets the flag; each later one calls the page's
		// handleJSByNative so it can refresh when shown again.
		if (isVisibleToUser) {
			if (mCallBackJs) {
				runJs("handleJSByNative");
			} else {
				mCallBackJs = true;
			}
		}
	}

	/**
	 * Reloads the page, and for the summer-vacation source (matched case-insensitively) also tells
	 * the homework list to change.
	 */
	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}
		if ("FROM_SUMMER_VACATION".equalsIgnoreCase(mFrom)) {
			ActionUtils.notifyHomeworkListChange();
		}
	}

	@Override
	public void onResumeImpl() {
		super.onResumeImpl();
		// The web view is resumed and paused with the fragment, on API 11 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
		if (TextUtils.equals(mFrom, "from_open_screen")) {
			BoxLogUtils.logEvent("lsqp1a");
		}
	}

	@Override
	public void onPauseImpl() {
		super.onPauseImpl();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	@Override
	public void onDestroyViewImpl() {
		// Destroys the web view and unregisters the permission listener added in onCreateImpl.
		super.onDestroyViewImpl();
		if (mWebView != null) {
			mWebView.destroy();
		}

		if (mPermissionService != null) {
			mPermissionService.getObserver().removeListener(mPermissionRequestListener);
		}
	}

	@Override
	protected Animation getAnimationOut() {
		// Slides out to the right by its own width, linearly over 300 ms; null before init means
		// no exit animation.
		if (!isInited()) {
			return null;
		}
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	private void showShareDialog() {
		// A new dialog is built on each click, and its listener is set before it is shown.
		mShareDialog = FrameDialog.createBottomDialog(getActivity(), NewShareDialog.class, 0, null);
		mShareDialog.setOnShareDialogListener(mOnShareDialogListener);
		if (mShareDialog != null && !mShareDialog.isShown()) {
			mShareDialog.show(this);
		}
	}

	@Override
	public void onDestroyImpl() {
		super.onDestroyImpl();
		// The class-info change is sent only for the register-create-class source, and then the
		// finish listener is called if one is set.
		if (TextUtils.equals(mFrom, "from_register_create_class")) {
			ActionUtils.notifyClassInfoChange();
		}
		if (mOnFinishListener != null) {
			mOnFinishListener.onFinish();
		}
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.mOnFinishListener = onFinishListener;
	}


	@Override
	protected void onClickSSwebShare(View view) {
		super.onClickSSwebShare(view);
		// Logs the click, then adds sourceFrom=share and, only when shareUrl is non-empty and has
		// no "token=", the URL-encoded token; shareUrl keeps the result, which onShareToListener
		// then extends.
		if (getArguments() != null) {
			dotClickShare();
			Map<String, String> map = new ArrayMap<>();
			map.put("sourceFrom", "share");
			if (!TextUtils.isEmpty(shareUrl) && !shareUrl.contains("token=")) {
				try {
					map.put("token", URLEncoder.encode(Utils.getToken(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			shareUrl = Utils.appendParams(shareUrl, map);
			mLiveShareWebDialog = FrameDialog.createCenterDialog(getActivity(), LiveShareWebDialog.class, 0, null);
			mLiveShareWebDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
			mLiveShareWebDialog.setOnShareToListener(onShareToListener);
			if (mLiveShareWebDialog != null && !mLiveShareWebDialog.isShown()) {
				mLiveShareWebDialog.show(this);

			}
		}
	}

	private void dotClickShare() {
		// Both share events carry mType and mId; the select event also carries the channel.
		HashMap map = BoxLogUtils.getBaseParams();
		map.put("content_id", mType + "");
		map.put("resource_id", mId);
		BoxLogUtils.logEvent("jxkj06", map, false);
	}

	private void dotSelectShare(int platform) {
		HashMap map = BoxLogUtils.getBaseParams();
		map.put("content_id", mType + "");
		map.put("resource_id", mId);
		map.put("sharing_channels", platform + "");
		BoxLogUtils.logEvent("jxkj07", map, false);
	}

	@Override
	protected void startFreedomTask(String title, String description, String webUrl, int type, String id) {
		super.startFreedomTask(title, description, webUrl, type, id);
		// Only a non-empty title replaces the share fields, type and id; otherwise the earlier
		// values stay.
		if(!TextUtils.isEmpty(title)){
			shareTitle = title;
			mDescription = description;
			shareUrl = webUrl;
			mType = type;
			mId = id;
		}
	}

	private void selectPicFile() {
		// Row order matters: index 0 is the camera and 1 the album, matching the checks on
		// mCurrentPosition.
		List<DialogUtils.DialogListItem> items = new ArrayList<DialogUtils.DialogListItem>();
		items.add(new DialogUtils.DialogListItem("拍照", ""));
		items.add(new DialogUtils.DialogListItem("相册", ""));
		mSelectDialog = DialogUtils.createListDialog(getActivity(), "", items, new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				mCurrentPosition = position;
				if (position == 0) {
					if (PermissionUtils.hasCameraPermission(getActivity())) {
						openCamera();
					} else {
						PermissionUtils.requestCameraPermission(getActivity());
					}
				} else if (position == 1) {
					if (PermissionUtils.hasStoragePermission(getActivity())) {
						openImages();
					} else {
						PermissionUtils.requestStoragePermission(getActivity());
					}
				}

				// The list closes after each pick; the cancel listener below skips this dismiss.
				if (mSelectDialog.isShown()) {
					mSelectDialog.dismiss();
				}
			}
		});
		mSelectDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
			@Override
			public void onCancel(DialogFragment<?> dialogFragment) {
				// A dismiss after a pick is ignored so the page is not answered twice. A real
				// cancel sends null so the page's pending chooser call completes.
				if (mSelectDialog.isFromDismiss()) {
					return;
				}
				mWebView.onReceiveFilePathResult((Uri[]) null);
			}
		});
		if (mSelectDialog != null && !mSelectDialog.isShown()) {
			mSelectDialog.show(this);
		}

	}

	private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {
		@Override
		public void onDenied() {

		}

		@Override
		public void onGranted() {
			// This repeats the saved choice. The camera path checks the camera permission again, while
			// the album path opens images without checking. Grants asked for by other screens (no
			// choice yet, -1) are not this page's.
			if (mCurrentPosition == 0) {
				if (PermissionUtils.hasCameraPermission(getActivity())) {
					openCamera();
				} else {
					PermissionUtils.requestCameraPermission(getActivity());
				}
			} else if (mCurrentPosition == 1) {
				openImages();
			}
		}

		@Override
		public void onPermanentlyDenied() {
			// With no row picked yet, a permanent denial shows nothing.
			if (mCurrentPosition < 0) {
				return;
			}
			// The message depends on mCurrentPosition: the camera uses the camera tip, and the
			// album uses the storage text.
			CommonDialog dialog = DialogUtils.createDialog(getActivity(), "权限提示", "去设置", "取消", mCurrentPosition == 0 ? PermissionUtils.getCameraPermissionTip() : "本应用需要存储权限,才能使用该功能", new DialogUtils.OnDialogListener() {
				@Override
				public void onItemClick(FrameDialog dialog, int which) {
					dialog.dismiss();
					// Button 0 opens the app's permission settings; any button closes the dialog.
					if (which == 0) {
						mPermissionService.openPermissionSettings(getActivity());
					}
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show(WebFragment.this);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album result sends null to the page. A camera success passes the
		// temp file through ImageUtils.compressImage with 300, 300 and sends the returned path; an
		// album success sends the picked URI.
		if (resultCode == Activity.RESULT_CANCELED && (requestCode == REQCODE_CAMERA || requestCode == REQCODE_PICKER)) {
			mWebView.onReceiveFilePathResult((Uri[]) null);
		}
		if (requestCode == REQCODE_CAMERA && resultCode == Activity.RESULT_OK) {
			mWebView.onReceiveFilePathResult(new Uri[]{Uri.fromFile(new File(ImageUtils.compressImage(mTempHeadPhotoFile.getAbsolutePath(), 300, 300)))});
		} else if (requestCode == REQCODE_PICKER && resultCode == Activity.RESULT_OK) {
			mWebView.onReceiveFilePathResult(new Uri[]{data.getData()});
		}
	}

	private File getTempHeadImageFile() {
		// Name is the current millis, an underscore, a random 0 to 9999 and ".jpeg", in the temp
		// image dir.
		String fileName = System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".jpeg";
		File temp = new File(DirContext.getTempImageDir(), fileName);
		return temp;
	}

	private void openCamera() {
		// An existing photo is deleted and a new name is chosen, so the camera writes a fresh file
		// that the field (and so the result handler) points to.
		if (mTempHeadPhotoFile.exists()) {
			mTempHeadPhotoFile.delete();
			mTempHeadPhotoFile = getTempHeadImageFile();
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The read grant lets the camera app use the content URI built below.
		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(mTempHeadPhotoFile));
		startActivityForResult(cameraIntent, REQCODE_CAMERA);
	}

	private void openImages() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(photoPickerIntent, REQCODE_PICKER);
	}

	private Uri getUriForFile(File file) {
		Uri uri = null;
		// From Android 7 a FileProvider content URI is used under the app's authority; older
		// versions get a plain file URI.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(BaseApp.getAppContext(), "cn.cyvorio.rc.teacher.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	@Override
	protected void onSendImWebMessage(String msg, String cmd, IMMessageListener callback) {
		super.onSendImWebMessage(msg, cmd, callback);
		// Opens the group picker from the bottom, carrying the message and the callback to answer.
		ShareIMGroupFragment fragment = ShareIMGroupFragment.newFragment(getActivity(), ShareIMGroupFragment.class);
		fragment.message = msg;
		fragment.callback = callback;
		fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
		showFragment(fragment);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second fullscreen request while one is showing is declined at once by reporting it
		// hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The overlay covers the root view, the status bar and web view are hidden, and the screen
		// is forced to landscape; hideCustomView undoes each step.
		getRootView().addView(view, COVER_SCREEN_PARAMS);
		customView = view;
		setStatusBarVisibility(false);
		customViewCallback = callback;
		mWebView.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(mWebView, View.GONE);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private void hideCustomView() {
		if (customView == null) {
			return;
		}
		setStatusBarVisibility(true);
		getRootView().removeView(customView);
		customView = null;
		// The page is told the view is gone only after it has been removed, and then portrait is
		// forced.
		customViewCallback.onCustomViewHidden();
		mWebView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(mWebView, View.VISIBLE);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void setStatusBarVisibility(boolean visible) {
		// With FLAG_FULLSCREEN as the mask, a flag of 0 clears fullscreen and the flag sets it,
		// leaving other window flags unchanged.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Called from onDestroyImpl once the fragment is destroyed, if a listener was set.
	 */
	public interface OnFinishListener {
		void onFinish();
	}
}
