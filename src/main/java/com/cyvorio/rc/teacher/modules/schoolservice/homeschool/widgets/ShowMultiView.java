/*
 * Shows a published message from a JSON object: optional text, one voice clip and a row of square
 * thumbnails, each part hidden when it is absent. setData can be called again on the same view,
 * for example when a row is reused, because it resets the text, the voice and the pictures each
 * time. A tap on the voice, or autoPlay, plays the clip through the "player_bus" system service. A
 * tap on a thumbnail opens the preview page through the fragment given to setData, with the full
 * picture list and the tapped index.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePreviewFragment;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.ImageFetcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows a home-school message as it was published: {text, audio{url,length}, pic[]}. The voice
 * plays through "player_bus"; a picture opens the preview with all the pictures.
 */
public class ShowMultiView extends LinearLayout {

    private TextView mTextView;
    private TextView mAudioView;
    private LinearLayout mPicsLayout;
    private BaseUIFragment mFragment;
    private String mAudioUrl;
    /**
     * Rebuilt by every setData and handed whole to the preview, so its order matches the thumbnail
     * order.
     */
    private ArrayList<ImageItem> mImages = new ArrayList<ImageItem>();

    public ShowMultiView(Context context) {
        this(context, null);
    }

    public ShowMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.layout_show_multi_view, this);
        mTextView = (TextView) findViewById(R.id.tv_multi_text);
        mAudioView = (TextView) findViewById(R.id.tv_multi_audio);
        mPicsLayout = (LinearLayout) findViewById(R.id.ll_multi_pics);
        mAudioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
    }

    public void setTextMaxLines(int lines) {
        mTextView.setMaxLines(lines);
        // Lines past the limit end in an ellipsis instead of being cut off.
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * @param autoPlay whether the voice starts at once
     */
    public void setData(JSONObject message, boolean autoPlay, BaseUIFragment fragment) {
        mFragment = fragment;
        if (message == null) {
            // A null message is read as an empty one, so all three parts are hidden.
            message = new JSONObject();
        }
        String text = message.optString("text");
        mTextView.setText(text);
        mTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);

        JSONObject audio = message.optJSONObject("audio");
        // optString gives an empty string for a missing url, and the check below treats that as no
        // voice.
        mAudioUrl = audio == null ? null : audio.optString("url");
        if (TextUtils.isEmpty(mAudioUrl)) {
            mAudioView.setVisibility(GONE);
        } else {
            mAudioView.setVisibility(VISIBLE);
            // optDouble gives NaN for a missing length and Math.round(NaN) is 0; a length of 12.6
            // shows as 13.
            mAudioView.setText(getContext().getString(R.string.show_multi_audio, Math.round(audio.optDouble("length"))));
        }

        mImages.clear();
        // Old thumbnails and items are removed first, so a second setData does not add to the
        // pictures of the first one.
        mPicsLayout.removeAllViews();
        JSONArray pics = message.optJSONArray("pic");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            // Copied into a final local so each click listener keeps its own picture's index.
            final int index = i;
            mImages.add(new ImageItem(pics.optString(i), null, i));
            ImageView imageView = new ImageView(getContext());
            int size = getResources().getDimensionPixelSize(R.dimen.show_multi_pic_size);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.show_multi_pic_margin);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPicture(index);
                }
            });
            ImageFetcher.getInstance().loadImage(pics.optString(i), imageView, R.drawable.default_img);
            mPicsLayout.addView(imageView, params);
        }
        mPicsLayout.setVisibility(mImages.isEmpty() ? GONE : VISIBLE);
        if (autoPlay) {
            playAudio();
        }
    }

    private void playAudio() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            return;
        }
        try {
            // Any failure here, such as a missing service or a failed cast, is caught and printed,
            // so a tap that cannot play does nothing visible.
            PlayerBusService playerBus = (PlayerBusService) getContext().getSystemService("player_bus");
            playerBus.play(new Song(true, mAudioUrl, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPicture(int index) {
        // Without a fragment from setData there is nothing to open the preview from, so the tap is
        // ignored.
        if (mFragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("param_pic_list", mImages);
        bundle.putInt("param_pic_index", index);
        mFragment.showFragment(ImagePreviewFragment.class, bundle);
    }
}
