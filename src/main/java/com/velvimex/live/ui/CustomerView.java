/*
 * Lets the user drag a rectangle across the view and reports its corners, scaled to 0..255, to a
 * Zoom3DListener. zoom3D records the press point and turns each move into a rectangle whose left
 * is at most its right and whose top is at most its bottom. It then calls invalidate, and onDraw
 * outlines that rectangle while IsDraw is set. On release the flag is cleared, the view redraws
 * empty, and the listener gets the scaled press and release points with the index set by
 * setScreenIndex.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvimex.base.util.CLog;

public class CustomerView extends View {

	private static final String TAG = "CustomerView";

	private Bitmap cashBitmap;
	private Canvas cashCanvas;

	private Paint pen;
	private Context ctx;

	private float left;
	private float right;
	private float top;
	private float bottom;
	private Zoom3DListener mOnViewChangeListener;
	private int mCurScreen;
	private float lastX;
	private float lastY;
	private int mCurrX;
	private int mCurrY;

	public interface Zoom3DListener {
		void onZoom3D(int screen, int lastX, int lastY, int curX, int curY);
	}

	/**
	 * True from a press until its release; while it is false, onDraw clears the rectangle and
	 * draws nothing.
	 */
	private boolean IsDraw = false;

	public CustomerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
	}

	public CustomerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public CustomerView(Context context) {
		super(context);
		ctx = context;
		Init(ctx);
	}

	void Init(Context con) {
	}

	/**
	 * Creates the red one-pixel stroke pen once; onDraw calls it before drawing, so no earlier
	 * call is needed.
	 */
	public void init() {
		if (null == pen) {
			pen = new Paint();
			pen.setColor(Color.RED);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(1);
			pen.setAntiAlias(true);
			pen.setDither(true);
		}
	}

	public void setScreenIndex(int screenIndex) {
		mCurScreen = screenIndex;
	}

	public void setOnZoom3DListener(Zoom3DListener vclistener) {
		this.mOnViewChangeListener = vclistener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!IsDraw) {
			left = right = top = bottom = 0;

		} else {
			init();
			int width = getWidth();
			int height = getHeight();

			// A new view-sized bitmap is made for every frame and recycled once it has been copied
			// to the canvas.
			cashBitmap = null;
			if (cashBitmap == null) {
				cashBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
			cashCanvas = new Canvas(cashBitmap);

			cashCanvas.drawRect(left, top, right, bottom, pen);
			CLog.e(TAG, "left:" + left + "--right:" + right + "---top" + top
					+ "---botom" + bottom);
			canvas.drawBitmap(cashBitmap, 0, 0, pen);

			if (cashBitmap != null && !cashBitmap.isRecycled()) {
				cashBitmap.recycle();
			}
			cashBitmap = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		zoom3D(event);
		return true;
	}
	
	public void zoom3D(MotionEvent event){
		
		mCurrX = (int) event.getX();
		mCurrY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Init(ctx);
			lastX = mCurrX;
			lastY = mCurrY;
			IsDraw = true;

			break;
		case MotionEvent.ACTION_MOVE:
			// Only y is clamped to the view's height; x is kept as reported.
			if( mCurrY < 0 ){
				mCurrY = 0 ;
			}else if(  mCurrY> getHeight()){
				mCurrY = getHeight() ;
			}
			// Orders the corners whichever way the finger moves, e.g. a press at (300,50) and a
			// move to (100,200) give left 100, right 300, top 50, bottom 200.
			if (lastX - mCurrX > 0) {
				left = mCurrX;
				right = lastX;
			} else {
				left = lastX;
				right = mCurrX;
			}

			if (lastY - mCurrY > 0) {
				top = mCurrY;
				bottom = lastY;
			} else {
				top = lastY;
				bottom = mCurrY;
			}

			invalidate();

			break;
		case MotionEvent.ACTION_UP:
			IsDraw = false;
			invalidate();
			CLog.e("send3D", "downX:" + lastX + "---downY:" + lastY
					+ "---upX:" + mCurrX + "---upY:" + mCurrY);
			// Scale the selection to the 0..255 range relative to the view size
			lastX = lastX * 255 / getWidth();
			// mCurrX is an int, so this is integer division: with width 400, x 200 gives 51000/400
			// = 127, while the float lastX of 100 gives 63.75, sent as 63.
			mCurrX = mCurrX * 255 / getWidth();
			lastY = lastY * 255 / getHeight();
			mCurrY = Math.max(0, Math.min(mCurrY, getHeight())) * 255 / getHeight();
			// setOnZoom3DListener must have been called before the first release, since the
			// listener is called here without a null check.
			mOnViewChangeListener.onZoom3D(mCurScreen, (int) lastX,
					(int) lastY, mCurrX, mCurrY);
			
			break;

		default:
			break;
		}
	
	}
}
