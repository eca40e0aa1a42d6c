/*
 * Draws a step-count history as a line chart over a week or a month and shows the period's total
 * steps, distance and calories. The StepHistory and the StepRange come from the fragment
 * arguments. onCreateView sets the period label, then openChart builds a position-to-label map
 * from the series, styles the axes, and takes its points from generateDataLine. The points sit at
 * x = 1, 2, 3..., while the map is keyed from 0, so both axis formatters subtract 1 before the
 * lookup and pass the result to getDayOfWeek or getMonth for the text.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StepActivity;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;
import com.cybelio.mormaii.mormaiipulse.models.StepHistorySeries;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StepHistoryFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Argument keys: DATA holds a serializable StepHistory, RANGE a serializable
     * StepActivity.StepRange.
     */
    public static final String DATA = "STEPDATA";
    public static final String RANGE = "RANGE";
    /**
     * Chart points, appended to by generateDataLine.
     */
    ArrayList<Entry> mEntryList = new ArrayList<>();
    Typeface mTf;
    LineChart lineChart;
    TextView tv_steps, tv_distancy, tv_calories;
    TextView tvReport;

    @Override
    public
    @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step_history, container, false);
        // Arguments must be set before this fragment is shown, as they are read without a null
        // check.
        Bundle b = getArguments();
        StepHistory s = (StepHistory) b.getSerializable(DATA);
        StepActivity.StepRange r = (StepActivity.StepRange) b.getSerializable(RANGE);
        tvReport = (TextView) view.findViewById(R.id.tv_date_range);

        // Any range other than WEEK, including null, gets the month label.
        if (r == StepActivity.StepRange.WEEK) {
            tvReport.setText(getContext().getString(R.string.sleep_week));
        } else {
            tvReport.setText(getContext().getString(R.string.sleep_month));
        }

        lineChart = (LineChart) view.findViewById(R.id.linechart_step);
        openChart(s, r);

        tv_steps = (TextView) view.findViewById(R.id.total_steps);
        tv_distancy = (TextView) view.findViewById(R.id.total_distancy);
        tv_calories = (TextView) view.findViewById(R.id.total_calories);

        // The totals are written only when a StepHistory was passed.
        if (s != null) {
            tv_steps.setText(String.valueOf(s.getTotal_steps()));
            tv_calories.setText(String.valueOf(s.getTotal_calories()));
            tv_distancy.setText(String.valueOf(s.getTotal_distance()));
        }

        return view;
    }

    /**
     * Maps each series index, starting at 0, to its axis label key. For WEEK the key is
     * Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday). For any other range the key is the
     * week number, the index plus 1.
     */
    public void openChart(StepHistory s, final StepActivity.StepRange r) {

        final HashMap<Integer, Integer > m = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        int count = 0;

        for (StepHistorySeries e : s.getSeries()) {

            if (r == StepActivity.StepRange.WEEK) {
                // The weekday comes from each series' start date, so labels follow the real days
                // even when the week does not start on Sunday.
                calendar.setTime(e.getBeginning());
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                m.put(count, dayOfWeek);
                count++;
            } else {
                // For months the label is just the position, so the first series is week 1
                // whatever its date.
                calendar.setTime(e.getBeginning());
                m.put(count, count + 1);
                count++;
            }
        }

        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.colorChartHome));

        if (r == StepActivity.StepRange.WEEK){
            // Label counts are hints to the chart; the formatter still decides the text shown at
            // each label value.
            xAxis.setLabelCount(5);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Example: a series starting on a Wednesday is plotted at x = 1, key 0 holds
                    // Calendar.WEDNESDAY (4), so the label is "Qua".
                    return getDayOfWeek(m.get((int)value - 1));
                }
            });
        }
        else{
            xAxis.setLabelCount(4);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Shifted as in the week formatter: x = 1 looks up key 0, which holds 1, so the
                    // label is "Semana 1". getMonth only names weeks 1 to 4.
                    return getMonth(m.get((int)value - 1));
                }
            });
        }



        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(4, false);
        // Both Y axes start at zero, so step counts are never drawn against a shifted baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setTypeface(mTf);
        rightAxis.setLabelCount(4, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);

        lineChart.setData(generateDataLine(s));
        // Draws the line from left to right over 750 milliseconds.
        lineChart.animateX(750);
    }

    private LineData generateDataLine(StepHistory s) {

        Integer x = 0;

        SimpleDateFormat formatterDate = new SimpleDateFormat("dd.MM");

        for (StepHistorySeries e : s.getSeries()) {

            // Incrementing before adding places the first series at x = 1, which the formatters'
            // value - 1 lookup relies on.
            x++;
            Float hour = Float.parseFloat(formatterDate.format(e.getBeginning()));
            // Only each series' step count is plotted; its date reaches the chart only through the
            // label map.
            mEntryList.add(new Entry(x, e.getSteps()));
        }

        LineDataSet set1 = new LineDataSet(mEntryList, "");
        set1.setLineWidth(4f);
        // The line, its point circles and its highlight share the color of the sleep pie's first
        // slice.
        set1.setHighLightColor(Color.rgb(202, 92, 8));
        set1.setCircleColor(Color.rgb(202, 92, 8));
        set1.setColor(Color.rgb(202, 92, 8));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        return new LineData(dataSets);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Turns a Calendar.DAY_OF_WEEK value into a three-letter label, Sunday (1) first; any value
     * outside 1 to 7 gives an empty label.
     */
    public String getDayOfWeek(int day) {

        String result = "";

        switch (day) {
            case 1:
                result = "Dom";
                break;
            case 2:
                result = "Seg";
                break;
            case 3:
                result = "Ter";
                break;
            case 4:
                result = "Qua";
                break;
            case 5:
                result = "Qui";
                break;
            case 6:
                result = "Sex";
                break;
            case 7:
                result = "Sab";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns a week label rather than a month name; any value outside 1 to 4, such as a fifth
     * week, yields an empty string and so a blank axis label.
     */
    public String getMonth(int week){

        String result = "";

        switch (week){
            case 1:
                result = "Semana 1";
                break;
            case 2:
                result = "Semana 2";
                break;
            case 3:
                result = "Semana 3";
                break;
            case 4:
                result = "Semana 4";
                break;
            default:
                break;
        }

        return result;
    }
}
