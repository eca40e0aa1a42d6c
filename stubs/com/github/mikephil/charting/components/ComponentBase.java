// Stand-in for MPAndroidChart's ComponentBase (not served by any registry): the on/off switch shared by
// the axes, the legend and the description of a chart.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
