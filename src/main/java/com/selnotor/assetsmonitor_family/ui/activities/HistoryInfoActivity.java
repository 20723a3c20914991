/*
 * Shows one investment history record: a list of its entries, and below it twelve info fields
 * describing the asset change of the selected entry. The History arrives in the launching intent
 * under "history". onCreate binds the views, reads that record, then loads the list and the
 * details, in that order because loadData needs both. For a parent record the list holds its
 * children and the first child's changes are shown first; the title bar's edit button offers to
 * split the record via restoreChildren and then closes the screen. Each field's text comes from
 * getAssetItemChange.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.ui.adapters.AdapterFactory;
import com.selnotor.assetsmonitor_family.ui.components.EditableInfoItem;
import com.selnotor.assetsmonitor_family.ui.components.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryInfoActivity extends BaseActivity {
    /**
     * The record passed in by the caller. It is set once in initData and read by every later step,
     * so initData must run before loadData.
     */
    private History history;
    TitleBar titleBar;
    ListView lvHistories;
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
        setContentView(R.layout.activity_history_info);

        initControls();
        initData();
        loadData();
    }

    private void initControls() {
        titleBar = (TitleBar)findViewById(R.id.titleBar);
        lvHistories = (ListView)findViewById(R.id.lvHistories);
        eiiInvestOrganization = (EditableInfoItem)findViewById(R.id.eiiInvestOrganization);
        eiiInvestProject = (EditableInfoItem)findViewById(R.id.eiiInvestProject);
        eiiInvestType = (EditableInfoItem)findViewById(R.id.eiiInvestType);
        eiiInvestRisk = (EditableInfoItem)findViewById(R.id.eiiInvestRisk);
        eiiInvestAmount = (EditableInfoItem)findViewById(R.id.eiiInvestAmount);
        eiiInvestStartDate = (EditableInfoItem)findViewById(R.id.eiiInvestStartDate);
        eiiInvestEndDate = (EditableInfoItem)findViewById(R.id.eiiInvestEndDate);
        eiiInvestReturnRateExpected = (EditableInfoItem)findViewById(R.id.eiiInvestReturnRateExpected);
        eiiInvestReturnExpected = (EditableInfoItem)findViewById(R.id.eiiInvestReturnExpected);
        eiiInvestReturnRateActual = (EditableInfoItem)findViewById(R.id.eiiInvestReturnRateActual);
        eiiInvestReturnActual = (EditableInfoItem)findViewById(R.id.eiiInvestReturnActual);
        eiiComments = (EditableInfoItem)findViewById(R.id.eiiComments);
    }

    private void initData() {
        // Callers must put the record under the "history" key, because the type check right after
        // reads it without a null check.
        history = (History)getIntent().getSerializableExtra("history");
        // Only parent records get the edit button, since only they have children to split back
        // out.
        if (history.getType() == History.TYPE_PARENT)
            titleBar.showEditButton();
    }

    private void loadData() {
        List<Map<String, Object>> data;
        if (history.getType() == History.TYPE_PARENT) {
            // For a parent, the list shows its children, not the parent itself; getHistoriesData
            // turns them into row maps.
            data = DataManager.getHistoriesData(history.getChildren());

            lvHistories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each row is a HashMap built by getHistoriesData. Its COL_HISTORY_ID entry
                    // links the tapped row back to a History object, and the cast assumes that id
                    // was stored as an Integer.
                    int selectedHistoryId = (Integer)((HashMap)parent.getAdapter().getItem(position)).get(AssetsDbHelper.COL_HISTORY_ID);
                    // Linear search over the children by id. The first match is shown and stops
                    // the loop; a row whose id matches no child leaves the fields unchanged.
                    for (History hist: history.getChildren())
                        if (hist.getId() == selectedHistoryId) {
                            showAssetDetails(hist);
                            break;
                        }
                }
            });

            // show asset details
            showAssetDetails(history.getChildren().get(0));
        }
        else {
            // A non-parent record is wrapped in a one-element list so the same adapter path
            // renders it as a single row.
            data = DataManager.getHistoriesData(new ArrayList<>(Arrays.asList(history)));
            // show asset details
            showAssetDetails(history);
        }
        // show history details
        lvHistories.setAdapter(AdapterFactory.getHistoriesAdapter(this, data, true,
                ContextCompat.getColor(this, R.color.colorPositiveDelta),
                ContextCompat.getColor(this, R.color.colorNegativeDelta),
                ContextCompat.getColor(this, R.color.colorZeroDelta)));
    }


    /**
     * Fills all twelve fields from the entry's before and after snapshots. The index passed to
     * each call selects the property in getAssetItem, so the two mappings must stay in the same
     * order.
     */
    private void showAssetDetails(History hist) {
        Asset assetBefore = hist.getAssetBefore();
        Asset assetAfter = hist.getAssetAfter();

        eiiInvestOrganization.setText(getAssetItemChange(assetBefore, assetAfter, 0));
        eiiInvestProject.setText(getAssetItemChange(assetBefore, assetAfter, 1));
        eiiInvestType.setText(getAssetItemChange(assetBefore, assetAfter, 2));
        eiiInvestRisk.setText(getAssetItemChange(assetBefore, assetAfter, 3));
        eiiInvestAmount.setText(getAssetItemChange(assetBefore, assetAfter, 4));
        eiiInvestStartDate.setText(getAssetItemChange(assetBefore, assetAfter, 5));
        eiiInvestEndDate.setText(getAssetItemChange(assetBefore, assetAfter, 6));
        eiiInvestReturnRateExpected.setText(getAssetItemChange(assetBefore, assetAfter, 7));
        eiiInvestReturnExpected.setText(getAssetItemChange(assetBefore, assetAfter, 8));
        eiiInvestReturnRateActual.setText(getAssetItemChange(assetBefore, assetAfter,9));
        eiiInvestReturnActual.setText(getAssetItemChange(assetBefore, assetAfter,10));
        eiiComments.setText(getAssetItemChange(assetBefore, assetAfter, 11));
    }

    /**
     * Example: organization "A" before and "B" after gives "A  -->  B". Equal values, or a null
     * before snapshot, give the after value alone. A null after snapshot with before "A" gives "A
     * -->  ", because getAssetItem returns "" for null.
     */
    private String getAssetItemChange(Asset assetBefore, Asset assetAfter,
                                    int index) {
        String assetItemBefore = getAssetItem(assetBefore, index);
        String assetItemAfter = getAssetItem(assetAfter, index);
        if (assetBefore != null
                && !assetItemBefore.equals(assetItemAfter))
            assetItemAfter = assetItemBefore + "  -->  " + assetItemAfter;
        return assetItemAfter;
    }

    /**
     * Maps index 0 to 11 onto one Asset property as display text. Amounts go through
     * String.valueOf and rates through Utils.toPercentageNumber. A null asset, or an index outside
     * 0..11, yields the empty string.
     */
    private String getAssetItem(Asset asset, int index) {
        String strResult = "";

        if (asset == null)
            return strResult;

        switch (index) {
            case 0:
                strResult = asset.getInvestOrganization();
                break;
            case 1:
                strResult = asset.getInvestProject();
                break;
            case 2:
                strResult = asset.getInvestType();
                break;
            case 3:
                strResult = asset.getInvestRisk();
                break;
            case 4:
                strResult = String.valueOf(asset.getInvestAmount());
                break;
            case 5:
                strResult = asset.getInvestStartDate();
                break;
            case 6:
                strResult = asset.getInvestEndDate();
                break;
            case 7:
                strResult = Utils.toPercentageNumber(asset.getInvestReturnRateExpected());
                break;
            case 8:
                strResult = String.valueOf(asset.getInvestReturnAmountExpected());
                break;
            case 9:
                strResult = Utils.toPercentageNumber(asset.getInvestReturnRateActual());
                break;
            case 10:
                strResult = String.valueOf(asset.getInvestReturnActual());
                break;
            case 11:
                strResult = asset.getComments();
                break;
            default:
                break;
        }
        return strResult;
    }

    /**
     * Click handler with a View parameter, in the form XML onClick attributes use. It asks for
     * confirmation first: only the positive button continues to onConfirmUnmerge, and the negative
     * button just dismisses the dialog.
     */
    public void onClickEditButton(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("拆分历史记录")
                .setMessage("确定拆分当前历史记录吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmUnmerge();
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    /**
     * Splits the parent back into its children, confirms with a toast, and closes this screen
     * rather than redrawing it.
     */
    public void onConfirmUnmerge() {
        history.restoreChildren();
        Toast.makeText(this, "历史记录已拆分", Toast.LENGTH_SHORT).show();
        finish();
    }
}
