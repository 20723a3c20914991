/*
 * Shows the About screen's static layout, with the base activity's onCreate run before the content
 * view is set.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.os.Bundle;

import com.selnotor.assetsmonitor_family.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
