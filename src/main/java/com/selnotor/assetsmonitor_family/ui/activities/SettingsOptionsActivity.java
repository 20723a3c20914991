/*
 * Lists option entries and lets the user edit the upcoming-expire-days preference. refreshPage
 * rebuilds the list from DataManager.getSettingsOptionsData, and the listener passes the tapped
 * position to onClickOptionEntry, where position 0 opens a numeric input dialog. Confirming the
 * dialog hands its text to updateUpcomingExpireDays. That method validates the text, stores the
 * value in the shared Preferences, writes them to the database and refreshes the list.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.adapters.AdapterFactory;
import com.selnotor.assetsmonitor_family.ui.listeners.ListenerFactory;

import java.util.List;
import java.util.Map;

public class SettingsOptionsActivity extends BaseActivity {
	
	ListView lvSettingsOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_options);

		initControls();
	}

	private void initControls() {
		lvSettingsOptions = (ListView) findViewById(R.id.lvSettingsOptions);
	}

	@Override
	public void refreshPage() {
		List<Map<String, Object>> settingsData = DataManager.getSettingsOptionsData();

		// 为ListView设定Adapter和Listener
		lvSettingsOptions.setAdapter(AdapterFactory.getSettingsAdapter(this, settingsData));
		lvSettingsOptions.setOnItemClickListener(ListenerFactory.getSettingsOptionListItemClickListener(this));
	}
	
	// ==================================== Views Interacting ====================================
	// 点击设置列表项
	public void onClickOptionEntry(int position) {
		switch(position) {
		case 0:
			onClickUpcomingExpireDays();
			break;
		default:
			break;
		}
	}
	
	public void onClickUpcomingExpireDays() {
		final EditText et =  new EditText(this);
		et.setGravity(Gravity.CENTER);
		// The decimal flag lets the keyboard offer a point, but updateUpcomingExpireDays accepts
		// digits only, so an entry like "7.5" ends in the invalid-input toast.
		et.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		String days = String.valueOf(DataManager.getPreferences().getUpcomingExpireDays());
		et.setText(days);
		// Puts the cursor after the prefilled current value.
		et.setSelection(et.getText().length());
		
		new AlertDialog.Builder(this)
			.setTitle("修改即将到期的天数")
			.setView(et)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newDays = et.getText().toString();					
					updateUpcomingExpireDays(newDays);
				}
			})
			.setNegativeButton("取消", null)
			.show();
	}
	
	public void updateUpcomingExpireDays(String upcomingExpireDays) {
		// Only 1 to 9 digits pass, so the largest accepted value is 999999999, which fits in an
		// int; Integer.valueOf therefore cannot overflow. Leading zeros pass, so "007" is stored
		// as 7. The null check keeps matches from being called on null.
		if(upcomingExpireDays == null 
				|| upcomingExpireDays.length() == 0 
				|| !upcomingExpireDays.matches("[0-9]{1,9}")) {
			Toast.makeText(this, "无效输入", Toast.LENGTH_SHORT).show();
			return;
		}

		// The shared Preferences object is changed in memory first, and the whole object is then
		// written to the database.
		DataManager.getPreferences().setUpcomingExpireDays(Integer.valueOf(upcomingExpireDays));
		DataManager.getAssetsDbHelper().writePreferencesToDb(DataManager.getPreferences());
		// Rebuilds the list from DataManager after the change.
		refreshPage();
		Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
	}
}
