/*
 * Builds the title bar that the UI helper hands each fragment. It has a back button that finishes
 * the fragment, a title and subtitle, and several optional right-side controls that stay as the
 * layout declares until their setter is called. Setters that take text hide their view when the
 * text is empty. The icon, action button and more menu setters always show their view and have no
 * matching way to hide it. The more menu turns the MenuItem list into dialog list items once and
 * builds a fresh popup on every tap.
 */
package com.cyvorio.rc.teacher.modules.main.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class BoxTitleBar extends RelativeLayout {

    private View mBackBtn;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mRightTextView;
    private ImageView mRightIconView;
    private TextView mActionButton;
    private TextView mMoreMenu;

    public BoxTitleBar(final BaseUIFragment<?> fragment) {
        super(fragment.getActivity());
        View.inflate(getContext(), R.layout.layout_box_title_bar, this);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
        mBackBtn = findViewById(R.id.title_bar_back);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        mSubTitleView = (TextView) findViewById(R.id.title_bar_subtitle);
        mRightTextView = (TextView) findViewById(R.id.title_bar_more_txt);
        mRightIconView = (ImageView) findViewById(R.id.title_bar_right_icon);
        mActionButton = (TextView) findViewById(R.id.title_bar_action_btn);
        mMoreMenu = (TextView) findViewById(R.id.title_bar_more_menu);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button always finishes the fragment the bar was built for; this
                // listener is set only here.
                fragment.finish();
            }
        });
    }

    public void setTitle(String title) {
        // Plain setText: unlike setSubTitle, an empty title leaves the view showing.
        mTitleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleView.setText(subTitle);
        // An empty or null subtitle hides the line; any other text shows it.
        mSubTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public void setClickableTitle(String title, View.OnClickListener listener) {
        mTitleView.setText(title);
        mTitleView.setOnClickListener(listener);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleVisible(boolean visible) {
        // Hides or shows the whole bar, not just the title text.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackBtnVisible(boolean visible) {
        mBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(String text) {
        mRightTextView.setText(text);
        mRightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        // The text is shown or hidden first, and the listener is set in either case.
        setRightText(text);
        mRightTextView.setOnClickListener(listener);
    }

    public void setRightTextEnable(boolean enable) {
        // Changes only the enabled state; visibility stays as it is.
        mRightTextView.setEnabled(enable);
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setRightIcon(int iconRes, View.OnClickListener listener) {
        mRightIconView.setImageResource(iconRes);
        // Once shown, the icon stays shown; a later call only changes its image and listener.
        mRightIconView.setVisibility(View.VISIBLE);
        mRightIconView.setOnClickListener(listener);
    }

    public void setActionButton(String text, int iconRes, View.OnClickListener listener) {
        mActionButton.setText(text);
        // iconRes is drawn to the right of the text, and 0 means no drawable.
        mActionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setOnClickListener(listener);
    }

    /** A "more" button whose menu lists the items; a tap on one reaches the listener. */
    public void setTitleMore(List<MenuItem> items, final AdapterView.OnItemClickListener listener) {
        // Each MenuItem's title is copied once here, so later changes to items never reach the
        // menu. The second field is always an empty string.
        final List<DialogUtils.DialogListItem> listItems = new ArrayList<DialogUtils.DialogListItem>();
        for (MenuItem item : items) {
            listItems.add(new DialogUtils.DialogListItem(item.title, ""));
        }
        mMoreMenu.setVisibility(View.VISIBLE);
        mMoreMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element array lets the item listener, which is created before the popup
                // exists, reach the popup to dismiss it.
                final PopupWindow[] popup = new PopupWindow[1];
                // Only the adapter of the built list view is used, as the popup's content.
                BaseAdapter adapter = (BaseAdapter) DialogUtils.createListView(getContext(), listItems, null).getAdapter();
                popup[0] = DialogUtils.createMenuPopupWindow(getContext(), adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup closes first, and then the click is passed on unchanged.
                        popup[0].dismiss();
                        listener.onItemClick(parent, view, position, id);
                    }
                }, null);
                // Anchored below the more button.
                popup[0].showAsDropDown(mMoreMenu);
            }
        });
    }
}
