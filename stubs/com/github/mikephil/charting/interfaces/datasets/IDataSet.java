// Stand-in for MPAndroidChart's IDataSet (not served by any registry): what every chart reads from a data
// set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The colour of the entry at index; the colours repeat when there are fewer colours than entries. */
    int getColor(int index);

    void setValueTextSize(float size);

    float getValueTextSize();

    int getValueTextColor();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
