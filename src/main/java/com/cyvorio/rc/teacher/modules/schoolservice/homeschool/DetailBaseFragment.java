/*
 * Base screen for home-school detail pages: it shows a back button and a subclass-supplied title,
 * and turns the title into a toggle for a drop-down popup listing titleList. Subclasses fill
 * titleList, usually after loading data. The popup's open and dismiss callbacks swap the title's
 * arrow icon between up and down. The layout must contain layout_root and layout_top for the popup
 * to appear.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.BoxTitleBar;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.DetailTitleAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.DetailTitleBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog.ShowConfigPopWindow;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailBaseFragment extends BaseUIFragment<UIFragmentHelper>
        implements SSLifeCircleContext{

    /**
     * Created empty in onCreateImpl; subclasses add entries. Each popup opening builds a new
     * adapter over the list as it stands at that moment.
     */
    protected List<DetailTitleBean> titleList;
    private View layout_top;
    private View layout_root;
    private ShowConfigPopWindow popWindow;
    private TextView titleView;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        titleList = new ArrayList<>(0);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxTitleBar titleBar = getUIFragmentHelper().getTitleBar();
        titleBar.setBackBtnVisible(true);
        titleBar.setTitle(getTitleText());
        titleView = titleBar.getTitleView();
        // Puts 5 dp between the title text and the arrow drawn to its right.
        titleView.setCompoundDrawablePadding(UIUtils.dipToPx(5.0F));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        titleView.setOnClickListener(onTitleClickListener);
        try {
            layout_top = view.findViewById(R.id.layout_top);
            layout_root = view.findViewById(R.id.layout_root);
        } catch (Exception e) {
            layout_top = null;
        }
    }

    /**
     * Text shown in the title bar, which also serves as the popup toggle.
     */
    protected abstract String getTitleText();



    /**
     * The first tap creates and shows a new popup whose height comes from layout_root, and a tap
     * while it is showing dismisses it. Without layout_root nothing happens. Without layout_top
     * the popup is built but never shown.
     */
    private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            } else {
                if (layout_root != null) {
                    popWindow = new ShowConfigPopWindow(getContext(), layout_root.getHeight(), new DetailTitleAdapter(DetailBaseFragment.this, titleList), popwindowOpenOrDissListener);
                    if (layout_top != null) {
                        popWindow.showAsDropDown(layout_top);
                        VdsAgent.showAsDropDown(popWindow, layout_top);
                    }
                }
            }

        }
    };

    /**
     * Keeps the arrow in step with the popup: it points up while the popup is open and down after
     * dismissal, matching the down arrow set in onViewCreatedImpl.
     */
    private ShowConfigPopWindow.OnPopwindowOpenOrDissListener popwindowOpenOrDissListener = new ShowConfigPopWindow.OnPopwindowOpenOrDissListener() {
        @Override
        public void onPopwindowOpen() {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
        }

        @Override
        public void onPopwindowDismiss() {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        }
    };
}
