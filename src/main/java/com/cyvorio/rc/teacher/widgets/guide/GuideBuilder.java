/*
 * Shows a dark overlay over the whole activity window. show adds a full-screen FrameLayout to the
 * decor view, places the component's view just below the target view, and removes the overlay on
 * any tap. The setters return the builder for chaining and must be called before show, which reads
 * them once.
 */
package com.cyvorio.rc.teacher.widgets.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导: dims the screen (alpha 0..255) and shows a component's view under a target view; a tap
 * anywhere closes it.
 */
public class GuideBuilder {

    private View targetView;
    /**
     * Alpha of the black dim, from 0 (clear) to 255 (opaque).
     */
    private int alpha = 150;
    private Component component;

    /**
     * The activity is not kept; show takes it again.
     */
    public GuideBuilder(Activity activity) {
    }

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        this.component = component;
        return this;
    }

    public void show(Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        // Without a component only the dim layer shows. With one, setTargetView must have been
        // called, because the target's position is read.
        if (component != null) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Window coordinates share the decor view's origin. For example, a target at (40, 300)
            // that is 96 px high places the component at left 40, top 396.
            params.leftMargin = location[0];
            params.topMargin = location[1] + targetView.getHeight();
            overlay.addView(component.getView(LayoutInflater.from(activity)), params);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap that reaches the overlay removes it, including taps on a component view
                // that is not clickable.
                decor.removeView(overlay);
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** What the guide shows next to its target. */
    public interface Component {
        View getView(LayoutInflater inflater);
    }
}
