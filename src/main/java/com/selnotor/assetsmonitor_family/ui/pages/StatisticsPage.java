/*
 * Statistics page with two monthly bar charts (asset total and its change) and two pie charts
 * (asset type and risk shares), drawn with MPAndroidChart. The constructor only looks up the four
 * chart views. refreshData runs on every page selection and sets fresh data from ChartDataProvider
 * on each chart, then adds descriptions, centre texts and pie colours. It then applies the shared
 * style methods. Those methods read the data already attached to the chart, so setData must come
 * before them.
 */
package com.selnotor.assetsmonitor_family.ui.pages;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.charts.ChartDataProvider;
import com.selnotor.assetsmonitor_family.ui.charts.ChartMarkerView;

public class StatisticsPage extends BasePage
{
    BarChart bcTotalAssetValue;
    BarChart bcTotalAssetValueDelta;

    PieChart pcAssetType;
    PieChart pcAssetRisk;

    public StatisticsPage(MainActivity mainActivity, View view)
    {
        super(mainActivity, view);
        this.initControls();
    }

    @Override
    public void onPageSelected()
    {
        this.mainActivity.getTitleBar().showNoButtons();
        this.refreshData();
    }

    private void initControls()
    {
        this.bcTotalAssetValue = (BarChart)this.view.findViewById(R.id.bcTotalAssetValue);
        this.bcTotalAssetValueDelta = (BarChart)this.view.findViewById(R.id.bcTotalAssetValueDelta);
        this.pcAssetType = (PieChart)this.view.findViewById(R.id.pcAssetType);
        this.pcAssetRisk = (PieChart)this.view.findViewById(R.id.pcAssetRisk);
    }

    /**
     * Styles only the first data set, which must be a BarDataSet, and requires the chart to have
     * data already.
     */
    private BarChart setBarChartStyle(BarChart targetBarChart)
    {
        BarData barData = targetBarChart.getBarData();
        barData.setDrawValues(false);

        BarDataSet dataSet = (BarDataSet)barData.getDataSetByIndex(0);
        dataSet.setColor(ContextCompat.getColor(this.mainActivity, R.color.colorMediumLight));

        Legend legend = targetBarChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = targetBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = targetBarChart.getAxisLeft();
        YAxis rightAxis = targetBarChart.getAxisRight();
        // Both Y axes start at zero, or lower where a bar is negative.
        leftAxis.setAxisMinValue(Math.min(0f, barData.getYMin()));
        rightAxis.setAxisMinValue(Math.min(0f, barData.getYMin()));

        // Vertical zoom and double-tap zoom are off; horizontal pinch zoom still works.
        targetBarChart.setScaleYEnabled(false);
        targetBarChart.setDoubleTapToZoomEnabled(false);
        // The marker shows the x labels of the same bar data on the touched bar.
        targetBarChart.setMarkerView(new ChartMarkerView(this.mainActivity, R.layout.component_chart_marker).setLabels(barData.getXVals()));
        // Setting both bounds to 12 sizes the view to 12 bars. Moving to the entry count scrolls
        // to the newest bars, so with 30 months the last 12 are shown. Raising the maximum to 60
        // afterwards lets the user zoom out to 60 bars but never in below 12.
        targetBarChart.setVisibleXRange(12, 12);
        targetBarChart.moveViewToX(barData.getDataSetByIndex(0).getEntryCount());
        targetBarChart.setVisibleXRangeMaximum(60);

        // Recalculates the chart after its data set properties were changed, then redraws it.
        targetBarChart.notifyDataSetChanged();
        targetBarChart.invalidate();

        return targetBarChart;
    }

    private PieChart setPieChartStyle(PieChart targetPieChart)
    {
        PieData pieData = targetPieChart.getData();
        pieData.setValueTextSize(10f);
        pieData.setValueTypeface(Typeface.DEFAULT_BOLD);

        PieDataSet pieDataSet = (PieDataSet)pieData.getDataSet();
        // Works with setUsePercentValues below so slices are labelled as shares of the total. For
        // example, values 3 and 1 show as 75% and 25%.
        pieDataSet.setValueFormatter(new PercentFormatter());

        Legend legend = targetPieChart.getLegend();
        legend.setEnabled(false);

        targetPieChart.setRotationEnabled(false);
        targetPieChart.setUsePercentValues(true);
        // Radii are percentages of the pie radius, leaving a 5-point translucent ring around the
        // 40% hole.
        targetPieChart.setHoleRadius(40f);
        targetPieChart.setTransparentCircleRadius(45f);
        // An empty description hides the chart's default description text.
        targetPieChart.setDescription("");

        targetPieChart.invalidate();

        return targetPieChart;
    }

    @Override
    public void refreshData()
    {
        // Each call replaces the data on all four charts rather than appending to it.
        this.bcTotalAssetValue.setData(ChartDataProvider.getBarData_TotalAssetValue());
        this.bcTotalAssetValue.setDescription("月度资产总额");
        this.setBarChartStyle(this.bcTotalAssetValue);

        this.bcTotalAssetValueDelta.setData(ChartDataProvider.getBarData_TotalAssetValueDelta());
        this.bcTotalAssetValueDelta.setDescription("月度资产增量");
        this.setBarChartStyle(this.bcTotalAssetValueDelta);

        this.pcAssetType.setData(ChartDataProvider.getPieData_AssetType());
        this.pcAssetType.setCenterText("资产类型分布");
        // Colours go on the data set before styling. Both pies use the same palette, so equal
        // slice indexes share a colour.
        PieDataSet dataSetPieData_AssetType = (PieDataSet)this.pcAssetType.getData().getDataSet();
        dataSetPieData_AssetType.setColors(ChartDataProvider.getPieData_Colors());
        this.setPieChartStyle(this.pcAssetType);

        this.pcAssetRisk.setData(ChartDataProvider.getPieData_AssetRisk());
        this.pcAssetRisk.setCenterText("资产风险分布");
        PieDataSet dataSetPieData_AssetRisk = (PieDataSet)this.pcAssetRisk.getData().getDataSet();
        dataSetPieData_AssetRisk.setColors(ChartDataProvider.getPieData_Colors());
        this.setPieChartStyle(this.pcAssetRisk);
    }
}
