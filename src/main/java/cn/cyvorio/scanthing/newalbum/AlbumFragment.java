/*
 * Shows a grid of local photos and lets the user pick them into the shared SelectedItemCollection,
 * within the limits of the shared SelectionSpec. When the view is created it scans DCIM and
 * Pictures recursively, sorts the photos newest first and builds the grid. A tap goes through
 * toggle, which edits the collection, redraws every cell and refreshes the done button. The
 * listener hears of every change and of the done or cancel press. Both singletons are only read
 * and written here, so their state outlives this screen.
 */
package cn.cyvorio.scanthing.newalbum;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;

/**
 * 相册：列出手机相册(DCIM、Pictures)里的照片，按 SelectionSpec 单选或多选，选中的照片放进 SelectedItemCollection
 */
public class AlbumFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener {

	/**
	 * Optional: every callback checks it for null.
	 */
	private OnCompleteListener onCompleteListener;
	private SelectionSpec spec;
	private SelectedItemCollection selectedItems;
	/**
	 * Filled once in onViewCreatedImpl and never refreshed; grid positions index straight into it.
	 */
	private List<File> photos = new ArrayList<File>();
	private TextView doneText;
	private PhotoAdapter adapter;

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.onCompleteListener = listener;
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_album, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		spec = SelectionSpec.getInstance();
		selectedItems = SelectedItemCollection.getInstance();
		// findPhotos skips a null or unlistable directory, so a missing folder gives an empty grid
		// instead of an error.
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Newest first by last-modified time; comparing b before a reverses the natural order.
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		GridView gridView = (GridView) view.findViewById(R.id.gv_album);
		gridView.setNumColumns(spec.spanCount);
		gridView.setEmptyView(view.findViewById(R.id.tv_album_empty));
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// A fresh PhotoInfos is made on each tap and still matches an already selected
				// photo, because equality is by path.
				toggle(new PhotoInfos(photos.get(position).getAbsolutePath()));
			}
		});
		doneText = (TextView) view.findViewById(R.id.tv_album_done);
		doneText.setOnClickListener(this);
		view.findViewById(R.id.tv_album_cancel).setOnClickListener(this);
		// Runs once before any tap, so the button starts disabled and shows the right count.
		updateDone();
	}

	/**
	 * Recurses into every subfolder; the extension test runs on the lowercased name, so IMG.JPG
	 * counts.
	 */
	private void findPhotos(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPhotos(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(file);
			}
		}
	}

	private void toggle(PhotoInfos photo) {
		if (selectedItems.contains(photo)) {
			selectedItems.remove(photo);
		} else if (spec.multiChoice && selectedItems.count() >= spec.maxSelectable) {
			ToastUtils.showShortToast(getActivity(), "最多选择" + spec.maxSelectable + "张");
			if (onCompleteListener != null) {
				onCompleteListener.onOverLimit();
			}
			return;
		} else {
			selectedItems.add(photo);
		}
		adapter.notifyDataSetChanged();
		updateDone();
		if (onCompleteListener != null) {
			onCompleteListener.onSelectChanged();
		}
	}

	private void updateDone() {
		// Done is enabled only when at least one photo is picked; in multi mode the label shows
		// picked over maximum, for example 2/9.
		doneText.setEnabled(!selectedItems.isEmpty());
		doneText.setText(spec.multiChoice ? "完成(" + selectedItems.count() + "/" + spec.maxSelectable + ")" : "完成");
	}

	@Override
	public void onClick(View v) {
		// finish is called before the callback in both branches; any click that is not done is
		// treated as cancel.
		if (v.getId() == R.id.tv_album_done) {
			finish();
			if (onCompleteListener != null) {
				onCompleteListener.onComplete();
			}
		} else {
			finish();
			if (onCompleteListener != null) {
				onCompleteListener.onCancel();
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public File getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_album_photo, null);
			}
			File photo = getItem(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of the width and height to keep grid thumbnails small.
			options.inSampleSize = 8;
			((ImageView) convertView.findViewById(R.id.iv_album_photo)).setImageBitmap(
					BitmapFactory.decodeFile(photo.getAbsolutePath(), options));
			// The check mark reads the shared collection, which is why toggle redraws the whole
			// adapter.
			convertView.findViewById(R.id.iv_album_check).setSelected(
					selectedItems.contains(new PhotoInfos(photo.getAbsolutePath())));
			return convertView;
		}
	}

	public interface OnCompleteListener {
		/** 点了完成，选中的照片在 SelectedItemCollection 里 */
		void onComplete();

		void onSelectChanged();

		/** 没选就返回 */
		void onCancel();

		/** 多选时超过了最多张数 */
		void onOverLimit();
	}
}
