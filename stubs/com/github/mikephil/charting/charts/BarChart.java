// Stand-in for the MPAndroidChart BarChart (not served by any registry): a View that draws each bar data
// set as bars of the data's bar width centred on their x, with optional shadows over the full height and
// the values above (or inside the top of) the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Half a bar is always added at each x end here, while the library adds it only with
     * setFitBars(true).
     */
    @Override
    protected float getXSpace() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f, base = toY(0f), gap = 4 * mDensity;
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toX(e.getX() - half), right = toX(e.getX() + half), top = toY(e.getY() * mPhaseY);
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()) {
                    // The highlight shade is fixed in this stub, while the library takes the data
                    // set's highlight colour and alpha.
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, mValueFormat.format(e.getY()), (left + right) / 2,
                            mDrawValueAboveBar ? top - gap : top + set.getValueTextSize() * mDensity + gap);
                }
            }
        }
    }
}
