/*
 * Collects the fields of a new investment asset from a form of EditableInfoItem controls,
 * validates them, and stores the asset along with a history record. onCreate binds the controls
 * and fills the organization, type and risk drop-down lists. Picking an investment type reaches
 * callBack, which fills in the risk level for that type. The confirm button runs checkInput, and
 * only when it passes does addAsset build and insert the asset before the activity finishes.
 * Organization or type values not yet known are added to the shared Preferences and written back
 * to the database.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.ActionResult;
import com.selnotor.assetsmonitor_family.common.CallbackInterface;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.data.Preferences;
import com.selnotor.assetsmonitor_family.ui.components.EditableInfoItem;

public class NewAssetActivity extends BaseActivity implements CallbackInterface {
	EditableInfoItem eiiInvestOrganization;
	EditableInfoItem eiiInvestProject;
	EditableInfoItem eiiInvestType;
	EditableInfoItem eiiInvestRisk;
	EditableInfoItem eiiInvestAmount;
	EditableInfoItem eiiInvestStartDate;
	EditableInfoItem eiiInvestEndDate;
	EditableInfoItem eiiInvestReturnRateExpected;
	EditableInfoItem eiiComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_asset);

		initControls();
		initData();
	}

	private void initControls() {
		eiiInvestOrganization = (EditableInfoItem) findViewById(R.id.eiiInvestOrganization);
		eiiInvestProject = (EditableInfoItem) findViewById(R.id.eiiInvestProject);
		eiiInvestType = (EditableInfoItem) findViewById(R.id.eiiInvestType);
		eiiInvestRisk = (EditableInfoItem) findViewById(R.id.eiiInvestRisk);
		eiiInvestAmount = (EditableInfoItem) findViewById(R.id.eiiInvestAmount);
		eiiInvestStartDate = (EditableInfoItem) findViewById(R.id.eiiInvestStartDate);
		eiiInvestEndDate = (EditableInfoItem) findViewById(R.id.eiiInvestEndDate);
		eiiInvestReturnRateExpected = (EditableInfoItem) findViewById(R.id.eiiInvestReturnRateExpected);
		eiiComments = (EditableInfoItem) findViewById(R.id.eiiComments);
		
		// 设定回调事件
		eiiInvestOrganization.setCallbackOnSpinnerSelectChange(this);
		// The organization spinner also reports changes to callBack, but only a change of the type
		// item has an effect there.
		eiiInvestType.setCallbackOnSpinnerSelectChange(this);
	}

	private void initData() {
		// 投资主体下拉框
		eiiInvestOrganization.setSpinnerValues(DataManager.getInvestOrganizationList());
		
		// 投资类型下拉框
		eiiInvestType.setSpinnerValues(DataManager.getInvestTypeList());
		
		// 风险等级下拉框
		eiiInvestRisk.setSpinnerValues(DataManager.getInvestRiskList());
	}
	
	/**
	 * Checks run in order: organization, then amount, then dates, and the first failure stops the
	 * chain. Items after the failing one are not checked, so their warning marks keep whatever
	 * state they had before.
	 */
	private boolean checkInput() {
		boolean result = false;
		
		ActionResult ar = ActionResult.checkAssetOrganization(this, eiiInvestOrganization.getInput()).showMsg();
		eiiInvestOrganization.setWarningStatus(ar.isFailed());
		if(!ar.isFailed()) {
			ar = ActionResult.checkAssetAmount(this, eiiInvestAmount.getInput()).showMsg();
			eiiInvestAmount.setWarningStatus(ar.isFailed());
			if(!ar.isFailed()){
				ar = ActionResult.checkStartEndDate(this, eiiInvestStartDate.getInput(), eiiInvestEndDate.getInput()).showMsg();
				// One check covers the pair of dates, so both items get the same warning state.
				eiiInvestStartDate.setWarningStatus(ar.isFailed());
				eiiInvestEndDate.setWarningStatus(ar.isFailed());
				if(!ar.isFailed()){
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * On failed validation the form stays open with the warning marks set; on success the asset is
	 * saved and the screen closes.
	 */
	public void onClickYesButton(View view) {
		if(checkInput()) {
			addAsset();
			finish();
		}
	}
	
	/**
	 * The asset is built with id 0, and the row id returned by the insert is set on it before the
	 * History record is created from it.
	 */
	public void addAsset() {
		Asset newAsset = buildNewAsset();
		newAsset.updateStatus();
		int rowId = newAsset.dbInsertAsset();
		newAsset.setId(rowId);
		
		History newHistory = new History(History.OPERATION_ADD_ASSET, null, newAsset);
		newHistory.dbInsertHistory();
		
		// 检查Preferences表中是否已经包含投资主体和类型，如果没有就添加
		Preferences ps = DataManager.getPreferences();
		String organization = newAsset.getInvestOrganization();
		// Each missing value triggers its own write of the whole Preferences object, so a new
		// organization and a new type together cause two writes.
		if(!ps.getAssetOrganizations().contains(organization)) {
			ps.addAssetOrganization(organization);
			DataManager.getAssetsDbHelper().writePreferencesToDb(ps);
		}
		String type = newAsset.getInvestType();
		if(!ps.getAssetTypes().contains(type)) {
			// A new type is stored with the asset's risk level, which may have come from the
			// type-based lookup in callBack.
			ps.addAssetType(type, newAsset.getInvestRisk());
			DataManager.getAssetsDbHelper().writePreferencesToDb(ps);
		}
		
		Toast.makeText(this, "资产已添加", Toast.LENGTH_SHORT).show();
	}

	public void onClickNoButton(View view) {
		finish();
	}
	
	private Asset buildNewAsset() {
		long cur = Utils.getCurrentTime();
		Asset rs = new Asset(
				0, 
				eiiInvestStartDate.getInput(),
				eiiInvestEndDate.getInput(), 
				eiiInvestOrganization.getInput(),
				eiiInvestProject.getInput(), 
				eiiInvestType.getInput(),
				eiiInvestRisk.getInput(),
				Utils.toLong(eiiInvestAmount.getInput()),
				Utils.toDouble(eiiInvestReturnRateExpected.getInput()), 
				0,  // Return Rate Actual
				cur,    // create date
				cur,    // last update date
				Asset.STATUS_NORMAL,
				eiiComments.getInput()); 
		
		return rs;
	}

	/**
	 * A type change overwrites the risk item with the risk that DataManager looks up for the new
	 * type, replacing any risk the user picked earlier.
	 */
	@Override
	public void callBack(View view) {
		EditableInfoItem eii = (EditableInfoItem)view;
		String newInput = eii.getInput();

		if(eii == eiiInvestType) {
			eiiInvestRisk.setText(DataManager.getInvestRiskByType(newInput));
		}
	}
}
