/*
 * Sorts a student list in place by correct rate or by submission rate, highest first, and binds
 * each row with avatar, name and the chosen rate as a percentage. mKeywordsBy is shared by the
 * comparator and getView, so the number shown matches the sort key. The last row hides its
 * divider.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 学生列表排序
 *
 */
public class StudentSortListAdapter  extends SingleTypeAdapter<StudentItem> {
	/**
	 * 0 sorts and shows by correct rate, 1 by submission rate. Any other value leaves the order
	 * unchanged and sets no rate text.
	 */
	private int mKeywordsBy;
	
	public StudentSortListAdapter(Context context) {
		super(context);
		
	}


	/**
	 * 按照右边的平均正确率或者提交率进行排序
	 */
	public void sortListByKeywords(List<StudentItem> list,final int keywordsBy){
		// The value is stored before sorting because the comparator reads this field rather than
		// the parameter, and getView reads it later.
		mKeywordsBy=keywordsBy;
		// Collections.sort reorders the caller's list itself, and it is stable. Equal rates, or an
		// unknown key that makes compare return 0, keep the original order.
		Collections.sort(list, new Comparator<StudentItem>() {
			
			@Override
			public int compare(StudentItem rateLeft, StudentItem rateRight) {
				if(mKeywordsBy==0){
					// Comparing right against left gives descending order: with rates 80 and 95,
					// the 95 student comes first.
					return Integer.valueOf(rateRight.rightRate).compareTo(Integer.valueOf(rateLeft.rightRate));
				}else if(mKeywordsBy==1){
					return Integer.valueOf(rateRight.submitRate).compareTo(Integer.valueOf(rateLeft.submitRate));
				}else{
					return 0;
				}

			}
		});
		// The sorted list, the same object passed in, becomes the adapter's data.
		setItems(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when nothing is recycled. Its views are cached in a
		// ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_student_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mHeadPhotoImg = (ImageView)convertView.findViewById(R.id.student_list_item_head_photo);
			viewHolder.mUserNameTxt = (TextView)convertView.findViewById(R.id.student_list_item_username);
			viewHolder.mRightCommitRateText = (TextView)convertView.findViewById(R.id.student_list_item_integral);
			viewHolder.mDividerLine = convertView.findViewById(R.id.student_list_item_devider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StudentItem item = getItem(position);
		// The avatar is drawn through RoundDisplayer, with the default head photo as the
		// placeholder.
		ImageFetcher.getImageFetcher().loadImage(item.headPhoto, 
				viewHolder.mHeadPhotoImg, R.drawable.default_headphoto_img, new RoundDisplayer());
		viewHolder.mUserNameTxt.setText(item.studentName);
		if(mKeywordsBy==0){
			viewHolder.mRightCommitRateText.setText(item.rightRate + "%");
		}else if(mKeywordsBy==1){
			viewHolder.mRightCommitRateText.setText(item.submitRate + "%");
		}

		// Only the last row hides its divider: with 5 items, position 4 is GONE and positions 0 to
		// 3 are VISIBLE.
		viewHolder.mDividerLine.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);
		return convertView;
	}
	
	class ViewHolder {
		public ImageView mHeadPhotoImg;
		public TextView mUserNameTxt;
		public TextView mRightCommitRateText;
		public View mDividerLine;
	}
}
