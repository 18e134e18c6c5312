// Stands in for MPAndroidChart's AxisBase: the label and grid colours shared by both axes.
package com.github.mikephil.charting.components;

public class AxisBase {
    private int textColor;
    private int gridColor;

    public void setTextColor(int color) { textColor = color; }
    public void setGridColor(int color) { gridColor = color; }
}
