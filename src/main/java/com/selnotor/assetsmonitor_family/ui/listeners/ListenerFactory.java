/*
 * Builds the item click listeners for four lists. The asset and history listeners read the clicked
 * row's id from the adapter's map, load the full record through DataManager and open its detail
 * screen with that record as an intent extra. The two settings listeners only pass the clicked
 * position back to the owning activity, which decides what it means.
 */
package com.selnotor.assetsmonitor_family.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.activities.AssetInfoActivity;
import com.selnotor.assetsmonitor_family.ui.activities.HistoryInfoActivity;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.activities.SettingsActivity;
import com.selnotor.assetsmonitor_family.ui.activities.SettingsOptionsActivity;

import java.util.Map;

/**
 * Static factories for the list item click listeners. The asset and history rows are the maps
 * that the adapters show, and each holds its id under the column name.
 */
public class ListenerFactory {

    public static AdapterView.OnItemClickListener getAssetListItemClickListener(final MainActivity mainActivity) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the row, and the listener's own id argument is ignored. The
                // value under the id column is cast to Integer and unboxed, so a row without that
                // key, or holding another number type there, throws instead of opening a screen.
                int assetId = (Integer) ((Map) parent.getAdapter().getItem(position)).get(AssetsDbHelper.COL_ASSET_ID);
                Intent intent = new Intent(mainActivity, AssetInfoActivity.class);
                intent.putExtra("asset", DataManager.getAsset(assetId));
                mainActivity.startActivity(intent);
            }
        };
    }

    public static AdapterView.OnItemClickListener getHistoryListItemClickListener(final MainActivity mainActivity) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int historyId = (Integer) ((Map) parent.getAdapter().getItem(position)).get(AssetsDbHelper.COL_HISTORY_ID);
                Intent intent = new Intent(mainActivity, HistoryInfoActivity.class);
                // Same path as the asset listener, using the history id column and the "history"
                // extra key.
                intent.putExtra("history", DataManager.getHistory(historyId));
                mainActivity.startActivity(intent);
            }
        };
    }

    public static AdapterView.OnItemClickListener getSettingListItemClickListener(final SettingsActivity settingsActivity) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the raw position is passed, so the meaning of each index depends on the
                // entry order SettingsActivity gives its list.
                settingsActivity.onClickSettingEntry(position);
            }
        };
    }

    public static AdapterView.OnItemClickListener getSettingsOptionListItemClickListener(final SettingsOptionsActivity settingsOptionsActivity) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                settingsOptionsActivity.onClickOptionEntry(position);
            }
        };
    }
}
