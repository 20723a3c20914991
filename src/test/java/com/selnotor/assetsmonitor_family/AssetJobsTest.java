/*
 * Drives the asset screens end to end under Robolectric through AppDriver's clicks and typing, and
 * checks both what is shown and what DataManager stores. Before each test the app is launched and
 * the no-password choice is tapped, so each test starts on the home page with a user and no
 * assets. Dates are built from the current time, so filters and day counts hold on any run day.
 * History checks expect getHistories() to list the newest change first.
 */
package com.selnotor.assetsmonitor_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.ui.activities.AssetInfoActivity;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.activities.NewAssetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest extends AppDriver {
    /**
     * Milliseconds in a day, 86,400,000; a long so that days * DAY is done in long arithmetic,
     * since 200 days is 17,280,000,000, past int range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    static String daysFromNow(int days) {
        return Utils.toDateString(System.currentTimeMillis() + days * DAY);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void createUser() {
        launch();
        clickText("不使用密码");
    }

    /**
     * Three assets end in 30 days, in 200 days and in 2021. Only the ended one counts as pending
     * and only the 30-day one as about to expire. The total is 36500 + 73000 + 10000 = 119,500,
     * and the daily profit 20 is 36500 × 10% / 365 = 10 plus 73000 × 5% / 365 = 10. A row name
     * joins organisation, project text, term (−10 to +30 days = 40天) and type.
     */
    @Test
    public void j5_homePageFiltersTotalsAndMask() {
        addAsset("招商银行", "定期存款", "36500", daysFromNow(-10), daysFromNow(30), "10");
        addAsset("工商银行", "理财", "73000", daysFromNow(-10), daysFromNow(200), "5");
        Activity main = addAsset("农业银行", "基金", "10000", "2020-01-01", "2021-01-01", "3");

        assertEquals("待处理(1)", text(main, R.id.rbPendingAssets));
        assertEquals("即将到期(1)", text(main, R.id.rbUpcomingExpiredAssets));
        assertEquals("全部(3)", text(main, R.id.rbAllAssets));
        assertEquals("￥119,500", text(main, R.id.tvTotalAssets));
        assertEquals("￥20", text(main, R.id.tvProfitPerDay));
        assertEquals(3, ((ListView) main.findViewById(R.id.lvAssets)).getCount());
        List<String> rows = texts(main.findViewById(R.id.lvAssets));
        assertTrue(rows.contains("招商银行项目40天定期存款"));
        assertTrue(rows.contains("￥36,500"));
        assertTrue(rows.contains(daysFromNow(30) + " (30天后到期)"));
        assertTrue(rows.contains("10%"));
        assertTrue(rows.contains("2021-01-01 (已到期" + ((System.currentTimeMillis() - Utils.toDate("2021-01-01").getTime()) / DAY) + "天)"));

        // Each tab changes the header: pending leaves only the 10,000 asset, about-to-expire only
        // the 36,500 one with its 10 per day.
        clickText("待处理(1)");
        assertEquals("￥10,000", text(main, R.id.tvTotalAssets));
        clickText("即将到期(1)");
        assertEquals("￥36,500", text(main, R.id.tvTotalAssets));
        assertEquals("￥10", text(main, R.id.tvProfitPerDay));

        // Tapping a shown amount masks amounts in the header and the rows; tapping the mask
        // restores them.
        clickText("￥36,500");
        assertEquals("￥*****", text(main, R.id.tvTotalAssets));
        assertTrue(texts(main.findViewById(R.id.lvAssets)).contains("￥*****"));
        clickText("￥*****");
        assertEquals("￥36,500", text(main, R.id.tvTotalAssets));
    }

    /**
     * Walks the new asset form's checks in order: empty organisation after picking 其它, a
     * non-integer amount, then an end date before the start, each keeping the form open with a
     * toast. Picking the stock type alone sets the risk to 高. Once valid, the asset, an add
     * history of +5000 and the new organisation are stored.
     */
    @Test
    public void j6_addAssetChecksInputAndStoresAssetHistoryAndPreferences() {
        Activity screen = clickText("添加");
        assertTrue(screen instanceof NewAssetActivity);
        choose(screen, R.id.eiiInvestType, "股票");
        assertTrue(texts(screen.findViewById(R.id.eiiInvestRisk)).contains("高"));

        choose(screen, R.id.eiiInvestOrganization, "其它");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.eiiInvestOrganization).findViewById(R.id.etInput).getVisibility());
        clickText("确定");
        assertEquals("投资机构不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.eiiInvestOrganization, "家族信托");
        type(screen, R.id.eiiInvestAmount, "12.5");
        clickText("确定");
        assertEquals("投资额必须是整数", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.eiiInvestAmount, "5000");
        type(screen, R.id.eiiInvestStartDate, "2030-02-01");
        type(screen, R.id.eiiInvestEndDate, "2030-01-01");
        assertTrue(clickText("确定") instanceof NewAssetActivity);
        assertEquals("结束日期必须在开始日期之后", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.eiiInvestEndDate, "2031-02-01");
        Activity main = clickText("确定");

        assertTrue(main instanceof MainActivity);
        assertEquals("资产已添加", ShadowToast.getTextOfLatestToast());
        Asset asset = DataManager.getAllAssets().get(0);
        assertEquals("家族信托", asset.getInvestOrganization());
        assertEquals("高", asset.getInvestRisk());
        History history = DataManager.getHistories().get(0);
        assertEquals(History.OPERATION_ADD_ASSET, history.getOperation());
        assertEquals(5000, history.getTotalAssetsDelta());
        assertTrue(DataManager.getInvestOrganizationList().contains("家族信托"));
        assertEquals("￥5,000", text(main, R.id.tvTotalAssets));

        // Empty dates and rate are accepted, and the organisation stored above is now a spinner
        // choice that addAsset selects directly.
        addAsset("家族信托", "理财", "1000", "", "", "");
        assertEquals("￥6,000", text(main, R.id.tvTotalAssets));
        screen = clickText("添加");
        assertTrue(clickText("取消") instanceof MainActivity);
        assertEquals(2, DataManager.getAllAssets().size());
    }

    /**
     * A one-year deposit, so its name shows 1年, and its details show the expected return 3650 =
     * 36500 × 10%. The amount input stays hidden until edit mode, and a rejected edit followed by
     * cancel keeps 36500. Saving 40000 with an actual return of 730 shows 1.825 (730 / 40000 =
     * 1.825%) and records an edit of 40000 − 36500 = +3500.
     */
    @Test
    public void j7_viewAndEditAsset() {
        addAsset("招商银行", "定期存款", "36500", "2025-01-01", "2026-01-01", "10");
        Activity info = clickText("招商银行项目1年定期存款");
        assertTrue(info instanceof AssetInfoActivity);
        List<String> shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.contains("36500"));
        assertTrue(shown.contains("3650"));
        assertTrue(shown.contains("0"));
        assertEquals(View.GONE, info.findViewById(R.id.eiiInvestAmount).findViewById(R.id.etInput).getVisibility());

        info.findViewById(R.id.btnEdit).performClick();
        type(info, R.id.eiiInvestAmount, "x");
        clickText("确定");
        assertEquals("投资额必须是整数", ShadowToast.getTextOfLatestToast());
        clickText("取消");
        assertTrue(texts(info.getWindow().getDecorView()).contains("36500"));

        info.findViewById(R.id.btnEdit).performClick();
        type(info, R.id.eiiInvestAmount, "40000");
        type(info, R.id.eiiInvestReturnActual, "730");
        clickText("确定");
        assertEquals("修改已保存", ShadowToast.getTextOfLatestToast());
        shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.contains("40000"));
        assertTrue(shown.contains("1.825"));

        History history = DataManager.getHistories().get(0);
        assertEquals(History.OPERATION_EDIT_ASSET, history.getOperation());
        assertEquals(3500, history.getTotalAssetsDelta());
        assertEquals(40000, history.getTotalAssetsAmount());
        assertEquals(40000, DataManager.getAllAssets().get(0).getInvestAmount());
    }

    /**
     * Confirming the delete dialog finishes the detail screen, which top() follows home, and
     * records −2000 with 1000 left.
     */
    @Test
    public void j8_deleteAsset() {
        addAsset("招商银行", "定期存款", "1000", "", "", "");
        Activity main = addAsset("工商银行", "理财", "2000", "", "", "");
        Activity info = clickText("工商银行项目理财");
        info.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(top() instanceof MainActivity);
        assertEquals("全部(1)", text(main, R.id.rbAllAssets));
        assertEquals("￥1,000", text(main, R.id.tvTotalAssets));
        assertFalse(texts(main.findViewById(R.id.lvAssets)).contains("工商银行项目理财"));
        History history = DataManager.getHistories().get(0);
        assertEquals(History.OPERATION_DELETE_ASSET, history.getOperation());
        assertEquals(-2000, history.getTotalAssetsDelta());
        assertEquals(1000, history.getTotalAssetsAmount());
    }
}
