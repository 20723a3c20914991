/*
 * Records one change to the asset total: an add, edit or delete of an asset, or a parent that
 * merges several such records. The operation constructor computes the delta from the before and
 * after assets and takes the current active total from DataManager. The list constructor turns
 * normal records into children and flattens existing parents, taking its time and total from the
 * newest child. Instances sort newest first, and the db* methods persist through the helper held
 * by DataManager, so that helper must be installed first.
 */
package com.selnotor.assetsmonitor_family.data;

import android.support.annotation.NonNull;

import com.selnotor.assetsmonitor_family.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class History implements Serializable, Comparable {
    /**
     * type marks a record as standalone, a merge parent, or a child held under a parent.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_CHILD = 2;

    public static final int OPERATION_UNKNOWN = 0;
    public static final int OPERATION_ADD_ASSET = 1;
    public static final int OPERATION_EDIT_ASSET = 2;
    public static final int OPERATION_DELETE_ASSET = 3;

    // Basic attributes
    private int id;
    private int type;
    private long time;
    /**
     * Change in the active total caused by this record: positive for an add, negative for a
     * delete, and the sum of the children for a parent.
     */
    private long totalAssetsDelta;
    /**
     * Active total captured when the record was made.
     */
    private long totalAssetsAmount;
    private int operation;
    private String comments;

    // Relations to provide this history in details
    private List<History> children;
    private Asset assetBefore;
    private Asset assetAfter;

    public History(int id) {
        this.id = id;
    }

    public History(int id, int type, long time, long totalAssetsDelta, long totalAssetsAmount, int operation, String comments, List<History> children, Asset assetBefore, Asset assetAfter) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.totalAssetsDelta = totalAssetsDelta;
        this.totalAssetsAmount = totalAssetsAmount;
        this.operation = operation;
        this.comments = comments;
        this.children = children;
        this.assetBefore = assetBefore;
        this.assetAfter = assetAfter;
    }

    /**
     * The total is DataManager's active total at the moment of construction, whatever the asset
     * cache holds then; an unknown operation leaves the delta at 0. Example: an edit from 5000 to
     * 8000 gives a delta of 3000.
     */
    public History(int operation, Asset assetBefore, Asset assetAfter) {
        this.operation = operation;
        this.assetBefore = assetBefore;
        this.assetAfter = assetAfter;

        this.type = TYPE_NORMAL;
        this.time = Utils.getCurrentTime();
        this.totalAssetsAmount = DataManager.getAllActiveAssetsAmount();

        switch (operation) {
            case OPERATION_ADD_ASSET:
                this.totalAssetsDelta = assetAfter.getInvestAmount();
                break;

            case OPERATION_EDIT_ASSET:
                this.totalAssetsDelta = assetAfter.getInvestAmount() - assetBefore.getInvestAmount();
                break;

            case OPERATION_DELETE_ASSET:
                this.totalAssetsDelta = -assetBefore.getInvestAmount();
                break;

            default:
        }
    }

    /**
     * Changes and persists its inputs: each normal record becomes a child and is updated in the
     * database, while each existing parent is deleted and its children adopted, so merges stay one
     * level deep. The new parent itself is not inserted here. Example: children with +500 at t1
     * and -200 at a later t2 give a delta of 300, with time t2 and t2's total; when two children
     * share the newest time, the first one seen is kept.
     */
    public History(List<History> histories) {
        // Merge other histories as children
        this.type = TYPE_PARENT;
        this.totalAssetsDelta = 0;
        History latest = null;

        List<History> childHistories = new ArrayList<>();
        for (History hist : histories) {
            switch (hist.getType()) {
                case TYPE_NORMAL:
                    hist.setType(History.TYPE_CHILD);
                    hist.dbUpdateHistory();
                    childHistories.add(hist);
                    break;

                case TYPE_PARENT:
                    childHistories.addAll(hist.getChildren());
                    hist.dbDeleteHistory();
                    break;

                default:
            }
        }

        for (History child : childHistories) {
            this.totalAssetsDelta += child.getTotalAssetsDelta();
            if (latest == null || latest.getTime() < child.getTime()) {
                this.totalAssetsAmount = child.getTotalAssetsAmount();
                this.time = child.getTime();
                latest = child;
            }
        }

        this.children = childHistories;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        long timeSelf = this.getTime();
        long timeAnother = ((History) another).getTime();
        long timeDiff = timeSelf - timeAnother;
        return (timeDiff > 0) ? -1 : (timeDiff == 0) ? 0 : 1;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public long getTotalAssetsDelta() {
        return totalAssetsDelta;
    }

    public long getTotalAssetsAmount() {
        return totalAssetsAmount;
    }

    public int getOperation() {
        return operation;
    }

    public String getComments() {
        return (comments == null) ? "" : comments;
    }

    public List<History> getChildren() {
        return children;
    }

    /**
     * Removes any child with the same id before appending, so a replaced child moves to the end of
     * the list.
     */
    public void addOrReplaceChild(History child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }

        this.removeChild(child.getId());
        this.children.add(child);
    }

    /**
     * Stopping right after the removal avoids further iteration over a list that has just been
     * modified.
     */
    private void removeChild(int childId) {
        for (History child : this.children) {
            if (child.getId() == childId) {
                this.children.remove(child);
                break;
            }
        }
    }

    /**
     * Undoes a merge: the children become normal records again and the parent row is deleted.
     */
    public void restoreChildren() {
        for (History child : this.getChildren()) {
            child.setType(History.TYPE_NORMAL);
            child.dbUpdateHistory();
        }

        this.dbDeleteHistory();
    }

    @SuppressWarnings("WeakerAccess")
    public String getChildrenString() {
        String childrenString = "";

        if (children != null && children.size() != 0) {
            for (History child : children) {
                childrenString += (childrenString.length() > 0) ? "," : "";
                childrenString += child.getId();
            }
        }

        return childrenString;
    }

    public Asset getAssetBefore() {
        return assetBefore;
    }

    public void setAssetBefore(Asset assetBefore) {
        this.assetBefore = assetBefore;
    }

    public Asset getAssetAfter() {
        return assetAfter;
    }

    public void setAssetAfter(Asset assetAfter) {
        this.assetAfter = assetAfter;
    }

    /**
     * Keys are the helper's history column names; apart from the id, the values are display
     * strings formatted by Utils rather than raw numbers.
     */
    public Map<String, Object> getTableItemMap() {
        Map<String, Object> map = new HashMap<>();

        map.put(AssetsDbHelper.COL_HISTORY_ID, this.getId());
        map.put(AssetsDbHelper.COL_HISTORY_TIME, Utils.toDateString(this.getTime()));
        map.put(AssetsDbHelper.COL_HISTORY_OPERATION, this.getOperationString());
        map.put(AssetsDbHelper.COL_HISTORY_TOTAL_ASSETS_DELTA, Utils.toMoneyDeltaString(this.getTotalAssetsDelta()));
        map.put(AssetsDbHelper.COL_HISTORY_TOTAL_ASSETS_AMOUNT, Utils.toMoneyString(this.getTotalAssetsAmount()));

        return map;
    }

    public void dbInsertHistory() {
        DataManager.getAssetsDbHelper().insertHistory(this);
    }

    public void dbUpdateHistory() {
        DataManager.getAssetsDbHelper().updateHistory(this);
    }

    public void dbDeleteHistory() {
        DataManager.getAssetsDbHelper().deleteHistory(this);
    }

    /**
     * A parent gets the merge label whatever its operation; an unknown operation gives an empty
     * string.
     */
    public String getOperationString() {
        String s;

        if (this.getType() == History.TYPE_PARENT) {
            s = "\u5408\u5e76";
        } else {
            switch (this.getOperation()) {
                case History.OPERATION_ADD_ASSET:
                    s = "\u65b0\u589e";
                    break;

                case History.OPERATION_EDIT_ASSET:
                    s = "\u4fee\u6539";
                    break;

                case History.OPERATION_DELETE_ASSET:
                    s = "\u5220\u9664";
                    break;

                default:
                    s = "";
            }
        }

        return s;
    }
}
