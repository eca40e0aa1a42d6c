// Stand-in for MPAndroidChart's Description (not served by any registry). The app only switches it off and
// never gives it a text, so the charts have no description to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
