/*
 * Builds each page's layered view and lifecycle around subclass hooks. onCreate registers the page
 * in a static list and onDestroy removes it, so notifyFriendsDataChange reaches only live pages.
 * View creation takes the lazily made helper's title bar and empty view, which outlive any one
 * view, and stacks them with the content and a LoadingView. Each lifecycle callback forwards to a
 * matching Impl hook, and onDestroyView clears mInited so setVisibleToUser waits for the next
 * view. Data requests share one small background pool across all pages and return to the main
 * thread only while the page still has an activity.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.cyvorio.rc.teacher.modules.main.base.BoxTitleBar;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.servcie.navigate.UIHelperService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 页面基类 <br>
 * The view: a pane (swipe right to close when slideable) holding the root RelativeLayout with the
 * helper's title bar on top, the content (onCreateViewImpl) below it and the empty view and
 * LoadingView over the content. @AttachViewId and @SystemService fields are filled before
 * onViewCreatedImpl.
 * <p/>
 * Data: loadData runs onPreAction on the main thread, onProcess on a worker thread, then on the
 * main thread onGet (result null or available) or onFail.
 */
public class BaseUIFragment<T extends BaseUIFragmentHelper> extends BaseSubFragment {

    /**
     * One pool of three threads serves every page, so at most three onProcess calls run at once;
     * daemon threads do not keep the VM from exiting.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ui-fragment-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Every created page, so that friends can be told of a data change.
     */
    private static final List<BaseUIFragment<?>> sFragments = new ArrayList<BaseUIFragment<?>>();

    /**
     * Created on first use by getUIFragmentHelper and kept for the fragment's life, so its views
     * survive view recreation.
     */
    private T mHelper;
    private HSlidingPaneLayout mPaneLayout;
    private RelativeLayout mRootView;
    private View mTitleBar;
    private View mContentView;
    private View mEmptyView;
    private LoadingView mLoadingView;
    /**
     * mSlideable, mTitleStyle and mDisableTouch may be set before the view exists;
     * onCreateViewImpl applies them when building it.
     */
    private boolean mSlideable = true;
    private int mTitleStyle;
    private boolean mDisableTouch;
    private boolean mInited;
    /**
     * Starts true so a page never told otherwise loads as soon as its view exists; mLazyLoaded is
     * never reset, so doLazyLoad runs once per instance.
     */
    private boolean mVisibleToUser = true;
    private boolean mLazyLoaded;
    /**
     * Package-private so BaseFragment.showFragment can fill in a default; null means no animation.
     */
    AnimType mAnimType;
    /**
     * Outside listener that the pane's own listener forwards every callback to.
     */
    private HSlidingPaneLayout.PanelSlideListener mPanelSlideListener;

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F newFragment(Context context, Class<F> cls) {
        // The unchecked cast holds because instantiate builds an instance of the named class.
        return (F) Fragment.instantiate(context, cls.getName());
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F newFragment(Context context, Class<F> cls, Bundle args) {
        return (F) Fragment.instantiate(context, cls.getName(), args);
    }

    @SuppressWarnings("unchecked")
    public T getUIFragmentHelper() {
        if (mHelper == null) {
            Context app = BaseApp.getAppContext();
            // An application implementing UIHelperService supplies the helper; otherwise the
            // default helper yields no title bar and no empty view.
            mHelper = app instanceof UIHelperService ? ((UIHelperService) app).<T>getUIFragmentHelper(this)
                : (T) new BaseUIFragmentHelper(this);
        }
        return mHelper;
    }

    public BoxTitleBar getTitleBar() {
        // The helper's title bar must be a BoxTitleBar or null.
        return (BoxTitleBar) getUIFragmentHelper().getTitleBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so only created, not yet destroyed pages can
        // be told of friend changes.
        sFragments.add(this);
        onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        mRootView = new RelativeLayout(context);
        mRootView.setBackgroundColor(0xFFFFFFFF);
        // A clickable root consumes every touch it receives, so touches on this page stop here
        // instead of reaching pages below.
        mRootView.setClickable(mDisableTouch);
        mTitleBar = getUIFragmentHelper().getTitleBar();
        if (mTitleBar != null) {
            // The helper may return a view still attached to a previous root, and addView throws
            // for a child that already has a parent.
            detach(mTitleBar);
            // RelativeLayout.BELOW needs an id to anchor to, so an id-less title bar gets a
            // generated one.
            if (mTitleBar.getId() == View.NO_ID) {
                mTitleBar.setId(View.generateViewId());
            }
            mTitleBar.setVisibility(mTitleStyle == 1 ? View.GONE : View.VISIBLE);
            mRootView.addView(mTitleBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        // This is the one-argument subclass hook; the two-argument method running here is the
        // framework's.
        mContentView = onCreateViewImpl(savedInstanceState);
        if (mContentView != null) {
            // Content, empty view and loading view are added in that order, so later ones draw
            // over earlier ones: loading over empty over content.
            mRootView.addView(mContentView, belowTitleBar());
        }
        mEmptyView = getUIFragmentHelper().getEmptyView();
        if (mEmptyView != null) {
            detach(mEmptyView);
            mEmptyView.setVisibility(View.GONE);
            mRootView.addView(mEmptyView, belowTitleBar());
        }
        mLoadingView = new LoadingView(context);
        mLoadingView.setVisibility(View.GONE);
        mRootView.addView(mLoadingView, belowTitleBar());

        mPaneLayout = new HSlidingPaneLayout(context);
        mPaneLayout.setSlideable(mSlideable);
        // The root is the pane's only child and therefore the panel it slides.
        mPaneLayout.addView(mRootView);
        mPaneLayout.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (mPanelSlideListener != null) {
                    mPanelSlideListener.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                if (mPanelSlideListener != null) {
                    mPanelSlideListener.onPanelOpened(panel);
                }
            }

            @Override
            public void onPanelClosed(View panel) {
                // A swipe past the threshold closes the page through finish before the outside
                // listener hears of it.
                finish();
                if (mPanelSlideListener != null) {
                    mPanelSlideListener.onPanelClosed(panel);
                }
            }
        });
        // The pane, not the root, becomes the fragment's view; subclasses get the root in
        // onViewCreatedImpl.
        return mPaneLayout;
    }

    /**
     * The helper keeps its views, so a view made again (e.g. a pager page) takes them from the old
     * root.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private RelativeLayout.LayoutParams belowTitleBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        // Without a title bar the child simply fills the root.
        if (mTitleBar != null) {
            params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        }
        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Replaces BaseSubFragment.onViewCreated entirely, so onViewCreatedImpl runs once and only
        // after annotated fields are filled.
        injectFields();
        onViewCreatedImpl(mRootView, savedInstanceState);
        mInited = true;
        // Plays again whenever the view is recreated, since it runs on every onViewCreated.
        Animation in = getAnimationIn();
        if (in != null) {
            mRootView.startAnimation(in);
        }
        // A hidden tab or pager page defers doLazyLoad until setVisibleToUser(true).
        if (mVisibleToUser && !mLazyLoaded) {
            mLazyLoaded = true;
            doLazyLoad();
        }
    }

    private void injectFields() {
        // Walks from the runtime class up to, but not including, BaseUIFragment, so only subclass
        // fields are scanned.
        for (Class<?> c = getClass(); c != BaseUIFragment.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AttachViewId viewId = field.getAnnotation(AttachViewId.class);
                SystemService service = field.getAnnotation(SystemService.class);
                try {
                    // A field with both annotations gets the view; findViewById returns null for
                    // an id not in the root, and that null is stored.
                    if (viewId != null) {
                        field.setAccessible(true);
                        field.set(this, mRootView.findViewById(viewId.value()));
                    } else if (service != null) {
                        field.setAccessible(true);
                        field.set(this, getSystemService(service.value()));
                    }
                } catch (IllegalAccessException e) {
                    // setAccessible(true) normally prevents this; any access failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeImpl();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseImpl();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopImpl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so setVisibleToUser does not treat a page without a view as ready.
        mInited = false;
        onDestroyViewImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sFragments.remove(this);
        onDestroyImpl();
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    /**
     * The content view, shown below the title bar; may be null.
     */
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    public void onResumeImpl() {
    }

    public void onPauseImpl() {
    }

    public void onStopImpl() {
    }

    public void onDestroyViewImpl() {
    }

    public void onDestroyImpl() {
    }

    public void onNewIntent(Intent intent) {
    }

    // ---------------------------------------------------------------- data

    public void loadDefaultData(int pageNo, Object... params) {
        // Action 0 is the default request; for example loadDefaultData(1) shows the loading view,
        // while loadDefaultData(2) fetches a further page without it.
        loadData(0, pageNo, params);
    }

    public void loadData(final int action, final int pageNo, final Object... params) {
        // Runs on the calling thread before the task is queued, so the loading view appears first.
        onPreAction(action, pageNo);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Views must not be touched here, off the main thread; an exception thrown here
                // ends the task, and neither onGet nor onFail is called.
                final BaseObject result = onProcess(action, pageNo, params);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page closed meanwhile gets no result.
                        if (getActivity() == null) {
                            return;
                        }
                        // A null result counts as success: only a non-null result whose
                        // isAvailable is false goes to onFail.
                        if (result == null || result.isAvailable()) {
                            onGet(action, pageNo, result, params);
                        } else {
                            onFail(action, pageNo, result, params);
                        }
                    }
                });
            }
        });
    }

    /**
     * Main thread, before the request; pageNo 1 (a first load) shows the loading view.
     */
    public void onPreAction(int action, int pageNo) {
        // Any pageNo other than 1, including 0, leaves the loading view as it is.
        if (pageNo == 1 && mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }

    /**
     * Worker thread: makes the request and returns its result.
     */
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return null;
    }

    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        // Subclasses may override either overload; only the three-argument one hides the loading
        // view, so an override that skips super leaves it showing.
        onGet(action, pageNo, result);
    }

    public void onGet(int action, int pageNo, BaseObject result) {
        hideLoading();
    }

    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        // Same pairing as onGet: the three-argument version ends by hiding the loading view.
        onFail(action, pageNo, result);
    }

    public void onFail(int action, int pageNo, BaseObject result) {
        hideLoading();
    }

    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------- views

    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    /**
     * Hides the loading and empty views and shows the content.
     */
    public void showContent() {
        hideLoading();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * Style 1: no title bar.
     */
    public void setTitleStyle(int style) {
        mTitleStyle = style;
        // Stored for a view built later and applied at once to an existing title bar; any style
        // other than 1 shows it.
        if (mTitleBar != null) {
            mTitleBar.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
        // Before the view exists the value is only stored; onCreateViewImpl passes it to the new
        // pane.
        if (mPaneLayout != null) {
            mPaneLayout.setSlideable(slideable);
        }
    }

    /**
     * Touches on this page never reach the pages below it.
     */
    public void setDisableTouch() {
        mDisableTouch = true;
        // mDisableTouch is only ever set to true here, so the setting also holds for later views.
        if (mRootView != null) {
            mRootView.setClickable(true);
        }
    }

    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        // Only read inside the pane's callbacks, so it can be set before or after the view exists.
        mPanelSlideListener = listener;
    }

    public void setAnimationType(AnimType animType) {
        mAnimType = animType;
    }

    /**
     * For a page inside another (a tab or pager page); its views and services come from the
     * activity it is attached to, so nothing is kept.
     */
    public void setParent(Activity activity, BaseUIFragment parent) {
    }

    /**
     * The animation the page comes in with (by its AnimType), or null.
     */
    protected Animation getAnimationIn() {
        Animation animation = null;
        if (mAnimType == AnimType.RIGHT_TO_LEFT) {
            // Offsets are fractions of the view's own size: the page starts one full width to the
            // right and ends in place, over 250 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        } else if (mAnimType == AnimType.BOTTOM_TO_TOP) {
            // Starts one full height below and rises into place.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        }
        // ANIM_NONE and a null type both give no animation.
        if (animation != null) {
            animation.setDuration(250);
        }
        return animation;
    }

    /**
     * The animation the page leaves with, or null.
     */
    protected Animation getAnimationOut() {
        Animation animation = null;
        if (mAnimType == AnimType.RIGHT_TO_LEFT) {
            // Mirrors getAnimationIn: from in place to one width right, or to one height below.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        } else if (mAnimType == AnimType.BOTTOM_TO_TOP) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        }
        if (animation != null) {
            animation.setDuration(250);
        }
        return animation;
    }

    // ---------------------------------------------------------------- visibility, keys

    /**
     * For tab and pager pages: the first time the page is visible with its view made, doLazyLoad
     * runs.
     */
    public void setVisibleToUser(boolean visible) {
        mVisibleToUser = visible;
        // Example: a pager page marked invisible before its view exists skips loading in
        // onViewCreated; a later setVisibleToUser(true) finds mInited true and loads once.
        if (visible && mInited && !mLazyLoaded) {
            mLazyLoaded = true;
            doLazyLoad();
        }
    }

    public void doLazyLoad() {
    }

    /**
     * Back closes the page (through finish, which subclasses may change).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed; other keys return false for the caller to handle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- friends

    /**
     * The scene ids of the pages notifyFriendsDataChange tells.
     */
    public String[] getFriendIds(Bundle args) {
        return null;
    }

    /**
     * The classes of the pages notifyFriendsDataChange tells.
     */
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return null;
    }

    /**
     * Hands an Intent with the bundle as extras to onFriendsDataChange of each live page whose
     * scene id is in getFriendIds or whose class is in getFriendsTags.
     */
    public void notifyFriendsDataChange(Bundle bundle) {
        String[] ids = getFriendIds(bundle);
        Class<?>[] tags = getFriendsTags(bundle);
        // Missing ids or tags count as empty lists, so a page may name friends either way or not
        // at all.
        List<String> idList = ids == null ? new ArrayList<String>() : Arrays.asList(ids);
        List<Class<?>> tagList = tags == null ? new ArrayList<Class<?>>() : Arrays.<Class<?>>asList(tags);
        // One Intent carrying the bundle's extras is shared by every receiver.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Iterates a copy, so a receiver that creates or destroys pages does not disturb the loop
        // over the static list.
        for (BaseUIFragment<?> fragment : new ArrayList<BaseUIFragment<?>>(sFragments)) {
            // Skips the sender and pages not currently added; for example ids {"a"} reaches a live
            // page whose arguments give scene_id "a", even if its @Scene says otherwise.
            if (fragment != this && fragment.isAdded() && (idList.contains(fragment.getSceneId()) || tagList.contains(fragment.getClass()))) {
                fragment.onFriendsDataChange(intent);
            }
        }
    }

    public void onFriendsDataChange(Intent intent) {
    }

    /**
     * The scene id the page was opened under, else its @Scene id.
     */
    private String getSceneId() {
        // The argument wins over the annotation; with neither, the id is null.
        if (getArguments() != null && getArguments().getString("scene_id") != null) {
            return getArguments().getString("scene_id");
        }
        Scene scene = getClass().getAnnotation(Scene.class);
        return scene == null ? null : scene.value();
    }
}
