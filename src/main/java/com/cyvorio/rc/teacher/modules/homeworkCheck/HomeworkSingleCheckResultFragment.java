/*
 * Sends one homework photo, given as a file path, to the OCR check service and shows the result
 * marked on that photo. onViewCreatedImpl wires the views and starts loadDefaultData with the
 * path. onProcess reads the file as Base64 and posts it. onGet writes the summary and draws the
 * returned points on the image; onFail shows the error text. When the check view clips wrong
 * answers, showWrongQuestions rebuilds a strip of those clips and frames the one tapped.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.homeworkCheck.beans.OnlineOcrCheckInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.widget.NewScanCheckView;

/**
 * 单张作业照片的检查结果：照片上标出每道题的对错，点错题标记截出所有错题
 */
public class HomeworkSingleCheckResultFragment extends BaseUIFragment<UIFragmentHelper> {

	/**
	 * Read from "image_path". It is used both for the upload and, in onGet, to draw the photo, so
	 * it must stay set between the two.
	 */
	private String imagePath;
	private NewScanCheckView scanCheckView;
	private TextView summaryText;
	private LinearLayout wrongQuestionsLayout;

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_homework_single_check_result, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.check_result_title));
		imagePath = getArguments().getString("image_path");
		scanCheckView = (NewScanCheckView) view.findViewById(R.id.scv_check);
		summaryText = (TextView) view.findViewById(R.id.tv_check_summary);
		wrongQuestionsLayout = (LinearLayout) view.findViewById(R.id.ll_wrong_questions);
		scanCheckView.setOnPointClipListener(new NewScanCheckView.OnPointClipListener() {
			@Override
			public void onPointsClipped(ArrayList<OcrCheckResultPointInfo> clippedBitmaps, int index) {
				showWrongQuestions(wrongQuestionsLayout, clippedBitmaps, index);
			}
		});
		// The path travels to onProcess as params[0].
		loadDefaultData(1, imagePath);
	}

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		return checkPhoto((String) params[0]);
	}

	@Override
	public void onGet(int action, int pageNo, BaseObject result) {
		super.onGet(action, pageNo, result);
		OnlineOcrCheckInfo info = (OnlineOcrCheckInfo) result;
		summaryText.setText(getSummary(info));
		// The photo is redrawn from the same local file, not from an image sent by the server.
		scanCheckView.showFromFile(imagePath, info.points);
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		super.onFail(action, pageNo, result);
		summaryText.setText(result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
	}

	static String getSummary(OnlineOcrCheckInfo info) {
		// For 10 points with 7 right and 3 wrong this reads "共10题，对7题，错3题". The total is the point
		// count, not rightCount plus wrongCount.
		return "共" + info.points.size() + "题，对" + info.rightCount + "题，错" + info.wrongCount + "题";
	}

	/** 把照片交给服务器检查 */
	static OnlineOcrCheckInfo checkPhoto(String path) {
		// An unreadable file sends an empty Base64 string instead of failing here.
		return new DataAcquirer<OnlineOcrCheckInfo>().post(OnlineServices.getOcrCheckUrl(),
				OnlineServices.getUploadImageParams(readBase64(path)), new OnlineOcrCheckInfo());
	}

	/** 文件读不出时返回空串，服务器会答参数错误 */
	public static String readBase64(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the file.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			// NO_WRAP keeps the Base64 text on one line with no line breaks.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	/** 错题截图排成一行，点中的那道题加框 */
	static void showWrongQuestions(LinearLayout layout, ArrayList<OcrCheckResultPointInfo> clipped, int index) {
		// Old clips are removed first, so each callback shows only the current set.
		layout.removeAllViews();
		for (int i = 0; i < clipped.size(); i++) {
			ImageView imageView = new ImageView(layout.getContext());
			imageView.setImageBitmap(clipped.get(i).bitmap.bitmap);
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(4, 4, 4, 4);
			// Only the clip at index gets a red background, which shows as a 4-pixel frame through
			// the padding. An index outside the range frames none.
			imageView.setBackgroundColor(i == index ? Color.RED : Color.TRANSPARENT);
			layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The strip is shown after every rebuild, even for an empty clip list.
		layout.setVisibility(View.VISIBLE);
	}
}
