/*
 * Overlay view that draws corner brackets around detected faces. onLayout derives a scale factor
 * from the view width and the preview height. drawRectAndFaceInfo scales each face rectangle by
 * that factor, stores the results and sets the draw flag. onDraw then paints four L-shaped corners
 * for each stored rectangle, or clears the canvas when the flag is off. clearRect and a null list
 * reset the flag, and both paths ask for a redraw through postInvalidate, which may be called from
 * threads other than the UI thread.
 */
package com.example.facepro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.facepro.bean.FaceInfo;
import com.example.facepro.viewmodel.CameraViewModel;

import java.util.ArrayList;
import java.util.List;

public class FaceRectView extends View{
    private static final String TAG = "FaceRectView";

    /**
     * The lock is static, so flag updates from every instance share one lock; onDraw reads the
     * flag without taking it.
     */
    private static final Object LOCK = new Object();

    /* 画笔 */
    private Paint mPaint;
    /* 是否画框 */
    private boolean draw;

    /**
     * Holds the scaled rectangles that onDraw iterates over; it is replaced wholesale on each
     * drawRectAndFaceInfo call.
     */
    private final ArrayList<Rect> rectList = new ArrayList<>();

    /**
     * Factor from preview coordinates to view pixels; it stays 1.0 until the first layout that
     * changes the view's bounds.
     */
    private float scale = 1.0f;

    /**
     * 构造方法
     * @param context
     */
    public FaceRectView(Context context) {
        super(context);
        draw = false;
        initPaint(context);
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        draw = false;
        initPaint(context);
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FaceRectView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        draw = false;
        initPaint(context);
    }


    /**
     * 初始化画笔
     * @param context
     */
    private void initPaint(Context context) {
        // Every corner line uses this 4-pixel, blue, anti-aliased stroke.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4.0f);
        mPaint.setColor(Color.BLUE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, if the view is 720 pixels wide and PREVIEW_HEIGHT returns 480, scale
        // becomes 1.5.
        if (changed) {
            //放大倍数
            scale = (right - left) * 1.0f / CameraViewModel.Companion.getPREVIEW_HEIGHT();
        }
    }

    /**
     * 清空画布
     */
    public void clearRect() {
        synchronized (LOCK) {
            draw = false;
            postInvalidate();
        }
    }

    /**
     * 画人脸框
     * @param faceRectList face rect list
     */
    public void drawRectAndFaceInfo(List<FaceInfo> faceRectList) {
        if (faceRectList == null) {
            clearRect();
            return;
        }
        // The list is rebuilt on every call, so rectangles from an earlier frame do not linger,
        // and entries with a null rect are skipped.
        rectList.clear();
        for (FaceInfo faceInfo : faceRectList) {
            Rect rect = faceInfo.getRect();
            if (rect == null) {
                continue;
            }
            // Each Rect returned by getRect is scaled in place. The int fields are multiplied as
            // floats and truncated, so with scale 1.5 a left of 101 becomes 151.
            rect.left *= scale;
            rect.top *= scale;
            rect.right *= scale;
            rect.bottom *= scale;
            rectList.add(rect);
        }
        synchronized (LOCK) {
            draw = true;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (draw) {
            for (int i = 0; i < rectList.size(); i++) {
                Rect rect = rectList.get(i);
                // Each corner arm is one fifth of the rectangle height, e.g. 40 pixels for a
                // 200-pixel-tall face. Each pair of lines forms one corner, going clockwise from
                // top-left.
                int l_t = (rect.bottom - rect.top)/5;
                canvas.drawLine(rect.left, rect.top, rect.left, rect.top + l_t, mPaint);
                canvas.drawLine(rect.left, rect.top, rect.left + l_t, rect.top, mPaint);

                canvas.drawLine(rect.right, rect.top, rect.right, rect.top + l_t, mPaint);
                canvas.drawLine(rect.right, rect.top, rect.right - l_t, rect.top, mPaint);

                canvas.drawLine(rect.right, rect.bottom, rect.right, rect.bottom - l_t, mPaint);
                canvas.drawLine(rect.right, rect.bottom, rect.right - l_t, rect.bottom, mPaint);

                canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - l_t, mPaint);
                canvas.drawLine(rect.left, rect.bottom, rect.left + l_t, rect.bottom, mPaint);
            }

        } else {
            // With the flag off, the whole canvas is cleared to transparent, so no earlier
            // brackets remain.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }
}
