/*
 * Sets up an MPAndroidChart bar chart for sleep data and fills it with the given entries.
 * createChart applies fixed styling, makes the chart display-only, starts a two-second vertical
 * animation, labels the x-axis with DayAxisValueFormatter and gives the left axis whole-number
 * labels. It then calls setData, which either updates the chart's existing first data set or
 * creates a new coloured one. In both cases setData installs a new BarData and redraws.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cybelio.mormaii.mormaiipulse.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarChartSleep {

    private BarChart mBarChart;
    private Context context;
    private List<BarEntry> mEntryList;

    public BarChartSleep(Context context, BarChart mBarChart, List<BarEntry> mEntryList) {
        this.context = context;
        this.mBarChart = mBarChart;
        // A null list becomes an empty one, so setData can always iterate over it.
        if(mEntryList == null){
            this.mEntryList = new ArrayList<>();
        } else {
            this.mEntryList = mEntryList;
        }
    }

    public void createChart() {
        initialize();
    }

    private void initialize() {

        // Bar shadows fill the background behind each bar, using the "empty" colour that setData
        // assigns.
        mBarChart.setDrawBarShadow(true);
        mBarChart.setDrawValueAboveBar(true);

        mBarChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);

        mBarChart.getAxisRight().setEnabled(false);
        // Touch and scaling on both axes are turned off, so the chart only displays data.
        mBarChart.setTouchEnabled(false);
        mBarChart.setScaleXEnabled(false);
        mBarChart.setScaleYEnabled(false);

        mBarChart.animateY(2000);
        mBarChart.getLegend().setEnabled(false);

        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mBarChart, DayAxisValueFormatter.FormatValue.MONTH);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();
        xAxis.setValueFormatter(xAxisFormatter);

        // Truncates the value to an int, so 3.7 shows as "3". With granularity 1 the left-axis
        // steps are whole numbers anyway.
        IAxisValueFormatter custom = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }

        };
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setValueFormatter(custom);

        setData();
    }

    private void setData() {

        BarDataSet set1;
        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < mEntryList.size(); i++) {
            values.add(mEntryList.get(i));
        }

        // If the chart already holds data, its first set is reused with the new values and keeps
        // its colours. Otherwise a new unlabelled set gets the sleep colours from resources.
        if (mBarChart.getData() != null &&
                mBarChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, null);
            set1.setColor(ContextCompat.getColor(context, R.color.SleepActivity_Graphic));
            set1.setBarShadowColor(ContextCompat.getColor(context, R.color.SleepActivity_GraphicEmpty));
        }

        // A bar width of 1 makes each bar fill its whole x unit, so neighbouring bars touch.
        // Values are drawn above the bars at text size 10.
        BarData data = new BarData(set1);
        data.setValueTextSize(10f);
        data.setDrawValues(true);
        data.setBarWidth(1f);

        // invalidate triggers the redraw, and the animation started in initialize plays on this
        // data.
        mBarChart.setData(data);
        mBarChart.invalidate();
    }
}
