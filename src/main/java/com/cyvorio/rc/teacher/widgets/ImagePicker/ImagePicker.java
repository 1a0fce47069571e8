/*
 * A process-wide singleton holds the select limit, the path of the last camera photo, the selected
 * images and the listener between calls. takePicture starts the camera on a new temp file and
 * leaves the result to the caller, who reads getTakeImagePath. openGallery attaches a headless
 * GalleryFragment that starts the album picker, copies each returned image into a temp file, fills
 * the selection and calls notifyPickComplete. clear resets all of this state between uses.
 */
package com.cyvorio.rc.teacher.widgets.ImagePicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.cyvorio.rc.teacher.modules.utils.DirContext;
import com.cyvorio.rc.teacher.modules.utils.FileUtils;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图: takes a photo with the camera (the caller hands the result back) or picks up to the select limit from the
 * album, and tells the listener the picked images.
 */
public class ImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    /**
     * Album results come back to GalleryFragment, which is separate from the caller's own request
     * codes.
     */
    private static final int REQUEST_GALLERY = 1432;
    private static ImagePicker sInstance;

    /**
     * Defaults to 9 and also caps how many album results are copied.
     */
    private int mSelectLimit = 9;
    private String mTakeImagePath;
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<ImageItem>();
    private OnImagePickCompleteListener mListener;

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        mListener = listener;
    }

    public void setSelectLimit(int limit) {
        mSelectLimit = limit;
    }

    public String getTakeImagePath() {
        return mTakeImagePath;
    }

    /** Starts the camera writing to a new file; the fragment gets the result under requestCode. */
    public void takePicture(Fragment fragment, int requestCode) throws IOException {
        File file = new File(DirContext.getTempImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // createNewFile returns false when the name already exists, e.g. two calls in the same
        // millisecond, and then the camera is not started.
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        // Kept so the caller can find the photo when its onActivityResult runs.
        mTakeImagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Opens the album; the picked images (copied to files) go to the listener. */
    public void openGallery(Fragment fragment, boolean crop, OnImagePickCompleteListener listener) {
        mListener = listener;
        GalleryFragment gallery = new GalleryFragment();
        // commitNow attaches the fragment synchronously, because a fragment must be attached
        // before it can start an activity for result.
        fragment.getChildFragmentManager().beginTransaction().add(gallery, "image_picker_gallery").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is requested only when more than one image may be picked.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectLimit > 1);
        gallery.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Adds the image at the position (-1: at the end) of the selected ones. */
    public void addSelectedImageItem(int position, ImageItem item) {
        // Any out-of-range position appends, not just -1.
        if (position < 0 || position > mSelectedImages.size()) {
            mSelectedImages.add(item);
        } else {
            mSelectedImages.add(position, item);
        }
    }

    public void removeSelectedImageItem(int position, ImageItem item) {
        mSelectedImages.remove(item);
    }

    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    /** Forgets the selection, the photo taken and the listener. */
    public void clear() {
        mSelectedImages.clear();
        mTakeImagePath = null;
        mListener = null;
    }

    /** Hands the selected images to the listener. */
    public void notifyPickComplete() {
        if (mListener != null) {
            // The listener gets a copy, so later clears of the selection leave its list unchanged.
            mListener.onImagePickComplete(new ArrayList<ImageItem>(mSelectedImages));
        }
    }

    /** Tells the media store about a new picture file. */
    public static void addToGallery(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /** Receives the album's result for the picker and removes itself. */
    public static class GalleryFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment removes itself on every result, even a cancel; state loss is allowed
            // because the result can arrive after the host has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            // Multiple picks arrive as ClipData; a single pick may only set getData, which is used
            // when the clip gives nothing.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            ImagePicker picker = getInstance();
            // The previous selection is replaced, not extended.
            picker.clearSelectedImages();
            // Picks beyond the limit are dropped, e.g. 12 picked with a limit of 9 copies only the
            // first 9.
            for (int i = 0; i < uris.size() && i < picker.mSelectLimit; i++) {
                try {
                    // The index keeps the names distinct when several copies are made in the same
                    // millisecond.
                    File file = new File(DirContext.getTempImageDir(), "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(FileUtils.getBytes(getContext().getContentResolver().openInputStream(uris.get(i))));
                    out.close();
                    picker.addSelectedImageItem(-1, new ImageItem(file.getAbsolutePath(), file.getName(), System.currentTimeMillis()));
                } catch (IOException e) {
                    // A failed copy is skipped; the listener still gets the others, which may be
                    // an empty list.
                    e.printStackTrace();
                }
            }
            picker.notifyPickComplete();
        }
    }
}
