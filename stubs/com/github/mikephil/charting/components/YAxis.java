// Stands in for MPAndroidChart's YAxis: an axis with a label count, which may be forced.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public int labelCount;
    public boolean forceLabels;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
