/*
 * Builds the adapters for the asset, history, settings and backup lists. Each adapter binds keys
 * of the row maps to text views in a row layout, matched by position across two parallel arrays.
 * The asset, settings and backup lists use a plain SimpleAdapter. Histories get a
 * HistoryListAdapter, whose checkbox mode and delta colors are set here.
 */
package com.selnotor.assetsmonitor_family.ui.adapters;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;

import java.util.List;
import java.util.Map;

public class AdapterFactory {

    /**
     * The i-th key fills the i-th view id, so both arrays must keep the same order and length.
     * Each row map should hold values under the four asset column keys.
     */
    public static SimpleAdapter getAssetsAdapter(Context context,
                                                 List<Map<String, Object>> data) {
        return new SimpleAdapter(context, data,
                R.layout.component_asset_list_item,
                new String[]{
                        AssetsDbHelper.VCOL_ASSET_SHORT_DESC,
                        AssetsDbHelper.COL_ASSET_AMOUNT,
                        AssetsDbHelper.COL_ASSET_END_DATE,
                        AssetsDbHelper.COL_ASSET_RETURN_RATE_EXPECTED},
                new int[]{
                        R.id.tvInvestShortDesc,
                        R.id.tvInvestAmount,
                        R.id.tvInvestEndDate,
                        R.id.tvInvestReturnRateExpected});
    }

    /**
     * Checkboxes appear only when pageDisplay is false, because it is passed negated as
     * hasCheckBox. The three colors go in through chained setters, so the returned adapter colors
     * delta text from its first bind.
     */
    public static HistoryListAdapter getHistoriesAdapter(Context context,
                                                   List<Map<String, Object>> data,
                                                   boolean pageDisplay,
                                                   final int colorPositiveDelta,
                                                   final int colorNegativeDelta,
                                                   final int colorDefault) {
        return new HistoryListAdapter(context, data,
                R.layout.component_history_list_item,
                R.layout.component_history_list_item_edit,
                !pageDisplay,
                new String[] {
                        AssetsDbHelper.COL_HISTORY_TIME,
                        AssetsDbHelper.COL_HISTORY_OPERATION,
                        AssetsDbHelper.COL_HISTORY_TOTAL_ASSETS_DELTA,
                        AssetsDbHelper.COL_HISTORY_TOTAL_ASSETS_AMOUNT},
                new int[] {
                        R.id.tvHistoryTime,
                        R.id.tvHistoryOperation,
                        R.id.tvHistoryTotalAssetsDelta,
                        R.id.tvHistoryTotalAssetsValue})
                    .setColorPositiveDelta(colorPositiveDelta)
                    .setColorNegativeDelta(colorNegativeDelta)
                    .setColorDefault(colorDefault);
    }

    /**
     * Rows are keyed by the literal names setting_name and setting_status, not by database column
     * constants, so callers must build their maps with those exact keys.
     */
    public static SimpleAdapter getSettingsAdapter(Context context,
                                                 List<Map<String, Object>> data) {
        return new SimpleAdapter(context, data,
                R.layout.component_setting_list_item,
                new String[]{"setting_name","setting_status"},
                new int[]{R.id.tvName,R.id.tvStatus});
    }

    /**
     * Backup rows likewise use literal keys for time, history count and total value, which callers
     * must match.
     */
    public static SimpleAdapter getBackupsAdapter(Context context,
                                                   List<Map<String, Object>> data) {
        return new SimpleAdapter(context, data,
                R.layout.component_backup_list_item,
                new String[]{"backup_time","backup_history_count","backup_total_assets_value"},
                new int[]{R.id.tvBackupTime, R.id.tvBackupHistoryCount, R.id.tvBackupTotalAssetsValue});
    }
}
