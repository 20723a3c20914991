/*
 * Shows a popup for a highlighted chart entry with its label and value, centered on the touched
 * point.
 */
package com.selnotor.assetsmonitor_family.ui.charts;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.selnotor.assetsmonitor_family.R;

import java.util.List;

public class ChartMarkerView extends MarkerView {

    private TextView tvLabel;
    private TextView tvValue;
    private List<String> labels;

    /**
     * The layout must contain tvLabel and tvValue, which are looked up once here.
     */
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvValue = (TextView) findViewById(R.id.tvValue);
    }

    /**
     * Must be set before any highlight, because refreshContent indexes this list by the entry's x
     * index. Pass the same labels used to build the chart data.
     */
    public ChartMarkerView setLabels(List<String> labels) {
        this.labels = labels;
        return this;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvLabel.setText(labels.get(e.getXIndex()));
        // The float value is printed after the yuan sign, so 1200 shows as ￥1200.0.
        tvValue.setText("￥" + e.getVal());
    }

    @Override
    public int getXOffset(float xpos) {
        // Negative half the width, and half the height below, put the marker's center on the
        // point.
        return -(getWidth()/2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -(getHeight()/2);
    }
}
