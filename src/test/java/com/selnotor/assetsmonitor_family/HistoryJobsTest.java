/*
 * Tests the history tab, its merge and split, and the statistics tab, on the histories made in
 * setup, which ends on the home page. History rows are read as four texts each, newest first:
 * date, operation, change and the total after it.
 */
package com.selnotor.assetsmonitor_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.ui.activities.HistoryInfoActivity;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest extends AppDriver {
    private Activity main;

    /** Three histories: add 1000, add 2000, then the first asset edited to 1500. */
    @Before
    public void createHistories() {
        launch();
        clickText("不使用密码");
        addAsset("招商银行", "定期存款", "1000", "", "", "");
        addAsset("工商银行", "股票", "2000", "", "", "");
        Activity info = clickText("招商银行项目定期存款");
        info.findViewById(R.id.btnEdit).performClick();
        type(info, R.id.eiiInvestAmount, "1500");
        clickText("确定");
        main = click(R.id.btnNavBack);
    }

    /**
     * A ListView holds child views only for visible rows, so the list position is shifted by the
     * first visible position to find the child.
     */
    private View row(int position) {
        ListView list = (ListView) main.findViewById(R.id.lvHistories);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Newest first, the edit adds 500 to 3000 for 3,500, and the second add puts 2000 onto 1000
     * for 3,000. A positive change uses the positive colour, and the edit's details show old and
     * new amounts.
     */
    @Test
    public void j9_historyListAndDetails() {
        clickText("历史");
        List<String> rows = texts(main.findViewById(R.id.lvHistories));
        String today = Utils.toDateString(System.currentTimeMillis());
        assertEquals(Arrays.asList(today, "修改", "￥+500", "￥3,500", today, "新增", "￥+2,000", "￥3,000",
                today, "新增", "￥+1,000", "￥1,000"), rows);
        TextView delta = (TextView) row(0).findViewById(R.id.tvHistoryTotalAssetsDelta);
        assertEquals(ContextCompat.getColor(main, R.color.colorPositiveDelta), delta.getCurrentTextColor());

        Activity details = clickText("修改");
        assertTrue(details instanceof HistoryInfoActivity);
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.contains("1000  -->  1500"));
        assertTrue(shown.contains("招商银行"));
    }

    /**
     * One checked row gives a toast and stays in merge mode, and cancel leaves it. Merging the
     * edit (+500) and the second add (+2000) gives one row of +2,500 ending at 3,500, with the
     * first add untouched.
     */
    @Test
    public void j10_mergeHistories() {
        clickText("历史");
        click(R.id.btnEdit);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvMergePrompt).getVisibility());
        row(0).findViewById(R.id.cbChecked).performClick();
        clickText("确定");
        assertEquals("至少选择两个历史记录才能进行合并", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvMergePrompt).getVisibility());
        clickText("取消");
        assertEquals(View.GONE, main.findViewById(R.id.tvMergePrompt).getVisibility());

        click(R.id.btnEdit);
        row(0).findViewById(R.id.cbChecked).performClick();
        row(1).findViewById(R.id.cbChecked).performClick();
        clickText("确定");

        assertEquals("操作历史已合并", ShadowToast.getTextOfLatestToast());
        String today = Utils.toDateString(System.currentTimeMillis());
        assertEquals(Arrays.asList(today, "合并", "￥+2,500", "￥3,500", today, "新增", "￥+1,000", "￥1,000"),
                texts(main.findViewById(R.id.lvHistories)));
    }

    /**
     * Merges the two adds, rows 1 and 2; the merged row's details list both parts, and tapping the
     * +2,000 part shows its asset. Confirming the split returns home with three rows, so
     * operations sit at texts 1, 5 and 9.
     */
    @Test
    public void j11_splitMergedHistory() {
        clickText("历史");
        click(R.id.btnEdit);
        row(1).findViewById(R.id.cbChecked).performClick();
        row(2).findViewById(R.id.cbChecked).performClick();
        clickText("确定");

        Activity details = clickText("合并");
        assertEquals(2, ((ListView) details.findViewById(R.id.lvHistories)).getCount());
        clickText("￥+2,000");
        assertTrue(texts(details.getWindow().getDecorView()).contains("工商银行"));

        details.findViewById(R.id.btnEdit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(top() instanceof MainActivity);
        assertEquals("历史记录已拆分", ShadowToast.getTextOfLatestToast());
        List<String> rows = texts(main.findViewById(R.id.lvHistories));
        assertEquals(Arrays.asList("修改", "新增", "新增"), Arrays.asList(rows.get(1), rows.get(5), rows.get(9)));
        assertEquals(3, DataManager.getHistories().size());
    }

    /**
     * All histories fall in the current month, so the total chart has one bar and the change chart
     * is expected to have no entries. The pie charts follow the two assets: types deposit and
     * stock, risks 低 and 高, the second risk entry at x index 1.
     */
    @Test
    public void j12_statisticsFromHistoriesAndActiveAssets() {
        clickText("统计");
        BarChart total = (BarChart) main.findViewById(R.id.bcTotalAssetValue);
        assertEquals(Arrays.asList(Utils.toDateStringInMonth(System.currentTimeMillis())), total.getBarData().getXVals());
        assertEquals(1, total.getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals(0, ((BarChart) main.findViewById(R.id.bcTotalAssetValueDelta)).getBarData().getDataSetByIndex(0).getEntryCount());
        List<String> types = ((PieChart) main.findViewById(R.id.pcAssetType)).getData().getXVals();
        assertEquals(2, types.size());
        assertTrue(types.containsAll(Arrays.asList("定期存款", "股票")));
        PieData risks = ((PieChart) main.findViewById(R.id.pcAssetRisk)).getData();
        assertEquals(Arrays.asList("低", "高"), risks.getXVals());
        assertEquals(1, risks.getDataSet().getEntryForIndex(1).getXIndex());
    }
}
