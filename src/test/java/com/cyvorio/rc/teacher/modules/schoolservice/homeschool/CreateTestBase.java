/*
 * Supplies the steps the publishing tests share, on top of HomeSchoolTestBase. These are opening a
 * create screen through the class page's entry dialog, faking a camera shot, and setting picker
 * dialogs. The base also finds views by class and reads published rows from the stub server. The
 * helpers work on top(), the current top fragment, and most end with TestApp.idle() or layout() so
 * that the next step sees the updated views.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.widgets.ImagePicker.ImagePicker;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The publishing tests' start: a create screen opened from a class page's "发布" entry dialog. */
public abstract class CreateTestBase extends HomeSchoolTestBase {

    protected void openCreate(int entryId, Class<?> screen) {
        openClass(1);
        // Every create screen is reached through the same tv_create_notice button, and entryId
        // then picks the screen in the dialog it opens.
        click(R.id.tv_create_notice);
        click(entryId);
        TestApp.waitFor(() -> screen.isInstance(top()));
        // Laying out once the screen appears lets callers find list and recycler children straight
        // away.
        layout();
    }

    /** Taps the view, picks "拍照" in the list dialog, and the camera writes a picture and answers OK. */
    protected void takePhoto(View addView) throws Exception {
        addView.performClick();
        TestApp.idle();
        ListView items = findList(top().getView());
        // The item's view is passed along with its position so that the click listener gets a real
        // row.
        items.performItemClick(items.getChildAt(0), 0, 0);
        TestApp.idle();
        // A real 40x30 PNG is written to the path the picker gave the camera. The app reads that
        // file once the result comes back OK.
        try (FileOutputStream out = new FileOutputStream(ImagePicker.getInstance().getTakeImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result answers the camera intent started by the pick. Its data is null because the
        // picture is already at the agreed path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestApp.idle();
    }

    /** Takes a photo into the text-and-pictures input through its add cell at the position. */
    protected void addPhoto(int position) throws Exception {
        layout();
        takePhoto(((RecyclerView) view(R.id.rv_input_img_recycler)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.iv_add_img));
    }

    /** Waits until "发布" can be tapped again, with no loading left over the screen. */
    protected void waitPublishBack() {
        TestApp.waitFor(() -> view(R.id.tv_publish).isClickable());
        assertEquals("发布", ((TextView) view(R.id.tv_publish)).getText().toString());
        // A visible loading view would mean the request still looks like it is running even though
        // the button came back.
        assertNotEquals(View.VISIBLE, ((BaseUIFragment) top()).getLoadingView().getVisibility());
    }

    /** The views of the class under the view, in layout order. */
    static <V extends View> List<V> find(View view, Class<V> cls, List<V> found) {
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        // The ViewGroup check sits in the loop condition so that leaf views end the recursion. The
        // walk goes depth-first from the first child, which gives layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), cls, found);
        }
        return found;
    }

    /** Sets the top dialog's pickers to the values and taps "确定". */
    protected void pick(int... values) {
        layout();
        List<NumberPicker> pickers = find(top().getView(), NumberPicker.class, new ArrayList<NumberPicker>());
        for (int i = 0; i < values.length; i++) {
            // Values go to the pickers in the order they are found. More values than pickers
            // throws an IndexOutOfBoundsException.
            pickers.get(i).setValue(values[i]);
        }
        for (Button button : find(top().getView(), Button.class, new ArrayList<Button>())) {
            // Every button reading "确定" is clicked, not only the first one.
            if ("确定".equals(button.getText().toString())) {
                button.performClick();
            }
        }
        TestApp.idle();
    }

    /**
     * The search is depth-first from the first child and returns the first ListView it meets, or
     * null when there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    protected List<Map<String, Object>> notices(String text) {
        // Rows are matched on the exact text, so each test publishes a distinct text to find its
        // own row.
        return server.data().where("notices", "text", text);
    }
}
