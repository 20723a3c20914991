/*
 * Stand-in for the MPAndroidChart chart library, which no registry here serves. It keeps what the
 * app gives it and lets the app run; it draws nothing.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

/**
 * The x labels and the one data set of a chart.
 */
public abstract class ChartData<T extends DataSet> {
    private List<String> xVals;
    private T dataSet;
    private boolean drawValues = true;
    private float valueTextSize;
    private Typeface valueTypeface;

    public ChartData(List<String> xVals, T dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public T getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }

    public float getYMin() {
        return dataSet.getYMin();
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }
}
