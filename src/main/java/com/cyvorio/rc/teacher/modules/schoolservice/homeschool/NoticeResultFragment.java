/*
 * Builds a dialog in code from its arguments: a text with two parent counts, a share button and a
 * close button. Both buttons finish the dialog; the share button first passes a title, text and
 * link taken from the same arguments to the share service's WeChat share.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 发布成功: how many parents get the message and how many have not joined; "分享给家长" shares the reply's link to
 * WeChat.
 */
public class NoticeResultFragment extends FrameDialog {

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Missing arguments are replaced by an empty Bundle, so the counts read as 0 and the share
        // fields as null.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(getActivityIn());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        TextView text = new TextView(getActivityIn());
        // Both counts read from int arguments; a key that is absent shows 0.
        text.setText("发布成功\n" + args.getInt("bindParentNum") + "位家长将收到，" + args.getInt("unbindParentNum")
                + "位家长未加入班群");
        layout.addView(text);
        Button share = new Button(getActivityIn());
        share.setText("分享给家长");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContent content = new ShareContent();
                content.title = args.getString("shareTitle");
                content.text = args.getString("shareSubTitle");
                content.url = args.getString("shareUrl");
                ((ShareService) getSystemService("service_share")).shareToWeChat(getActivityIn(), content, null);
                // The dialog closes as soon as the share is started, without waiting for it to
                // finish.
                finish();
            }
        });
        layout.addView(share);
        Button close = new Button(getActivityIn());
        close.setText("知道了");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sharing.
                finish();
            }
        });
        layout.addView(close);
        return layout;
    }
}
