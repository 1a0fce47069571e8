/*
 * Lists the submitted responses for one oral practice notice in a three-column grid that either
 * previews images or plays audio, chosen by the "type" argument. onViewCreatedImpl sets up the
 * grid, gets the player service, picks an adapter and calls loadData. onGet refills workList, the
 * list given to the adapter. In audio mode onItemClick plays, pauses or switches rows through the
 * player, and the status listener reacts to player events. While playing, progressHandler requests
 * progress every second so progressListener can write the remaining time into the visible row's
 * text_time view. onDestroyImpl stops playback, removes both listeners and cancels pending polls.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.PlayerBusServiceObserver;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.main.base.BoxTitleBar;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.OrialHomeworkAudioAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.OrialHomeworkImageAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.ExtendsSong;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnlineOrialHomeworkInfo;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OrialHomeworkBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.MyDividerItem;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.OrialHomeworkAudioViewHolder;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePreviewFragment;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class DetailOraiWorkListFragment extends BaseUIFragment<UIFragmentHelper>
        implements SSLifeCircleContext {

    private static final String PARAM_STRING_NOTIFICATION_ID = "noticeId";

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * This one instance is passed to whichever adapter is created; onGet clears and refills it in
     * place rather than assigning a new list.
     */
    private List<OrialHomeworkBean> workList = new ArrayList<OrialHomeworkBean>(0);

    private String noticeId;
    /**
     * False when there are no arguments or no "type" key, which selects audio mode.
     */
    public boolean imageMode;

    private LinearLayoutManager layoutManager;
    private OrialHomeworkImageAdapter imageAdapter;
    private OrialHomeworkAudioAdapter audioAdapter;

    private PlayerBusService playerBusService;
    private PlayerBusServiceObserver playerObserver;

    /**
     * Row the user started playing, or -1 when none. Tapping this same row again is treated as a
     * pause.
     */
    private int currentIndex = -1;
    /**
     * Row named by the latest PLAYING event, or -1. The next progress callback consumes it and
     * resets it to -1.
     */
    private int pendingIndex = -1;


    // Polls the playback progress once a second while audio is playing.
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 1 reschedules itself every 1000 ms, so the loop only ends when
            // removeMessages(1) is called, which every path that ends or switches playback does.
            switch (msg.what) {
                case 1:
                    pollProgress();
                    android.os.Message message = progressHandler.obtainMessage(1);
                    progressHandler.sendMessageDelayed(message, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(Song song, int status) {
            // Only ExtendsSong events are handled, because they carry the row index set in
            // playItem.
            if (song instanceof ExtendsSong) {
                int position = ((ExtendsSong) song).index;
                switch (status) {
                    case PlayerBusService.STATUS_ERROR:
                    case PlayerBusService.STATUS_COMPLETED:
                        // On error or completion currentIndex is reset, so the next tap on the
                        // same row starts playback instead of pausing.
                        currentIndex = -1;
                        updateItemState(-1, false);
                        progressHandler.removeMessages(1);
                        try {
                            playerBusService.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PlayerBusService.STATUS_PLAYING:
                        // Pending polls are removed before sending a new one so only one polling
                        // chain runs at a time.
                        progressHandler.removeMessages(1);
                        pendingIndex = position;
                        updateItemState(pendingIndex, true);
                        progressHandler.sendEmptyMessage(1);
                        break;
                    case PlayerBusService.STATUS_PAUSED:
                    case PlayerBusService.STATUS_STOPPED:
                    case 8:
                        // currentIndex is kept here, so a later tap on the paused row still goes
                        // through pausePlayback.
                        updateItemState(-1, false);
                        progressHandler.removeMessages(1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private ProgressChangeListener progressListener=new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(final long progress, final long duration) {
            // The view update is posted through UiThreadHandler before it touches any row view.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Right after a PLAYING event the row's own duration (seconds) is used. For
                    // example duration 30 and progress 12500 ms give (30000 - 12500) / 1000 =
                    // 17.5, truncated to 17.
                    if(pendingIndex!=-1) {
                        LogUtil.e("xhw", "onPlayProgressChange newIndex " + pendingIndex + " duration " + duration);
                        View vChild = layoutManager.findViewByPosition(pendingIndex);
                        if (vChild != null) {
                            OrialHomeworkBean orialHomeworkBean = workList.get(pendingIndex);
                            int currentDuration = orialHomeworkBean.duration * 1000;
                            LogUtil.e("xhw", "onPlayProgressChange newIndex " + pendingIndex + " duration " + duration + " itemTime " + currentDuration + " progress " + progress);
                            TextView textView = (TextView)  vChild.findViewById(R.id.text_time);
                            int leftTime=(int) ((currentDuration- progress)/1000f);
                            // A zero result is not written, so the last shown value stays.
                            // Anything under one second left truncates to zero.
                            if(leftTime!=0) {
                                textView.setText(OrialHomeworkAudioViewHolder.formatTime(leftTime));
                            }
                        }
                        // Cleared even when the row is off screen, so later callbacks fall through
                        // to the currentIndex branch.
                        pendingIndex=-1;
                    }else if (currentIndex!=-1){
                        LogUtil.e("xhw", "onPlayProgressChange currentIndex " + currentIndex + " duration " + duration  + " progress " + progress);
                        View vChild = layoutManager.findViewByPosition(currentIndex);
                        if (vChild != null) {
                            TextView textView = (TextView)  vChild.findViewById(R.id.text_time);
                            // Uses the player-reported duration here. For example duration 60000
                            // and progress 45200 give 14.8, truncated to 14 seconds.
                            int leftTime=(int) ((duration- progress)/1000f);
                            if(leftTime!=0) {
                                textView.setText(OrialHomeworkAudioViewHolder.formatTime(leftTime));
                            }
                        }
                    }
                }
            });
        }
    };


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            noticeId = args.getString(PARAM_STRING_NOTIFICATION_ID);
            imageMode = args.getBoolean("type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_detail_oriwork_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxTitleBar titleBar = getUIFragmentHelper().getTitleBar();
        titleBar.setBackBtnVisible(true);
        titleBar.setTitle("已提交练习");

        recyclerView = (RecyclerView) view.findViewById(R.id.myRecyclerView);
        // The grid manager is kept in the LinearLayoutManager field; its findViewByPosition
        // returns null for rows not laid out, which the progress listener checks.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Leftover width after three 105dp columns, split into quarters. For example 1080 px width
        // with 315 px per column leaves 135 px, giving 33.75 px per spacing.
        int dividerSize = UIUtils.getWindowWidth(getActivity()) - (3 * UIUtils.dip2px(105.0F));
        recyclerView.addItemDecoration(new MyDividerItem(dividerSize/4f, dividerSize/4f));
        emptyView = view.findViewById(R.id.layout_empty_data);

        playerBusService = (PlayerBusService) getSystemService("player_bus");
        playerObserver = playerBusService.getPlayerBusServiceObserver();

        // Must run after playerObserver is assigned, because audio mode registers its listeners on
        // it.
        setupAdapter();

        loadData(1, 1);
    }

    private void setupAdapter(){
        if(imageMode) {
            imageAdapter = new OrialHomeworkImageAdapter(this, workList);
            recyclerView.setAdapter(imageAdapter);
        }else {
            // The listeners are registered only in audio mode; onDestroyImpl removes them in
            // either mode.
            playerObserver.addPlayStatusChangeListener(playStatusListener);
            playerObserver.addProgressChangeListener(progressListener);
            audioAdapter = new OrialHomeworkAudioAdapter(this, workList);
            recyclerView.setAdapter(audioAdapter);
        }
    }


    private void pollProgress() {
        try {
            playerBusService.queryProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the adapter for the current mode exists, since setupAdapter creates just one of them.
     */
    private void refreshAdapter(){
        if(imageMode) {
            imageAdapter.notifyDataSetChanged();
        }else {
            audioAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // action and pageNo are ignored; the whole submitted list for noticeId is fetched in one
        // request.
        String url = OnlineServices.getOralWorkSubmitListUrl(noticeId);
        return new DataAcquirer<OnlineOrialHomeworkInfo>().get(url, new OnlineOrialHomeworkInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        OnlineOrialHomeworkInfo detailInfo = (OnlineOrialHomeworkInfo) result;
        if (detailInfo != null) {
            workList.clear();
            workList.addAll(detailInfo.homeworkList);
            // The adapter is notified only when the list is non-empty; an empty result just shows
            // the empty view.
            if (workList.size() > 0) {
                refreshAdapter();
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        try {
            // Stop failures are swallowed so listener removal and poll cancellation still run.
            playerBusService.stop();
        } catch (Exception e) {}
        playerObserver.removePlayStatusChangeListener(playStatusListener);
        playerObserver.removeProgressChangeListener(progressListener);
        progressHandler.removeMessages(1);
    }

    public void onItemClick(View view, int position){
        if(imageMode) {
            // Builds one ImageItem per image URL of the tapped row, tagged with the row's name and
            // its index, and opens the preview at the first image. A null bean opens the preview
            // with an empty list.
            ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>(0);
            OrialHomeworkBean bean = workList.get(position);
            if(bean!=null){
               List<String> images= bean.getImageList();
                int size = images.size();
                String checkImageName = bean.name;
                for(int i=0;i<size;i++){
                    ImageItem item = new ImageItem(images.get(i),checkImageName,i);
                    imageItems.add(item);
                }
            }
            BaseUIFragment uiFragment = BaseUIFragment.newFragment(getContext(), ImagePreviewFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("param_pic_list", imageItems);
            bundle.putInt("param_pic_index",0);
            uiFragment.setArguments(bundle);
            showFragment(uiFragment);
        }else {
            // Same row pauses; no current row plays; a different row cancels polling, stops the
            // old audio, then plays the new one.
            if(currentIndex==position){
                pausePlayback();
            }else{
                if(currentIndex==-1) {
                    playItem(position);
                }else {
                    progressHandler.removeMessages(1);
                    stopPlayback();
                    playItem(position);
                }
            }
            refreshAdapter();
        }
    }

    public void playItem(int position){
        // currentIndex is set before calling play, and play exceptions are swallowed, so the row
        // is marked playing even if the player throws.
        currentIndex=position;
        OrialHomeworkBean bean = workList.get(position);
        try {
            ExtendsSong song = new ExtendsSong(true, bean.audioUrl, null);
            // The row index travels on the song so status events can be mapped back to the row.
            song.index=position;
            playerBusService.play(song);
        } catch (Exception e) {}
        updateItemState(position, true);
    }

    private void stopPlayback(){
        try {
            playerBusService.stop();
        } catch (Exception e) {}
        updateItemState(-1, false);
    }

    private void pausePlayback(){
        currentIndex=-1;
        try {
            playerBusService.pause();
        } catch (Exception e) {}
        updateItemState(-1, false);
    }

    /**
     * With playing true only `position` is marked playing and its remainTime reset to its full
     * duration. With playing false every row is cleared, so -1 is passed to mean none. Every call
     * ends with an adapter refresh.
     */
    private void updateItemState(int position,boolean playing){
        int size = workList.size();
        for(int i=0;i<size;i++){
            OrialHomeworkBean bean = workList.get(i);
            if(playing){
                if(i==position){
                    bean.isPlaying = true;
                    bean.remainTime = bean.duration;
                }else{
                    bean.isPlaying = false;
                }
            }else{
                bean.isPlaying = false;
            }
        }
        refreshAdapter();
    }
}
