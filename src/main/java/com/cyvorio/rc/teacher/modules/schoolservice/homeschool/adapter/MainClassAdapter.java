/*
 * Fills the home page's class list with two kinds of rows, section titles and classes, told apart
 * by MainClassShowInfo.type, which getItemViewType returns. A class row shows the class photo,
 * name, code and student count. Which action buttons it shows depends on transferStatus and
 * transferType. The row and its four buttons share one click listener, which sends the tapped
 * action and the row's adapter position to the MainClassAdapterListener. setNewData swaps the
 * whole list and redraws it.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.MainClassShowInfo;
import com.solsabex.framework.utils.ImageFetcher;

import java.util.List;

/**
 * 首页班级列表: section titles and class rows. A class in transfer to me offers accept/refuse, one
 * I transfer offers cancel, any other offers invite. Positions passed to the listener are adapter
 * positions (the list's first row is the title).
 */
public class MainClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<MainClassShowInfo> mItems;
    private MainClassAdapterListener mListener;

    public MainClassAdapter(List<MainClassShowInfo> items) {
        mItems = items;
    }

    public void setMainClassAdapterListener(MainClassAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given list reference rather than copying it, and redraws every row.
     */
    public void setNewData(List<MainClassShowInfo> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_TITLE gets the class row layout.
        int layout = viewType == MainClassShowInfo.TYPE_TITLE ? R.layout.item_main_class_title : R.layout.item_main_class;
        // A bare holder: views are looked up by id on every bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MainClassShowInfo info = mItems.get(position);
        View view = holder.itemView;
        if (info.type == MainClassShowInfo.TYPE_TITLE) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(info.title);
            // Title rows have no buttons or listeners, so binding stops here.
            return;
        }
        ClassItem classItem = info.classItem;
        ImageFetcher.getInstance().loadImage(classItem.classPhoto, (ImageView) view.findViewById(R.id.iv_class_img), R.drawable.default_img);
        ((TextView) view.findViewById(R.id.tv_class_name)).setText(classItem.className);
        ((TextView) view.findViewById(R.id.tv_class_code)).setText(view.getContext().getString(R.string.main_class_code, classItem.classCode));
        ((TextView) view.findViewById(R.id.tv_student_count)).setText(view.getContext().getString(R.string.main_class_student_count, classItem.studentCount));
        // For example, status "1" with transferType 1 shows accept and refuse, status "1" with any
        // other transferType shows only cancel, and any status other than "1" shows only invite.
        boolean inTransfer = "1".equals(classItem.transferStatus);
        boolean toMe = inTransfer && classItem.transferType == 1;
        // All four visibilities are set on each bind because rows are recycled and a row may
        // change state.
        view.findViewById(R.id.tv_accept).setVisibility(toMe ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_refuse).setVisibility(toMe ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_cancel).setVisibility(inTransfer && !toMe ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_invite).setVisibility(inTransfer ? View.GONE : View.VISIBLE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (mListener == null) {
                    return;
                }
                int id = v.getId();
                // Dispatches on the id of the tapped view. Any id other than the four buttons
                // means the row itself was tapped, which goes to onClassClick.
                if (id == R.id.tv_accept) {
                    // position was captured at bind time and counts title rows, so the listener
                    // must index the full list, titles included.
                    mListener.onAcceptTransfer(position);
                } else if (id == R.id.tv_refuse) {
                    mListener.onRefuseTransfer(position);
                } else if (id == R.id.tv_cancel) {
                    mListener.onCancelTransfer(position);
                } else if (id == R.id.tv_invite) {
                    mListener.onInvite(position);
                } else {
                    mListener.onClassClick(position);
                }
            }
        };
        view.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_accept).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_refuse).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_invite).setOnClickListener(clickListener);
    }

    public interface MainClassAdapterListener {
        void onClassClick(int position);

        void onAcceptTransfer(int position);

        void onRefuseTransfer(int position);

        void onCancelTransfer(int position);

        void onInvite(int position);
    }
}
