/*
 * Shows a dialog for adding or renaming a paper oral-arithmetic book. Arguments read in
 * onCreateView decide the mode, and the views are wired in onViewCreatedImpl. On confirm, the
 * typed name is checked against a character rule and a minimum length, then handed to the listener
 * as an edit or an add. Closing logs an event, and any dismissal hides the soft keyboard.
 */
package com.cyvorio.rc.teacher.modules.classgroup.classmember.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.homeworkCheck.OcrSelectCreateHomeworkTypeFragment;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrSelectHomeworkTypeDialog extends FrameDialog {

    /**
     * Sent as the "source" parameter of the close event; it is 0 when the argument is absent.
     */
    private int sourceFrom;

    /**
     * Only picks the title and button text; it does not choose between add and edit.
     */
    private int editType; // 0新建，1编辑
    /**
     * Stays -1 unless a "homework_id" argument is given. Any value of 0 or more makes confirm call
     * onEditBook instead of onAddBook.
     */
    private int homeworkId = -1;
    private TextView titleView;
    private EditText editName;
    private TextView addButton;
    private ImageView closeButton;
    private InputMethodManager inputMethodManager;


    private OcrSelectCreateHomeworkTypeFragment.IAddBookListener listener;
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because they are read only here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeworkId = bundle.getInt("homework_id", -1);
            sourceFrom = bundle.getInt("source_from");
            editType = bundle.getInt("edit_type");
        }
        return View.inflate(getActivityIn(), R.layout.dialog_ocr_select_homework_type, null);
    }
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    /**
     * Must be set before confirm is tapped; with no listener, confirm just closes the dialog.
     */
    public void setListener(OcrSelectCreateHomeworkTypeFragment.IAddBookListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Kept as a field so the dismiss listener below can hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        titleView = (TextView) view.findViewById(R.id.txt_title);
        editName = (EditText) view.findViewById(R.id.edit_name);
        addButton = (TextView) view.findViewById(R.id.txt_add);
        closeButton = (ImageView) view.findViewById(R.id.img_close);

        // Focus goes to the name field at once so typing can start without a tap.
        editName.setFocusable(true);
        editName.requestFocus();



        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventParams = new HashMap<>();
                // Logs which screen opened the dialog, as a string such as "2" for sourceFrom 2.
                eventParams.put("source", "" + sourceFrom);
                BoxLogUtils.logEvent("600265", eventParams, true);
                dismiss();
            }
        });

        if (editType == 0) {
            addButton.setText("确认添加");
            titleView.setText("添加纸质口算本");
        } else {
            addButton.setText("确认修改");
            titleView.setText("修改纸质口算本");
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, no validation runs and execution goes straight to dismiss().
                if (listener != null) {
                    // The character rule runs first, but the regex also accepts an empty string,
                    // so empty input passes here and is caught by the next check.
                    if (isValidName(editName.getText().toString()) == false) {
                        ToastUtils.showShortToast(getActivity(), "口算本名称仅限中英文、数字、下划线");
                        return;
                    }
                    if (TextUtils.isEmpty(editName.getText().toString())){
                        ToastUtils.showShortToast(getActivity(), "口算本名称2-12字");
                        return;

                    }
                    // Names of exactly one character are rejected; "ab" passes.
                    if (editName.getText().toString().length() < 2) {
                        ToastUtils.showShortToast(getActivity(), "口算本名称2-12字");
                        return;
                    }

                    // Example: with homework_id 5, confirming "数学1" calls onEditBook(5, "数学1").
                    if (homeworkId >= 0) {
                        listener.onEditBook(homeworkId, editName.getText().toString());
                    } else {
                        listener.onAddBook(editName.getText().toString());
                    }
                }
                dismiss();
            }
        });

        setOnDialogDismissListener(new OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                // Uses the field's window token so the keyboard closes on every dismissal, whether
                // from close, confirm or elsewhere.
                inputMethodManager.hideSoftInputFromWindow(editName.getWindowToken(), 0);

            }
        });
    }

    /**
     * Accepts only underscores, ASCII letters and digits (Java's default \w), and CJK ideographs
     * in U+4E00 to U+9FA5. For example, "ab_1" and "口算" match, while "a b" fails on the space.
     */
    private boolean isValidName(String text) {
        String RegExpress = "^[_\\w\\u4e00-\\u9fa5]*$";
        Pattern p = Pattern.compile(RegExpress);
        Matcher m = p.matcher(text);
        return m.matches();
    }

}
