/*
 * Shows a checked page image as this layout's background, resizes the layout to the image's aspect
 * ratio and overlays one NewCheckView marker per detected question, placed from each Point against
 * the fitted size. Loading runs in an AsyncTask whose onPostExecute clears old markers before
 * showBitmap adds new ones; tapping a wrong question crops every wrong question from sourceBitmap
 * in another task and reports them, with the tapped one's index, through OnPointClipListener.
 * Pinch, double-tap and drag scale and translate the layout itself, with edge bounds grown by
 * updateBounds, clamped by the constrain and snap helpers and cleared by resetTransform.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.cyvorio.scanthing.Point;
import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.SerializableBitmap;
import cn.cyvorio.scanthing.widget.photoView.NewCheckView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewScanCheckView extends RelativeLayout {
	/**
	 * A gesture or fling that ends at or below this scale resets the transform; resetTransform
	 * scales back to it.
	 */
	private float minScale = 1.0F;
	onScreenClipListener screenClipListener;
	View contentView;
	OnPointClipListener pointClipListener;
	/**
	 * Decoded page image behind the background drawable and the source of every crop; the crop
	 * tasks in this package read it directly.
	 */
	Bitmap sourceBitmap;
	/**
	 * Most recent crop made by ClipPointScreenAsyncTask, which recycles it before making the next
	 * one.
	 */
	Bitmap clippedBitmap;
	/** 检测结果题目列表 */
	private List<Point> points;
	/** 记录每个题目对应的标记视图 */
	private HashMap<Point, View> pointViews = new HashMap<Point, View>();

	/**
	 * Captured in showBitmap from the current view size and used to fit the image; both are 0 when
	 * the layout hasn't been measured yet.
	 */
	private float viewWidth, viewHeight;
	/**
	 * showBitmap reads the flag once per marker when it builds them, so it must be set before the
	 * image is shown to suppress marker clicks; the gesture handlers read it on every event.
	 */
	public void setAvoidClick(boolean avoidClick){
		this.avoidClick = avoidClick;
	}

	/**
	 * Focus of the pinch in progress, saved in onScaleBegin, fed to updateBounds on every onScale
	 * step and cleared in onScaleEnd.
	 */
	private float focusX = 0, focusY = 0;

	/**
	 * How far the scaled content may be translated past each edge; grown on every scale step and
	 * zeroed by resetTransform.
	 */
	private float leftBound = 0, rightBound = 0, topBound = 0,
			bottomBound = 0;

	/**
	 * Fitted display size of the image; marker sizes and margins are computed against these.
	 */
	private float imageWidth = 0, imageHeight = 0;

    /**
     * Set by constrainX when a drag hits the left (direction 1) or right (direction -1) bound; the
     * touch listener then lets the parent take further moves in that direction.
     */
    private boolean scrolledToRightEdge;
    private boolean scrolledToLeftEdge;


    /**
     * True between onScaleBegin and onScaleEnd; while set, the touch listener always blocks the
     * parent from intercepting.
     */
    private boolean scaling = false;

    /**
     * Set by a double-tap zoom or by the first pinch that ends above minScale; the next such
     * gesture resets instead of zooming further.
     */
    private boolean zoomed = false;

    private boolean scalable = true;

    /**
     * Zoom factor applied to crops; taken from the view's X scale after each clamped drag and set
     * back to 1 by resetTransform.
     */
    float scale = 1.0f;
    /** 禁止点击相关动作 */
    private boolean avoidClick = false;

	private ScaleGestureDetector scaleDetector;
	private GestureDetectorCompat gestureDetector;

    /**
     * Overlay for the one-time OcrGuideView hint; a tap on it empties and hides it.
     */
    private RelativeLayout ocrGuideLayout;

    /**
     * Set when a clickable wrong-question marker is created and never cleared; the guide only
     * shows when it is set.
     */
    private boolean hasOcrPoint = false;

	public NewScanCheckView(Context context) {
		super(context);
		initViews();
	}

	public NewScanCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

    /**
     * Decides whether the parent may intercept the gesture, then always passes the event to both
     * detectors and consumes it.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {
        private float downX;

        @Override

        public boolean onTouch(View v, MotionEvent event) {
            if (scaling) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.log("scanview", "ACTION_MOVE :" + (event.getX() - downX));
                        LogUtil.log("scanview", "ScaleX :" + ViewHelper.getScaleX(contentView));
                        // At an X scale of 1 or less, the parent may intercept the
                        // horizontal move.
                        if (ViewHelper.getScaleX(contentView) <= 1L) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else if ((event.getX() - downX > 0 && scrolledToLeftEdge) || (event.getX() - downX < 0 && scrolledToRightEdge)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);

                        }
                        break;
                }
            }
            // Both detectors see every event, including during a pinch, so scale and
            // tap/scroll/double-tap recognition run side by side.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            return true;
        }
    };

	private void initViews() {
		// contentView is this layout itself, so every scale and translation moves the background
		// and all markers together.
		contentView = this;
		scaleDetector = new ScaleGestureDetector(contentView.getContext(),
				scaleListener);
		gestureDetector = new GestureDetectorCompat(contentView.getContext(),
				gestureListener);

		gestureDetector.setOnDoubleTapListener(doubleTapListener);
        ocrGuideLayout = new RelativeLayout(contentView.getContext());
		setOnTouchListener(touchListener);
	}

	public void showFromUrl(String url, List<Point> points) {
		loadAndShow(points, url, null);
		// The load task captures the points argument directly, so assigning the field after
		// execute does not change the display; clipPoint reads this field later.
		this.points = points;
	}

	public void showFromFile(String filePath, List<Point> points) {
		// Passing null as url makes the load task decode the file path instead.
		loadAndShow(points, null,filePath);
		this.points = points;
	}

	public void showWrongMark(final Point point)
	{
		// Lookup uses the Point as the HashMap key; a point with no marker, for example before the
		// image has loaded, is ignored.
		View view = pointViews.get(point);
		if(view!=null ){
			((NewCheckView) view).updateMarkState(point.isWrong, R.drawable.scaching_question_wrong, point.score >= 0.96, 0);
		}
	}

	/**
	 * 根据url或本地文件路径加载背景图片
	 */
	private void loadAndShow(final List<Point> points,final String url,final String filePath) {
		// Decoding runs off the main thread; views are only touched in onPostExecute.
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// A null or empty url selects the local file path.
				if (TextUtils.isEmpty(url)){
					return BitmapFactory.decodeFile(filePath);
				} else {
					return ImageFetcher.getInstance().loadBitmap(url);
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				// Old markers and the guide overlay are removed on both success and failure, so a
				// failed load leaves no markers.
				removeAllViews();
				pointViews.clear();
				if (bitmap != null) {
					showBitmap(bitmap,points);
				}else{
					ToastUtils.showShortToast(
							contentView.getContext(),
							"图片加载失败");
				}
			}
		};
		task.execute();
	}

	private void showBitmap(Bitmap bitmap,List<Point> points){

		sourceBitmap = bitmap;
		// When the view hasn't been laid out its height is 0, the fit step below is skipped and
		// imageWidth and imageHeight keep their previous values (0 on first show).
		viewWidth = getWidth();
		viewHeight = getHeight();
		float viewRadio = 0f;
		float imageRadio = 0f;
		if (viewHeight != 0f && bitmap.getHeight() != 0) {
			if (getHeight() != 0 && bitmap.getHeight() != 0) {
				viewRadio = viewWidth * 1.0f / viewHeight;
				imageRadio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
			}
			// Fits the image inside the view keeping its ratio: a 1080x1920 view (ratio 0.5625)
			// and a 3000x4000 image (0.75) take the else branch, so width stays 1080 and height
			// becomes 1920 * 0.5625 / 0.75 = 1440.
			if (viewRadio > imageRadio) {
				imageWidth = viewWidth * imageRadio / viewRadio;
				imageHeight = viewHeight;
			} else {
				imageWidth = viewWidth;
				imageHeight = viewHeight * viewRadio / imageRadio;
			}
			// The layout shrinks to the fitted size so the background is not stretched and marker
			// coordinates line up with it.
			ViewGroup.LayoutParams params = contentView.getLayoutParams();
			params.width = (int) imageWidth;
			params.height = (int) imageHeight;
			contentView.setLayoutParams(params);
		}

		BitmapDrawable bd = new BitmapDrawable(bitmap);
		contentView.setBackgroundDrawable(bd);

		// With no points there are no markers and no guide.
		if (points == null || points.size() == 0) {
			return;
		}

		for (Point point : points) {
			NewCheckView ocrPointSignView = new NewCheckView(
					contentView.getContext());
			// A score of at least 0.96 selects a different mark state here and the narrower
			// getMarkWidth size below.
			ocrPointSignView.updateMarkState(point.isWrong,
					R.drawable.scaching_question_wrong, point.score >= 0.96, 0);
			// Only wrong points get a click handler, and only while clicks are allowed; onClick
			// reads the Point back from the clicked view's tag and crops only if it is still
			// wrong.
			if (!avoidClick && point.isWrong) {
				hasOcrPoint = true;
				ocrPointSignView
						.setItemClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Point pointInfo = (Point) v
										.getTag();
								if (pointInfo.isWrong) {
									clipPoint(pointInfo);
								}
							}
						}, point);
			}
			if (point.score >= 0.96) {
				RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(
						point.getMarkWidth(imageWidth), point.getHeight(imageHeight));
				markParams.leftMargin = point.getLeft(imageWidth);
				markParams.topMargin = point.getTop(imageHeight);
				addView(ocrPointSignView, markParams);
			} else {
				// Lower-score points get the full region width plus 14dp of extra room for the
				// mark.
				RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(
						point.getWidth(imageWidth)
								+ UIUtils.dip2px(14),
						point.getHeight(imageHeight));
				markParams.leftMargin = point.getLeft(imageWidth);
				markParams.topMargin = point.getTop(imageHeight);
				addView(ocrPointSignView, markParams);
			}
			// Kept so showWrongMark can update this marker later.
			pointViews.put(point, ocrPointSignView);
		}
        // The guide shows once per user: the per-user preference defaults to true and is set to
        // false right after the guide is added.
        if (AppPreferences.getBoolean(
                "show_ocr_guide" + BaseApp.getUserInfo().userId,
                true) && hasOcrPoint) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.width = (int) imageWidth;
            params.height = (int) imageHeight;
            ocrGuideLayout.setLayoutParams(params);
            ocrGuideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ocrGuideLayout.removeAllViews();
                    ocrGuideLayout.setVisibility(GONE);
                }
            });

            // The guide is anchored to the first wrong point; if none is found the method returns
            // and the preference stays true.
            Point point = findSelectedPoint(points);

            if (point == null) {
                return;
            }

            RelativeLayout.LayoutParams ocrLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centers the guide horizontally on the question, shifted 25dp left, and raises it by
            // half the question's height above the question's top.
            ocrLayoutParams.leftMargin = point.getLeft(imageWidth)
                    - UIUtils.dip2px(25)
                    + point.getWidth(imageWidth) / 2;
            ocrLayoutParams.topMargin = point.getTop(imageHeight)
                    - point.getHeight(imageHeight) / 2;
            ocrGuideLayout.addView(new OcrGuideView(contentView.getContext()),
                    ocrLayoutParams);
            // Added after all markers, so it sits on top of them and takes the first tap.
            addView(ocrGuideLayout);
            AppPreferences.setBoolean(
                    "show_ocr_guide"
                            + BaseApp.getUserInfo().userId, false);
        }
	}

	/**
	 * Returns the first point marked wrong in list order, or null when none is.
	 */
	private Point findSelectedPoint(List<Point> points) {
        Point point = null;
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            if (point.isWrong) {
                return point;
            }
        }
        return null;
    }

	/**
	 * Position of the tapped question within the last crop list; written on the background thread
	 * and read in onPostExecute, and also set by CropPointAsyncTask.
	 */
	int selectedPointIndex;
	private void clipPoint(final Point point){
		// Without a listener no crop is made.
		if (pointClipListener == null) {
			return;
		}
		AsyncTask<Void, Void, ArrayList<OcrCheckResultPointInfo>> task = new AsyncTask<Void, Void, ArrayList<OcrCheckResultPointInfo>>() {

			@Override
			protected ArrayList<OcrCheckResultPointInfo> doInBackground(Void... voids) {
                ArrayList<OcrCheckResultPointInfo> clippedBitmaps = new ArrayList<>();
                // Every wrong point is cropped, not just the tapped one, so the listener gets the
                // whole set and the index of the tapped entry in it.
                int count = points.size();
                for (int i = 0; i < count; i++) {
                    Point pointInfo = points.get(i);
                    if (pointInfo.isWrong) {
                        try {
                            Matrix m = new Matrix();
                            // Crops are scaled by the current zoom, so a 200x100 region at scale 2
                            // becomes 400x200.
                            m.postScale(scale, scale);
                            Bitmap clipBitmap = Bitmap.createBitmap(
                                    sourceBitmap,
                                    pointInfo.getLeft(sourceBitmap.getWidth()),
                                    pointInfo.getTop(sourceBitmap.getHeight()),
                                    pointInfo.getWidth(sourceBitmap.getWidth()),
                                    pointInfo.getHeight(sourceBitmap.getHeight()),
                                    m, true);
                            // The index is the list size before adding, i.e. the tapped point's
                            // position among successful crops; ids are compared ignoring case. If
                            // the tapped crop throws, the previous index is kept.
                            if (point.id.equalsIgnoreCase(pointInfo.id)) {
                                selectedPointIndex = clippedBitmaps.size();
                            }
                            OcrCheckResultPointInfo ocrCheckResultPointInfo = new OcrCheckResultPointInfo();
                            ocrCheckResultPointInfo.bitmap = new SerializableBitmap(clipBitmap);
                            ocrCheckResultPointInfo.point = pointInfo;
                            ocrCheckResultPointInfo.selected = false;
                            clippedBitmaps.add(ocrCheckResultPointInfo);
                        } catch (Exception e) {
                            // A region that throws is skipped and the others are still delivered.
                            e.printStackTrace();
                        }
                    }
                }

                return clippedBitmaps;
			}

			@Override
			protected void onPostExecute(ArrayList<OcrCheckResultPointInfo> clippedBitmaps) {
				super.onPostExecute(clippedBitmaps);
				// An empty list, meaning no wrong point cropped, shows the failure toast.
				if(clippedBitmaps!=null&&clippedBitmaps.size()>0){
					if (pointClipListener != null) {
                        pointClipListener.onPointsClipped(clippedBitmaps,selectedPointIndex);
					}
				}
				else{
					ToastUtils.showShortToast(
							contentView.getContext(),
							"截取屏幕失败");
				}
			}
		};
		task.execute();

	}

	public void setScreenClipListener(onScreenClipListener listener){
		screenClipListener = listener;
	}

	public void setOnPointClipListener(OnPointClipListener listener){
		pointClipListener = listener;
	}


	public interface OnPointClipListener{
		/**
		 * index is the tapped question's position in clippedBitmaps.
		 */
		void onPointsClipped(ArrayList<OcrCheckResultPointInfo> clippedBitmaps,int index);
	}

	public interface onScreenClipListener{
		void onScreenClipped(Bitmap bitmap,Point point);
	}
	private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Ending at or below minScale undoes the zoom; above it, a first pinch marks zoomed
            // and snaps the translation back inside the bounds, while a pinch that ends when
            // already zoomed resets.
            if (ViewHelper.getScaleX(contentView) < minScale || ViewHelper.getScaleX(contentView) == minScale) {
                resetTransform(contentView);
            } else {
                if(zoomed){
                	resetTransform(contentView);
                }else{
	                zoomed = true;
	                // Positive translation is checked against leftBound, negative against
	                // rightBound with direction -1: translation -150 with rightBound 100 snaps to
	                // -100.
	                if(ViewHelper.getTranslationX(contentView) > 0){
	                	snapX(contentView, ViewHelper.getTranslationX(contentView), leftBound, 1);
	                }else{
	                	snapX(contentView, ViewHelper.getTranslationX(contentView), rightBound, -1);
	                }
	                if(ViewHelper.getTranslationY(contentView) > 0){
	                	snapY(contentView, ViewHelper.getTranslationY(contentView), topBound, 1);
	                }else{
	                	snapY(contentView, ViewHelper.getTranslationY(contentView), bottomBound, -1);
	                }
                }
			}
            scaling = false;
            // Cleared so the next pinch starts from its own focus.
            focusX = focusY = 0f;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	// With clicks disabled the pinch is consumed but changes nothing.
        	if(avoidClick)
        		return true;
            float oldScale = ViewHelper.getScaleX(contentView);
            float scaleFactor = detector.getScaleFactor();
            // Bounds grow by this step's factor around the saved focus, using the view's width and
            // height, before the new scale is applied.
            updateBounds(focusX, focusY, getWidth(), getHeight(), scaleFactor);
            if(scalable){
                // Steps compound on the current scale: 1.0 with factors 1.1 then 1.2 gives 1.32.
                ViewHelper.setScaleX(contentView, scaleFactor * oldScale);
                ViewHelper.setScaleY(contentView, scaleFactor * oldScale);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
        	if(avoidClick)
        		return true;
            scaling = true;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // Pivot at the fingers' focus so the content grows around it.
            ViewHelper.setPivotX(contentView, detector.getFocusX());
            ViewHelper.setPivotY(contentView, detector.getFocusY());
            return true;
        }
    };
    
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	if(avoidClick)
        		return true;
        	//有缩放状态的可拖动
    		if(zoomed){
	            // During a pinch the offset is applied without clamping; onScaleEnd snaps it back.
	            if (scaling) {
	            	ViewHelper.setTranslationX(contentView, ViewHelper.getTranslationX(contentView)+e2.getX()-e1.getX());
	            	ViewHelper.setTranslationY(contentView, ViewHelper.getTranslationY(contentView)+e2.getY()-e1.getY());
	            } else {
	                // Outside a pinch the move is clamped by constrainX/constrainY, which also
	                // update the edge flags read by the touch listener.
	                if(ViewHelper.getTranslationX(contentView) > 0){
	                	constrainX(contentView, ViewHelper.getTranslationX(contentView)+e2.getX()-e1.getX(), leftBound, 1);
	                }else{
	                	constrainX(contentView, ViewHelper.getTranslationX(contentView)+e2.getX()-e1.getX(), rightBound, -1);
	                }
	                if(ViewHelper.getTranslationY(contentView) > 0){
	                	constrainY(contentView, ViewHelper.getTranslationY(contentView)+e2.getY()-e1.getY(), topBound, 1);
	                }else{
	                	constrainY(contentView, ViewHelper.getTranslationY(contentView)+e2.getY()-e1.getY(), bottomBound, -1);
	                }
                    scale = ViewHelper.getScaleX(contentView);
	            }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    		// A fling at or below minScale resets; returning false leaves the fling otherwise
    		// unhandled.
    		if (ViewHelper.getScaleX(contentView) < minScale || ViewHelper.getScaleX(contentView) == minScale) {
                resetTransform(contentView);
            }
            return false;
        }
    };
    
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	// Double-tap toggles: when zoomed it resets, otherwise it zooms to 2x around the tap
        	// point.
        	if(avoidClick)
        		return true;
        	//关于单点和双点的设置在此修改
        	ViewHelper.setPivotX(contentView, e.getX());
			ViewHelper.setPivotY(contentView, e.getY());
        	if(zoomed)
        		resetTransform(contentView);
        	else{
        		// Bounds are grown with factor 2 to match the fixed 2x scale set next.
        		updateBounds(e.getX(),e.getY(),getWidth(),getHeight(),2);
        		ViewHelper.setScaleX(contentView, 2);
                ViewHelper.setScaleY(contentView, 2);
        		zoomed = !zoomed;
        	}
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    	
    };

    /**
     * Scales each edge's allowed overshoot about the focus; callers pass the view's width and
     * height as pivotX and pivotY. From zero bounds, focusX 300, width 1000 and factor 2 give
     * leftBound (0 + 300) * 2 - 300 = 300 and rightBound (0 + 700) * 2 - 700 = 700.
     */
    private void updateBounds(float focusX, float focusY, float pivotX, float pivotY, float scaleFactor){
    	leftBound = (leftBound + focusX)*scaleFactor - focusX;
    	topBound = (topBound + focusY)*scaleFactor - focusY;
    	rightBound = (rightBound + pivotX -focusX)*scaleFactor - (pivotX -focusX);
    	bottomBound = (bottomBound + pivotY - focusY)*scaleFactor - (pivotY - focusY);
    }

    /**
     * direction 1 compares a positive x with the left bound, direction -1 a negative x with the
     * right bound passed in; inside the bound x is applied and the edge flag cleared, otherwise x
     * is clamped to direction * bound and that edge flagged as reached.
     */
    private void constrainX(View view, float x, float leftBound, int direction) {
        if (leftBound > direction * x) {
        	ViewHelper.setTranslationX(view, x);
            if(direction == 1)
            	scrolledToLeftEdge = false;
            else
            	scrolledToRightEdge = false;
        } else {
        	ViewHelper.setTranslationX(view, direction * leftBound);
        	if(direction == 1)
            	scrolledToLeftEdge = true;
            else
            	scrolledToRightEdge = true;
        }
    }

    /**
     * Same clamp for the vertical axis, without edge flags.
     */
    private void constrainY(View view, float y, float topBound, int direction) {
        if (topBound > direction * y) {
            ViewHelper.setTranslationY(view, y);
        } else {
        	ViewHelper.setTranslationY(view, direction * topBound);
        }
    }
    
    /**
     * Back to minScale with no translation and zero bounds; the crop scale returns to 1 and the
     * next double-tap or pinch zooms again.
     */
    private void resetTransform(View view) {
    	ViewHelper.setScaleX(view, minScale);
        ViewHelper.setScaleY(view, minScale);
        ViewHelper.setTranslationX(view, 0f);
        ViewHelper.setTranslationY(view, 0f);
        leftBound = rightBound = topBound = bottomBound = 0;
        zoomed = false;
        scale = 1.0f;
    }
    
    /**
     * Same clamp as constrainX but leaves the edge flags untouched; used when a pinch ends.
     */
    private void snapX(View view, float x, float leftBound, int direction){
    	if (leftBound > direction * x) {
            ViewHelper.setTranslationX(view, x);
        } else {
        	ViewHelper.setTranslationX(view, direction * leftBound);
        }
    }
    
    private void snapY(View view, float y, float topBound, int direction){
    	if (topBound > direction * y) {
            ViewHelper.setTranslationY(view, y);
        } else {
        	ViewHelper.setTranslationY(view, direction * topBound);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
        }
    };
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // The source bitmap is recycled and cleared here, with the background showing it, so the
        // image and clipping need a fresh load after the view is reattached.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			contentView.setBackgroundDrawable(null);
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
    }

	/**
	 * Undoes any zoom or pan and clears the zoomed state.
	 */
	public void resetView() {
		resetTransform(contentView);
	}
}
