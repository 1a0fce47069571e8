/*
 * Screen that shows a FlowLayout and gives it two TextViews built in code, one through setLeftView
 * and one through setRightView. onCreateViewImpl only inflates the layout. onViewCreatedImpl finds
 * the FlowLayout in that view, shows the title bar's back button, then builds and styles both text
 * views before handing them over.
 */
package com.cyvorio.rc.teacher.modules.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.widgets.pinned.FlowLayout;

public class FlowFragment extends BaseUIFragment<UIFragmentHelper> {

    private FlowLayout mFlowLayout;
    private TextView mLeftView;
    private TextView mRightView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated with no parent, so the view is returned as it is to the base fragment.
        View view = View.inflate(getActivity(), R.layout.fragment_flow, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        mFlowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        mLeftView = new TextView(getActivity());
        // LayoutParams sizes are in pixels, so the width is a fixed 23 px while the height wraps
        // the text.
        mLeftView.setLayoutParams(new ViewGroup.LayoutParams(23, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        mLeftView.setText("左侧控件");
        mLeftView.setTextColor(0xff626262);
        // One-argument setTextSize takes scaled pixels (sp), so this is 30 sp.
        mLeftView.setTextSize(30);

        mRightView = new TextView(getActivity());
        mRightView.setLayoutParams(new ViewGroup.LayoutParams(23, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        mRightView.setText("右侧控件");
        mRightView.setTextColor(0xff349043);
        mRightView.setTextSize(30);

        mFlowLayout.setLeftView(mLeftView);
        mFlowLayout.setRightView(mRightView);
    }
}
