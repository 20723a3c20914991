/*
 * Shows the history list and lets the user pick several entries to merge into one new history
 * record. Each mode change goes through setPageStatus, which swaps the title bar buttons, shows or
 * hides the merge prompt, reloads histories from DataManager and installs a new adapter whose
 * display flag sets the list mode. onClickEditButton enters edit mode. In edit mode, the yes
 * button merges the selection and the no button cancels it.
 */
package com.selnotor.assetsmonitor_family.ui.pages;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.ActionResult;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.adapters.AdapterFactory;
import com.selnotor.assetsmonitor_family.ui.adapters.HistoryListAdapter;
import com.selnotor.assetsmonitor_family.ui.listeners.ListenerFactory;

import java.util.List;
import java.util.Map;

public class HistoryPage extends BasePage
{
    /**
     * Page modes for setPageStatus, which compares only against DISPLAY, so any other value means
     * edit mode.
     */
    private final int PAGE_STATUS_DISPLAY = 0;
    private final int PAGE_STATUS_EDIT = 1;

    TextView tvMergePrompt;
    ListView lvHistories;

    public HistoryPage(MainActivity mainActivity, View view)
    {
        super(mainActivity, view);

        this.tvMergePrompt = (TextView)view.findViewById(R.id.tvMergePrompt);

        this.lvHistories = (ListView)view.findViewById(R.id.lvHistories);
        this.lvHistories.setOnItemClickListener(ListenerFactory.getHistoryListItemClickListener(this.mainActivity));
    }

    @Override
    public void onPageSelected()
    {
        this.setPageStatus(PAGE_STATUS_DISPLAY);
    }

    public void onClickEditButton()
    {
        this.setPageStatus(PAGE_STATUS_EDIT);
    }

    public void onClickYesButton()
    {
        // The cast needs setPageStatus to have run first, because the constructor sets no adapter.
        HistoryListAdapter adapter = (HistoryListAdapter)this.lvHistories.getAdapter();
        List<History> selectedHistories = adapter.getSelectedHistories();

        // A merge needs at least two entries; with zero or one selected, the invalid-merge message
        // is shown and the page stays in edit mode.
        if (selectedHistories.size() < 2)
        {
            ActionResult ar = new ActionResult(this.mainActivity, ActionResult.MERGE_HISTORY_INVALID);
            ar.showMsg();
        }
        else
        {
            History history = new History(selectedHistories);
            history.dbInsertHistory();

            Toast.makeText(this.mainActivity, "操作历史已合并", Toast.LENGTH_SHORT).show();

            // Returning to display mode also reloads the list from DataManager after the insert.
            this.setPageStatus(PAGE_STATUS_DISPLAY);
        }
    }

    public void onClickNoButton()
    {
        this.setPageStatus(PAGE_STATUS_DISPLAY);
    }

    @Override
    public void refreshData()
    {
        // Refreshing always goes back to display mode, so a selection made in edit mode is
        // dropped.
        this.setPageStatus(PAGE_STATUS_DISPLAY);
    }

    private void setPageStatus(int pageStatus)
    {
        boolean pageDisplay = (pageStatus == PAGE_STATUS_DISPLAY);

        if (pageDisplay)
        {
            this.mainActivity.getTitleBar().showEditButton();
        }
        else
        {
            this.mainActivity.getTitleBar().showYesNoButtons();
        }

        this.tvMergePrompt.setVisibility(pageDisplay ? View.GONE : View.VISIBLE);

        List<History> histories = DataManager.getHistories();
        List<Map<String, Object>> listData = DataManager.getHistoriesData(histories);

        // The adapter gets the display/edit flag plus three colours for positive, negative and
        // zero deltas.
        HistoryListAdapter adapter = AdapterFactory.getHistoriesAdapter(
                this.mainActivity,
                listData,
                pageDisplay,
                ContextCompat.getColor(this.mainActivity, R.color.colorPositiveDelta),
                ContextCompat.getColor(this.mainActivity, R.color.colorNegativeDelta),
                ContextCompat.getColor(this.mainActivity, R.color.colorZeroDelta));

        this.lvHistories.setAdapter(adapter);
    }
}
