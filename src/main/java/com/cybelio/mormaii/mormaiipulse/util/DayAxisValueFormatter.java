/*
 * Formats chart axis labels. Both WEEK and MONTH render the axis value as text with its decimal
 * point replaced by a slash. Arrays hold Portuguese weekday and month abbreviations, and getMonths
 * uses the month array to turn a month number into its abbreviation.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class DayAxisValueFormatter implements IAxisValueFormatter
{

    public enum FormatValue {
        WEEK, MONTH;
    }

    protected String[] mDays = new String[]{ "DOM", "SEG", "TER", "QUA", "QUI", "SEX", "SAB" };
    protected String[] mMonth = new String[]{ "JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ" };

    private BarLineChartBase<?> chart;
    private FormatValue format;

    public DayAxisValueFormatter(){

    }

    public DayAxisValueFormatter(BarLineChartBase<?> chart, FormatValue format) {
        this.chart = chart;
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        String result = "";

        switch (format) {
            case WEEK:
                result = getMonth(value);
                break;
            case MONTH:
                result = getMonth(value);
                break;
        }

        return result;
    }

    /**
     * For example, 3.5f becomes "3.5" and then "3/5", and a whole value such as 12f becomes
     * "12/0".
     */
    public String getMonth(float value) {
        return String.valueOf(value).replace(".","/");
    }

    /**
     * Maps 1 to "JAN" through 12 to "DEZ": the value is truncated to an int and shifted down by
     * one to a zero-based index.
     */
    public String getMonths(float value) {
        return mMonth[((int) value) - 1].toString();
    }
}
