/*
 * Extends SimpleAdapter with an optional checkbox mode, where the constructor picks the checkbox
 * layout. In that mode getView keeps each row's box in step with a map from selected positions to
 * row items, and callers read the map through getSelectedItems.
 */
package com.selnotor.assetsmonitor_family.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import com.selnotor.assetsmonitor_family.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckBoxListAdapter extends SimpleAdapter {

    private boolean hasCheckBox = false;
    /**
     * Maps list position to row item. It stays null when checkboxes are off, so getSelectedItems
     * then returns null.
     */
    private HashMap<Integer, Object> selectedItems;

    public CheckBoxListAdapter(Context context,
                               List<? extends Map<String, ?>> data,
                               int resourceNormal, int resourceCheckBox,
                               boolean hasCheckBox,
                               String[] from, int[] to) {
        super(context, data,
                hasCheckBox ? resourceCheckBox : resourceNormal,
                from, to);

        this.hasCheckBox = hasCheckBox;
        if (hasCheckBox) {
            selectedItems = new HashMap<Integer, Object>();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (hasCheckBox) {
            CheckBox cbChecked = (CheckBox)view.findViewById(R.id.cbChecked);

            // Recycled rows are reset from the map on every bind, so a box never keeps a state
            // from another position.
            cbChecked.setChecked(selectedItems.containsKey(position));

            // A new listener on each bind captures this row's position, and toggling adds or
            // removes that position.
            cbChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox)v).isChecked()) {
                        selectedItems.put(position, getItem(position));
                    } else {
                        selectedItems.remove(position);
                    }
                }
            });
        }
        return view;
    }

    public HashMap<Integer, Object> getSelectedItems() {
        return selectedItems;
    }
}
