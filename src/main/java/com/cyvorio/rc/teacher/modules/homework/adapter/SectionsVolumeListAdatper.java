/*
 * Expandable list adapter whose groups are books and whose child rows are chapters. Each chapter
 * row is drawn as its own ExpandableListView backed by a SectionsChapterListAdatper. Because a
 * fresh nested list is built on every getChildView call, the set of open chapters is kept in
 * expandList, and the nested list's height is set by hand from that state. A collapsed chapter
 * takes one 49dp row; an open one takes 49dp for the header plus 49dp per subsection.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：知识点分册列表
 */
public class SectionsVolumeListAdatper extends BaseExpandableListAdapter {
    private Context mContext;
    private List<OnlineSectionInfo.SectionInfo> mBookList;
    /**
     * Keys of the expanded chapters in the form "group|child"; for example, "0|2" is the third
     * chapter of the first book. Keys are added on expand and removed on collapse.
     */
    private List<String> expandList = new ArrayList<>();

    public SectionsVolumeListAdatper(Context context) {
        mContext = context;
    }

    /**
     * 刷新页面
     */
    public void setItems(List<OnlineSectionInfo.SectionInfo> nodes) {
        // Replaces the book list; passing null leaves the list with no groups.
        mBookList = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mBookList == null ? 0 : mBookList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A book's children are its chapters, held in the book's subsections; a null list counts
        // as none.
        return mBookList.get(groupPosition).mSubSections == null ? 0 : mBookList.get(groupPosition).mSubSections.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBookList == null ? null : mBookList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mBookList.get(groupPosition).mSubSections == null ? null : mBookList.get(groupPosition).mSubSections.get(childPosition);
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
            convertView = View.inflate(mContext, R.layout.layout_sections_volumelist_item, null);
            holder = new VolumeHolder();
            holder.bookName = (TextView) convertView.findViewById(R.id.volumelist_item_name);
            convertView.setTag(holder);
        } else {
            holder = (VolumeHolder) convertView.getTag();
        }
        holder.bookName.setText(mBookList.get(groupPosition).mSectionName);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused: each call creates a new nested list and a new adapter for
        // this chapter.
        final ExpandableListView chapterListView = new ExpandableListView(mContext);
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(49));
        chapterListView.setLayoutParams(layoutparams);
        chapterListView.setDivider(null);
        chapterListView.setGroupIndicator(null);
        chapterListView.setChildIndicator(null);
        SectionsChapterListAdatper chapterListAdatper;
        final OnlineSectionInfo.SectionInfo chapter = (OnlineSectionInfo.SectionInfo) getChild(groupPosition, childPosition);
        chapterListAdatper = new SectionsChapterListAdatper(mContext, chapter);
        chapterListView.setAdapter(chapterListAdatper);
        // Restores the saved state. For example, an open chapter with 3 subsections is sized 49dp
        // × (3 + 1) = 196dp so all its rows fit, while a closed chapter keeps a single 49dp row.
        if (expandList.contains(groupPosition + "|" + childPosition)) {
            chapterListView.expandGroup(0);
            AbsListView.LayoutParams chapterParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(49) * ((chapter.mSubSections == null ? 0 : chapter.mSubSections.size()) + 1));
            chapterListView.setLayoutParams(chapterParams);
        } else {
            chapterListView.collapseGroup(0);
            AbsListView.LayoutParams chapterParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(49));
            chapterListView.setLayoutParams(chapterParams);
        }
        // The listeners are attached only after the state is restored, so the expandGroup call
        // above does not add the same key to expandList a second time.
        chapterListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                expandList.add(groupPosition + "|" + childPosition);
                AbsListView.LayoutParams chapterParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(49) * ((chapter.mSubSections == null ? 0 : chapter.mSubSections.size()) + 1));
                chapterListView.setLayoutParams(chapterParams);
            }
        });
        chapterListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int position) {
                // Removing by the string key deletes one matching entry from the list.
                expandList.remove(groupPosition + "|" + childPosition);
                AbsListView.LayoutParams chapterParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(49));
                chapterListView.setLayoutParams(chapterParams);
            }
        });
        // This padding is given in raw pixels, not dp.
        chapterListView.setPadding(5, 0, 0, 0);
        return chapterListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The holder caches the book name view so recycled group rows skip findViewById.
     */
    class VolumeHolder {
        TextView bookName;
    }
}
