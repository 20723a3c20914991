/*
 * Stand-in for the MPAndroidChart chart library, which no registry here serves. It keeps what the
 * app gives it and lets the app run; it draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private XAxis xAxis = new XAxis();
    private YAxis axisLeft = new YAxis();
    private YAxis axisRight = new YAxis();
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private MarkerView markerView;
    private float visibleXRangeMinimum;
    private float visibleXRangeMaximum;
    private float viewX;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        this.visibleXRangeMinimum = minXRange;
        this.visibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    /**
     * This stub only stores the index, whereas MPAndroidChart moves the visible viewport.
     */
    public void moveViewToX(float xIndex) {
        this.viewX = xIndex;
    }

    /**
     * This stub only invalidates, whereas MPAndroidChart also recomputes axis ranges and offsets
     * from the data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }
}
