/*
 * Stand-in for the MPAndroidChart chart library, which no registry here serves. It keeps what the
 * app gives it and lets the app run; it draws nothing.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Colour lists for data sets, in colours of this stand-in's own.
 */
public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 120, 60), Color.rgb(250, 200, 60), Color.rgb(120, 190, 90),
            Color.rgb(60, 160, 200), Color.rgb(170, 100, 190)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 60), Color.rgb(240, 150, 20), Color.rgb(40, 140, 80),
            Color.rgb(30, 90, 170), Color.rgb(120, 60, 150)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 230, 225), Color.rgb(140, 200, 195), Color.rgb(100, 160, 170),
            Color.rgb(80, 120, 140), Color.rgb(50, 80, 100)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(220, 180, 200), Color.rgb(200, 200, 230), Color.rgb(190, 225, 200),
            Color.rgb(240, 225, 180), Color.rgb(230, 200, 180)
    };

    public static int getHoloBlue() {
        return Color.rgb(50, 180, 230);
    }
}
