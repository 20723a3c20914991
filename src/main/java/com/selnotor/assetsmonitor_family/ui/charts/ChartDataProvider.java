/*
 * Turns DataManager data into MPAndroidChart datasets. Month reports become one bar per month,
 * showing either total asset value or its change from the prior month. Active assets are summed by
 * invest type or by risk into pie slices. Each builder pairs its entries with a labels list whose
 * indexes match the entries' x indexes, and ChartMarkerView relies on that to look labels up. A
 * shared color list supplies the pie slice colors.
 */
package com.selnotor.assetsmonitor_family.ui.charts;

import android.graphics.Color;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.MonthReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartDataProvider {
    /**
     * Bar i holds month i's total and is labelled with that month's date text. An empty report
     * list gives empty data.
     */
    public static BarData getBarData_TotalAssetValue() {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<String> labels  = new ArrayList<String>();

        List<MonthReport> monthReports = DataManager.getMonthReports();
        for (int i = 0; i < monthReports.size(); i++) {
            MonthReport monthReport = monthReports.get(i);
            entries.add(new BarEntry(
                    monthReport.getTotalAssetsAmount(),
                    i));
            labels.add(monthReport.getDateInMonth());
        }

        BarDataSet dataSet = new BarDataSet(entries, "Total Assets Value");

        return new BarData(labels, dataSet);
    }

    public static BarData getBarData_TotalAssetValueDelta() {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<String> labels  = new ArrayList<String>();

        List<MonthReport> monthReports = DataManager.getMonthReports();
        // Starting at 1 skips the first month, which has no predecessor, so n reports give n-1
        // bars. Example: totals 100, 130 and 120 give a bar of 30 at index 0 and -10 at index 1,
        // labelled with the second and third months.
        for (int i = 1; i < monthReports.size(); i++) {
            MonthReport lastMonth =  monthReports.get(i-1);
            MonthReport thisMonth =  monthReports.get(i);
            long delta = thisMonth.getTotalAssetsAmount() - lastMonth.getTotalAssetsAmount();
            entries.add(new BarEntry(
                    delta,
                    i-1));
            labels.add(thisMonth.getDateInMonth());
        }

        BarDataSet dataSet = new BarDataSet(entries, "Total Assets Value Delta");

        return new BarData(labels, dataSet);
    }

    public static PieData getPieData_AssetType() {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();

        Map<String, Long> map = new HashMap<String, Long>();
        List<Asset> assets = DataManager.getActiveAssets();
        for (int i = 0; i < assets.size(); i++) {
            Asset asset = assets.get(i);
            // Sums invest amount per type, and a type not yet seen starts from 0. Example: A 100,
            // B 50 and A 20 give A 120 and B 50.
            Long value = map.get(asset.getInvestType());
            value = (value==null?0:value) + asset.getInvestAmount();
            map.put(asset.getInvestType(), value);
        }
        int i = 0;
        // Slice order follows HashMap iteration, not input order. Each x index i equals the
        // label's place in labels.
        for(Map.Entry<String, Long> entry : map.entrySet()){
            entries.add(new BarEntry(entry.getValue(), i++));
            labels.add(entry.getKey());
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        return new PieData(labels, dataSet);
    }

    public static PieData getPieData_AssetRisk() {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();

        Map<String, Long> map = new HashMap<String, Long>();
        List<Asset> assets = DataManager.getActiveAssets();
        for (int i = 0; i < assets.size(); i++) {
            Asset asset = assets.get(i);
            // Sums amount per risk value the same way, so each risk key holds one total.
            Long value = map.get(asset.getInvestRisk());
            value = (value==null?0:value) + asset.getInvestAmount();
            map.put(asset.getInvestRisk(), value);
        }
        // Three passes emit the three literal risk keys in a fixed order, whatever the map order.
        // Each slice's x index is its place in labels. Any other risk value gets no slice.
        for(Map.Entry<String, Long> entry : map.entrySet()){
            if (entry.getKey().equals("低")) {
                entries.add(new BarEntry(entry.getValue(), entries.size()));
                labels.add(entry.getKey());
                break;
            }
        }
        for(Map.Entry<String, Long> entry : map.entrySet()){
            if (entry.getKey().equals("中")) {
                entries.add(new BarEntry(entry.getValue(), entries.size()));
                labels.add(entry.getKey());
                break;
            }
        }
        for(Map.Entry<String, Long> entry : map.entrySet()){
            if (entry.getKey().equals("高")) {
                entries.add(new BarEntry(entry.getValue(), entries.size()));
                labels.add(entry.getKey());
                break;
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        return new PieData(labels, dataSet);
    }

    /**
     * Five custom colors come first, then the library's template palettes and holo blue. Slices
     * take colors by index from this list, so the earliest slices get the custom colors.
     */
    public static List<Integer> getPieData_Colors() {
        int[] PIE_COLORS = {
                Color.rgb(192, 255, 140),
                Color.rgb(255, 247, 140),
                Color.rgb(255, 140, 157),
                Color.rgb(140, 234, 255),
                Color.rgb(255, 208, 140)
        };

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : PIE_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        return colors;
    }
}
