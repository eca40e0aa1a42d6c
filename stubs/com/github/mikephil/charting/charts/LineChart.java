// Stand-in for the MPAndroidChart LineChart (not served by any registry): a View, inflatable from layouts,
// that draws each line data set as a polyline with a circle and the value at every point, and a cross in
// the highlight colour at the tapped entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        Path path = new Path();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(toX(e.getX()), toY(e.getY() * mPhaseY));
                } else {
                    path.lineTo(toX(e.getX()), toY(e.getY() * mPhaseY));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toX(e.getX()), y = toY(e.getY() * mPhaseY);
                // Circles here are always drawn solid at a fixed 4 dp radius, while the library
                // checks the set's circle switch and uses its circle radius and hole.
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, 4 * mDensity, mPaint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, mValueFormat.format(e.getY()), x, y - 6 * mDensity);
                }
            }
        }
        if (mHighlight != null) {
            float x = toX(mHighlight.getX()), y = toY(mHighlight.getY() * mPhaseY);
            mPaint.setStrokeWidth(mDensity);
            mPaint.setColor(mData.getDataSetByIndex(mHighlight.getDataSetIndex()).getHighLightColor());
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }
}
