/*
 * Shows the top-level settings list and routes taps on it to sub-screens. refreshPage, overriding
 * the BaseActivity hook, rebuilds the list from DataManager.getSettingsData. It also attaches a
 * listener from ListenerFactory that is meant to call onClickSettingEntry with the tapped
 * position. The exit button calls ActivityContainer.finishAllActivities.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.adapters.AdapterFactory;
import com.selnotor.assetsmonitor_family.ui.listeners.ListenerFactory;

import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseActivity {
	ListView lvSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		initControls();
	}

	private void initControls() {
		lvSettings = (ListView) findViewById(R.id.lvSettings);
	}

	@Override
	public void refreshPage() {
		List<Map<String, Object>> settingsData = DataManager.getSettingsData();

		// 为ListView设定Adapter和Listener
		lvSettings.setAdapter(AdapterFactory.getSettingsAdapter(this, settingsData));
		lvSettings.setOnItemClickListener(ListenerFactory.getSettingListItemClickListener(this));
	}

	// ==================================== Views Interacting ====================================
	// 点击设置列表项
	public void onClickSettingEntry(int position) {
		// Positions map by index to user info, options, backup/restore and about, and any other
		// position does nothing. The order here must match the rows returned by getSettingsData.
		switch(position) {
		case 0:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, SettingsOptionsActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, BackupRestoreActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出应用按钮
	 */
	public void onClickExitButton(View view) {
		ActivityContainer.finishAllActivities();
	}
}
