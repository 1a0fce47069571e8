/*
 * Entry screen for assigning homework, offering a gathered assignment, a generic section-based one
 * and a match. Each tapped row opens its own fragment, and only the match path passes arguments:
 * isMatchesHomework=true, the key SelectQuestionFragment tests, and homeworkType 3. Optional
 * description texts for the gathered and match rows are read from the online configuration in
 * onCreateImpl. They are applied in onViewCreatedImpl, which relies on the fragment lifecycle
 * running creation before view setup.
 */
package com.cyvorio.rc.teacher.modules.homework.assignew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineNoticeInfo;
import com.cyvorio.rc.teacher.modules.homework.adapter.HomeworkGatherFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectMatchesSectionFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.config.OnlineConfigService;

import org.apache.http.message.BasicNameValuePair;

public class SelectAssignTypeFragment extends BaseUIFragment<UIFragmentHelper> {
    private TextView mGatherDescText;
    /**
     * Null unless the config contains homeworkGroupFlag; while null, the description view keeps
     * the visibility set in the layout.
     */
    private String mGatherDescStr;

    private TextView mMatchesDescText;
    /**
     * Null unless the config contains onlineMatchFlag, with the same effect on the match
     * description view.
     */
    private String mMatchesDescStr;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gather_homework_layout:
                    showFragment((HomeworkGatherFragment) Fragment.instantiate(getActivity(),
                            HomeworkGatherFragment.class.getName()));
                    break;
                case R.id.generic_homework_layout:
                        showFragment((SelectHomeworkSectionFragment) Fragment.instantiate(getActivity(),
                                SelectHomeworkSectionFragment.class.getName()));
                    break;
                case R.id.matches_homework_layout:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMatchesHomework", true);
                    bundle.putInt("homeworkType", 3);
                    showFragment((SelectMatchesSectionFragment) Fragment.instantiate(getActivity(),
                            SelectMatchesSectionFragment.class.getName(), bundle));
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);

        // Each setting is compared by exact name; if a name appears twice, the later value
        // overwrites the earlier one. A null config leaves both strings null.
        OnlineConfigService configService = (OnlineConfigService) getActivity().getSystemService(OnlineConfigService.SERVICE_NAME);
        OnlineNoticeInfo onlineNoticeInfo = configService.getConfig();
        if(onlineNoticeInfo != null){
            for (BasicNameValuePair nameValuePair : onlineNoticeInfo.mSettingList){
                if(nameValuePair.getName().equals("homeworkGroupFlag")){
                    mGatherDescStr = nameValuePair.getValue();
                }
                if(nameValuePair.getName().equals("onlineMatchFlag")){
                    mMatchesDescStr = nameValuePair.getValue();
                }
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_homework_type, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("布置作业");

        view.findViewById(R.id.gather_homework_layout).setOnClickListener(mClickListener);
        view.findViewById(R.id.generic_homework_layout).setOnClickListener(mClickListener);
        view.findViewById(R.id.matches_homework_layout).setOnClickListener(mClickListener);


        mGatherDescText = (TextView) view.findViewById(R.id.gather_homework_desc_text);
        // A non-null value is shown even when it is empty, which leaves a visible but blank text
        // view.
        if(mGatherDescStr != null){
            mGatherDescText.setVisibility(View.VISIBLE);
            mGatherDescText.setText(mGatherDescStr);
        }
        mMatchesDescText = (TextView) view.findViewById(R.id.matches_desc_text);
        if(mMatchesDescStr != null){
            mMatchesDescText.setVisibility(View.VISIBLE);
            mMatchesDescText.setText(mMatchesDescStr);
        }

    }
}
