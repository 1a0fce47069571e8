/*
 * Shows the class page's entries under an optional header view. When the header is set it takes
 * adapter position 0 and every data row moves down by one. getItemViewType gives the header the
 * reserved TYPE_HEADER and each row its own itemType. onCreateViewHolder uses the given header
 * view or inflates item_class_message. onBindViewHolder turns the adapter position back into a
 * data index before filling the row, and one click listener per row routes taps to
 * OnMessageClickListener.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class page's list under its header view. Positions passed to the listener leave the header
 * out, so they index the data list.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved for the header; an entry whose itemType is -100 would be handed the header view
     * instead of a row.
     */
    private static final int TYPE_HEADER = -100;

    /**
     * Starts empty so the counts never see null; a non-null list passed to the constructor is kept
     * by reference.
     */
    private List<ClassMessageMultipleItem> mItems = new ArrayList<ClassMessageMultipleItem>();
    private View mHeaderView;
    private OnMessageClickListener mListener;

    public MessageAdapter(List<ClassMessageMultipleItem> items) {
        if (items != null) {
            mItems = items;
        }
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        mListener = listener;
    }

    /**
     * Passing null removes the header, and the data rows move back to start at position 0.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Refills the list in place. When the caller passes the adapter's own list, it is only
     * redrawn, because clearing it first would also empty the source.
     */
    public void replaceData(List<ClassMessageMultipleItem> items) {
        if (items != mItems) {
            mItems.clear();
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and position 3 reads item 2; without one,
        // position 3 reads item 3.
        return position < headerCount() ? TYPE_HEADER : mItems.get(position - headerCount()).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The same header instance is reused. It gets RecyclerView layout params so it fills
            // the width and wraps its height.
            view = mHeaderView;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_message, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        // Nothing is bound to the header; its content is whatever its owner put in it.
        if (adapterPosition < headerCount()) {
            return;
        }
        final int position = adapterPosition - headerCount();
        MessageItem item = mItems.get(position).item;
        View view = holder.itemView;
        // The entry type picks the title and is clamped into the array's range. With three titles,
        // type 5 shows the last title and a negative type shows the first.
        String[] titles = view.getResources().getStringArray(R.array.class_message_titles);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titles[Math.max(0, Math.min(item.type, titles.length - 1))]);
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.content);
        TextView participation = (TextView) view.findViewById(R.id.tv_participation);
        // The unread count appears only on type 0 entries with at least one unread parent. Its
        // text is still set either way.
        participation.setVisibility(item.type == 0 && item.count > 0 ? View.VISIBLE : View.GONE);
        participation.setText(view.getContext().getString(R.string.class_message_unread, item.count));
        // Type 2 shows accept and refuse, type 3 shows cancel, and other types show neither.
        view.findViewById(R.id.tv_accept).setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_refuse).setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_cancel).setVisibility(item.type == 3 ? View.VISIBLE : View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                int id = v.getId();
                // Participation and row taps pass the data index; the three transfer callbacks
                // pass no position.
                if (id == R.id.tv_participation) {
                    mListener.onParticipationClick(position);
                } else if (id == R.id.tv_cancel) {
                    mListener.onCancelTransfer();
                } else if (id == R.id.tv_refuse) {
                    mListener.onRefuseTransfer();
                } else if (id == R.id.tv_accept) {
                    mListener.onAcceptTransfer();
                } else {
                    mListener.onMessageClick(position);
                }
            }
        };
        view.setOnClickListener(clickListener);
        participation.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_accept).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_refuse).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    public interface OnMessageClickListener {
        void onMessageClick(int position);

        void onParticipationClick(int position);

        void onCancelTransfer();

        void onRefuseTransfer();

        void onAcceptTransfer();
    }
}
