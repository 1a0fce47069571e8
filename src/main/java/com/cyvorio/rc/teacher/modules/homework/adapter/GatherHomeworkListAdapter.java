/*
 * Adapter for a homework list that draws consecutive items published on the same calendar day as
 * one visual card. setItems and addItems run sort, which keeps the list order and only assigns
 * each item an itemType from comparing it with its neighbour. getView then picks the background
 * and date visibility from that type, adds a question-type label and submission counts, and
 * reports content and delete taps to the listener with codes 11 and 12.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class GatherHomeworkListAdapter extends SingleTypeAdapter<OnlineHomeworkInfo.HomeworkItem> {

    /**
     * Item types: NORMAL stands alone, HEADER opens a same-day group, RECTAGAL sits in its middle
     * and FOOTER closes it.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_RECTAGAL = 4;

    private AwaitHomeworkListAdapter.OnHomeworkItemClickListener mItemClickListener;

    public GatherHomeworkListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<OnlineHomeworkInfo.HomeworkItem> items) {
        // Types are computed before handing the list to the superclass so the first render already
        // sees them.
        sort(items);
        super.setItems(items);
    }

    @Override
    public void addItems(List<OnlineHomeworkInfo.HomeworkItem> items){
        // Nothing happens when no list is set yet; otherwise the new page is appended and types
        // are recomputed across the whole list, so the old last item can turn into a header or
        // middle item when the new page continues its day.
        if(getItems() != null){
            getItems().addAll(items);
            sort(getItems());
            notifyDataSetChanged();
        }
    }

    /**
     * Only adjacent items are compared. Days A, A, A, B give HEADER, RECTAGAL, FOOTER, NORMAL: the
     * second A makes the first a header and itself a footer, and the third A turns that footer
     * into a middle item. Same-day items split by another day form separate groups.
     */
    private void sort(List<OnlineHomeworkInfo.HomeworkItem> homeworkItems){
        if (homeworkItems != null) {
            OnlineHomeworkInfo.HomeworkItem lastItem = null;

            for (int i = 0; i < homeworkItems.size(); i++) {
                OnlineHomeworkInfo.HomeworkItem item = homeworkItems.get(i);
                if (lastItem != null && showGather(lastItem, item)) {
                    if (lastItem.itemType == TYPE_NORMAL) {
                        lastItem.itemType = TYPE_HEADER;
                    } else {
                        lastItem.itemType = TYPE_RECTAGAL;
                    }

                    item.itemType = TYPE_FOOTER;
                } else {
                    item.itemType = TYPE_NORMAL;
                }

                lastItem = item;
            }
        }
    }

    /**
     * pubTime is in seconds and is widened to long milliseconds before conversion. Year, month and
     * day are compared in the device's default time zone, so items are grouped only when all three
     * match.
     */
    private boolean showGather(OnlineHomeworkInfo.HomeworkItem lastItem, OnlineHomeworkInfo.HomeworkItem item){
        boolean result = true;
        if(lastItem == null || item == null){
            result = false;
        } else {
            Calendar curDate = Calendar.getInstance();
            curDate.setTimeInMillis(item.pubTime * 1000L);

            Calendar previousDate = Calendar.getInstance();
            previousDate.setTimeInMillis(lastItem.pubTime * 1000L);

            if(previousDate.get(Calendar.YEAR) != curDate.get(Calendar.YEAR)||
                    curDate.get(Calendar.MONTH) != previousDate.get(Calendar.MONTH) ||
                    curDate.get(Calendar.DAY_OF_MONTH) != previousDate.get(Calendar.DAY_OF_MONTH)){

                result = false;

            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_await_gather_homework_list_item, null);
            holder = new ViewHolder();
            holder.mDateText = (TextView) convertView.findViewById(R.id.homework_date_text);
            holder.mContentLayout = convertView.findViewById(R.id.content_layout);
            holder.mHomeworkContentLayout = convertView.findViewById(R.id.homework_content_layout);
            holder.mTimeText = (TextView) convertView.findViewById(R.id.homework_assign_time_text);
            holder.mSectionNameText = (TextView) convertView.findViewById(R.id.homework_name_text);
            holder.mSubmitCountText = (TextView) convertView.findViewById(R.id.submit_count);
            holder.mStudentCountText = (TextView) convertView.findViewById(R.id.student_count);
            holder.mDeleteView = convertView.findViewById(R.id.homework_delete_btn);
            holder.mQuestionTypeText = (TextView) convertView.findViewById(R.id.tv_homework_await_item_question_type);
            holder.mQuestionTypeImage = (ImageView) convertView.findViewById(R.id.iv_homework_await_item_question_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OnlineHomeworkInfo.HomeworkItem item = getItem(position);

        // Only NORMAL and HEADER rows show the date, so a group shows one date at its top.
        if (item.itemType == TYPE_NORMAL) {
            holder.mDateText.setVisibility(View.VISIBLE);
            holder.mContentLayout.setBackgroundResource(R.drawable.homework_list_item_bg_normal);
        } else if (item.itemType == TYPE_HEADER) {
            holder.mDateText.setVisibility(View.VISIBLE);
            holder.mContentLayout.setBackgroundResource(R.drawable.homework_list_item_bg_header);
        } else  if (item.itemType == TYPE_RECTAGAL) {
            holder.mDateText.setVisibility(View.GONE);
            holder.mContentLayout.setBackgroundResource(R.drawable.homework_list_item_bg_rect);
        } else if (item.itemType == TYPE_FOOTER){
            holder.mDateText.setVisibility(View.GONE);
            holder.mContentLayout.setBackgroundResource(R.drawable.homework_list_item_bg_footer);
        }


        // Unknown type codes clear the label, its background and the icon, so a recycled row does
        // not keep the previous item's label.
        if(item.questionType.equals("01")){
            holder.mQuestionTypeText.setText("综合训练");
            holder.mQuestionTypeText.setBackgroundResource(R.drawable.shape_homework_item_complex);
            holder.mQuestionTypeImage.setImageResource(R.drawable.homework_item_complex_icon);
        }else if(item.questionType.equals("0")){
            holder.mQuestionTypeText.setText("口算练习");
            holder.mQuestionTypeText.setBackgroundResource(R.drawable.shape_homework_item_port);
            holder.mQuestionTypeImage.setImageResource(R.drawable.homework_item_port_icon);
        }else if(item.questionType.equals("1")){
            holder.mQuestionTypeText.setText("基础训练");
            holder.mQuestionTypeText.setBackgroundResource(R.drawable.shape_homework_item_basic);
            holder.mQuestionTypeImage.setImageResource(R.drawable.homework_item_basic_icon);
        }else{

            holder.mQuestionTypeText.setText("");
            holder.mQuestionTypeText.setBackgroundResource(0);
            holder.mQuestionTypeImage.setImageDrawable(null);
        }


        // A new listener is bound on every call and captures this position's item, so a recycled
        // row reports the item it now shows.
        holder.mHomeworkContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(11, item);
                }
            }
        });

        holder.mTimeText.setText(DateUtils.getTime(item.pubTime * 1000L) + "发布");
        holder.mSectionNameText.setText(item.sectionName);
        String dateStr = DateUtils.formatDay(item.pubTime * 1000L);
        Resources resources = mContext.getResources();
        // Status 0 shows "待发布" in red with no submit count; status 1 shows submitted over total,
        // for example "5" and "/30". Other values leave the recycled row's count and date texts
        // unchanged.
        if (item.pubStatus == 0) {
            holder.mSubmitCountText.setVisibility(View.GONE);
            holder.mStudentCountText.setText("待发布");
            holder.mStudentCountText.setTextColor(resources.getColor(R.color.red_fail));
            holder.mDateText.setText(dateStr);
        } else if (item.pubStatus == 1) {
            holder.mSubmitCountText.setVisibility(View.VISIBLE);
            holder.mSubmitCountText.setText("" + item.submitNum);
            holder.mStudentCountText.setText("/" + item.studentNum);
            holder.mStudentCountText.setTextColor(resources.getColor(R.color.gray_c1c1c1));
            holder.mDateText.setText("" + dateStr);
        }

        holder.mDeleteView.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(12, item);
                }
            }
        });

        return convertView;
    }

    /**
     * A null listener is allowed; taps are then ignored.
     */
    public void setOnHomeworkItemClickListener(AwaitHomeworkListAdapter.OnHomeworkItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Caches the row's view lookups and is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public View mContentLayout;
        public View mHomeworkContentLayout;
        public TextView mDateText;
        public TextView mTimeText;
        public TextView mSectionNameText;
        public TextView mSubmitCountText;
        public TextView mStudentCountText;
        public View mDeleteView;

       /**
        * 习题类型标记
        */
       public TextView mQuestionTypeText;
       /**
        * 标记图片
        */
       public ImageView mQuestionTypeImage;




    }

}
