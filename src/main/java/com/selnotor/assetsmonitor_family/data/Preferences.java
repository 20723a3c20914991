/*
 * Holds the choice lists for organizations, asset types and risks, a map from type to risk, and
 * the upcoming-expiry window. The add methods create each list on first use and skip duplicates.
 * The organization and type getters move the fixed catch-all label to the end on every call.
 */
package com.selnotor.assetsmonitor_family.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Preferences {
    public static final int TYPE_ASSET_ORGANIZATION = 1;
    public static final int TYPE_ASSET_TYPE = 2;
    public static final int TYPE_ASSET_RISK = 3;
    public static final int TYPE_UPCOMING_EXPIRE_DAYS = 4;

    public static final int DEFAULT_UPCOMING_EXPIRE_DAYS = 90;

    /**
     * Stay null until the first matching add call.
     */
    private List<String> assetOrganizations = null;
    private List<String> assetTypes = null;
    private List<String> assetRisks = null;
    private Map<String, String> typeRisks = null;

    private int upcomingExpireDays = DEFAULT_UPCOMING_EXPIRE_DAYS;

    public List<String> getAssetOrganizations() {
        // Removing and then re-adding keeps one copy of the catch-all label and places it last,
        // even after other entries have been added behind it.
        assetOrganizations.remove("其它");
        assetOrganizations.add("其它");
        return assetOrganizations;
    }

    public List<String> getAssetTypes() {
        assetTypes.remove("其它");
        assetTypes.add("其它");
        return assetTypes;
    }

    public List<String> getAssetRisks() {
        return assetRisks;
    }

    /**
     * Null for a type that was added without a risk or never added.
     */
    public String getRiskByType(String type) {
        return typeRisks.get(type);
    }

    public void addAssetOrganization(String organization) {
        if (assetOrganizations == null) {
            assetOrganizations = new ArrayList<>();
        }

        if (!assetOrganizations.contains(organization)) {
            assetOrganizations.add(organization);
        }
    }

    public void addAssetType(String type, String risk) {
        if (assetTypes == null) {
            assetTypes = new ArrayList<>();
        }

        if (!assetTypes.contains(type)) {
            assetTypes.add(type);
        }

        // A null or empty risk records the type without a risk mapping; adding an existing type
        // again with a risk overwrites its earlier risk.
        if (risk != null && risk.length() > 0) {
            if (typeRisks == null) {
                typeRisks = new HashMap<>();
            }

            typeRisks.put(type, risk);
        }
    }

    public void addAssetRisk(String risk) {
        if (assetRisks == null) {
            assetRisks = new ArrayList<>();
        }

        if (!assetRisks.contains(risk)) {
            assetRisks.add(risk);
        }
    }

    public int getUpcomingExpireDays() {
        // Zero or negative stored values fall back to the default, e.g. 0 reads as 90.
        return (upcomingExpireDays > 0) ? upcomingExpireDays : DEFAULT_UPCOMING_EXPIRE_DAYS;
    }

    public void setUpcomingExpireDays(int upcomingExpireDays) {
        this.upcomingExpireDays = upcomingExpireDays;
    }
}
