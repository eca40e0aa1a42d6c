// Stand-in for MPAndroidChart's ILineDataSet (not served by any registry): a data set a LineChart draws.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    int getCircleColor();

    int getHighLightColor();
}
