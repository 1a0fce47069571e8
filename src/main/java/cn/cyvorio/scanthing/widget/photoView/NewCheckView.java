/*
 * A relative layout that inflates a fixed layout holding a mark icon and two alternative
 * background bars. It switches the icon and which bar is visible for a right, wrong or feedback
 * state. The constructors all chain to the three-argument one, which inflates the layout and
 * caches the three children. The setters below rely on those cached fields. setItemClickListener
 * gives every child the same listener and tag, so a handler sees one tag whichever child is
 * tapped.
 */
package cn.cyvorio.scanthing.widget.photoView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvira.library.R;

public class NewCheckView extends RelativeLayout {

    private LinearLayout rootBackLayout;
    /**
     * Alternative to rootBackLayout: updateMarkState shows at most one of the two bars at a time,
     * and isOpt picks this one.
     */
    private LinearLayout rootBackLayout2;
    private ImageView markIcon;

    public NewCheckView(Context context) {
        this(context, null);
    }

    public NewCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this attaches the children, so the findViewById lookups below can find
        // them; they must run after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_new_check_view, this);
        rootBackLayout = (LinearLayout) findViewById(R.id.id_root_back);
        rootBackLayout2 = (LinearLayout) findViewById(R.id.id_root_back_2);
        markIcon = (ImageView) findViewById(R.id.id_mark_iv);
    }

    /**
     * Changes only the icon; the visibility and background of both bars stay as they were.
     */
    public void setMarkIcon(boolean isWrong) {
        if (isWrong) {
            markIcon.setImageResource(R.drawable.ocr_wrong);
        } else {
            markIcon.setImageResource(R.drawable.ocr_right);
        }
    }

    public void updateMarkState(boolean isWrong, int resId, boolean isOpt, int scanThingType) {
        // Any value other than 0 takes the feedback branch, which ignores isWrong and resId and
        // always uses the feedback background.
        if (scanThingType == 0) {//校验信息
            if (isWrong) {
                markIcon.setImageResource(R.drawable.ocr_wrong);
                if (isOpt) {
                    rootBackLayout2.setBackgroundResource(resId);
                    rootBackLayout2.setVisibility(VISIBLE);
                    rootBackLayout.setVisibility(GONE);
                } else {
                    rootBackLayout.setBackgroundResource(resId);
                    rootBackLayout.setVisibility(VISIBLE);
                    rootBackLayout2.setVisibility(GONE);
                }
            } else {
                // A right answer hides both bars, so resId and isOpt have no effect in this case.
                markIcon.setImageResource(R.drawable.ocr_right);
                rootBackLayout.setVisibility(GONE);
                rootBackLayout2.setVisibility(GONE);
            }
        } else {//反馈信息
            markIcon.setImageResource(R.drawable.ic_ocr_feedback);
            if (isOpt) {
                rootBackLayout2.setBackgroundResource(R.drawable.scaning_question_feedback);
                rootBackLayout2.setVisibility(VISIBLE);
                rootBackLayout.setVisibility(GONE);
            } else {
                rootBackLayout.setBackgroundResource(R.drawable.scaning_question_feedback);
                rootBackLayout.setVisibility(VISIBLE);
                rootBackLayout2.setVisibility(GONE);
            }
        }
    }

    /**
     * Only the icon and the two bars get the listener and tag; this layout itself gets neither.
     */
    public void setItemClickListener(OnClickListener listener, Object tag) {
        markIcon.setOnClickListener(listener);
        markIcon.setTag(tag);
        rootBackLayout.setOnClickListener(listener);
        rootBackLayout.setTag(tag);
        rootBackLayout2.setOnClickListener(listener);
        rootBackLayout2.setTag(tag);
    }
}
