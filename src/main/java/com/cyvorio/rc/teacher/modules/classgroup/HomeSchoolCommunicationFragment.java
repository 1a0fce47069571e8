/*
 * Builds a fragment whose view is the inflated activity_main layout, and otherwise defers creation
 * steps to the BaseUIFragment lifecycle methods.
 */
package com.cyvorio.rc.teacher.modules.classgroup;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;

public class HomeSchoolCommunicationFragment extends BaseUIFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated with no parent, so the host decides layout params when it attaches the returned
        // view.
        View view = View.inflate(getActivity(), R.layout.activity_main, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }
}
