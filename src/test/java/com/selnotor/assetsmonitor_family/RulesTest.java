/*
 * Checks the data rules behind the app's screens against the database that a real launch opens.
 * Histories and assets are written straight through AssetsDbHelper. They are then read back
 * through DataManager as month reports, chart data, merged parents, asset states and preferences.
 * Before each test the app is launched and the no-password option is picked, so that a user and
 * the database exist before any rows are written.
 */
package com.selnotor.assetsmonitor_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.Asset;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.data.History;
import com.selnotor.assetsmonitor_family.data.MonthReport;
import com.selnotor.assetsmonitor_family.data.Preferences;
import com.selnotor.assetsmonitor_family.ui.charts.ChartDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules that the jobs rest on, on the database that the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppDriver {
    /**
     * One day in milliseconds, 86,400,000, used to build tomorrow's date string.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private AssetsDbHelper db;

    /**
     * Runs before each test. The helper is taken from DataManager only after launch and the
     * no-password choice, the path on which UserJobsTest shows DataManager running.
     */
    @Before
    public void openDatabase() {
        launch();
        clickText("不使用密码");
        db = DataManager.getAssetsDbHelper();
    }

    /**
     * Pins the day to the 15th before stepping back, so month arithmetic never clamps at a month
     * end. On 31 March, monthsAgo(1) gives 15 February, not the last day of February, and each
     * result keeps today's time of day.
     */
    private static long monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 15);
        c.add(Calendar.MONTH, -months);
        return c.getTimeInMillis();
    }

    /**
     * Inserts a normal add-asset history with id 0 and reads it back by the id that insertHistory
     * returns, so callers hold the stored row rather than the object they built.
     */
    private History history(long time, long delta, long total) {
        int id = db.insertHistory(new History(0, History.TYPE_NORMAL, time, delta, total, History.OPERATION_ADD_ASSET, "", null, null, null));
        return DataManager.getHistory(id);
    }

    @Test
    public void monthReportsCarryEachTotalUntilTheNextHistoryAndFeedTheDeltaBars() {
        history(monthsAgo(3), 100, 100);
        history(monthsAgo(1), 200, 300);
        // Written one second after the previous history in the same month, so this total, 250,
        // should become that month's figure in place of 300.
        history(monthsAgo(1) + 1000, -50, 250);

        List<Long> totals = new ArrayList<>();
        for (MonthReport report : DataManager.getMonthReports()) {
            totals.add(report.getTotalAssetsAmount());
        }
        // Reports run from the first history's month to now. Three months ago shows 100, two
        // months ago carries 100 with no history, one month ago shows the later 250, and this
        // month carries 250.
        assertEquals(Arrays.asList(100L, 100L, 250L, 250L), totals);
        assertEquals(Utils.toDateStringInMonth(monthsAgo(3)), DataManager.getMonthReports().get(0).getDateInMonth());

        // Four monthly reports give three differences, so the delta bars start at the second
        // month, two months ago.
        BarData delta = ChartDataProvider.getBarData_TotalAssetValueDelta();
        assertEquals(3, delta.getDataSetByIndex(0).getEntryCount());
        assertEquals(Utils.toDateStringInMonth(monthsAgo(2)), delta.getXVals().get(0));
    }

    @Test
    public void deltaBarsReachBelowZeroForALosingMonth() {
        // A rise of 300 and then a fall of 100 make a negative delta month, which the delta
        // chart's left axis must reach while the totals chart stays at zero.
        history(monthsAgo(2), 300, 300);
        history(monthsAgo(1), -100, 200);

        // The stub YAxis returns what the app last passed to setAxisMinValue, or 0 if it passed
        // nothing, so these asserts check the app's own choice of minimum.
        BarChart delta = (BarChart) clickText("统计").findViewById(R.id.bcTotalAssetValueDelta);
        assertEquals(-100f, delta.getAxisLeft().getAxisMinValue(), 0);
        assertEquals(0f, ((BarChart) top().findViewById(R.id.bcTotalAssetValue)).getAxisLeft().getAxisMinValue(), 0);
    }

    @Test
    public void mergingAParentAbsorbsItsChildrenAndKeepsTheLatestTotal() {
        // Times 1000, 3000 and 2000 are not in insert order, so the merged time and total must
        // come from the newest child, not from the last one added.
        History first = history(1000, 100, 100);
        History second = history(3000, 200, 300);
        History third = history(2000, -50, 250);

        History parent = new History(new ArrayList<>(Arrays.asList(first, second)));
        db.insertHistory(parent);
        // The parent takes its newest child's time, 3000, so it heads the newest-first list.
        History merged = DataManager.getHistories().get(0);
        assertEquals(History.TYPE_PARENT, merged.getType());
        // Merging the parent with the third history must flatten it into one top-level history
        // with three children. Its delta is 100 + 200 - 50 = 250, and its time and total, 3000 and
        // 300, come from the newest child rather than the 250 of the last one merged.
        new History(new ArrayList<>(Arrays.asList(merged, DataManager.getHistory(third.getId())))).dbInsertHistory();

        List<History> histories = DataManager.getHistories();
        assertEquals(1, histories.size());
        History all = histories.get(0);
        assertEquals(3, all.getChildren().size());
        assertEquals(250, all.getTotalAssetsDelta());
        assertEquals(3000, all.getTime());
        assertEquals(300, all.getTotalAssetsAmount());
        assertEquals(3, db.queryHistoryCount());

        // Restoring the children brings back three separate histories, listed newest first.
        all.restoreChildren();
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), Arrays.asList(DataManager.getHistories().get(0).getTime(),
                DataManager.getHistories().get(1).getTime(), DataManager.getHistories().get(2).getTime()));
    }

    /**
     * Builds an asset in which only the yyyy-MM-dd dates, the amount, the rate, the actual return
     * and the status vary.
     */
    private static Asset asset(String start, String end, long amount, double rate, long returnActual, int status) {
        return new Asset(0, start, end, "招商银行", "", "理财", "中", amount, rate, returnActual, 0, 0, status, "");
    }

    @Test
    public void assetExpiryStatusAndReturns() {
        String today = Utils.toDateString(System.currentTimeMillis());
        String tomorrow = Utils.toDateString(System.currentTimeMillis() + DAY);
        Asset expired = asset("2020-01-01", "2021-01-01", 10000, 3.65, 100, Asset.STATUS_NORMAL);
        assertTrue(expired.isExpired());
        // A normal asset past its end date moves to pending; an inactive one keeps its status, and
        // an empty end date does not count as expired.
        expired.updateStatus();
        assertEquals(Asset.STATUS_PENDING, expired.getStatus());
        Asset deleted = asset("2020-01-01", "2021-01-01", 10000, 3.65, 0, Asset.STATUS_INACTIVE);
        deleted.updateStatus();
        assertEquals(Asset.STATUS_INACTIVE, deleted.getStatus());
        assertFalse(asset("2020-01-01", "", 1, 0, 0, Asset.STATUS_NORMAL).isExpired());

        assertEquals(tomorrow + " (明天到期)", asset(today, tomorrow, 1, 0, 0, 1).getInvestEndDateWithPrompt());
        assertEquals(today + " (今天到期)", asset("2020-01-01", today, 1, 0, 0, 1).getInvestEndDateWithPrompt());
        // Tomorrow's end date falls inside a two-day window but not inside a one-day one.
        assertTrue(asset(today, tomorrow, 1, 0, 0, 1).isUpcomingExpired(2));
        assertFalse(asset(today, tomorrow, 1, 0, 0, 1).isUpcomingExpired(1));

        // 2021 has 365 days, so one year at 3.65% on 10000 expects 10000 × 0.0365 = 365, and an
        // actual return of 73 is 73 / 10000 = 0.73%. Without dates, the actual rate is 0.
        Asset year = asset("2021-01-01", "2022-01-01", 10000, 3.65, 73, Asset.STATUS_NORMAL);
        assertEquals("1年", year.getInvestDuration());
        assertEquals(365, year.getInvestReturnAmountExpected());
        assertEquals(0.73, year.getInvestReturnRateActual(), 1e-9);
        assertEquals(0, asset("", "", 10000, 3.65, 73, 1).getInvestReturnRateActual(), 0);

        // The pending status must survive a round trip through the database, and the asset still
        // counts toward the total value of 10000.
        expired.setId(db.insertAsset(expired));
        expired.dbUpdateAsset();
        assertEquals(Asset.STATUS_PENDING, DataManager.getAsset(expired.getId()).getStatus());
        assertEquals(1, DataManager.getPendingAssets().size());
        assertEquals(10000, db.queryTotalAssetsValue());
    }

    @Test
    public void preferencesRoundTripKeepsListsRisksAndDays() {
        Preferences preferences = DataManager.getPreferences();
        preferences.addAssetOrganization("家族信托");
        preferences.addAssetType("黄金", "中");
        preferences.setUpcomingExpireDays(30);
        db.writePreferencesToDb(preferences);

        Preferences read = db.readPreferencesFromDb();
        // New organizations and types go in ahead of a fixed last entry. The added organization
        // reads back second to last, and the type list still ends with 其它, which has no risk.
        assertEquals("家族信托", read.getAssetOrganizations().get(read.getAssetOrganizations().size() - 2));
        assertEquals("其它", read.getAssetTypes().get(read.getAssetTypes().size() - 1));
        assertEquals("中", read.getRiskByType("黄金"));
        assertEquals("低", read.getRiskByType("定期存款"));
        assertNull(read.getRiskByType("其它"));
        assertEquals(Arrays.asList("低", "中", "高"), read.getAssetRisks());
        assertEquals(30, read.getUpcomingExpireDays());

        // A stored 0 reads back as DEFAULT_UPCOMING_EXPIRE_DAYS, so 0 acts as unset.
        read.setUpcomingExpireDays(0);
        db.writePreferencesToDb(read);
        assertEquals(Preferences.DEFAULT_UPCOMING_EXPIRE_DAYS, db.readPreferencesFromDb().getUpcomingExpireDays());
    }
}
