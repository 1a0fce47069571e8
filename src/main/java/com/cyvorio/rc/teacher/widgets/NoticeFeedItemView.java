/*
 * Shows one notice card with a title, subtitle, end time, head image, text, an audio clip and an
 * image grid, inside an ExpandLayout that can collapse long content. Every part starts hidden, and
 * each chained setter shows its part only when given data, with hasAudio and hasImages recording
 * whether audio or images exist. setupExpandListener must come after the setters: it waits for
 * layout, when the text's line count is known, then picks the starting expand state and ties the
 * visibility of audio and images to it. Audio clicks only report the URL and playing flag to the
 * caller's listener.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.PlayerBusServiceObserver;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.utils.ImageUtil;
import com.cyvorio.rc.teacher.modules.utils.TimeUtils;
import com.cyvorio.rc.teacher.modules.utils.ViewUtil;

import java.util.List;

public class NoticeFeedItemView extends FrameLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TextView endTimeView;
    private ImageView headImageView;
    private TextView contentView;
    private ExpandLayout expandLayout;
    private FrameLayout audioLayout;
    private ImageView audioIcon;
    private TextView audioLengthView;
    private FriendsCircleImageLayout imagesLayout;

    private PlayerBusService playerBusService;
    private PlayerBusServiceObserver playerObserver;

    private boolean flagUnused = false;
    private boolean hasAudio;
    private boolean hasImages;

    private IntentFilter iFilter = new IntentFilter(
            "action_mult_audio_paly");
    private String audioUrl;
    private boolean audioFlag;
    private AnimationDrawable playingAnimation;

    private OnAudioClickListener audioClickListener;
    private ExpandLayout.OnExpandListener expandListener;

    public NoticeFeedItemView setOnAudioClickListener(OnAudioClickListener listener) {
        this.audioClickListener = listener;
        return this;
    }

    /**
     * This listener is called only from the expand handling installed by setupExpandListener,
     * after the card has updated itself, so it never fires when the layout is not expandable.
     */
    public NoticeFeedItemView setOnExpandListener(ExpandLayout.OnExpandListener listener) {
        this.expandListener = listener;
        return this;
    }

    public NoticeFeedItemView(Context context) {
        this(context, null);
    }

    public NoticeFeedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeFeedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // hasAudio and hasImages are cleared only here; once a setter sets them they stay true for
        // the life of this view.
        hasAudio = false;
        hasImages = false;
        View view = View.inflate(getContext(), R.layout.layout_notice_feed_item, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setVisibility(GONE);
        subTitleView = (TextView) view.findViewById(R.id.tv_subTitle);
        subTitleView.setVisibility(GONE);
        endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
        endTimeView.setVisibility(GONE);
        headImageView = (ImageView) view.findViewById(R.id.iv_headImage);
        headImageView.setVisibility(GONE);
        expandLayout = (ExpandLayout) view.findViewById(R.id.expandLayout);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        contentView.setVisibility(GONE);
        audioLayout = (FrameLayout) view.findViewById(R.id.fl_audio);
        audioLayout.setVisibility(GONE);
        audioLayout = (FrameLayout) view.findViewById(R.id.fl_audio);
        audioLayout.setVisibility(GONE);
        audioIcon = (ImageView) view.findViewById(R.id.iv_audio);
        audioLengthView = (TextView) view.findViewById(R.id.tv_audio_length);
        imagesLayout = (FriendsCircleImageLayout) view.findViewById(R.id.images);
        imagesLayout.setVisibility(GONE);
        addView(view);

        // The context must return a PlayerBusService for the "player_bus" name, since the next
        // line uses it without a null check.
        playerBusService = (PlayerBusService) getContext().getSystemService(
                "player_bus");
        playerObserver = playerBusService.getPlayerBusServiceObserver();
        // The same AnimationDrawable is kept for every play and is started and stopped by
        // updateAudioIcon.
        playingAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_audio_playing2);
    }

    public NoticeFeedItemView setExpandEnabled(boolean enable) {
        expandLayout.setEnableExpand(enable);
        return this;
    }

    public NoticeFeedItemView setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
        // The empty-string concatenation turns a null title into the text "null", though the view
        // is GONE in that case.
        titleView.setText("" + title);
        return this;
    }

    public NoticeFeedItemView setSubTitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setVisibility(VISIBLE);
        }
        subTitleView.setText("" + subTitle);
        return this;
    }


    public NoticeFeedItemView setHeadImage(String headImage) {

        // The head image is shown for any value, an empty URL included; loading is left to
        // ImageUtil.
        headImageView.setVisibility(VISIBLE);
        ImageUtil.loadImage(headImage, headImageView, 0);
        return this;
    }

    public NoticeFeedItemView setEndTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            endTimeView.setVisibility(GONE);
        } else {
            endTimeView.setVisibility(VISIBLE);
        }
        endTimeView.setText(endTime);
        return this;
    }


    public NoticeFeedItemView setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
        }
        contentView.setText(content);
        return this;
    }


    /**
     * 设置音频
     *
     * @param flag 是否正在播放
     */
    public NoticeFeedItemView setAudio(String audio, double seconds, boolean flag) {

        // An empty audio leaves hasAudio, audioUrl and audioFlag from any earlier call unchanged.
        if (TextUtils.isEmpty(audio)) {
            audioLayout.setVisibility(GONE);
        } else {
            hasAudio = true;
            audioUrl = audio;
            this.audioFlag = flag;
            audioLengthView.setText(TimeUtils.formatSeconds(seconds));
            // Visibility follows the expand state at this moment; setupExpandListener recomputes
            // it once layout is done.
            if (expandLayout.isExpandable() && !expandLayout.isExpanded()) {//可展开，并且未展开
                audioLayout.setVisibility(GONE);//需要展开才显示
            } else {
                audioLayout.setVisibility(VISIBLE);//直接显示
            }
            // The click reads audioUrl and audioFlag when it happens, so it reports the values
            // from the most recent setAudio.
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (audioClickListener != null) {
                        audioClickListener.onAudioClick(audioUrl, audioFlag);
                    }
                }
            });
            // Both bounds scale with the screen width against a 375-unit reference, taking 80/375
            // and 200/375 of it.
            int minWidth = (int) (ViewUtil.getScreenWidth() * 80.0f / 375.0f);
            int maxWidth = (int) (ViewUtil.getScreenWidth() * 200.0f / 375.0f);
            int voiceWidth = minWidth;

            // Width grows linearly up to 60 seconds. On 750 px, 30 s gives 160 + 0.5*240 = 280.
            // Past 60 s it stays at the maximum, so 90 s gives 400.
            voiceWidth += (int) (((double) seconds) / 60 * (maxWidth - voiceWidth));
            // The clamp also covers a negative length, which would otherwise shrink the width
            // below minWidth.
            voiceWidth = Math.min(maxWidth, Math.max(minWidth, voiceWidth));
            ViewGroup.LayoutParams layoutParams = audioLayout.getLayoutParams();
            // The width is written into the existing layout params and applies at the next layout
            // pass.
            layoutParams.width = voiceWidth;
            updateAudioIcon(audioFlag);
        }
        return this;

    }

    /**
     * Images become visible at once, even on a card that will start collapsed; setupExpandListener
     * hides them then.
     */
    public NoticeFeedItemView setImages(List<String> images) {
        if (images == null || images.size() == 0) {
            imagesLayout.setVisibility(GONE);
        } else {
            hasImages = true;
            imagesLayout.setVisibility(VISIBLE);
            imagesLayout.setImageUrls(images);
        }
        return this;
    }

    boolean firstLayout = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (firstLayout) {
            firstLayout = false;
        }

    }

    /**
     * @param flag 是否正在播放
     */
    private void updateAudioIcon(boolean flag) {
        if (flag) {
            audioIcon.setImageDrawable(playingAnimation);
            playingAnimation.start();
        } else {
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
            audioIcon.setImageResource(R.drawable.icon_voice_1);
        }
    }

    /**
     * Runs through post so the content TextView has been laid out and getLineCount reflects the
     * real text. When the layout cannot expand nothing happens, and audio and images keep the
     * visibility the setters gave them.
     */
    public void setupExpandListener() {
        post(new Runnable() {
            @Override
            public void run() {
                if (expandLayout.isExpandable()) {
                    expandLayout.setOnExpandListener(new ExpandLayout.OnExpandListener() {
                        @Override
                        public void onExpand(boolean expanded) {
                            // Expanding lifts the line limit and reveals audio and images only if
                            // they were set; collapsing hides both and limits the text to 3 lines.
                            // The caller's expandListener is told afterwards.
                            if (expanded) {
                                contentView.setMaxLines(Integer.MAX_VALUE);
                                if (hasAudio) {
                                    audioLayout.setVisibility(VISIBLE);
                                } else {
                                    audioLayout.setVisibility(GONE);
                                }
                                if (hasImages) {
                                    imagesLayout.setVisibility(VISIBLE);
                                } else {
                                    imagesLayout.setVisibility(GONE);
                                }
                            } else {
                                audioLayout.setVisibility(GONE);
                                imagesLayout.setVisibility(GONE);
                                contentView.setMaxLines(3);
                            }
                            if (expandListener != null) {
                                expandListener.onExpand(expanded);
                            }
                        }
                    });
                    // The card starts expanded only when nothing would be hidden: at most 3 lines
                    // of text, no images and no audio. Two lines of text with audio still start
                    // collapsed, because the audio appears only after expanding.
                    if (!(contentView.getLineCount() > 3 || hasImages || hasAudio)) {
                        expandLayout.expand();
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        if (hasAudio) {
                            audioLayout.setVisibility(VISIBLE);
                        } else {
                            audioLayout.setVisibility(GONE);
                        }
                        if (hasImages) {
                            imagesLayout.setVisibility(VISIBLE);
                        } else {
                            imagesLayout.setVisibility(GONE);
                        }
                    } else {
                        expandLayout.collapse();
                        audioLayout.setVisibility(GONE);
                        imagesLayout.setVisibility(GONE);
                        contentView.setMaxLines(3);
                    }
                }
            }
        });

    }
}
