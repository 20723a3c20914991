/*
 * Immutable pair of a month label and the asset total for that month, built by DataManager from
 * the history list.
 */
package com.selnotor.assetsmonitor_family.data;

public class MonthReport {
    private String dateInMonth;
    private long totalAssetsAmount;

    public MonthReport(String dateInMonth, long totalAssetsAmount) {
        this.dateInMonth = dateInMonth;
        this.totalAssetsAmount = totalAssetsAmount;
    }

    public String getDateInMonth() {
        return dateInMonth;
    }

    public long getTotalAssetsAmount() {
        return totalAssetsAmount;
    }
}
