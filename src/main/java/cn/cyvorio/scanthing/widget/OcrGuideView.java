/*
 * Inflates a fixed layout into this LinearLayout and keeps its Lottie view so the animation can be
 * stopped and released once the view leaves the window.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvira.library.R;

/**
 * Guide view hosting a Lottie hand animation.
 */
public class OcrGuideView extends LinearLayout {

    /**
     * Set by the constructor and cleared on detach, so it is null after the view leaves the
     * window.
     */
    private LottieAnimationView handAnimation;

    public OcrGuideView(Context context) {
        this(context, null);
    }

    public OcrGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so inflation runs once per instance.
     */
    public OcrGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ocr_guide_view_layout, this);
        // If the view with this id is not a LottieAnimationView, this cast throws
        // ClassCastException.
        handAnimation = (LottieAnimationView) this.findViewById(R.id.id_hand_ani);
    }

    /**
     * Detaching releases the animation and drops the reference. The null check makes a second
     * detach do nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handAnimation!=null){
            handAnimation.cancelAnimation();
            handAnimation.destroyDrawingCache();
            handAnimation = null;
        }
    }

}
