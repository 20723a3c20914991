/*
 * Shows one asset, received in the launching Intent, as a column of editable fields that switch
 * between a locked display mode and an unlocked edit mode. onCreate binds the widgets, fills the
 * spinner choices, then loadData copies the asset into the fields and locks them. Saving validates
 * the inputs, writes a rebuilt asset, records a history entry with the before and after states,
 * and adds any new organization or type to the preferences. Cancel and save both repaint from the
 * asset field, which is the single source of truth for the page. Delete marks the asset inactive
 * instead of removing it, records history and closes the screen.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.ActionResult;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.data.Preferences;
import com.selnotor.assetsmonitor_family.ui.components.EditableInfoItem;
import com.selnotor.assetsmonitor_family.ui.components.TitleBar;

public class AssetInfoActivity extends BaseActivity {

    /**
     * Only PAGE_STATUS_DISPLAY is ever compared in setPageStatus, so any other value, including
     * PAGE_STATUS_EDIT, means edit mode.
     */
    private final int PAGE_STATUS_DISPLAY = 0;
    private final int PAGE_STATUS_EDIT = 1;
    /**
     * Replaced only after a save has written both the update and the history entry, so cancel can
     * always fall back to the last saved values.
     */
    private Asset asset; //当前正在显示或编辑的资产
    TitleBar titleBar;
    EditableInfoItem eiiInvestOrganization;
    EditableInfoItem eiiInvestProject;
    EditableInfoItem eiiInvestType;
    EditableInfoItem eiiInvestRisk;
    EditableInfoItem eiiInvestAmount;
    EditableInfoItem eiiInvestStartDate;
    EditableInfoItem eiiInvestEndDate;
    EditableInfoItem eiiInvestReturnRateExpected;
    EditableInfoItem eiiInvestReturnExpected;
    EditableInfoItem eiiInvestReturnRateActual;
    EditableInfoItem eiiInvestReturnActual;
    EditableInfoItem eiiComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_info);
        // The order matters: initData and loadData both dereference the widget fields, and
        // loadData reads the asset that initData pulls from the Intent.
        initControls();
        initData();
        loadData();
    }

    /* 初始化页面控件 */
    private void initControls() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        eiiInvestOrganization = (EditableInfoItem) findViewById(R.id.eiiInvestOrganization);
        eiiInvestProject = (EditableInfoItem) findViewById(R.id.eiiInvestProject);
        eiiInvestType = (EditableInfoItem) findViewById(R.id.eiiInvestType);
        eiiInvestRisk = (EditableInfoItem) findViewById(R.id.eiiInvestRisk);
        eiiInvestAmount = (EditableInfoItem) findViewById(R.id.eiiInvestAmount);
        eiiInvestStartDate = (EditableInfoItem) findViewById(R.id.eiiInvestStartDate);
        eiiInvestEndDate = (EditableInfoItem) findViewById(R.id.eiiInvestEndDate);
        eiiInvestReturnRateExpected = (EditableInfoItem) findViewById(R.id.eiiInvestReturnRateExpected);
        eiiInvestReturnExpected = (EditableInfoItem) findViewById(R.id.eiiInvestReturnExpected);
        eiiInvestReturnRateActual = (EditableInfoItem) findViewById(R.id.eiiInvestReturnRateActual);
        eiiInvestReturnActual = (EditableInfoItem) findViewById(R.id.eiiInvestReturnActual);
        eiiComments = (EditableInfoItem) findViewById(R.id.eiiComments);
    }

    /* 装载Activity数据，作为每次刷新页面数据的来源 */
    private void initData() {
        // loadData dereferences this without a null check, so the caller must always put a
        // serialized Asset under the "asset" key.
        asset = (Asset) getIntent().getSerializableExtra("asset");
        // Only organization, type and risk get spinner choices; the other items are free input.
        eiiInvestOrganization.setSpinnerValues(DataManager.getInvestOrganizationList());
        eiiInvestType.setSpinnerValues(DataManager.getInvestTypeList());
        eiiInvestRisk.setSpinnerValues(DataManager.getInvestRiskList());
    }

    /* 加载数据到页面进行展示 */
    private void loadData() {
        eiiInvestOrganization.setText(asset.getInvestOrganization());
        eiiInvestProject.setText(asset.getInvestProject());
        eiiInvestType.setText(asset.getInvestType());
        eiiInvestRisk.setText(asset.getInvestRisk());
        eiiInvestAmount.setText(asset.getInvestAmount());
        eiiInvestStartDate.setText(asset.getInvestStartDate());
        eiiInvestEndDate.setText(asset.getInvestEndDate());
        // The stored rate is passed through Utils.toPercentageNumber for display rather than shown
        // as stored.
        eiiInvestReturnRateExpected.setText(Utils.toPercentageNumber(asset.getInvestReturnRateExpected()));
        eiiInvestReturnExpected.setText(asset.getInvestReturnAmountExpected());
        eiiInvestReturnRateActual.setText(Utils.toPercentageNumber(asset.getInvestReturnRateActual()));
        eiiInvestReturnActual.setText(asset.getInvestReturnActual());
        eiiComments.setText(asset.getComments());
        // Ending every load in display mode is what locks the fields again after a save or a
        // cancel.
        setPageStatus(PAGE_STATUS_DISPLAY);
    }

    /**
     * 点击编辑按钮
     */
    public void onClickEditButton(View v) {
        // Only unlocks the fields; the values already loaded stay as the starting point for
        // editing.
        setPageStatus(PAGE_STATUS_EDIT);
    }

    /**
     * 点击保存按钮
     */
    public void onClickYesButton(View v) {
        //执行检查，通过才进行保存
        if (checkInput()) {
            //更新修改后的资产信息
            Asset modifiedAsset = new Asset(asset.getId(),
                    eiiInvestStartDate.getInput(),
                    eiiInvestEndDate.getInput(),
                    eiiInvestOrganization.getInput(),
                    eiiInvestProject.getInput(),
                    eiiInvestType.getInput(),
                    eiiInvestRisk.getInput(),
                    Utils.toLong(eiiInvestAmount.getInput()),
                    Utils.toDouble(eiiInvestReturnRateExpected.getInput()),
                    Utils.toLong(eiiInvestReturnActual.getInput()),
                    asset.getCreateTime(),
                    Utils.getCurrentTime(),
                    Asset.STATUS_NORMAL,
                    eiiComments.getInput());
            // The rebuilt asset keeps the old id and creation time, takes the current time as edit
            // time, and is forced back to STATUS_NORMAL; everything else comes from the inputs,
            // with amounts and rates parsed by Utils.
            modifiedAsset.dbUpdateAsset();
            //保存历史数据
            History history = new History(History.OPERATION_EDIT_ASSET, asset, modifiedAsset);
            // The history entry needs the old state, so it must be written before asset is
            // reassigned on the next line.
            history.dbInsertHistory();
            // From here on, loadData and the next edit's history both use the saved values.
            asset = modifiedAsset;
            //如果有新的投资机构或类型，添加到preferences
            Preferences preferences = DataManager.getPreferences();
            String newOrg = modifiedAsset.getInvestOrganization();
            // Adding only when missing keeps the preference lists free of duplicates. The
            // preferences are written to the database after each add, so a new organization and a
            // new type together cause two writes.
            if (!preferences.getAssetOrganizations().contains(newOrg)) {
                preferences.addAssetOrganization(newOrg);
                DataManager.getAssetsDbHelper().writePreferencesToDb(preferences);
            }
            String newType = modifiedAsset.getInvestType();
            if (!preferences.getAssetTypes().contains(newType)) {
                // A new type is stored together with the risk chosen for this asset.
                preferences.addAssetType(newType, modifiedAsset.getInvestRisk());
                DataManager.getAssetsDbHelper().writePreferencesToDb(preferences);
            }
            //保存成功的反馈
            Toast.makeText(this, "修改已保存", Toast.LENGTH_SHORT).show();
            // Repaints from the saved asset and returns to display mode.
            loadData();
        }
    }

    /**
     * 点击取消按钮
     */
    public void onClickNoButton(View v) {
        // Discards unsaved edits by repainting from asset, which still holds the last saved state.
        loadData();
    }

    /**
     * 删除资产
     */
    public void onClickDeleteButton(View v) {
        // Deletion runs only from the positive button; the null negative listener just dismisses
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle("删除资产")
                .setMessage("确定删除该资产吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmDelete();
                    }

                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Soft delete: the row stays in the database with an inactive status and a new edit time.
     */
    public void onConfirmDelete() {
        //保留删除前的资产副本，用于变更历史
        Asset beforeModify = new Asset(asset);
        //删除资产
        asset.setEditTime(Utils.getCurrentTime());
        // The copy made above matters because asset is mutated in place here; without it the
        // history would record identical before and after states.
        asset.setStatus(Asset.STATUS_INACTIVE);
        asset.dbUpdateAsset();
        //保存历史
        History history = new History(History.OPERATION_DELETE_ASSET, beforeModify, asset);
        history.dbInsertHistory();
        //反馈
        Toast.makeText(this, "资产已删除", Toast.LENGTH_SHORT).show();
        // The asset is now inactive, so the screen closes instead of showing it.
        finish();
    }

    /*
     * 设置页面展示的状态
     */
    private void setPageStatus(int pageStatus) {
        // Collapses the page status into a boolean that is passed directly to every setReadOnly
        // call below.
        boolean pageDisplayMode = false;
        if (pageStatus == PAGE_STATUS_DISPLAY) {
            pageDisplayMode = true;
        } else {
            pageDisplayMode = false;
        }
        if (pageDisplayMode) {
            // Display mode offers edit and delete, and edit mode offers yes and no, which route to
            // onClickYesButton and onClickNoButton.
            titleBar.showEditDeleteButtons();
        } else {
            titleBar.showYesNoButtons();
        }
        // All twelve items are locked or unlocked together, so a field added to the layout must
        // also be added here.
        eiiInvestOrganization.setReadOnly(pageDisplayMode);
        eiiInvestProject.setReadOnly(pageDisplayMode);
        eiiInvestType.setReadOnly(pageDisplayMode);
        eiiInvestRisk.setReadOnly(pageDisplayMode);
        eiiInvestAmount.setReadOnly(pageDisplayMode);
        eiiInvestStartDate.setReadOnly(pageDisplayMode);
        eiiInvestEndDate.setReadOnly(pageDisplayMode);
        eiiInvestReturnRateExpected.setReadOnly(pageDisplayMode);
        eiiInvestReturnExpected.setReadOnly(pageDisplayMode);
        eiiInvestReturnRateActual.setReadOnly(pageDisplayMode);
        eiiInvestReturnActual.setReadOnly(pageDisplayMode);
        eiiComments.setReadOnly(pageDisplayMode);
    }

    /*
     * 执行输入检查
     * 所有的输入项需要通过检查
     * 并且在界面有警告信息提示
     */
    private boolean checkInput() {
        // Checks run in order: organization, then amount, then the date pair, and they stop at the
        // first failure. Skipped checks do not touch their warning state, so an old warning can
        // stay visible on a later field until that field's check runs again.
        boolean result = false;
        ActionResult actionResult;
        //执行检查，通过才进行保存
        actionResult = ActionResult.checkAssetOrganization(this, eiiInvestOrganization.getInput()).showMsg();
        eiiInvestOrganization.setWarningStatus(actionResult.isFailed());
        if (!actionResult.isFailed()) {
            actionResult = ActionResult.checkAssetAmount(this, eiiInvestAmount.getInput()).showMsg();
            eiiInvestAmount.setWarningStatus(actionResult.isFailed());
            if (!actionResult.isFailed()) {
                actionResult = ActionResult.checkStartEndDate(this, eiiInvestStartDate.getInput(), eiiInvestEndDate.getInput()).showMsg();
                eiiInvestStartDate.setWarningStatus(actionResult.isFailed());
                // The date check covers both dates together, so both items are marked on failure.
                eiiInvestEndDate.setWarningStatus(actionResult.isFailed());
                if (!actionResult.isFailed()) {
                    result = true;
                }
            }
        }
        return result;
    }
}
