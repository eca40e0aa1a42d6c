// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry): a chart with an x axis and
// a left and right y axis. It draws the grid, axis lines and labels, and lets the user zoom with two
// fingers and highlight the entry nearest to a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground, mPinchZoom;
    private boolean mScaleXEnabled = true, mScaleYEnabled = true;
    private float mZoomX = 1f, mZoomY = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;
    /** Where the data is drawn, and the visible x and left-axis ranges, from the last draw. */
    protected final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Zooming here only changes a factor and never pans, so the view stays centred on
                // the middle of each axis range and cannot be dragged; the library zooms about the
                // fingers and lets a zoomed chart be dragged.
                float fx = mPinchZoom ? d.getScaleFactor() : d.getCurrentSpanX() / Math.max(1f, d.getPreviousSpanX());
                float fy = mPinchZoom ? d.getScaleFactor() : d.getCurrentSpanY() / Math.max(1f, d.getPreviousSpanY());
                if (mScaleXEnabled) {
                    mZoomX = Math.max(1f, mZoomX * fx);
                }
                if (mScaleYEnabled) {
                    mZoomY = Math.max(1f, mZoomY * fy);
                }
                invalidate();
                return true;
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX());
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** With pinch zoom both axes zoom together; otherwise each follows the fingers' spread along it. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** Room kept at each end of the x range (half a bar for bar charts). */
    protected float getXSpace() {
        return 0f;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXAxis.calculate(mData.getXMin() - getXSpace(), mData.getXMax() + getXSpace());
            mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
            mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        // Double taps and flings do nothing here, while the library zooms in on a double tap by
        // default.
        mTapDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Only the horizontal screen distance picks the entry here, and tapping the same entry again
     * keeps it highlighted; the library also weighs the tap's y across data sets and clears the
     * highlight on a repeated tap.
     */
    private void highlightNearest(float x) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(toX(e.getX()) - x);
                if (distance < best) {
                    best = distance;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        mHighlight = nearest;
        invalidate();
    }

    protected float toX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** The visible part of the axis range, zoomed about its middle: {min, max}. */
    private static float[] window(AxisBase axis, float zoom) {
        float middle = (axis.mAxisMinimum + axis.mAxisMaximum) / 2, half = (axis.mAxisMaximum - axis.mAxisMinimum) / 2 / zoom;
        return new float[]{middle - half, middle + half};
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float[] xw = window(mXAxis, mZoomX), lw = window(mAxisLeft, mZoomY), rw = window(mAxisRight, mZoomY);
        mXMin = xw[0];
        mXMax = xw[1];
        mYMin = lw[0];
        mYMax = lw[1];
        float[] xv = mXAxis.computeValues(xw[0], xw[1]);
        float[] lv = mAxisLeft.computeValues(lw[0], lw[1]);
        float[] rv = mAxisRight.computeValues(rw[0], rw[1]);
        float gap = 4 * mDensity;
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setColor(Color.BLACK);
        if (mAxisLeft.isEnabled()) {
            content.left += labelWidth(mAxisLeft, lv) + gap;
        }
        if (mAxisRight.isEnabled()) {
            content.right -= labelWidth(mAxisRight, rv) + gap;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (mXAxis.isEnabled()) {
            if (bottom) {
                content.bottom -= mTextPaint.getTextSize() + gap;
            } else {
                content.top += mTextPaint.getTextSize() + gap;
            }
        }
        mContent.set(content);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        if (mXAxis.isEnabled()) {
            mTextPaint.setTypeface(mXAxis.getTypeface());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float labelY = bottom ? content.bottom + gap + mTextPaint.getTextSize() : content.top - gap;
            for (float v : xv) {
                float x = toX(v);
                gridPaint(mXAxis);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, content.top, x, content.bottom, mPaint);
                }
                canvas.drawText(mXAxis.getFormattedLabel(v), x, labelY, mTextPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                axisPaint(mXAxis);
                float y = bottom ? content.bottom : content.top;
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
        drawYAxis(canvas, mAxisLeft, lv, lw, true);
        drawYAxis(canvas, mAxisRight, rv, rw, false);
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
    }

    /** Draws the data sets inside mContent, using toX/toY and the animation phases. */
    protected abstract void drawData(Canvas canvas);

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float[] window, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float gap = 4 * mDensity;
        mTextPaint.setTypeface(axis.getTypeface());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : values) {
            float y = mContent.bottom - (v - window[0]) / (window[1] - window[0]) * mContent.height();
            gridPaint(axis);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            canvas.drawText(axis.getFormattedLabel(v), left ? mContent.left - gap : mContent.right + gap,
                    y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            axisPaint(axis);
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private float labelWidth(AxisBase axis, float[] values) {
        mTextPaint.setTypeface(axis.getTypeface());
        float width = 0;
        for (float v : values) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width;
    }

    private void gridPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.rgb(160, 160, 160));
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void axisPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(axis.getAxisLineColor());
        mPaint.setPathEffect(null);
    }
}
