// Stands in for MPAndroidChart's AxisBase: the label and grid colours shared by both axes.
package com.github.mikephil.charting.components;

public class AxisBase {
    private int textColor;
    private int gridColor;

    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
}
