// Stand-in for MPAndroidChart's YAxis (not served by any registry): a vertical axis, with 10% of its range
// left free above the data (and below it, unless a minimum is fixed).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float space = (mAxisMaximum - mAxisMinimum) * 0.1f;
        if (!mCustomAxisMin) {
            mAxisMinimum -= space;
        }
        mAxisMaximum += space;
    }
}
