// Stands in for MPAndroidChart's LineChart: a view that draws nothing and holds its settings,
// axes and data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private LineData data;
    public int gridBackgroundColor;
    public boolean drawGridBackground, dragEnabled, pinchZoom;
    public String description;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; }
    /**
     * This stub only drops the data. MPAndroidChart's clear() also resets highlights and redraws
     * the chart.
     */
    public void clear() { data = null; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDescription(String text) { description = text; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
}
