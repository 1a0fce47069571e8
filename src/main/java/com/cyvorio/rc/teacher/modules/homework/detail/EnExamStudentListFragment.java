/*
 * Lists every student of one English exam from a Serializable summary in the arguments. The rows
 * are merged into a single list in the order handed-in, resit, answering, absent. add gives each
 * row its status text. The adapter also gets the exam status and a "交卷 x/y" text, for example "交卷
 * 20/35". Tapping a row that has a score opens that student's detail with the arguments copied
 * plus the row.
 */
package com.cyvorio.rc.teacher.modules.homework.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo.ExaminationItem;
import com.cyvorio.rc.teacher.modules.homework.adapter.ExaminationDetailListAdapter;
import com.cyvorio.rc.teacher.modules.homework.exam.EngExamStudentDetailFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An English exam's students with their state or score; one who handed in opens his answers.
 */
public class EnExamStudentListFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * The merged rows in display order; clicked positions are looked up here.
     */
    private final List<ExaminationItem> mItems = new ArrayList<ExaminationItem>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return new ListView(getActivity());
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        OnlineExaminationDetailInfo info = (OnlineExaminationDetailInfo) getArguments().getSerializable("EnglishExamSubmitInfo");
        // The order of these calls sets the row order. Only handed-in rows build their text from
        // score and level: score "92" and level "A" give "92分 A".
        add(info.submittedList, null);
        add(info.resitList, "需补考");
        add(info.answeringList, "作答中");
        add(info.absentList, "未参与");
        ExaminationDetailListAdapter adapter = new ExaminationDetailListAdapter(getActivity());
        adapter.setStatus(info.status);
        adapter.setSubmitText("交卷 " + info.submitCount + "/" + info.totalCount);
        adapter.setItems(mItems);
        ListView listView = (ListView) getContentView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ExaminationItem item = mItems.get(position);
                // Rows with a null or empty score open nothing.
                if (!TextUtils.isEmpty(item.score)) {
                    // Copies the arguments so the added "info" entry does not go into this
                    // fragment's own Bundle.
                    Bundle args = new Bundle(getArguments());
                    args.putSerializable("info", item);
                    showFragment(BaseUIFragment.newFragment(getActivity(), EngExamStudentDetailFragment.class, args));
                }
            }
        });
    }

    private void add(List<ExaminationItem> items, String state) {
        for (ExaminationItem item : items) {
            // Changes the items taken from the arguments in place and keeps their order; each list
            // passed in must be non-null.
            item.statusText = state != null ? state : item.score + "分 " + item.level;
            mItems.add(item);
        }
    }
}
