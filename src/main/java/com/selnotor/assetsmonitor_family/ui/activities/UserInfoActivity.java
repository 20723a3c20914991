/*
 * Edits the user's password policy and stored credential. The enablePassword flag mirrors the
 * policy switch. It starts from the stored policy, where 1 means on, and loadData uses it to show
 * "on" or "off" and to make the credential field editable only when on. The switch callback
 * updates the flag and reloads the view. The confirm button saves the policy as 1 for "on" and 2
 * otherwise. It replaces the credential with its MD5 digest only when a new one passes
 * Utils.checkStringValidation, then updates the user in the database and closes.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.CallbackInterface;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.User;
import com.selnotor.assetsmonitor_family.ui.components.EditableInfoItem;
import com.selnotor.assetsmonitor_family.ui.components.TitleBar;

public class UserInfoActivity extends BaseActivity implements CallbackInterface {
	TitleBar titleBar;
	EditableInfoItem eiiPasswordPolicy;
	EditableInfoItem eiiCredential;
	
	boolean enablePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		initControls();
		initData();
		loadData();
	}

	private void initControls() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		eiiPasswordPolicy = (EditableInfoItem) findViewById(R.id.eiiPasswordPolicy);
		eiiCredential = (EditableInfoItem) findViewById(R.id.eiiCredential);
		
		// 设定回调事件
		eiiPasswordPolicy.setCallbackOnSwitchStateChange(this);
	}

	private void initData() {
		// Any stored policy value other than 1 counts as disabled.
		enablePassword = DataManager.getUser().getPasswordPolicy() == 1;

		eiiCredential.setHint("未修改");
	}

	private void loadData() {
		eiiPasswordPolicy.setText(enablePassword ? "on" : "off");
		eiiCredential.setReadOnly(!enablePassword);
	}

	// ==== 控件交互事件 ====
	/**
	 * 点击确认按钮，保存用户信息
	 */
	public void onClickYesButton(View view) {
		User user = DataManager.getUser();

		user.setPasswordPolicy(eiiPasswordPolicy.getInput().equals("on") ? 1 : 2);
		// When the input fails Utils.checkStringValidation, the stored credential is left
		// unchanged.
		if(Utils.checkStringValidation(eiiCredential.getInput())) {  // 如果修改了密码
			user.setCredential(Utils.getMD5Digest(eiiCredential.getInput()));
		}
		user.dbUpdateUser();
		
		Toast.makeText(this, "用户信息已保存", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 点击取消按钮
	 */
	public void onClickNoButton(View view) {
		finish();
	}

	@Override
	public void callBack(View view) {
		EditableInfoItem eii = (EditableInfoItem)view;
		String newInput = eii.getInput();

		if(eii == eiiPasswordPolicy) {
			// Any switch text other than exactly "on" turns the flag off.
			enablePassword = newInput.equals("on");
			loadData();
		}
	}
}
