/*
 * Abstract base for each page, holding the owning MainActivity and the page's root View, and
 * requiring subclasses to handle selection and data refresh.
 */
package com.selnotor.assetsmonitor_family.ui.pages;

import android.view.View;

import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;

public abstract class BasePage {

    public MainActivity mainActivity;
    public View view;

    public BasePage(MainActivity mainActivity, View view) {
        this.mainActivity = mainActivity;
        this.view = view;
    }

    public abstract void onPageSelected();
    public abstract void refreshData();

}
