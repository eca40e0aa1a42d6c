// Stand-in for MPAndroidChart's Legend (not served by any registry): while enabled, the chart draws a row
// with the colour and label of each data set below the data.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
