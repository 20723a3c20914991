/*
 * Keeps one static, process-wide cache of the user, preferences, assets, histories and per-month
 * totals, filled lazily from an AssetsDbHelper. start() installs the helper and resets the cache.
 * Each list getter rereads its list from the database only while that list's changed flag is set,
 * then clears the flag, so code that writes to the database must set the flag before fresh data is
 * seen. Month reports are not read from the database but built from the history list, and marking
 * histories changed also marks them stale. The remaining helpers filter assets by status, sum
 * amounts and build string-keyed maps for list and settings rows.
 */
package com.selnotor.assetsmonitor_family.data;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.selnotor.assetsmonitor_family.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager {
    /**
     * Null until start() or setAssetsDbHelper() runs; loadDataFromDb() skips all loading while it
     * is null, but the single-item load methods call it without a check.
     */
    private static AssetsDbHelper assetsDbHelper = null;

    private static User user = null;
    private static Preferences preferences = null;
    private static List<Asset> assets = new ArrayList<>();
    private static List<History> histories = new ArrayList<>();
    private static List<MonthReport> monthReports = new ArrayList<>();

    /**
     * Dirty flags: true means the matching list is reread on its next access; they start true so
     * the first getter call loads from the database.
     */
    private static boolean assetsDataChanged = true;
    private static boolean historiesDataChanged = true;
    private static boolean monthReportsDataChanged = true;

    /**
     * Set by start() and cleared by stop().
     */
    private static boolean isRunning = false;

    static {
        // Gives every list an empty value and raises every dirty flag before any other method can
        // run.
        initData();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public static void start(AssetsDbHelper dbHelper) {
        setAssetsDbHelper(dbHelper);
        // Resetting after the helper is installed drops anything cached from an earlier helper, so
        // the next access rereads everything.
        initData();
        isRunning = true;
    }

    /**
     * Closes and drops the helper, empties and nulls the lists and raises all flags, so a later
     * start() reloads from scratch; the getters' null checks hand out new empty lists in place of
     * the nulled ones.
     */
    public static void stop() {
        user = null;
        preferences = null;

        if (assetsDbHelper != null) {
            assetsDbHelper.close();
            assetsDbHelper = null;
        }

        if (assets != null) {
            assets.clear();
            assets = null;
        }

        if (histories != null) {
            histories.clear();
            histories = null;
        }

        if (monthReports != null) {
            monthReports.clear();
            monthReports = null;
        }

        assetsDataChanged = true;
        historiesDataChanged = true;
        monthReportsDataChanged = true;

        isRunning = false;
    }

    /**
     * Order matters: month reports are derived from histories, so histories must load before them.
     */
    public static void loadDataFromDb() {
        if (assetsDbHelper != null) {
            loadUserFromDb();
            loadPreferencesFromDb();
            loadAssetsFromDb();
            loadHistoriesFromDb();
            loadMonthReportsFromHistories();
        }
    }

    public static void loadUserFromDb() {
        setUser(assetsDbHelper.readUserFromDb());
    }

    /**
     * When the database has no preferences, the built-in defaults are installed and written back
     * so later reads find them.
     */
    public static void loadPreferencesFromDb() {
        setPreferences(assetsDbHelper.readPreferencesFromDb());

        if (getPreferences() == null) {
            loadPreferencesFromDefault();
            assetsDbHelper.writePreferencesToDb(getPreferences());
        }
    }

    public static void loadAssetsFromDb() {
        if (isAssetsDataChanged()) {
            setAssets(assetsDbHelper.readAssetsFromDb());
            setAssetsDataChanged(false);
        }
    }

    public static void loadHistoriesFromDb() {
        if (isHistoriesDataChanged()) {
            setHistories(assetsDbHelper.readHistoriesFromDb());
            setHistoriesDataChanged(false);
        }
    }

    public static void loadMonthReportsFromHistories() {
        if (isMonthReportsDataChanged()) {
            setMonthReports(toMonthReportList(getHistories()));
            setMonthReportsDataChanged(false);
        }
    }

    public static AssetsDbHelper getAssetsDbHelper() {
        return assetsDbHelper;
    }

    public static void setAssetsDbHelper(AssetsDbHelper assetsDbHelper) {
        DataManager.assetsDbHelper = assetsDbHelper;
    }

    /**
     * Rereads the user on every call, because the user has no dirty flag as the lists do.
     */
    public static User getUser() {
        loadUserFromDb();
        return user;
    }

    public static void setUser(User user) {
        DataManager.user = user;
    }

    /**
     * Returns the cached value without loading, so it stays null until loadPreferencesFromDb() has
     * run.
     */
    public static Preferences getPreferences() {
        return preferences;
    }

    public static void setPreferences(Preferences preferences) {
        DataManager.preferences = preferences;
    }

    public static List<Asset> getAllAssets() {
        loadAssetsFromDb();
        // Hands out the cached list itself, so a caller's changes to it alter the cache until the
        // next reload.
        return (assets == null) ? new ArrayList<Asset>() : assets;
    }

    public static void setAssets(List<Asset> assets) {
        DataManager.assets = assets;
    }

    public static List<History> getHistories() {
        loadHistoriesFromDb();
        return (histories == null) ? new ArrayList<History>() : histories;
    }

    public static void setHistories(List<History> histories) {
        DataManager.histories = histories;
    }

    public static void setMonthReports(List<MonthReport> monthReports) {
        DataManager.monthReports = monthReports;
    }

    public static List<MonthReport> getMonthReports() {
        loadMonthReportsFromHistories();
        return (monthReports == null) ? new ArrayList<MonthReport>() : monthReports;
    }

    public static void initData() {
        user = null;
        preferences = null;
        assets = new ArrayList<>();
        histories = new ArrayList<>();
        monthReports = new ArrayList<>();

        setAssetsDataChanged(true);
        setHistoriesDataChanged(true);
        setMonthReportsDataChanged(true);
    }

    public static boolean isDataChanged() {
        return (isAssetsDataChanged() || isHistoriesDataChanged() || isMonthReportsDataChanged());
    }

    public static boolean isAssetsDataChanged() {
        return assetsDataChanged;
    }

    public static void setAssetsDataChanged(boolean assetsDataChanged) {
        DataManager.assetsDataChanged = assetsDataChanged;
    }

    public static boolean isHistoriesDataChanged() {
        return historiesDataChanged;
    }

    /**
     * Setting true cascades to month reports because they are derived from histories; setting
     * false leaves the month flag as it is.
     */
    public static void setHistoriesDataChanged(boolean historiesDataChanged) {
        DataManager.historiesDataChanged = historiesDataChanged;

        if (historiesDataChanged) {
            setMonthReportsDataChanged(true);
        }
    }

    public static boolean isMonthReportsDataChanged() {
        return monthReportsDataChanged;
    }

    public static void setMonthReportsDataChanged(boolean monthReportsDataChanged) {
        DataManager.monthReportsDataChanged = monthReportsDataChanged;
    }

    /**
     * Builds one report per month, from the Utils month of the oldest history up to the current
     * date, each holding the total of the newest history at or before that month. An index starts
     * at the oldest entry and moves toward newer ones: while the cursor month is before the
     * next-newer history's month, a report is emitted and the cursor advances one month; when the
     * two months are equal, the index moves on without emitting. Example: histories in January
     * (total 100) and March (total 250) give January 100, February 100 and March 250, then 250 for
     * each later month before now.
     */
    private static List<MonthReport> toMonthReportList(List<History> histories) {
        // histories is a decreasing list
        ArrayList<MonthReport> monthReports = new ArrayList<>();

        if (histories.size() != 0) {
            int indexHistories = histories.size() - 1;
            Date now = Utils.getCurrentDate();
            Date c = Utils.toMonth(histories.get(indexHistories).getTime());

            // With a single history only the index-zero branch runs, repeating that total every
            // month until the cursor is no longer before now.
            while (c.before(now)) {
                long currentHistoryAssetsValue = histories.get(indexHistories).getTotalAssetsAmount();

                if (indexHistories == 0) {
                    monthReports.add(new MonthReport(Utils.toDateStringInMonth(c.getTime()), currentHistoryAssetsValue));
                    c = Utils.nextMonth(c);
                } else {
                    Date nextHistoryMonth = Utils.toMonth(histories.get(indexHistories - 1).getTime());
                    if (c.before(nextHistoryMonth)) {
                        monthReports.add(new MonthReport(Utils.toDateStringInMonth(c.getTime()), currentHistoryAssetsValue));
                        c = Utils.nextMonth(c);
                    } else if (c.equals(nextHistoryMonth)) {
                        indexHistories--;
                    } else {
                        // Reached only if the next history's month is earlier than the cursor,
                        // which a newest-first list does not produce; the reports built so far are
                        // returned.
                        break;
                    }
                }
            }
        }

        return monthReports;
    }

    public static List<Asset> getNormalAssets() {
        return getAssetsByStatus(Asset.STATUS_NORMAL);
    }

    public static List<Asset> getPendingAssets() {
        return getAssetsByStatus(Asset.STATUS_PENDING);
    }

    /**
     * Pending assets come first, then normal ones; each status filter makes its own pass over
     * getAllAssets().
     */
    public static List<Asset> getActiveAssets() {
        List<Asset> assets = new ArrayList<>();
        assets.addAll(getPendingAssets());
        assets.addAll(getNormalAssets());
        return assets;
    }

    /**
     * Only normal-status assets are checked, and Asset.isUpcomingExpired decides what the day
     * window means.
     */
    public static List<Asset> getUpcomingExpiredAssets(int numOfDays) {
        List<Asset> assets = new ArrayList<>();
        for (Asset asset : getNormalAssets()) {
            if (asset.isUpcomingExpired(numOfDays)) {
                assets.add(asset);
            }
        }

        return assets;
    }

    private static List<Asset> getAssetsByStatus(int status) {
        List<Asset> assets = new ArrayList<>();
        for (Asset asset : getAllAssets()) {
            if (asset.getStatus() == status)
                assets.add(asset);
        }
        return assets;
    }

    @Nullable
    public static Asset getAsset(int assetId) {
        // Linear search by id that returns null when no asset matches.
        for (Asset a : getAllAssets()) {
            if (a.getId() == assetId)
                return a;
        }
        return null;
    }

    /**
     * Sums the investment amounts of pending and normal assets; History reads this to record the
     * total at the time of a change.
     */
    public static long getAllActiveAssetsAmount() {
        return getAssetsAmount(getActiveAssets());
    }

    public static long getAllActiveAssetsProfitPerDay() {
        return getProfitPerDay(getActiveAssets());
    }

    /**
     * A null list gives 0.
     */
    public static long getAssetsAmount(List<Asset> assets) {
        long total = 0;
        if (assets != null) {
            for (Asset asset : assets) {
                total += asset.getInvestAmount();
            }
        }

        return total;
    }

    public static long getProfitPerDay(List<Asset> assets) {
        long total = 0;

        if (assets != null) {
            for (Asset asset : assets) {
                total += asset.getProfitPerDay();
            }
        }

        return total;
    }

    public static List<Map<String, Object>> getAssetsData(List<Asset> assets) {
        return getAssetsData(assets, false);
    }

    /**
     * isMasked is passed unchanged to each asset's getTableItemMap; a null list yields an empty
     * list.
     */
    public static List<Map<String, Object>> getAssetsData(List<Asset> assets, boolean isMasked) {
        List<Map<String, Object>> list = new ArrayList<>();

        if (assets != null) {
            for (Asset item : assets) {
                list.add(item.getTableItemMap(isMasked));
            }
        }

        return list;
    }

    public static List<Map<String, Object>> getHistoriesData(List<History> histories) {
        List<Map<String, Object>> list = new ArrayList<>();

        if (histories != null) {
            for (History item : histories) {
                list.add(item.getTableItemMap());
            }
        }

        return list;
    }

    /**
     * Each row maps setting_name to a label and setting_status to an empty string, in a fixed
     * order.
     */
    public static List<Map<String, Object>> getSettingsData() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(createSettingEntry("\u5e10\u6237\u5b89\u5168"));
        list.add(createSettingEntry("\u81ea\u5b9a\u4e49\u9009\u9879"));
        list.add(createSettingEntry("\u5907\u4efd/\u6062\u590d"));
        list.add(createSettingEntry("\u5173\u4e8e\u8d44\u4ea7\u7ba1\u7406\u00a9"));

        return list;
    }

    public static List<Map<String, Object>> getSettingsOptionsData() {
        List<Map<String, Object>> list = new ArrayList<>();
        // Requires preferences to be loaded already; the status column shows the current
        // upcoming-expiry day count as text.
        list.add(createSettingEntry("\u5373\u5c06\u5230\u671f\u7684\u5929\u6570", String.valueOf(getPreferences().getUpcomingExpireDays())));

        return list;
    }

    private static Map<String, Object> createSettingEntry(String name) {
        return createSettingEntry(name, "");
    }

    private static Map<String, Object> createSettingEntry(String name, String status) {
        Map<String, Object> map = new HashMap<>();
        map.put("setting_name", name);
        map.put("setting_status", status);
        return map;
    }

    @Nullable
    public static History getHistory(int historyId) {
        for (History h : getHistories()) {
            if (h.getId() == historyId) {
                return h;
            }
        }

        return null;
    }

    /**
     * Builds the default organization, type and risk lists, giving most types a risk level; the
     * type added with a null risk gets no typeRisks entry, so getRiskByType returns null for it.
     */
    private static void loadPreferencesFromDefault() {
        Preferences preferences = new Preferences();

        preferences.addAssetOrganization("\u62db\u5546\u94f6\u884c");
        preferences.addAssetOrganization("\u5de5\u5546\u94f6\u884c");
        preferences.addAssetOrganization("\u519c\u4e1a\u94f6\u884c");
        preferences.addAssetOrganization("\u4e2d\u56fd\u94f6\u884c");
        preferences.addAssetOrganization("\u5efa\u8bbe\u94f6\u884c");
        preferences.addAssetOrganization("\u4ea4\u901a\u94f6\u884c");
        preferences.addAssetOrganization("\u5176\u5b83");

        preferences.addAssetType("\u6d3b\u671f\u5b58\u6b3e", "\u4f4e");
        preferences.addAssetType("\u5b9a\u671f\u5b58\u6b3e", "\u4f4e");
        preferences.addAssetType("\u7406\u8d22", "\u4e2d");
        preferences.addAssetType("\u4fdd\u9669", "\u4e2d");
        preferences.addAssetType("\u4fe1\u6258", "\u4e2d");
        preferences.addAssetType("\u57fa\u91d1", "\u4e2d");
        preferences.addAssetType("\u80a1\u7968", "\u9ad8");
        preferences.addAssetType("\u79c1\u4eba\u501f\u8d37", "\u9ad8");
        preferences.addAssetType("\u5176\u5b83", null);

        preferences.addAssetRisk("\u4f4e");
        preferences.addAssetRisk("\u4e2d");
        preferences.addAssetRisk("\u9ad8");

        setPreferences(preferences);
    }

    public static List<String> getInvestOrganizationList() {
        return getPreferences().getAssetOrganizations();
    }

    public static List<String> getInvestRiskList() {
        return getPreferences().getAssetRisks();
    }

    public static List<String> getInvestTypeList() {
        return getPreferences().getAssetTypes();
    }

    public static String getInvestRiskByType(String type) {
        return getPreferences().getRiskByType(type);
    }

    /**
     * Creates the folder under external storage on first use; the result of mkdirs() is ignored,
     * so the returned File may not exist if creation fails.
     */
    public static File getBackupDir() {
        File backupDir = new File(Environment.getExternalStorageDirectory(), "AssetsMonitorBackup");
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }

        return  backupDir;
    }
}
