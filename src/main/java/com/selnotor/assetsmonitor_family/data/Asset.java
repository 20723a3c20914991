/*
 * Holds one investment record and derives display values from it: duration, expected and actual
 * annualised returns, days until the end date, and a row map for a list. Dates are kept as
 * yyyy-MM-dd strings and parsed on demand through Utils.toDate, so an unparsable end date behaves
 * like a far-future one throughout. Status moves from NORMAL to PENDING in updateStatus once the
 * end date has passed. Persistence goes through DataManager's AssetsDbHelper.
 */
package com.selnotor.assetsmonitor_family.data;

import android.support.annotation.NonNull;

import com.selnotor.assetsmonitor_family.common.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Asset implements Serializable, Comparable {
    /**
     * The expiry checks below can return true only for STATUS_NORMAL; dbUpdateAsset stores PENDING
     * as NORMAL.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_INACTIVE = 3;

    private int id;
    private String investStartDate;
    private String investEndDate;
    private String investOrganization;
    private String investProject;
    private String investType;
    private String investRisk;
    private long investAmount;
    private double investReturnRateExpected; //%
    private long investReturnActual;
    private long createTime;
    private long editTime;
    private int status;
    private String comments;

    public Asset(int id, String investStartDate, String investEndDate, String investOrganization, String investProject, String investType, String investRisk, long investAmount, double investReturnRateExpected, long investReturnActual, long createTime, long editTime, int status, String comments) {
        this.id = id;
        this.investStartDate = investStartDate;
        this.investEndDate = investEndDate;
        this.investOrganization = investOrganization;
        this.investProject = investProject;
        this.investType = investType;
        this.investRisk = investRisk;
        this.investAmount = investAmount;
        this.investReturnRateExpected = investReturnRateExpected;
        this.investReturnActual = investReturnActual;
        this.createTime = createTime;
        this.editTime = editTime;
        this.status = status;
        this.comments = comments;
    }

    /**
     * Copies through the getters, so null string fields become empty strings in the copy.
     */
    public Asset(Asset asset) {
        this.id = asset.getId();
        this.investStartDate = asset.getInvestStartDate();
        this.investEndDate = asset.getInvestEndDate();
        this.investOrganization = asset.getInvestOrganization();
        this.investProject = asset.getInvestProject();
        this.investType = asset.getInvestType();
        this.investRisk = asset.getInvestRisk();
        this.investAmount = asset.getInvestAmount();
        this.investReturnRateExpected = asset.getInvestReturnRateExpected();
        this.investReturnActual = asset.getInvestReturnActual();
        this.createTime = asset.getCreateTime();
        this.editTime = asset.getEditTime();
        this.status = asset.getStatus();
        this.comments = asset.getComments();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The string getters return "" for null, while the private date helpers read the raw fields so
     * they can still detect null.
     */
    public String getInvestStartDate() {
        return investStartDate==null?"":investStartDate;
    }

    public void setInvestStartDate(String investStartDate) {
        this.investStartDate = investStartDate;
    }

    public String getInvestEndDate() {
        return investEndDate==null?"":investEndDate;
    }

    public void setInvestEndDate(String investEndDate) {
        this.investEndDate = investEndDate;
    }

    public String getInvestOrganization() {
        return investOrganization==null?"":investOrganization;
    }

    public void setInvestOrganization(String investOrganization) {
        this.investOrganization = investOrganization;
    }

    public String getInvestProject() {
        return investProject==null?"":investProject;
    }

    public void setInvestProject(String investProject) {
        this.investProject = investProject;
    }

    public String getInvestType() {
        return investType==null?"":investType;
    }

    public void setInvestType(String investType) {
        this.investType = investType;
    }

    public String getInvestRisk() {
        return investRisk==null?"":investRisk;
    }

    public void setInvestRisk(String investRisk) {
        this.investRisk = investRisk;
    }

    public long getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(long investAmount) {
        this.investAmount = investAmount;
    }

    public double getInvestReturnRateExpected() {
        return investReturnRateExpected;
    }

    public void setInvestReturnRateExpected(double investReturnRateExpected) {
        this.investReturnRateExpected = investReturnRateExpected;
    }

    public long getInvestReturnActual() {
        return investReturnActual;
    }

    public void setInvestReturnActual(long investReturnActual) {
        this.investReturnActual = investReturnActual;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getComments() {
        return comments==null?"":comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }


    /**
     * Parts are joined with no separator, so empty parts simply drop out.
     */
    public String getInvestShortDescription() {
        return getInvestOrganization() + getInvestProject() + getInvestDuration() + getInvestType();
    }

    /**
     * Whole days between start and end, truncated by integer division; 0 when either date is null
     * or empty.
     */
    private long getInvestDays() {
        long numOfDays;

        if (investStartDate == null || investStartDate.length() == 0 ||
                investEndDate == null || investEndDate.length() == 0) {
            numOfDays = 0;
        } else {
            Date begin = Utils.toDate(investStartDate);
            Date end = Utils.toDate(investEndDate);
            numOfDays = ((end.getTime() - begin.getTime()) / (1000 * 60 * 60 * 24));
        }

        return numOfDays;
    }

    /**
     * Spans of 365 days or more show whole years rounded down, so 400 days gives "1年" and 200 days
     * gives "200天"; zero days gives an empty string.
     */
    public String getInvestDuration() {
        long numOfDays = getInvestDays();

        return (numOfDays == 0)?"":
                numOfDays >=365?(numOfDays/365 + "年"): numOfDays + "天";
    }

    /**
     * Only a null end date is short-circuited; an empty one parses to the far-future fallback and
     * so prints as an empty string with no suffix. Beyond the preference's upcoming window the
     * bare date is shown. Inside it the suffix counts down the days, then reads tomorrow, then
     * today, and finally the days overdue as an absolute value.
     */
    public String getInvestEndDateWithPrompt() {
        String s;
        if (investEndDate == null) {
            s = "";
        } else {
            long daysToExpire = getDaysToExpire();
            long upcomingDays = DataManager.getPreferences().getUpcomingExpireDays();
            s = daysToExpire > upcomingDays ? investEndDate :
                daysToExpire > 1 ? (investEndDate + " (" + daysToExpire + "天后到期)") :
                daysToExpire == 1 ? (investEndDate + " (明天到期)") :
                daysToExpire == 0 ? (investEndDate + " (今天到期)") :
                (investEndDate + " (已到期" + Math.abs(daysToExpire) + "天)");
        }

        return s;
    }

    /**
     * Simple interest over the invested days: 10000 at rate 5 for 365 days gives
     * 10000*5/100*365/365 = 500, and the cast drops any fraction.
     */
    public long getInvestReturnAmountExpected() {
        return (long)(investAmount * investReturnRateExpected /100 * getInvestDays() / 365);
    }

    /**
     * Annualises the actual return as a percent: 250 earned on 10000 over 182 days gives
     * 250/182*365/10000*100, about 5.01. Returns 0 when the day count is zero or negative.
     */
    public double getInvestReturnRateActual() {
        return getInvestDays() <= 0 ? 0 :
                (double)investReturnActual / getInvestDays() * 365 / investAmount * 100;
    }

    /**
     * Expected daily interest, e.g. 10000 at rate 5 gives about 1.37 per day.
     */
    public double getProfitPerDay() {
        return investAmount * investReturnRateExpected /100 /365;
    }

    /**
     * Division truncates toward zero, then any future remainder adds a day. An end 3.5 days ahead
     * gives 4, one 0.5 days ahead gives 1, and one 1.5 days past gives -1. Because toDate yields
     * midnight, the whole end day itself reads 0.
     */
    private long getDaysToExpire() {
        long delta = Utils.toDate(investEndDate).getTime() - Utils.getCurrentTime();
        return delta / (1000 * 60 * 60 * 24) + (delta>0?1:0);
    }

    /**
     * Overdue assets also qualify, since their negative day counts fall below any positive window.
     */
    public boolean isUpcomingExpired(int upcomingDays) {
        if (status != STATUS_NORMAL) return false;
        return getDaysToExpire() < upcomingDays;
    }

    /**
     * Compares against midnight of the end date, so the asset counts as expired from the start of
     * its end day onward.
     */
    public boolean isExpired() {
        if (status != STATUS_NORMAL) return false;
        Date expireDate = Utils.toDate(getInvestEndDate());
        Date currentDate = Utils.getCurrentDate();
        return currentDate.after(expireDate);
    }

    public void updateStatus() {
        if (getStatus() == STATUS_NORMAL && isExpired())
            setStatus(STATUS_PENDING);
    }

    public Map<String, Object> getTableItemMap() {
        return getTableItemMap(false);
    }

    /**
     * Keys are AssetsDbHelper column constants plus the short-description virtual column. Every
     * value except the id is a preformatted string, and masking hides only the amount.
     */
    public Map<String, Object> getTableItemMap(boolean isMasked) {
        Map<String, Object> map = new HashMap<>();
        map.put(AssetsDbHelper.COL_ASSET_ID, getId());
        map.put(AssetsDbHelper.VCOL_ASSET_SHORT_DESC, getInvestShortDescription());
        map.put(AssetsDbHelper.COL_ASSET_AMOUNT, Utils.toMoneyString(getInvestAmount(), isMasked));
        map.put(AssetsDbHelper.COL_ASSET_END_DATE, getInvestEndDateWithPrompt());
        map.put(AssetsDbHelper.COL_ASSET_RETURN_RATE_EXPECTED, Utils.toPercentage(getInvestReturnRateExpected()));

        return map;
    }

    public int dbInsertAsset() {
        return DataManager.getAssetsDbHelper().insertAsset(this);
    }

    /**
     * Saves a copy so this instance keeps PENDING while the stored row gets NORMAL, and any other
     * status is saved unchanged; updateStatus can derive PENDING again from NORMAL and a past end
     * date.
     */
    public void dbUpdateAsset() {
        Asset tmpAsset = new Asset(this);
        tmpAsset.setStatus((getStatus()==  STATUS_PENDING)?STATUS_NORMAL:getStatus());
        DataManager.getAssetsDbHelper().updateAsset(tmpAsset);
    }

    /**
     * Orders by end date ascending. Empty or unparsable end dates all become the far-future
     * fallback, so they sort last and compare equal to each other. A non-Asset argument makes the
     * cast throw ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        Date endDateThis = Utils.toDate(getInvestEndDate());
        Date endDateAnother = Utils.toDate(((Asset)another).getInvestEndDate());

        long timeDiff = endDateThis.getTime() - endDateAnother.getTime();
        return timeDiff > 0 ? 1 : timeDiff == 0? 0 : -1;
    }
}
