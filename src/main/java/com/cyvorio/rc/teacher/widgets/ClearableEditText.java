/*
 * Builds a horizontal row in code: a hidden left icon, a single-line EditText that takes the
 * remaining width, and a "×" text button that empties the field. A TextWatcher shows the button
 * only while the text is non-empty and mShowClear is true. The other methods forward to the inner
 * EditText, and filters are appended to the ones already set.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带清除按钮的输入框：左侧可选图标，输入有内容时右侧显示清除
 */
public class ClearableEditText extends LinearLayout {

    private ImageView mLeftIcon;
    private EditText mEditText;
    private TextView mClearBtn;
    /**
     * Lets setIsShowClear keep the clear button hidden whatever the text is.
     */
    private boolean mShowClear = true;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setVisibility(GONE);
        addView(mLeftIcon);
        mEditText = new EditText(context);
        mEditText.setId(R.id.edit_text_edt);
        mEditText.setSingleLine();
        // A width of 0 with weight 1 gives the field all the space the icon and the button leave.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClearBtn = new TextView(context);
        mClearBtn.setText("×");
        mClearBtn.setPadding(20, 0, 20, 0);
        mClearBtn.setVisibility(GONE);
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides the button again.
                mEditText.setText("");
            }
        });
        addView(mClearBtn);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText called from code.
                mClearBtn.setVisibility(mShowClear && s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setLeftIcon(int iconRes) {
        mLeftIcon.setImageResource(iconRes);
        mLeftIcon.setVisibility(VISIBLE);
    }

    public void setIsShowClear(boolean showClear) {
        mShowClear = showClear;
        // Hides the button now; the next text change shows it again only if showClear is true.
        mClearBtn.setVisibility(GONE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setMaxLength(int maxLength) {
        // Appends a length filter, so a second call adds another one and the smaller limit
        // applies.
        addFilter(new InputFilter.LengthFilter(maxLength));
    }

    public void addFilter(InputFilter filter) {
        // The current filters are copied into a list so that they are kept when the new one is
        // added.
        List<InputFilter> filters = new ArrayList<InputFilter>(Arrays.asList(mEditText.getFilters()));
        filters.add(filter);
        mEditText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /**
     * 用户名输入：只留汉字、字母、数字和空格
     */
    public static class UserNameLoginFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Character.isLetterOrDigit accepts any Unicode letter, so Chinese characters pass
                // along with Latin letters and digits.
                if (Character.isLetterOrDigit(c) || c == ' ') {
                    kept.append(c);
                }
            }
            // Returning null keeps the input as typed; otherwise the kept characters replace it,
            // e.g. typing "ab#1" inserts "ab1".
            return kept.length() == end - start ? null : kept;
        }
    }
}
