/*
 * Splits view creation into two hooks: onCreateView ignores the inflater and returns what
 * onCreateViewImpl builds, and once that view is attached, onViewCreatedImpl receives it for
 * setup.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子页面基类 <br>
 * Subclasses make their view in onCreateViewImpl and set it up in onViewCreatedImpl.
 */
public class BaseSubFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewImpl(container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreatedImpl(view, savedInstanceState);
    }

    public View onCreateViewImpl(ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view, so onViewCreated is never called.
        return null;
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }
}
