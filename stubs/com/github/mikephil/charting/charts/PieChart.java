// Stand-in for the MPAndroidChart PieChart (not served by any registry): a View, inflatable from layouts,
// that draws the entries of its data set as slices in the set's colours, with each entry's label (and its
// value or percentage when the set draws values) on the slice. A drag turns the pie; it slows down after
// release by the drag deceleration friction.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private float mEntryLabelTextSize = 13f;
    private float mRotationAngle = 270f, mLastAngle, mVelocity;
    private final Runnable mDecelerate = new Runnable() {
        @Override
        public void run() {
            mVelocity *= mDragDecelerationFrictionCoef;
            mRotationAngle += mVelocity;
            invalidate();
            if (Math.abs(mVelocity) > 0.5f) {
                postOnAnimation(this);
            }
        }
    };

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Values are shown as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** No centre text can be given to this stand-in, so the flag is only kept. */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Size of the entry labels, in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /**
     * Touch here only turns the pie, and it is ignored entirely when rotation is off; the library
     * also highlights a tapped slice and pushes it out, even with rotation off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !mRotationEnabled) {
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mDecelerate);
                mVelocity = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocity = (angle - mLastAngle + 540f) % 360f - 180f;
                mRotationAngle += mVelocity;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                postOnAnimation(mDecelerate);
                break;
        }
        mLastAngle = angle;
        return true;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float radius = Math.min(content.width(), content.height()) / 2f, cx = content.centerX(), cy = content.centerY();
        RectF circle = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        float[] sweeps = new float[set.getEntryCount()];
        float gap = (float) Math.toDegrees(set.getSliceSpace() * mDensity / radius);
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle + gap / 2, Math.max(sweeps[i] - gap, 0f), true, mPaint);
            angle += sweeps[i];
        }
        // Only the hole is drawn here, while the library by default also draws a half-transparent
        // ring just outside the hole.
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, mPaint);
        }
        float textRadius = mDrawHole ? radius * 0.75f : radius * 0.6f;
        angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            PieEntry e = set.getEntryForIndex(i);
            double middle = Math.toRadians(angle + sweeps[i] / 2);
            float x = cx + (float) Math.cos(middle) * textRadius, y = cy + (float) Math.sin(middle) * textRadius;
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, mUsePercentValues ? mValueFormat.format(Math.abs(e.getY()) / total * 100) + " %"
                        : mValueFormat.format(e.getY()), x, y);
            }
            if (e.getLabel() != null) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(mEntryLabelTextSize * mDensity);
                mTextPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y + mTextPaint.getTextSize() * (set.isDrawValuesEnabled() ? 1f : 0.35f), mTextPaint);
            }
            angle += sweeps[i];
        }
    }
}
