/*
 * Builds the app's dialogs and popups from one shared layout. createDialogView inflates
 * dialog_common, fills in the title and message, hosts an optional content view, and reports
 * button presses as 0 for ok and 1 for cancel to an OnButtonClickListener. The android.app.Dialog
 * factories wrap that view in a title-less, transparent Dialog and turn the button index into an
 * OnDialogListener call. The list, grade-book and share dialogs pass their own view as the
 * content, with no buttons or only a cancel button. The FrameDialog factories hand the same pieces
 * to CommonDialog.setContent instead, and two popup helpers build a full-screen masked PopupWindow
 * and a list menu.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.create.SelectGradeBookLayout;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /** Button 0 is the confirm button, 1 the cancel button. */
    public interface OnDialogListener {
        /**
         * Both overloads default to no-ops, so a listener overrides only the one for its dialog
         * kind; the android.app.Dialog factories here call the Dialog form.
         */
        default void onItemClick(Dialog dialog, int which) {
        }

        default void onItemClick(FrameDialog dialog, int which) {
        }
    }

    /**
     * confirm is true for the ok button, and text is the edit box's content at the moment of the
     * click.
     */
    public interface OnPromptDialogListener {
        void onItemClick(Dialog dialog, boolean confirm, String text);
    }

    /**
     * getShareDialog calls onSelectFinish with the chosen channel number, or with 0 for cancel.
     */
    public interface OnShareDialogListener {
        default void onSelectFinish(Dialog dialog, int which) {
        }

        default void onShare(FrameDialog dialog, int which) {
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(int which);
    }

    /**
     * A row for createListView; only the title is bound to the row view.
     */
    public static class DialogListItem {
        public String title;
        public String desc;

        public DialogListItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    /** The common dialog view: title, message, an optional content view and the buttons. */
    public static View createDialogView(Context context, String title, String message, View content,
                                        String ok, String cancel, final OnButtonClickListener listener) {
        // The view is inflated without a parent, so the Dialog or container it goes into supplies
        // the layout params.
        View view = View.inflate(context, R.layout.dialog_common, null);
        setText((TextView) view.findViewById(R.id.dialog_title), title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        // A non-empty message is parsed as HTML, so tags style it and a plain '<' may be taken as
        // the start of a tag.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(Html.fromHtml(message));
        }
        if (content != null) {
            // A view can have only one parent, so content already attached elsewhere is detached
            // first; otherwise addView throws IllegalStateException.
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ((ViewGroup) view.findViewById(R.id.dialog_content)).addView(content);
        }
        TextView okView = (TextView) view.findViewById(R.id.dialog_btn_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.dialog_btn_cancel);
        // A null or empty label hides that button.
        setText(okView, ok);
        setText(cancelView, cancel);
        // When both labels are missing, the button bar and its divider are hidden too, as in the
        // list and grade-book dialogs.
        if (TextUtils.isEmpty(ok) && TextUtils.isEmpty(cancel)) {
            view.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
        }
        // The listener is called without a null check, so callers must pass a non-null one; the
        // Dialog factories pass wrappers that check their own listener.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(0);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(1);
            }
        });
        return view;
    }

    public static ListView createListView(Context context, final List<DialogListItem> items,
                                          AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows reuse convertView and inflate dialog_list_item only when none is offered;
                // the position doubles as the item id.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.dialog_list_item, null);
                }
                ((TextView) convertView.findViewById(R.id.dialog_item_title)).setText(items.get(position).title);
                return convertView;
            }
        });
        listView.setOnItemClickListener(listener);
        return listView;
    }

    /**
     * This hides the view instead of showing empty text. Nothing here makes the view visible
     * again, so the helper is only used on freshly inflated layouts.
     */
    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * With no title bar and a transparent window background, only dialog_common's own drawing
     * shows.
     */
    private static Dialog createPlainDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    // ---- android.app.Dialog ----

    public static Dialog getMessageDialog(Activity activity, String title, String ok, String cancel,
                                          String message, final OnDialogListener listener) {
        // The dialog is returned unshown, and the caller calls show(). With a null listener the
        // buttons do nothing, not even dismiss the dialog.
        final Dialog dialog = createPlainDialog(activity);
        dialog.setContentView(createDialogView(activity, title, message, null, ok, cancel, new OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (listener != null) {
                    listener.onItemClick(dialog, which);
                }
            }
        }));
        return dialog;
    }

    public static Dialog getCommonDialog(Activity activity, View content, String title, String ok,
                                         String cancel, final OnDialogListener listener) {
        final Dialog dialog = createPlainDialog(activity);
        dialog.setContentView(createDialogView(activity, title, null, content, ok, cancel, new OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (listener != null) {
                    listener.onItemClick(dialog, which);
                }
            }
        }));
        return dialog;
    }

    public static Dialog getListDialog(Activity activity, String title, List<DialogListItem> items,
                                       AdapterView.OnItemClickListener listener) {
        // There are no buttons and no dialog listener. Row clicks go only to the item listener,
        // which gets no reference to the dialog.
        return getCommonDialog(activity, createListView(activity, items, listener), title, null, null, null);
    }

    public static Dialog getGradeBookSelectDialog(Activity activity, String title,
                                                  SelectGradeBookLayout.OnBookSelectListener listener) {
        // The layout fills the content area, with no buttons; book selections go straight to the
        // layout's own listener.
        SelectGradeBookLayout layout = new SelectGradeBookLayout(activity);
        layout.setOnBookSelectListener(listener);
        return getCommonDialog(activity, layout, title, null, null, null);
    }

    /** Share targets: which 1 WeChat, 2 WeChat moments, 3 QQ, 4 QZone; 0 cancel. */
    public static Dialog getShareDialog(Activity activity, final OnShareDialogListener listener) {
        // This one-element array lets the row listener, which is created before the dialog exists,
        // reach the dialog assigned below. holder[0] is set before any click can happen.
        final Dialog[] holder = new Dialog[1];
        List<DialogListItem> items = new ArrayList<DialogListItem>();
        for (String channel : activity.getResources().getStringArray(R.array.share_channels)) {
            items.add(new DialogListItem(channel, ""));
        }
        ListView listView = createListView(activity, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions start at 0, so adding 1 maps the first channel to 1 and leaves 0
                // for cancel; for example, the third row gives 3.
                listener.onSelectFinish(holder[0], position + 1);
            }
        });
        // Only a cancel label is given, so only button 1 shows, and any press reports 0.
        holder[0] = getCommonDialog(activity, listView, null, null, activity.getString(R.string.dialog_cancel),
                new OnDialogListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int which) {
                        listener.onSelectFinish(dialog, 0);
                    }
                });
        return holder[0];
    }

    public static Dialog getPromptDialog(Activity activity, String title, String ok, String cancel, String hint,
                                         final OnPromptDialogListener listener) {
        final Dialog dialog = createPlainDialog(activity);
        // The holder lets the click handler reach the edit box of a view that doesn't exist yet
        // when the handler is created.
        final View[] holder = new View[1];
        View view = createDialogView(activity, title, null, null, ok, cancel, new OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // The text is read at click time, so it is whatever the user typed; the listener
                // must be non-null.
                String text = ((EditText) holder[0].findViewById(R.id.dialog_edit)).getText().toString();
                listener.onItemClick(dialog, which == 0, text);
            }
        });
        holder[0] = view;
        EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        // The edit box is made visible explicitly here, since the other factories never touch it.
        editText.setVisibility(View.VISIBLE);
        editText.setHint(hint);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The view sits in a match-parent RelativeLayout over the dialog_mask background. A tap that
     * reaches the layout dismisses the popup, but taps the view itself consumes don't reach it.
     */
    public static PopupWindow getFullScreenPopup(Activity activity, View view, RelativeLayout.LayoutParams params) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.addView(view, params);
        // The popup is focusable, so it takes key events, and with the background drawable set
        // below, back dismisses it.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.dialog_mask)));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    public static PopupWindow createMenuPopupWindow(Context context, BaseAdapter adapter,
                                                    AdapterView.OnItemClickListener listener,
                                                    PopupWindow.OnDismissListener dismissListener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // The width comes from menu_popup_width and the height wraps the rows. The popup is
        // focusable and outside-touchable, so a touch outside dismisses it and then runs
        // dismissListener.
        PopupWindow popup = new PopupWindow(listView,
                context.getResources().getDimensionPixelSize(R.dimen.menu_popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.menu_popup_bg)));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(dismissListener);
        return popup;
    }

    // ---- FrameDialog ----

    public static CommonDialog createDialog(Activity activity, String title, String ok, String cancel,
                                            String message, OnDialogListener listener) {
        // This is built through FrameDialog instead of Dialog, and button handling is left to
        // CommonDialog.setContent with the given listener.
        CommonDialog dialog = FrameDialog.createCenterDialog(activity, CommonDialog.class, 30, null);
        dialog.setContent(title, message, null, ok, cancel, listener);
        return dialog;
    }

    public static CommonDialog createConfirmDialog(Activity activity, String message, String ok, String cancel,
                                                   String title, OnDialogListener listener) {
        // This only reorders the arguments: message comes second here but fifth in createDialog.
        return createDialog(activity, title, ok, cancel, message, listener);
    }

    public static CommonDialog createListDialog(Context context, String title, List<DialogListItem> items,
                                                AdapterView.OnItemClickListener listener) {
        // context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        CommonDialog dialog = FrameDialog.createCenterDialog((Activity) context, CommonDialog.class, 30, null);
        dialog.setContent(title, null, createListView(context, items, listener), null, null, null);
        return dialog;
    }
}
