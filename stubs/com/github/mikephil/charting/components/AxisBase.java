// Stand-in for MPAndroidChart's AxisBase (not served by any registry): the range, label and line settings
// of a chart axis, and the label values the chart draws for the visible part of the range.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    /** The range of the axis, set by calculate. */
    public float mAxisMinimum, mAxisMaximum;

    protected boolean mCustomAxisMin;
    private float mCustomMinimum;
    private IAxisValueFormatter mFormatter;
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#.##");
    private Typeface mTypeface;
    private boolean mDrawGridLines = true, mDrawAxisLine = true;
    private int mAxisLineColor = Color.GRAY;
    private DashPathEffect mGridDashPathEffect;
    private int mLabelCount = 6;
    private boolean mForceLabels, mGranularityEnabled;
    private float mGranularity = 1f;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return mFormatter == null ? mDefaultFormat.format(value) : mFormatter.getFormattedValue(value, this);
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void disableGridDashedLine() {
        mGridDashPathEffect = null;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels spread evenly over the range; otherwise about count round values. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMinimum = min;
    }

    /** Sets the axis range from the data range (or the fixed minimum); an empty range is widened by 1. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mCustomMinimum : dataMin;
        float max = Math.max(dataMax, min);
        if (max == min) {
            max += 1f;
            if (!mCustomAxisMin) {
                min -= 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The values to label between min and max (max > min). */
    public float[] computeValues(float min, float max) {
        int count = Math.max(mLabelCount, 2);
        if (mForceLabels) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + (max - min) * i / (count - 1);
            }
            return values;
        }
        double raw = (max - min) / count;
        if (mGranularityEnabled && raw < mGranularity) {
            raw = mGranularity;
        }
        // one significant digit, 6 to 9 going up to the next power of ten
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double digit = Math.round(raw / magnitude);
        double interval = (digit > 5 ? 10 : digit) * magnitude;
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        double first = Math.ceil(min / interval) * interval;
        int n = Math.max((int) Math.floor((max - first) / interval + 1e-6) + 1, 0);
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }
}
