/*
 * Stand-in for the MPAndroidChart chart library, which no registry here serves. It keeps what the
 * app gives it and lets the app run; it draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private String centerText;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private float holeRadius;
    private float transparentCircleRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }
}
