/*
 * Extends the checkbox list adapter for history rows in two ways. getView first lets the parent
 * bind text and checkbox, then colors the total assets delta by the sign in its text.
 * getSelectedHistories turns each ticked row back into a History, fetched by id through
 * DataManager.
 */
package com.selnotor.assetsmonitor_family.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryListAdapter extends CheckBoxListAdapter{

    /**
     * The colors are 0 until the setters run. AdapterFactory sets all three right after
     * construction.
     */
    private int colorPositiveDelta;
    private int colorNegativeDelta;
    private int colorDefault;

    public HistoryListAdapter(Context context,
                              List<? extends Map<String, ?>> data,
                              int resourceNormal,
                              int resourceCheckBox,
                              boolean hasCheckbox,
                              String[] from,
                              int[] to) {
        super(context, data, resourceNormal, resourceCheckBox, hasCheckbox, from, to);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tvHistoryTotalAssetsDelta =
                (TextView)view.findViewById(R.id.tvHistoryTotalAssetsDelta);
        // The minus sign is checked first. So "-5" gets the negative color, "+5" the positive
        // color, and text with neither sign, such as "0", the default color.
        if (tvHistoryTotalAssetsDelta.getText().toString().contains("-")) {
            tvHistoryTotalAssetsDelta.setTextColor(colorNegativeDelta);
        } else if (tvHistoryTotalAssetsDelta.getText().toString().contains("+")) {
            tvHistoryTotalAssetsDelta.setTextColor(colorPositiveDelta);
        } else {
            tvHistoryTotalAssetsDelta.setTextColor(colorDefault);
        }
        return view;
    }

    /**
     * The setters return this so they can be chained after the constructor.
     */
    public HistoryListAdapter setColorPositiveDelta(int colorPositiveDelta) {
        this.colorPositiveDelta = colorPositiveDelta;
        return this;
    }

    public HistoryListAdapter setColorNegativeDelta(int colorNegativeDelta) {
        this.colorNegativeDelta = colorNegativeDelta;
        return this;
    }

    public HistoryListAdapter setColorDefault(int colorDefault) {
        this.colorDefault = colorDefault;
        return this;
    }

    /**
     * Each selected row map must hold an integer under the history id key, or the cast fails. The
     * result follows the HashMap's iteration order, not list position. It only applies in checkbox
     * mode, where the selection map exists.
     */
    public List<History> getSelectedHistories() {
        List<History> selectedHistories = new ArrayList<History>();
        for(Map.Entry<Integer, Object> entry : getSelectedItems().entrySet()){
            int historyId =
                    (int)((Map<String, Object>)entry.getValue()).get(AssetsDbHelper.COL_HISTORY_ID);
            selectedHistories.add(DataManager.getHistory(historyId));
        }
        return selectedHistories;
    }
}
