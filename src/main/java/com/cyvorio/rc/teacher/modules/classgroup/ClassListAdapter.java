/*
 * Fills one row per class in the class list, reusing row views. Each row shows a rounded photo
 * with a fallback icon, the name, the code and student count, a status line and an unread badge.
 * The status checks the class's own transfer flag first, then a list of transferred class ids kept
 * in preferences.
 */
package com.cyvorio.rc.teacher.modules.classgroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

/**
 * 我的班群列表
 */
public class ClassListAdapter extends SingleTypeAdapter<ClassItem> {

    public ClassListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given. Every field below is set on each call, so
        // a reused row keeps nothing from its previous class.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_class_list_item, null);
        }
        ClassItem item = getItem(position);
        ImageFetcher.getImageFetcher().loadImage(item.classPhoto,
                (ImageView) convertView.findViewById(R.id.class_item_photo), R.drawable.icon_class_genric, new RoundDisplayer());
        ((TextView) convertView.findViewById(R.id.class_item_name)).setText(item.className);
        ((TextView) convertView.findViewById(R.id.class_item_info)).setText(
                mContext.getString(R.string.class_item_info, item.classCode, item.studentCount));
        TextView status = (TextView) convertView.findViewById(R.id.class_item_status);
        String transferIds = PreferencesController.getString("transfer_class_ids");
        if ("1".equals(item.transferStatus)) {
            status.setText(R.string.in_transfer);
        } else if (!TextUtils.isEmpty(transferIds) && transferIds.contains("##" + item.classId)) {
            status.setText(R.string.new_transferred);
        } else {
            status.setText("");
        }
        TextView unread = (TextView) convertView.findViewById(R.id.class_item_unread);
        // A count of 0 or below hides the badge, though its text is still set.
        unread.setVisibility(item.unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
        unread.setText("" + item.unreadMessageCount);
        return convertView;
    }
}
