/*
 * Shows the photos already taken as thumbnails and lets the user drop any of them. The path list
 * comes from the fragment arguments, and showPhotos rebuilds every row from it. Each delete
 * removes the path both here and from the shared SelectedItemCollection, so the capture screen's
 * selection stays in step. Subclasses can change the title and hide the delete buttons by
 * overriding getTitle and canDelete.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;

import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

/**
 * 已拍的几张照片，可以删掉不要的；删掉的照片也从拍照界面的已选照片里去掉
 */
public class PhotoEditFragment extends BaseUIFragment<UIFragmentHelper> {

	protected ArrayList<String> paths;
	protected LinearLayout photosLayout;

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_photo_edit, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		paths = getArguments().getStringArrayList("key_bundle_arg");
		photosLayout = (LinearLayout) view.findViewById(R.id.ll_photos);
		showPhotos();
	}

	/**
	 * This title can be overridden, and showPhotos appends the current count to it; for example,
	 * three photos give a title ending in (3).
	 */
	protected String getTitle() {
		return getString(R.string.photo_edit_title);
	}

	/**
	 * Returning false hides every delete button and leaves a view-only list.
	 */
	protected boolean canDelete() {
		return true;
	}

	protected void showPhotos() {
		getUIFragmentHelper().getTitleBar().setTitle(getTitle() + "(" + paths.size() + ")");
		// All rows are rebuilt from paths on each call, so after a delete both the rows and the
		// count in the title match what remains.
		photosLayout.removeAllViews();
		// The path is final so that each row's click handler captures its own path.
		for (final String path : paths) {
			View item = View.inflate(getActivity(), R.layout.item_photo_edit, null);
			ImageUtils.loadThumbnail(path, 2, (ImageView) item.findViewById(R.id.iv_photo));
			View deleteView = item.findViewById(R.id.tv_delete);
			deleteView.setVisibility(canDelete() ? View.VISIBLE : View.GONE);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deletePhoto(path);
				}
			});
			photosLayout.addView(item);
		}
	}

	private void deletePhoto(String path) {
		// Removes by value, so if the same path appears twice only its first copy is removed.
		paths.remove(path);
		// The entry in the shared selection is identified by a PhotoInfos built from the same
		// path.
		SelectedItemCollection.getInstance().remove(new PhotoInfos(path));
		// Deleting the last photo closes the screen instead of leaving an empty list.
		if (paths.isEmpty()) {
			finish();
		} else {
			showPhotos();
		}
	}
}
