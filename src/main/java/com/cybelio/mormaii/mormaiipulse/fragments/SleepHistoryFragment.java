/*
 * Shows one night's sleep as a two-slice pie chart: the deep-sleep share of total sleep against
 * the rest. onCreateView inflates the layout and configures the chart once through
 * initializeChart. Only when arguments are present does it pass the DEEP_SLEEP and TOTAL_SLEEP
 * values through openChart into generateDataPie, which builds the slices. Touch and rotation are
 * off and both selection callbacks are empty, so the chart only displays.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SleepHistoryFragment extends Fragment implements OnChartValueSelectedListener{

    /**
     * Argument keys read in onCreateView; a missing key reads as 0 through Bundle.getInt.
     */
    public static final String TOTAL_SLEEP = "TOTALSLEEP";
    public static final String LIGHT_SLEEP = "LIGHTSLEEP";
    public static final String DEEP_SLEEP  = "DEEPSLEEP";
    Bundle args ;
    TextView tv_date;
    PieChart mPieChart;
    ImageView mImagePrevious  , mImageNext;


    @Override
    public @Nullable
    View
    onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                 @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sleep_history, container, false);
        args = getArguments();
        mPieChart = (PieChart) view.findViewById(R.id.piechart_sleep);
        initializeChart();
        // Without arguments the chart is configured but gets no data.
        if (args != null){
            openChart(args.getInt(DEEP_SLEEP) , args.getInt(LIGHT_SLEEP) , args.getInt(TOTAL_SLEEP));
        }

        return view;
    }

    public void initializeChart(){

        mPieChart.setRotationEnabled(false);
        mPieChart.setTouchEnabled(false);
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setDrawCenterText(false);
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        // This later call replaces the offsets set two lines above, leaving 20 on the left and
        // right and none at the top and bottom.
        mPieChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        mPieChart.setEntryLabelTextSize(16);
        mPieChart.getLegend().setEnabled(false);

    }

    /**
     * Sets the new data, then notifies the chart so it recalculates from it; the first slice is
     * score measured against max.
     */
    public void openChart(int score , int indice , int max){
        mPieChart.setData(generateDataPie(score , indice , max));
        mPieChart.notifyDataSetChanged();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private PieData generateDataPie(int score , int indice , int max) {

        // share of the first value in the total, in percent
        float x = (((float) score / (float) max) * 100);

        DecimalFormat df = new DecimalFormat("#.##");
        // DecimalFormat rounds to two decimals and may write a comma in locales that use one, so
        // the comma is swapped for a dot before Float.parseFloat. Example: score 100 of max 300
        // gives x = 33.333..., i = 33.33, k = 66.67, labels "33%" and "67%".
        float i = Float.parseFloat(df.format(x).replace("," , "."));
        float k = Float.parseFloat(df.format(100 - x).replace("," , "."));

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(i, String.valueOf(Math.round(i)) + "%"));
        entries.add(new PieEntry(k, String.valueOf(Math.round(k)) + "%"));

        PieDataSet d = new PieDataSet(entries, "");

        d.setSliceSpace(0f);
        d.setValueTextSize(16);
        d.setValueTextColor(Color.WHITE);
        d.setColors(new int[]{Color.rgb(202, 92, 8) , Color.rgb(218, 205, 162)});
        // Slice values stay hidden, so only the entry labels built above, the rounded percentages,
        // are drawn.
        d.setDrawValues(false);

        return new PieData(d);
    }
}
