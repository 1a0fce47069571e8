/*
 * Expandable list adapter for one chapter, with a single group row showing the chapter name and
 * one child row per subsection. Each child row lets the teacher raise or lower the number of
 * questions assigned from that subsection in steps of five. After each change it redraws the
 * counts and passes the changed section to the HomeworkService taken from the Context.
 * SectionsVolumeListAdatper builds one of these adapters per chapter inside its nested lists.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;

/**
 * 描述：知识点章节列表
 */
public class SectionsChapterListAdatper extends BaseExpandableListAdapter {
    private Context mContext;
    private OnlineSectionInfo.SectionInfo mChapter;
    /**
     * Fetched through the Context's getSystemService under HomeworkService.SERVICE_NAME, so the
     * Context passed in must provide that service. Both the add and remove handlers send the
     * changed section to it.
     */
    private HomeworkService mAsignService;

    public SectionsChapterListAdatper(Context context, OnlineSectionInfo.SectionInfo chapter) {
        mContext = context;
        mChapter = chapter;
        mAsignService = (HomeworkService) context.getSystemService(HomeworkService.SERVICE_NAME);
    }

    /**
     * 刷新页面
     */
    public void setItems(OnlineSectionInfo.SectionInfo chapter) {
        // Replaces the chapter shown; passing null leaves the list with no group.
        mChapter = chapter;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // There is at most one group, the chapter itself, and zero when no chapter is set.
        return mChapter == null ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The children are the chapter's subsections; a null list counts as none.
        return mChapter.mSubSections == null ? 0 : mChapter.mSubSections.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mChapter == null ? null : mChapter;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChapter.mSubSections == null ? null : mChapter.mSubSections.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VolumeHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_sections_chapterlist_item, null);
            holder = new VolumeHolder();
            holder.chapterName = (TextView) convertView.findViewById(R.id.chapterlist_item_name);
            holder.chapterIcon = convertView.findViewById(R.id.spread_shrink_icon);
            convertView.setTag(holder);
        } else {
            holder = (VolumeHolder) convertView.getTag();
        }
        holder.chapterName.setText(mChapter.mSectionName);
        // The expand icon uses its selected state to show the expanded look. It is hidden when the
        // chapter has no subsections to expand.
        if (isExpanded){
            holder.chapterIcon.setSelected(true);
        } else {
            holder.chapterIcon.setSelected(false);
        }
        if (mChapter.mSubSections == null || mChapter.mSubSections.size() == 0) {
            holder.chapterIcon.setVisibility(View.GONE);
        } else {
            holder.chapterIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListenHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_sections_listenlist_item, null);
            holder = new ListenHolder();
            holder.mSectionTxt = (TextView) convertView.findViewById(R.id.listenlist_item_name);
            holder.mRemoveQuestion = convertView.findViewById(R.id.remove_question_icon);
            holder.mAddQuestion = convertView.findViewById(R.id.add_question_icon);
            holder.mQuestionCountText = (TextView) convertView.findViewById(R.id.question_count_text);
            convertView.setTag(holder);
        } else {
            holder = (ListenHolder) convertView.getTag();
        }
        // The section is captured by the click listeners below. The listeners are set again on
        // every bind because a recycled row may have belonged to another subsection.
        final OnlineSectionInfo.SectionInfo section = mChapter.mSubSections.get(childPosition);
        holder.mSectionTxt.setText(section.mSectionName);
        holder.mQuestionCountText.setText(section.mAssignCount + "");
        holder.mAddQuestion.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // Adding works only while the count is below the section's maximum. For example,
                // with a count of 15 and a maximum of 20, a tap raises the count to 20, and the
                // next tap shows the over-limit toast instead.
                if (section.mAssignCount < section.mMaxQuestionCount) {
                    section.mAssignCount += 5;
                    // notifyDataSetChanged redraws the count text; the service then receives the
                    // updated section, and an event is recorded.
                    notifyDataSetChanged();
                    mAsignService.updateSection(section);
                    UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_ASSIGN_ADD_QUESTION);
                } else {
                    ToastUtils.showShortToast(mContext, "超过该知识点的最大出题数目");
                }
            }
        });
        holder.mRemoveQuestion.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // Removing needs at least five assigned questions: a count of 5 drops to 0, while
                // a count of 3 is left unchanged, so the count does not go negative here.
                if (section.mAssignCount >= 5) {
                    section.mAssignCount -= 5;
                    notifyDataSetChanged();
                    mAsignService.updateSection(section);
                    UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_ASSIGN_REMOVE_QUESTION);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; all interaction goes through the add and remove icons.
        return false;
    }

    /**
     * The holders keep the looked-up views in the row's tag, so recycled rows skip findViewById.
     */
    class VolumeHolder {
        TextView chapterName;
        View chapterIcon;
    }

    class ListenHolder {
        public TextView mSectionTxt;
        public View mRemoveQuestion;
        public View mAddQuestion;
        public TextView mQuestionCountText;
    }
}
