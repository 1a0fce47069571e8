/*
 * Lets the teacher choose between a regular homework, which opens PreviewSectionFragment, and a
 * homework group, which opens HomeworkGatherFragment. In onCreateImpl, the fragment scans
 * OnlineConfigService's setting list for "homeworkGroupFlag". If that setting is found, its value
 * is shown as the group description once the view exists; otherwise the description keeps the
 * visibility set by the layout.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.homework.adapter.HomeworkGatherFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.services.config.OnlineConfigService;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 普通作业和作业组选择
 */
public class SelectHomeworkTypeFragment extends BaseUIFragment<UIFragmentHelper>{

    /**
     * Stays null when the setting is absent; if the name repeats, the first matching pair wins.
     */
    private String mGatherDescStr;
    private TextView mGatherDescText;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.generic_homework_layout:
                    PreviewSectionFragment fragment = (PreviewSectionFragment) Fragment.instantiate(
                            getActivity(), PreviewSectionFragment.class.getName());
                    showFragment(fragment);
                    break;
                case R.id.gather_homework_layout:
                    HomeworkGatherFragment homeworkGather = (HomeworkGatherFragment) Fragment.instantiate(
                            getActivity(), HomeworkGatherFragment.class.getName());
                    showFragment(homeworkGather);
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Read in onCreateImpl so the value is ready before onViewCreatedImpl uses it.
        OnlineConfigService configService = (OnlineConfigService)getActivity().getSystemService(
                OnlineConfigService.SERVICE_NAME);
        List<BasicNameValuePair> settingList = configService.getConfig().mSettingList;
        for(BasicNameValuePair pair:settingList){
            if(pair.getName().equals("homeworkGroupFlag")){
                mGatherDescStr = pair.getValue();
                break;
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

        mGatherDescText = (TextView)view.findViewById(R.id.gather_homework_desc_text);
        // Visibility is only changed when the setting was found.
        if(mGatherDescStr!=null) {
            mGatherDescText.setVisibility(View.VISIBLE);
            mGatherDescText.setText(mGatherDescStr);
        }
    }
}
