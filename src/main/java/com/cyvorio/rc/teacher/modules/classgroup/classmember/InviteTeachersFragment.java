/*
 * Builds a WeChat share that invites a teacher to join a class. Both arguments are read when the
 * view is created, and the description line shows the class name and the subject. The share button
 * packs a title, text, logo image, site name and an invite URL built from the class id and subject
 * into a ShareContent, then hands it to the share service.
 */
package com.cyvorio.rc.teacher.modules.classgroup.classmember;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 邀请老师: shares to WeChat the link by which a teacher of the given subject ("teacher_subject")
 * joins the class ("class_info").
 */
public class InviteTeachersFragment extends BaseUIFragment<UIFragmentHelper> {

    @SystemService("service_share")
    private ShareService shareService;

    private ClassItem classItem;
    private String subject;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_invite_teachers, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        classItem = (ClassItem) getArguments().getSerializable("class_info");
        // May be null or empty. The description then shows an empty subject, while the invite URL
        // receives the value unchanged.
        subject = getArguments().getString("teacher_subject");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("邀请老师");
        ((TextView) view.findViewById(R.id.tv_invite_desc)).setText(getString(R.string.invite_teacher_desc,
                classItem.className, TextUtils.isEmpty(subject) ? "" : subject));
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContent content = new ShareContent();
                content.title = getString(R.string.invite_teacher_title, classItem.className);
                content.text = getString(R.string.share_desc);
                // The same invite URL serves as both the link and the title link of the shared
                // card.
                content.url = OnlineServices.getInviteTeacherUrl(classItem.classId, subject);
                content.titleUrl = content.url;
                content.imageUrl = getString(R.string.logo_url);
                content.site = getString(R.string.share_title);
                shareService.shareToWeChat(getActivity(), content, null);
            }
        });
    }
}
