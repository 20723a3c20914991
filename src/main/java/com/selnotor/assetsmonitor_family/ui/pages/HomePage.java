/*
 * Home page that lists assets under one of three filters (pending, expiring soon, all active),
 * with the total amount and daily profit of the shown set. refreshData recounts every filter for
 * the radio button labels, then redraws the tracked filter. The radio group listener, refreshData
 * and onClickSummary all draw through showSelectedAssets. That method records the filter, computes
 * the totals through DataManager and replaces the list adapter. isMasked is flipped by tapping the
 * summary and passed to every money formatting call.
 */
package com.selnotor.assetsmonitor_family.ui.pages;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.activities.NewAssetActivity;
import com.selnotor.assetsmonitor_family.ui.activities.SettingsActivity;
import com.selnotor.assetsmonitor_family.ui.adapters.AdapterFactory;
import com.selnotor.assetsmonitor_family.ui.listeners.ListenerFactory;

import java.util.List;
import java.util.Map;

public class HomePage extends BasePage
{
    TextView tvTotalAssets;
    TextView tvProfitPerDay;
    RadioGroup rgAssetsType;
    RadioButton rbPendingAssets;
    RadioButton rbUpcomingExpiredAssets;
    RadioButton rbAllAssets;
    ListView lvAssets;

    /**
     * Set by setRadioButtonsStatus and used only in the filter labels.
     */
    int pendingAssetsCount;
    int upcomingExpiredAssetsCount;
    int allAssetsCount;

    /**
     * Passed to Utils.toMoneyString and DataManager.getAssetsData as the masking flag. It starts
     * false and is toggled only by onClickSummary.
     */
    boolean isMasked;
    /**
     * The filter last drawn. It starts as All, and showSelectedAssets keeps it current so redraws
     * reuse it.
     */
    int currentRadioButtonId;

    public HomePage(MainActivity mainActivity, View view)
    {
        super(mainActivity, view);

        this.tvTotalAssets = (TextView)view.findViewById(R.id.tvTotalAssets);
        this.tvProfitPerDay = (TextView)view.findViewById(R.id.tvProfitPerDay);
        this.rgAssetsType = (RadioGroup)view.findViewById(R.id.rgAssetsType);
        this.rbPendingAssets = (RadioButton)view.findViewById(R.id.rbPendingAssets);
        this.rbUpcomingExpiredAssets = (RadioButton)view.findViewById(R.id.rbUpcomingExpiredAssets);
        this.rbAllAssets = (RadioButton)view.findViewById(R.id.rbAllAssets);
        this.lvAssets = (ListView)view.findViewById(R.id.lvAssets);

        this.isMasked = false;
        this.currentRadioButtonId = R.id.rbAllAssets;

        this.rgAssetsType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showSelectedAssets(checkedId);
            }
        });

        this.lvAssets.setOnItemClickListener(ListenerFactory.getAssetListItemClickListener(mainActivity));
    }

    @Override
    public void onPageSelected()
    {
        // The title bar shows the add and settings buttons for this page before the data is
        // redrawn.
        this.mainActivity.getTitleBar().showAddSettingsButtons();
        this.refreshData();
    }

    @Override
    public void refreshData()
    {
        this.setRadioButtonsStatus();
        this.showSelectedAssets(this.currentRadioButtonId);
    }

    private void setRadioButtonsStatus()
    {
        this.pendingAssetsCount = DataManager.getPendingAssets().size();
        this.upcomingExpiredAssetsCount = DataManager.getUpcomingExpiredAssets(DataManager.getPreferences().getUpcomingExpireDays()).size();
        this.allAssetsCount = DataManager.getActiveAssets().size();

        this.rbPendingAssets.setText("待处理(" + pendingAssetsCount + ")");
        this.rbUpcomingExpiredAssets.setText("即将到期(" + upcomingExpiredAssetsCount + ")");
        this.rbAllAssets.setText("全部(" + allAssetsCount + ")");

        // If All was not checked, this fires the group listener, which draws All and sets
        // currentRadioButtonId to All. Each refresh therefore ends on the All filter.
        this.rbAllAssets.setChecked(true);
    }

    private void showSelectedAssets(int checkedId)
    {
        this.currentRadioButtonId = checkedId;

        List<Asset> selectedAssets;

        // Any id other than pending or expiring-soon, including All, falls to the default of all
        // active assets.
        switch (checkedId)
        {
            case R.id.rbPendingAssets:
                selectedAssets = DataManager.getPendingAssets();
                break;
            case R.id.rbUpcomingExpiredAssets:
                selectedAssets = DataManager.getUpcomingExpiredAssets(DataManager.getPreferences().getUpcomingExpireDays());
                break;
            default:
                selectedAssets = DataManager.getActiveAssets();
                break;
        }

        // Both totals cover only the selected subset. For example, the pending filter shows the
        // sum of the pending assets alone.
        this.tvTotalAssets.setText(Utils.toMoneyString(DataManager.getAssetsAmount(selectedAssets), this.isMasked));

        this.tvProfitPerDay.setText(Utils.toMoneyString(DataManager.getProfitPerDay(selectedAssets), this.isMasked));

        List<Map<String, Object>> listData = DataManager.getAssetsData(selectedAssets, this.isMasked);
        this.lvAssets.setAdapter(AdapterFactory.getAssetsAdapter(this.mainActivity, listData));
    }

    public void onClickAddButton()
    {
        Intent newAssetPage = new Intent(this.mainActivity, NewAssetActivity.class);
        this.mainActivity.startActivity(newAssetPage);
    }

    public void onClickSettingsButton()
    {
        Intent settingsPage = new Intent(this.mainActivity, SettingsActivity.class);
        this.mainActivity.startActivity(settingsPage);
    }

    /**
     * Toggles masking and redraws the current filter without recounting the labels.
     */
    public void onClickSummary()
    {
        this.isMasked = !this.isMasked;
        this.showSelectedAssets(this.currentRadioButtonId);
    }
}
