// Stand-in for MPAndroidChart's Chart (not served by any registry): the base View of the charts. It keeps
// the data the app sets, draws it in onDraw (with the legend when enabled) and runs the x/y animations.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Highlight mHighlight;
    protected boolean mTouchEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    /** Animation progress: the share of entries shown (x) and the share of their values (y). */
    protected float mPhaseX = 1f, mPhaseY = 1f;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final DecimalFormat mValueFormat = new DecimalFormat("#.#");
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Call after the data changed (and its ChartData.notifyDataChanged) to lay the chart out again. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    /** How much of a fling's speed is kept each frame, from 0 (stops at once) to below 1. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (alongX) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTextPaint.setTypeface(null);
        if (mData == null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(12 * mDensity);
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("Sem dados para o gráfico.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + mOffsetLeft * mDensity, getPaddingTop() + mOffsetTop * mDensity,
                getWidth() - getPaddingRight() - mOffsetRight * mDensity,
                getHeight() - getPaddingBottom() - mOffsetBottom * mDensity);
        if (mLegend.isEnabled()) {
            content.bottom = drawLegend(canvas, content);
        }
        drawChart(canvas, content);
    }

    /** Draws the data (and axes) inside content. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** A row of colour squares with the data-set labels at the bottom; returns what is left above it. */
    private float drawLegend(Canvas canvas, RectF content) {
        float size = 8 * mDensity, x = content.left, y = content.bottom - size;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            String label = set.getLabel() == null ? "" : set.getLabel();
            mPaint.setColor(set.getColor(0));
            canvas.drawRect(x, y, x + size, y + size, mPaint);
            canvas.drawText(label, x + size * 1.5f, y + size, mTextPaint);
            x += size * 3 + mTextPaint.measureText(label);
        }
        return y - size;
    }

    /** Draws a value text of set centred on x with its baseline at y. */
    protected void drawValue(Canvas canvas, IDataSet<?> set, String text, float x, float y) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
        mTextPaint.setColor(set.getValueTextColor());
        canvas.drawText(text, x, y, mTextPaint);
    }
}
