/*
 * Draws the overlay above the camera preview using the framing rectangle from the CameraManager
 * passed to setCameraManager. Each pass dims the area around the frame, then either paints a
 * result bitmap or draws corner marks and a scan line that moves down one step per pass. In
 * scanning mode onDraw schedules its own redraw of the frame area every 10 ms, making the
 * animation a self-repeating loop. drawResultBitmap ends that loop, and drawViewfinder clears the
 * bitmap and starts it again.
 */
package com.velvimex.scan.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.scan.module.CameraManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 * 显示内容
 * 1.扫描线
 * 2.扫描线上下动画
 * 3.取景框
 */
public final class ViewfinderView extends View {

    private static final String TAG = "ViewfinderView";
    /**
     * Full alpha for the result bitmap, replacing the 0x9a mask alpha left on the shared paint.
     */
    private static final int OPAQUE = 0xFF;
    private static final int ANIMATION_DELAY = 10;
    private CameraManager cameraManager;
    private final Paint paint;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    /**
     * Scan-line step count since the line last started at the frame top; onDraw multiplies it by
     * the step size and resets it past the bottom.
     */
    private int scannerAlpha;
    /** 可能结果的点*/
    private Collection<ResultPoint> possibleResultPoints;
    /**  定义的移动的线*/
    private Bitmap redlinebmp;
    /**
     * Reused destination rectangle for the scan line, so onDraw allocates none per pass.
     */
    private Rect rec;
    private int redlinethick;
    private int moveoffset;
    private Bitmap resultBitmap;
    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        // Colors, line thickness and line bitmap are read once here and stay fixed for the view's
        // lifetime.
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.white);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        scannerAlpha = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        rec = new Rect();
        redlinethick = resources.getDimensionPixelSize(R.dimen.redlinethick);
        redlinebmp = BitmapFactory.decodeResource(resources,
                R.drawable.scanredline);
    }

    /**
     * Must be called before anything is drawn, since onDraw returns early while cameraManager is
     * null.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 整个扫描框的范围和各个坐标点
        CLog.d(TAG, "onDraw");
        // Early returns skip the postInvalidateDelayed at the end, so nothing redraws until
        // another invalidate, such as drawViewfinder, arrives.
        if (cameraManager == null) {
            CLog.e(TAG, "onDraw cameraManager == null");
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            CLog.e(TAG, "onDraw frame == null");
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // at least 1: a frame under 10 px high would divide by zero below
        moveoffset = Math.max(1, frame.height() / 10);
        // setColor also replaces the paint's alpha, so the 0x9a translucency is set afterwards for
        // either mask color.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        paint.setAlpha(0x9a);

        // 在框外面画出四个框。 // 除了扫描框之外在界面上的背景框四块
        // 上面的矩形（0,0,屏幕宽，扫描框）
        canvas.drawRect(0, 0, width, frame.top, paint);
        // 左面的矩形(0,扫描框，扫描框,扫描框+1)
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        // 右面的矩形（扫描框+1，扫描框的上边界，屏幕宽，扫描框的下+1）
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        // 最下面的矩形
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // This branch posts no delayed invalidate, so the scan line freezes until drawViewfinder
        // clears the bitmap.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            // Drawn unscaled at its own pixel size, anchored at the frame's top-left corner.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            paint.setColor(frameColor);
            /* 扫描框的四角 */
            int linewidth = frame.left;
            // Corner marks scale with frame.left: arm length is frame.left and thickness a tenth
            // of it. With frame.left = 100, thickness is 10 and the top-left horizontal arm spans
            // x 90 to 190, y top-10 to top.
            int lineoffset = frame.left / 10;
            // 左上横线
            canvas.drawRect(frame.left - lineoffset, frame.top - lineoffset,
                    frame.left + linewidth - lineoffset, frame.top, paint);
            // 左上竖线
            canvas.drawRect(frame.left - lineoffset, frame.top - lineoffset,
                    frame.left, frame.top + linewidth + lineoffset, paint);
            // 右上横线
            canvas.drawRect(frame.right - linewidth + lineoffset, frame.top
                    - lineoffset, frame.right + lineoffset, frame.top, paint);
            // 右上竖线
            canvas.drawRect(frame.right, frame.top - lineoffset, frame.right
                    + lineoffset, frame.top + linewidth - lineoffset, paint);
            // 左下横线
            canvas.drawRect(frame.left - lineoffset,
                    frame.bottom - linewidth + lineoffset, frame.left,
                    frame.bottom + lineoffset, paint);
            // 左下竖线
            canvas.drawRect(frame.left - lineoffset, frame.bottom, frame.left
                    + linewidth - lineoffset, frame.bottom + lineoffset, paint);
            // 右下横线
            canvas.drawRect(frame.right, frame.bottom - linewidth + lineoffset,
                    frame.right + lineoffset, frame.bottom + lineoffset, paint);
            // 右下竖线
            canvas.drawRect(frame.right - linewidth + lineoffset, frame.bottom,
                    frame.right + lineoffset, frame.bottom + lineoffset, paint);
            paint.setColor(laserColor);

            int movelen;

            /* 画扫描线 */
            CLog.d(TAG, "onDraw moveoffset:" + moveoffset);
            // Integer step: frame height over moveoffset, times the count. A 500 px frame gives
            // moveoffset 50 and a 10 px step, so the line sits at top + 10 * scannerAlpha.
            movelen = frame.height() / moveoffset * scannerAlpha;
            rec.set(frame.left, frame.top + movelen, frame.right, frame.top
                            + movelen + redlinethick);
            // The null source rectangle takes the whole bitmap and stretches it into rec, frame
            // width by redlinethick pixels.
            canvas.drawBitmap(redlinebmp, null, rec, null);
            scannerAlpha++;
            // 扫描线到达底部后从顶部重新开始
            if (movelen > frame.height()-10){
                // The test uses the position just drawn: a 500 px frame draws at 0, 10, ... 500,
                // then 500 > 490 resets the count. Below 10 px high the bound is negative, so the
                // line stays at the top.
                scannerAlpha = 0;
            }

            CLog.d(TAG, "onDraw frame.top：" + frame.top);
            CLog.d(TAG, "onDraw frame.bottom：" + frame.bottom);
            CLog.d(TAG, "onDraw frame.right：" + frame.right);
            CLog.d(TAG, "onDraw frame.left：" + frame.left);
            CLog.d(TAG, "onDraw frame.height：" + frame.height());
            CLog.d(TAG, "onDraw frame.width：" + frame.width());
            
            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * Clears the field before recycling so the next onDraw takes the scanning branch and never
     * draws the recycled bitmap; invalidate restarts the self-posting loop.
     */
    public void drawViewfinder() {
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    /**
     * Draw a bitmap instead of the live scanning display.
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // Keeps the caller's bitmap itself; drawViewfinder later recycles it, so it must not be
        // used elsewhere after that.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
