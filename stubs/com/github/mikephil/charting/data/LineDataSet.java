// Stands in for MPAndroidChart's LineDataSet: the entries of one line and how it is to be drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    public final List<Entry> entries;
    public final String label;
    private int color;
    private float lineWidth;
    private int fillAlpha;
    private int fillColor;
    /**
     * Both draw flags start false here, while MPAndroidChart draws values and circles unless told
     * not to.
     */
    public boolean drawValues, drawFilled, drawCircles;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int fillAlpha) { this.fillAlpha = fillAlpha; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
}
