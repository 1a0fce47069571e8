/*
 * Shows the messages screen with a back button and a title, and decides once, at view creation,
 * whether the empty notice appears.
 */
package com.cyvorio.rc.teacher.modules.message;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.im.IMService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 消息: the teacher's chat messages from the IM service ("service_im"); without any, it says so.
 */
public class MainMessageFragment extends BaseUIFragment<UIFragmentHelper> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_main_message, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("消息");
        IMService imService = (IMService) getSystemService("service_im");
        // The notice follows the unread count, not the total: it shows at 0 unread and hides at
        // any positive count. It is not updated after this point.
        view.findViewById(R.id.layout_empty_data).setVisibility(imService.getUnreadCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
