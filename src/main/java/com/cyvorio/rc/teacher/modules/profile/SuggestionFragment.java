/*
 * Collects feedback text and posts it. A tap on submit checks the trimmed text, and
 * loadDefaultData hands the text to onProcess as params[0], where the request is built. The
 * framework then calls onGet or onFail with the result. Success shows a toast and closes the
 * screen; failure shows the error hint and leaves the text in place for another try.
 */
package com.cyvorio.rc.teacher.modules.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;

/**
 * Feedback: the teacher's text is sent to the server.
 */
public class SuggestionFragment extends BaseUIFragment<UIFragmentHelper> {

    private EditText mContentEdit;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_suggestion, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.suggestion_title));
        mContentEdit = (EditText) view.findViewById(R.id.suggestion_content_edit);
        view.findViewById(R.id.suggestion_submit_btn).setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // Trimmed, so text made only of spaces counts as empty and nothing is sent.
                String content = mContentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast(getActivity(), getString(R.string.suggestion_empty));
                    return;
                }
                // content reaches onProcess as params[0].
                loadDefaultData(1, content);
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        ArrayList<KeyValuePair> form = new ArrayList<KeyValuePair>();
        // Sent as a single form field named content; the cast relies on the submit handler passing
        // a String.
        form.add(new KeyValuePair("content", (String) params[0]));
        // Posts to the suggestion URL and fills a plain BaseObject, since only success or failure
        // matters here.
        return new DataAcquirer<BaseObject>().post(OnlineServices.getSuggestionUrl(), form, new BaseObject());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), getString(R.string.suggestion_sent));
        // The screen closes only after the server accepts the text, so a failed send keeps the
        // screen and its text.
        finish();
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // ErrorManager picks the hint from the raw result and the error description.
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }
}
