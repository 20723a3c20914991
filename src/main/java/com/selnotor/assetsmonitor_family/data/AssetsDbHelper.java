/*
 * Stores the app's user, preference, asset and history records in four SQLite tables and turns
 * their rows into User, Preferences, Asset and History objects and back. Each write builds a
 * complete SQL string from the column and statement constants below, quotes text values after
 * passing them through escapeSql, and runs the string with execSQL from the base helper; inserts
 * then return getLastInsertRowId. Each read runs a select through rawQuery, walks the cursor,
 * builds objects and closes the cursor. Preference and asset writes raise the DataManager
 * assets-changed flag, and history writes raise its histories-changed flag. Histories are read in
 * two passes so that parent records can be linked to the child records they list by id.
 */
package com.selnotor.assetsmonitor_family.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on BaseDbHelper for execSQL, rawQuery and getLastInsertRowId. The SQL text and column
 * names below must stay in step with the create statements, because reads look each column up by
 * name with getColumnIndex.
 */
public class AssetsDbHelper extends BaseDbHelper {
    /**
     * Passes every argument unchanged to the base helper; the database name and version come from
     * the caller.
     */
    public AssetsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // db tables
    public static String USER_TABLE_NAME = "user";
    /**
     * Preference rows keep every kind of setting in one table, told apart by the type column;
     * readPreferencesFromDb maps each type to a Preferences constant.
     */
    public static String PREFERENCES_TABLE_NAME = "preferences";
    /**
     * Each asset row is keyed by an autoincrement id, which updateAsset uses in its where clause.
     */
    public static String ASSETS_TABLE_NAME = "assets";
    /**
     * History rows hold a full before and after copy of an asset in their own columns, so each row
     * can be read without the asset table.
     */
    public static String HISTORIES_TABLE_NAME = "histories";

    // user
    public static String COL_USER_ID = "user_id";
    /**
     * These columns back a single User object. readUserFromDb uses only the first row, and
     * updateUser matches rows by user_id, which has no primary key or unique constraint in the
     * create statement.
     */
    public static String COL_USER_NAME = "user_name";
    public static String COL_USER_MAIL = "user_mail";
    public static String COL_USER_PHONE = "user_phone";
    public static String COL_USER_PASSWORD_POLICY = "user_password_policy";
    public static String COL_USER_CREDENTIAL = "user_credential";
    public static String COL_USER_LAST_LOGIN_TIME = "user_last_login_time";

    // preferences
    public static String COL_PREFERENCE_ID = "preference_id";
    public static String COL_PREFERENCE_TYPE = "preference_type";	// 1:organization, 2:asset type, 3:risk, 4:upcoming expire days
    /**
     * insertPreference writes the group, seq, value2 and value3 columns, but only value and value2
     * are read back. writePreferencesToDb passes null for group, seq and value3.
     */
    public static String COL_PREFERENCE_GROUP = "preference_group";
    public static String COL_PREFERENCE_SEQ = "preference_seq";
    public static String COL_PREFERENCE_VALUE = "preference_value";
    public static String COL_PREFERENCE_VALUE2 = "preference_value2";
    public static String COL_PREFERENCE_VALUE3 = "preference_value3";

    // assets
    public static String COL_ASSET_ID = "asset_id";
    /**
     * Start and end dates are stored as text exactly as the Asset getters return them; this class
     * does no date parsing.
     */
    public static String COL_ASSET_START_DATE = "asset_start_date";
    public static String COL_ASSET_END_DATE = "asset_end_date";
    public static String COL_ASSET_ORGANIZATION = "asset_organization";
    public static String COL_ASSET_PROJECT = "asset_project";
    public static String COL_ASSET_TYPE = "asset_type";
    public static String COL_ASSET_RISK = "asset_risk";
    /**
     * Amounts and actual returns are integer columns read with getLong, while the expected return
     * rate is a real column read with getFloat.
     */
    public static String COL_ASSET_AMOUNT = "asset_amount";
    public static String COL_ASSET_RETURN_RATE_EXPECTED = "asset_return_rate_expected";
    public static String COL_ASSET_RETURN_ACTUAL = "asset_return_actual";
    public static String COL_ASSET_CREATE_TIME = "asset_create_time";
    public static String COL_ASSET_EDIT_TIME = "asset_edit_time";
    /**
     * Status is stored as an integer. queryTotalAssetsValue leaves out rows whose status is 3, and
     * readAssetsFromDb recomputes status in memory through updateStatus on every read.
     */
    public static String COL_ASSET_STATUS = "asset_status";
    public static String COL_ASSET_COMMENTS = "asset_comments";

    // histories
    public static String COL_HISTORY_ID = "history_id";
    /**
     * History type decides how readHistoriesFromDb treats a row; queryHistoryCount counts every
     * type except 1.
     */
    public static String COL_HISTORY_TYPE = "history_type";
    public static String COL_HISTORY_TIME = "history_time";
    /**
     * The delta and running total are not-null integer columns read with getLong, so every insert
     * must supply them.
     */
    public static String COL_HISTORY_TOTAL_ASSETS_DELTA = "history_total_assets_delta";
    public static String COL_HISTORY_TOTAL_ASSETS_AMOUNT = "history_total_assets_amount";
    public static String COL_HISTORY_OPERATION = "history_operation";
    public static String COL_HISTORY_COMMENTS = "history_comments";
    /**
     * Holds a comma-separated list of history ids produced by getChildrenString and split again on
     * read.
     */
    public static String COL_HISTORY_CHILDREN = "history_children";
    /**
     * The before columns mirror the asset table one for one under a prefix, so they can sit beside
     * the after set in one row. A null before id marks a history with no earlier asset.
     */
    public static String COL_HISTORY_ASSET_BEFORE_ID = "history_asset_before_id";
    public static String COL_HISTORY_ASSET_BEFORE_START_DATE = "history_asset_before_start_date";
    public static String COL_HISTORY_ASSET_BEFORE_END_DATE = "history_asset_before_end_date";
    public static String COL_HISTORY_ASSET_BEFORE_ORGANIZATION = "history_asset_before_organization";
    public static String COL_HISTORY_ASSET_BEFORE_PROJECT = "history_asset_before_project";
    public static String COL_HISTORY_ASSET_BEFORE_TYPE = "history_asset_before_type";
    public static String COL_HISTORY_ASSET_BEFORE_RISK = "history_asset_before_risk";
    public static String COL_HISTORY_ASSET_BEFORE_AMOUNT = "history_asset_before_amount";
    public static String COL_HISTORY_ASSET_BEFORE_RETURN_RATE_EXPECTED = "history_asset_before_return_rate_expected";
    public static String COL_HISTORY_ASSET_BEFORE_RETURN_ACTUAL = "history_asset_before_return_actual";
    public static String COL_HISTORY_ASSET_BEFORE_CREATE_TIME = "history_asset_before_create_time";
    public static String COL_HISTORY_ASSET_BEFORE_EDIT_TIME = "history_asset_before_edit_time";
    public static String COL_HISTORY_ASSET_BEFORE_STATUS = "history_asset_before_status";
    public static String COL_HISTORY_ASSET_BEFORE_COMMENTS = "history_asset_before_comments";
    /**
     * The after set has the same layout; a null after id means no after asset is attached on read.
     */
    public static String COL_HISTORY_ASSET_AFTER_ID = "history_asset_after_id";
    public static String COL_HISTORY_ASSET_AFTER_START_DATE = "history_asset_after_start_date";
    public static String COL_HISTORY_ASSET_AFTER_END_DATE = "history_asset_after_end_date";
    public static String COL_HISTORY_ASSET_AFTER_ORGANIZATION = "history_asset_after_organization";
    public static String COL_HISTORY_ASSET_AFTER_PROJECT = "history_asset_after_project";
    public static String COL_HISTORY_ASSET_AFTER_TYPE = "history_asset_after_type";
    public static String COL_HISTORY_ASSET_AFTER_RISK = "history_asset_after_risk";
    public static String COL_HISTORY_ASSET_AFTER_AMOUNT = "history_asset_after_amount";
    public static String COL_HISTORY_ASSET_AFTER_RETURN_RATE_EXPECTED = "history_asset_after_return_rate_expected";
    public static String COL_HISTORY_ASSET_AFTER_RETURN_ACTUAL = "history_asset_after_return_actual";
    public static String COL_HISTORY_ASSET_AFTER_CREATE_TIME = "history_asset_after_create_time";
    public static String COL_HISTORY_ASSET_AFTER_EDIT_TIME = "history_asset_after_edit_time";
    public static String COL_HISTORY_ASSET_AFTER_STATUS = "history_asset_after_status";
    public static String COL_HISTORY_ASSET_AFTER_COMMENTS = "history_asset_after_comments";

    // virtual columns
    public static String VCOL_ASSET_SHORT_DESC = "asset_short_desc";

    // db statements
    // db user
    public static String STMT_CREATE_USER_TABLE = "create table if not exists " + USER_TABLE_NAME + "( "
            + COL_USER_ID + " integer, "
            + COL_USER_NAME + " text, "
            + COL_USER_MAIL + " text, "
            + COL_USER_PHONE + " text, "
            + COL_USER_PASSWORD_POLICY + " int, "
            + COL_USER_CREDENTIAL + " text, "
            + COL_USER_LAST_LOGIN_TIME + " integer)";

    /**
     * Selects every user row; readUserFromDb keeps only the first.
     */
    public static String STMT_QUERY_USER = "select * from " + USER_TABLE_NAME;

    /**
     * Insert and update statements are prefixes. Each insert ends with the values keyword, and the
     * caller appends one parenthesized tuple in the same column order. Each update holds only the
     * table name, and the caller appends the set and where clauses.
     */
    public static String STMT_INSERT_USER = "insert into " + USER_TABLE_NAME + "( "
            + COL_USER_ID + ", "
            + COL_USER_NAME + ", "
            + COL_USER_MAIL + ", "
            + COL_USER_PHONE + ", "
            + COL_USER_PASSWORD_POLICY + ", "
            + COL_USER_CREDENTIAL + ", "
            + COL_USER_LAST_LOGIN_TIME + ") values ";


    public static String STMT_UPDATE_USER = "update " + USER_TABLE_NAME;

    // db preferences
    public static String STMT_CREATE_PREFERENCES_TABLE = "create table if not exists " + PREFERENCES_TABLE_NAME + "( "
            + COL_PREFERENCE_ID + " integer primary key autoincrement, "
            + COL_PREFERENCE_TYPE + " integer not null, "
            + COL_PREFERENCE_GROUP + " text, "
            + COL_PREFERENCE_SEQ + " integer, "
            + COL_PREFERENCE_VALUE + " text, "
            + COL_PREFERENCE_VALUE2 + " text, "
            + COL_PREFERENCE_VALUE3 + " text)";
    /**
     * Has no order by, so rows come back in whatever order SQLite returns them.
     */
    public static String STMT_QUERY_ALL_PREFERENCES = "select * from " + PREFERENCES_TABLE_NAME;
    /**
     * Type is the first listed column, so insertPreference puts it first in the tuple. The id is
     * left out so autoincrement assigns it.
     */
    public static String STMT_INSERT_PREFERENCE = "insert into " + PREFERENCES_TABLE_NAME + "( "
            + COL_PREFERENCE_TYPE + ", "
            + COL_PREFERENCE_GROUP + ", "
            + COL_PREFERENCE_SEQ + ", "
            + COL_PREFERENCE_VALUE + ", "
            + COL_PREFERENCE_VALUE2 + ", "
            + COL_PREFERENCE_VALUE3 + ") values ";
    /**
     * Has no where clause, so it removes every preference row; writePreferencesToDb relies on this
     * to replace the whole set.
     */
    public static String STMT_DELETE_PREFERENCE = "delete from " + PREFERENCES_TABLE_NAME;

    // db assets
    public static String STMT_CREATE_ASSETS_TABLE = "create table if not exists " + ASSETS_TABLE_NAME + "( "
            + COL_ASSET_ID + " integer primary key autoincrement, "
            + COL_ASSET_START_DATE + " text, "
            + COL_ASSET_END_DATE + " text, "
            + COL_ASSET_ORGANIZATION + " text not null, "
            + COL_ASSET_PROJECT + " text, "
            + COL_ASSET_TYPE + " text, "
            + COL_ASSET_RISK + " text, "
            + COL_ASSET_AMOUNT + " integer not null, "
            + COL_ASSET_RETURN_RATE_EXPECTED + " real, "
            + COL_ASSET_RETURN_ACTUAL + " integer, "
            + COL_ASSET_CREATE_TIME + " integer not null, "
            + COL_ASSET_EDIT_TIME + " integer not null, "
            + COL_ASSET_STATUS + " integer, "
            + COL_ASSET_COMMENTS + " text)";

    /**
     * Has no filter or ordering; readAssetsFromDb sorts the result in Java instead.
     */
    public static String STMT_QUERY_ALL_ASSETS = "select * from " + ASSETS_TABLE_NAME;

    /**
     * Leaves out asset_id so SQLite assigns it. insertAsset appends values in exactly this order,
     * start date first and comments last.
     */
    public static String STMT_INSERT_ASSET = "insert into " + ASSETS_TABLE_NAME + "( "
            + COL_ASSET_START_DATE + ", "
            + COL_ASSET_END_DATE + ", "
            + COL_ASSET_ORGANIZATION + ", "
            + COL_ASSET_PROJECT + ", "
            + COL_ASSET_TYPE + ", "
            + COL_ASSET_RISK + ", "
            + COL_ASSET_AMOUNT + ", "
            + COL_ASSET_RETURN_RATE_EXPECTED + ", "
            + COL_ASSET_RETURN_ACTUAL + ", "
            + COL_ASSET_CREATE_TIME + ", "
            + COL_ASSET_EDIT_TIME + ", "
            + COL_ASSET_STATUS + ", "
            + COL_ASSET_COMMENTS + ") values ";

    public static String STMT_UPDATE_ASSET = "update " + ASSETS_TABLE_NAME;

    // db histories
    public static String STMT_CREATE_HISTORIES_TABLE = "create table if not exists " + HISTORIES_TABLE_NAME + "( "
            + COL_HISTORY_ID + " integer primary key autoincrement, "
            + COL_HISTORY_TYPE + " integer not null, "
            + COL_HISTORY_TIME + " integer not null, "
            + COL_HISTORY_TOTAL_ASSETS_DELTA + " integer not null, "
            + COL_HISTORY_TOTAL_ASSETS_AMOUNT + " integer not null, "
            + COL_HISTORY_OPERATION + " integer, "
            + COL_HISTORY_COMMENTS + " text, "
            + COL_HISTORY_CHILDREN + " text, "
            + COL_HISTORY_ASSET_BEFORE_ID + " integer, "
            + COL_HISTORY_ASSET_BEFORE_START_DATE + " text, "
            + COL_HISTORY_ASSET_BEFORE_END_DATE + " text, "
            + COL_HISTORY_ASSET_BEFORE_ORGANIZATION + " text, "
            + COL_HISTORY_ASSET_BEFORE_PROJECT + " text, "
            + COL_HISTORY_ASSET_BEFORE_TYPE + " text, "
            + COL_HISTORY_ASSET_BEFORE_RISK + " text, "
            + COL_HISTORY_ASSET_BEFORE_AMOUNT + " integer, "
            + COL_HISTORY_ASSET_BEFORE_RETURN_RATE_EXPECTED + " real, "
            + COL_HISTORY_ASSET_BEFORE_RETURN_ACTUAL + " integer, "
            + COL_HISTORY_ASSET_BEFORE_CREATE_TIME + " integer, "
            + COL_HISTORY_ASSET_BEFORE_EDIT_TIME + " integer, "
            + COL_HISTORY_ASSET_BEFORE_STATUS + " integer, "
            + COL_HISTORY_ASSET_BEFORE_COMMENTS + " text, "
            + COL_HISTORY_ASSET_AFTER_ID + " integer, "
            + COL_HISTORY_ASSET_AFTER_START_DATE + " text, "
            + COL_HISTORY_ASSET_AFTER_END_DATE + " text, "
            + COL_HISTORY_ASSET_AFTER_ORGANIZATION + " text, "
            + COL_HISTORY_ASSET_AFTER_PROJECT + " text, "
            + COL_HISTORY_ASSET_AFTER_TYPE + " text, "
            + COL_HISTORY_ASSET_AFTER_RISK + " text, "
            + COL_HISTORY_ASSET_AFTER_AMOUNT + " integer, "
            + COL_HISTORY_ASSET_AFTER_RETURN_RATE_EXPECTED + " real, "
            + COL_HISTORY_ASSET_AFTER_RETURN_ACTUAL + " integer, "
            + COL_HISTORY_ASSET_AFTER_CREATE_TIME + " integer, "
            + COL_HISTORY_ASSET_AFTER_EDIT_TIME + " integer, "
            + COL_HISTORY_ASSET_AFTER_STATUS + " integer, "
            + COL_HISTORY_ASSET_AFTER_COMMENTS + " text)";

    /**
     * Returns parent, normal and child rows alike; readHistoriesFromDb decides which ones reach
     * the result.
     */
    public static String STMT_QUERY_ALL_HISTORIES = "select * from " + HISTORIES_TABLE_NAME;

    /**
     * Lists 35 columns without the id. insertHistory must append values in this exact order: seven
     * header values, then fourteen before values, then fourteen after values.
     */
    public static String STMT_INSERT_HISTORY = "insert into " + HISTORIES_TABLE_NAME + "( "
            + COL_HISTORY_TYPE + ", "
            + COL_HISTORY_TIME + ", "
            + COL_HISTORY_TOTAL_ASSETS_DELTA + ", "
            + COL_HISTORY_TOTAL_ASSETS_AMOUNT + ", "
            + COL_HISTORY_OPERATION + ", "
            + COL_HISTORY_COMMENTS + ", "
            + COL_HISTORY_CHILDREN + ", "
            + COL_HISTORY_ASSET_BEFORE_ID + ", "
            + COL_HISTORY_ASSET_BEFORE_START_DATE + ", "
            + COL_HISTORY_ASSET_BEFORE_END_DATE + ", "
            + COL_HISTORY_ASSET_BEFORE_ORGANIZATION + ", "
            + COL_HISTORY_ASSET_BEFORE_PROJECT + ", "
            + COL_HISTORY_ASSET_BEFORE_TYPE + ", "
            + COL_HISTORY_ASSET_BEFORE_RISK + ", "
            + COL_HISTORY_ASSET_BEFORE_AMOUNT + ", "
            + COL_HISTORY_ASSET_BEFORE_RETURN_RATE_EXPECTED + ", "
            + COL_HISTORY_ASSET_BEFORE_RETURN_ACTUAL + ", "
            + COL_HISTORY_ASSET_BEFORE_CREATE_TIME + ", "
            + COL_HISTORY_ASSET_BEFORE_EDIT_TIME + ", "
            + COL_HISTORY_ASSET_BEFORE_STATUS + ", "
            + COL_HISTORY_ASSET_BEFORE_COMMENTS + ", "
            + COL_HISTORY_ASSET_AFTER_ID + ", "
            + COL_HISTORY_ASSET_AFTER_START_DATE + ", "
            + COL_HISTORY_ASSET_AFTER_END_DATE + ", "
            + COL_HISTORY_ASSET_AFTER_ORGANIZATION + ", "
            + COL_HISTORY_ASSET_AFTER_PROJECT + ", "
            + COL_HISTORY_ASSET_AFTER_TYPE + ", "
            + COL_HISTORY_ASSET_AFTER_RISK + ", "
            + COL_HISTORY_ASSET_AFTER_AMOUNT + ", "
            + COL_HISTORY_ASSET_AFTER_RETURN_RATE_EXPECTED + ", "
            + COL_HISTORY_ASSET_AFTER_RETURN_ACTUAL + ", "
            + COL_HISTORY_ASSET_AFTER_CREATE_TIME + ", "
            + COL_HISTORY_ASSET_AFTER_EDIT_TIME + ", "
            + COL_HISTORY_ASSET_AFTER_STATUS + ", "
            + COL_HISTORY_ASSET_AFTER_COMMENTS + ") values ";

    public static String STMT_UPDATE_HISTORY = "update " + HISTORIES_TABLE_NAME;

    /**
     * Ends with the equals sign so the caller appends a bare numeric id, as deleteHistory does.
     */
    public static String STMT_DELETE_HISTORY = "delete from " + HISTORIES_TABLE_NAME + " where " + COL_HISTORY_ID + " = ";

    // statement to calculate total assets, status 3 is excluded
    public static String STMT_QUERY_TOTAL_ASSETS_VALUE = "select sum(" + COL_ASSET_AMOUNT + ") from " + ASSETS_TABLE_NAME + " where " + COL_ASSET_STATUS + " != 3";

    // statement to calculate history count, type 1 is excluded
    public static String STMT_QUERY_HISTORY_COUNT = "select count(*) from " + HISTORIES_TABLE_NAME + " where " + COL_HISTORY_TYPE + " != 1";

    // escape single quotes for use inside a quoted sql literal
    private static String escapeSql(Object value) {
        // String.valueOf lets non-string values through as well. Each single quote is doubled, so
        // it's becomes it''s and stays inside one quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns null when rawQuery gives no cursor or the table is empty. Otherwise it builds a User
     * from the first row, looking each column up by name.
     */
    public User readUserFromDb() {
        User user = null;
        Cursor c = rawQuery(STMT_QUERY_USER);
        if (c == null) {
            user = null;
        } else {
            // On a fresh cursor, moveToNext moves to the first row, so this single call reads the
            // first row and ignores any later ones.
            if (c.moveToNext()) {
                user = new User(c.getInt(c.getColumnIndex(COL_USER_ID)),
                        c.getString(c.getColumnIndex(COL_USER_NAME)),
                        c.getString(c.getColumnIndex(COL_USER_MAIL)),
                        c.getString(c.getColumnIndex(COL_USER_PHONE)),
                        c.getInt(c.getColumnIndex(COL_USER_PASSWORD_POLICY)),
                        c.getString(c.getColumnIndex(COL_USER_CREDENTIAL)),
                        c.getInt(c.getColumnIndex(COL_USER_LAST_LOGIN_TIME))
                );
            }
            // Runs after the if, so the cursor is closed whether or not a row was found.
            c.close();
        }
        return user;
    }

    /**
     * Writes the id explicitly because the user table has no autoincrement key. Text fields are
     * quoted and escaped, and numbers go in bare, in the order of STMT_INSERT_USER.
     */
    public int insertUser(User user) {
        String sql = STMT_INSERT_USER + "(" + user.getId() + ", '"
                + escapeSql(user.getName()) + "', '"
                + escapeSql(user.getMail()) + "', '"
                + escapeSql(user.getPhone()) + "', "
                + user.getPasswordPolicy() + ", '"
                + escapeSql(user.getCredential()) + "', "
                + user.getLastLoginTime() + ")";
        // execSQL returns no rows, so the id comes from the separate getLastInsertRowId call that
        // follows.
        execSQL(sql);
        return getLastInsertRowId();
    }

    /**
     * Rewrites every user column of rows whose user_id equals the user's id. If no row matches,
     * nothing changes and no row is added, so the first save has to go through insertUser.
     */
    public void updateUser(User user) {
        String sql = STMT_UPDATE_USER + " set "
                + COL_USER_ID + " = " + user.getId() + ", "
                + COL_USER_NAME + " = '" + escapeSql(user.getName()) + "', "
                + COL_USER_MAIL + " = '" + escapeSql(user.getMail()) + "', "
                + COL_USER_PHONE + " = '" + escapeSql(user.getPhone()) + "', "
                + COL_USER_PASSWORD_POLICY + " = " + user.getPasswordPolicy() + ", "
                + COL_USER_CREDENTIAL + " = '" + escapeSql(user.getCredential()) + "', "
                + COL_USER_LAST_LOGIN_TIME + " = " + user.getLastLoginTime()
                + " where " + COL_USER_ID + " = " + user.getId();
        execSQL(sql);
    }

    /**
     * Returns null when there is no cursor or no rows, so callers must handle a missing
     * Preferences. The object is created on the first row only.
     */
    public Preferences readPreferencesFromDb() {
        Preferences preferences = null;
        Cursor c = rawQuery(STMT_QUERY_ALL_PREFERENCES);
        if (c == null) {
            preferences = null;
        } else {
            // Visits every row; a table with no rows leaves preferences null.
            while (c.moveToNext()) {
                if (preferences == null) {
                    preferences = new Preferences();
                }
                // Routes each row by its type. Organizations and risks add one value each, and
                // asset types add the name together with the value2 column that
                // writePreferencesToDb fills from getRiskByType. Rows of any other type match no
                // case and are skipped.
                switch (c.getInt(c.getColumnIndex(COL_PREFERENCE_TYPE))) {
                    case Preferences.TYPE_ASSET_ORGANIZATION:
                        preferences.addAssetOrganization(c.getString(c.getColumnIndex(COL_PREFERENCE_VALUE)));
                        break;
                    case Preferences.TYPE_ASSET_TYPE:
                        preferences.addAssetType(c.getString(c.getColumnIndex(COL_PREFERENCE_VALUE)), c.getString(c.getColumnIndex(COL_PREFERENCE_VALUE2)));
                        break;
                    case Preferences.TYPE_ASSET_RISK:
                        preferences.addAssetRisk(c.getString(c.getColumnIndex(COL_PREFERENCE_VALUE)));
                        break;
                    case Preferences.TYPE_UPCOMING_EXPIRE_DAYS:
                        // writePreferencesToDb stores the expire days as text; getInt reads text
                        // such as 30 back as the number 30.
                        preferences.setUpcomingExpireDays(c.getInt(c.getColumnIndex(COL_PREFERENCE_VALUE)));
                        break;
                }
            }

            c.close();
        }
        return preferences;
    }

    /**
     * Each nullable argument becomes either an unquoted SQL null or a quoted, escaped literal. seq
     * is quoted as text, and the integer affinity of its column stores '5' as the integer 5. type
     * is a plain int and goes in bare. Returns the new autoincrement id.
     */
    public int insertPreference(int type, String group, Integer seq, String value, String value2, String value3) {
        String sql = STMT_INSERT_PREFERENCE + "("
                + type + ", "
                + ((group == null)?"null":("'" + escapeSql(group) + "'")) + ", "
                + ((seq == null)?"null":("'" + seq + "'")) + ", "
                + ((value == null)?"null":("'" + escapeSql(value) + "'")) + ", "
                + ((value2 == null)?"null":("'" + escapeSql(value2) + "'")) + ", "
                + ((value3 == null)?"null":("'" + escapeSql(value3) + "'")) + ")";
        execSQL(sql);
        return getLastInsertRowId();
    }

    /**
     * Removes all preference rows; nothing is kept unless writePreferencesToDb inserts it again.
     */
    public void deletePreferencesFromDb() {
        execSQL(STMT_DELETE_PREFERENCE);
    }

    /**
     * Replaces the stored preferences with the given object. It deletes every row, then inserts
     * one row per organization, one per asset type with its risk, one per risk, and one
     * expire-days row. A null argument changes nothing and leaves the flag unset, and any null
     * list is skipped.
     */
    public void writePreferencesToDb(Preferences preferences) {
        if (preferences != null) {
            // clear all previous data
            deletePreferencesFromDb();

            // insert asset organization data
            List<String> organizations = preferences.getAssetOrganizations();
            if (organizations != null) {
                for (String organization: organizations) {
                    insertPreference(Preferences.TYPE_ASSET_ORGANIZATION, null, null, organization, null, null);
                }
            }

            // insert asset type data
            List<String> types = preferences.getAssetTypes();
            if (types != null) {
                for (String type: types) {
                    insertPreference(Preferences.TYPE_ASSET_TYPE, null, null, type, preferences.getRiskByType(type), null);
                }
            }

            // insert asset risk data
            List<String> risks = preferences.getAssetRisks();
            if (risks != null) {
                for (String risk: risks) {
                    insertPreference(Preferences.TYPE_ASSET_RISK, null, null, risk, null, null);
                }
            }

            // insert upcoming expire days
            String upcomingExpireDays = String.valueOf(preferences.getUpcomingExpireDays());
            // This row is always written, so after a save exactly one expire-days row exists.
            // String.valueOf turns a number such as 30 into the text 30.
            insertPreference(Preferences.TYPE_UPCOMING_EXPIRE_DAYS, null, null, upcomingExpireDays, null, null);

            // Raised only after all inserts finish, so code that checks the assets flag sees the
            // complete new set.
            DataManager.setAssetsDataChanged(true);
        }
    }

    /**
     * Returns an empty list rather than null when there is no cursor or no rows. Each row becomes
     * an Asset whose status is refreshed by updateStatus. The refreshed status is not written back
     * here, and the stored column keeps its old value until updateAsset writes the asset.
     */
    public List<Asset> readAssetsFromDb() {
        List<Asset> assets = new ArrayList<Asset>();
        Cursor c = rawQuery(STMT_QUERY_ALL_ASSETS);
        if (c != null) {
            while (c.moveToNext()) {
                Asset asset = new Asset(c.getInt(c.getColumnIndex(COL_ASSET_ID)),
                        c.getString(c.getColumnIndex(COL_ASSET_START_DATE)),
                        c.getString(c.getColumnIndex(COL_ASSET_END_DATE)),
                        c.getString(c.getColumnIndex(COL_ASSET_ORGANIZATION)),
                        c.getString(c.getColumnIndex(COL_ASSET_PROJECT)),
                        c.getString(c.getColumnIndex(COL_ASSET_TYPE)),
                        c.getString(c.getColumnIndex(COL_ASSET_RISK)),
                        c.getLong(c.getColumnIndex(COL_ASSET_AMOUNT)),
                        c.getFloat(c.getColumnIndex(COL_ASSET_RETURN_RATE_EXPECTED)),
                        c.getLong(c.getColumnIndex(COL_ASSET_RETURN_ACTUAL)),
                        c.getLong(c.getColumnIndex(COL_ASSET_CREATE_TIME)),
                        c.getLong(c.getColumnIndex(COL_ASSET_EDIT_TIME)),
                        c.getInt(c.getColumnIndex(COL_ASSET_STATUS)),
                        c.getString(c.getColumnIndex(COL_ASSET_COMMENTS)));
                // update status during read
                asset.updateStatus();
                assets.add(asset);
            }
            // Closed before sorting. The sort uses the order that Asset defines through
            // Comparable, and it is skipped along with the read when there is no cursor.
            c.close();
            // sort asset list
            Collections.sort(assets);
        }
        return assets;
    }

    /**
     * Leaves the id to autoincrement and appends values in the column order of STMT_INSERT_ASSET.
     * The new row id is only returned, not stored on the asset, so callers that need it must take
     * it from the return value. The assets flag is set before returning.
     */
    public int insertAsset(Asset asset) {
        String sql = STMT_INSERT_ASSET + "("
                + "'" + escapeSql(asset.getInvestStartDate()) + "', "
                + "'" + escapeSql(asset.getInvestEndDate()) + "', "
                + "'" + escapeSql(asset.getInvestOrganization()) + "', "
                + "'" + escapeSql(asset.getInvestProject()) + "', "
                + "'" + escapeSql(asset.getInvestType()) + "', "
                + "'" + escapeSql(asset.getInvestRisk()) + "', "
                + asset.getInvestAmount() + ", "
                + asset.getInvestReturnRateExpected() + ", "
                + asset.getInvestReturnActual() + ", "
                + asset.getCreateTime() + ", "
                + asset.getEditTime() + ", "
                + asset.getStatus() + ", "
                + "'" + escapeSql(asset.getComments()) + "')";
        execSQL(sql);

        DataManager.setAssetsDataChanged(true);

        return getLastInsertRowId();
    }

    /**
     * Overwrites every column except the id of the row whose id equals asset.getId(). An id with
     * no matching row changes nothing but still raises the assets flag.
     */
    public void updateAsset(Asset asset) {
        String sql = STMT_UPDATE_ASSET + " set "
                + COL_ASSET_ORGANIZATION + " = '" + escapeSql(asset.getInvestOrganization()) + "', "
                + COL_ASSET_PROJECT + " = '" + escapeSql(asset.getInvestProject()) + "', "
                + COL_ASSET_TYPE + " = '" + escapeSql(asset.getInvestType()) + "', "
                + COL_ASSET_RISK + " = '" + escapeSql(asset.getInvestRisk()) + "', "
                + COL_ASSET_AMOUNT + " = " + asset.getInvestAmount() + ", "
                + COL_ASSET_START_DATE + " = '" + escapeSql(asset.getInvestStartDate()) + "', "
                + COL_ASSET_END_DATE + " = '" + escapeSql(asset.getInvestEndDate()) + "', "
                + COL_ASSET_RETURN_RATE_EXPECTED + " = " + asset.getInvestReturnRateExpected() + ", "
                + COL_ASSET_RETURN_ACTUAL + " = " + asset.getInvestReturnActual() + ", "
                + COL_ASSET_COMMENTS + " = '" + escapeSql(asset.getComments()) + "', "
                + COL_ASSET_CREATE_TIME + " = " + asset.getCreateTime() + ", "
                + COL_ASSET_EDIT_TIME + " = " + asset.getEditTime() + ", "
                + COL_ASSET_STATUS + " = " + asset.getStatus()
                + " where " + COL_ASSET_ID + " = " + asset.getId();
        execSQL(sql);

        DataManager.setAssetsDataChanged(true);
    }

    /**
     * The first pass turns every row into a History with its optional before and after assets and
     * placeholder children that hold only ids. The second pass keeps normal and parent rows, swaps
     * each parent's placeholders for the full records from the first pass, then sorts. Rows of
     * other types reach the result only as children of a parent. Returns an empty list when there
     * is no cursor.
     */
    public List<History> readHistoriesFromDb() {
        List<History> historiesDb = new ArrayList<History>();
        Cursor c = rawQuery(STMT_QUERY_ALL_HISTORIES);
        if (c != null) {
            while (c.moveToNext()) {
                // The last three constructor arguments start empty and are filled by the before,
                // after and children blocks below.
                History history = new History(c.getInt(c.getColumnIndex(COL_HISTORY_ID)),
                        c.getInt(c.getColumnIndex(COL_HISTORY_TYPE)),
                        c.getLong(c.getColumnIndex(COL_HISTORY_TIME)),
                        c.getLong(c.getColumnIndex(COL_HISTORY_TOTAL_ASSETS_DELTA)),
                        c.getLong(c.getColumnIndex(COL_HISTORY_TOTAL_ASSETS_AMOUNT)),
                        c.getInt(c.getColumnIndex(COL_HISTORY_OPERATION)),
                        c.getString(c.getColumnIndex(COL_HISTORY_COMMENTS)),
                        null, null, null);

                // insertHistory writes the before id as an unquoted SQL null when there is no
                // earlier asset. Only the id is checked, so the other before columns are read only
                // when the id is set.
                if (!c.isNull(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_ID))) {
                    history.setAssetBefore(new Asset(c.getInt(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_ID)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_START_DATE)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_END_DATE)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_ORGANIZATION)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_PROJECT)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_TYPE)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_RISK)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_AMOUNT)),
                            c.getFloat(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_RETURN_RATE_EXPECTED)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_RETURN_ACTUAL)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_CREATE_TIME)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_EDIT_TIME)),
                            c.getInt(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_STATUS)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_BEFORE_COMMENTS))
                    ));
                }

                // The same rule applies to the after asset: the after id alone decides whether one
                // is attached.
                if (!c.isNull(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_ID))) {
                    history.setAssetAfter(new Asset(c.getInt(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_ID)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_START_DATE)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_END_DATE)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_ORGANIZATION)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_PROJECT)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_TYPE)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_RISK)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_AMOUNT)),
                            c.getFloat(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_RETURN_RATE_EXPECTED)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_RETURN_ACTUAL)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_CREATE_TIME)),
                            c.getLong(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_EDIT_TIME)),
                            c.getInt(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_STATUS)),
                            c.getString(c.getColumnIndex(COL_HISTORY_ASSET_AFTER_COMMENTS))
                    ));
                }

                // Children are stored as a comma-separated list of history ids, e.g. "12,15" gives
                // two placeholder histories with ids 12 and 15. Only the ids are known at this
                // point; the full records are attached in the second pass below. An empty string
                // adds no children, and any part that is not a whole number makes Integer.parseInt
                // throw NumberFormatException.
                if (!c.isNull(c.getColumnIndex(COL_HISTORY_CHILDREN))) {
                    String children = c.getString(c.getColumnIndex(COL_HISTORY_CHILDREN));
                    if (children.length() > 0) {
                        // split drops trailing empty strings, so 12,15, with a trailing comma
                        // still yields the two ids 12 and 15.
                        String[] childrenArray = children.split(",");
                        for (String child: childrenArray) {
                            history.addOrReplaceChild(new History(Integer.parseInt(child)));
                        }
                    }
                }

                historiesDb.add(history);
            }
            // Closed before the second pass, which works only on the in-memory list.
            c.close();

            // keep types 0 and 1, resolving the children of type 1 from the db list
            List<History> histories = new ArrayList<History>();
            for (History historyDbItem: historiesDb) {
                switch (historyDbItem.getType()) {
                    case History.TYPE_NORMAL:
                        histories.add(historyDbItem);
                        break;
                    case History.TYPE_PARENT: {
                        // Iterates a copy so that replacing entries through addOrReplaceChild does
                        // not change the list being looped over. For a parent listing 12 and 15,
                        // each placeholder is looked up by id in the first-pass list and replaced
                        // by the full record. If no row has that id, getHistoryFromList returns
                        // null and null is passed on.
                        List<History> children = new ArrayList<History>(historyDbItem.getChildren());
                        for (History historyChild: children) {
                            historyDbItem.addOrReplaceChild(getHistoryFromList(historyChild.getId(), historiesDb));
                        }
                        histories.add(historyDbItem);
                    }
                        break;
                    // Any other type is left out of the result; such rows stay reachable only
                    // through a parent that lists them.
                    default:
                        // do nothing
                        break;
                }
            }

            // sort history list
            Collections.sort(histories);
            // Only here does the method switch to the filtered and sorted list. When the cursor
            // was null, the untouched empty list is returned instead.
            historiesDb = histories;
        }
        return historiesDb;
    }

    /**
     * Scans the list in order and returns the first history with the given id, or null for a null
     * or empty list or when none matches. A parent with k children costs up to k full scans of the
     * list.
     */
    private History getHistoryFromList(int historyId, List<History> searchList) {
        if (searchList == null || searchList.size() == 0) {
            return null;
        }

        for (History history: searchList) {
            if (history.getId() == historyId) {
                return history;
            }
        }
        return null;
    }

    /**
     * Writes one history row with full copies of the before and after assets, in
     * STMT_INSERT_HISTORY column order. When an asset is absent, its id and numeric columns get an
     * unquoted SQL null, and readHistoriesFromDb checks the id to skip that asset. Children are
     * stored as the string from getChildrenString. Raises the histories flag and returns the new
     * id.
     */
    public int insertHistory(History history) {
        Asset assetBefore = history.getAssetBefore();
        Asset assetAfter = history.getAssetAfter();
        String sql = STMT_INSERT_HISTORY + "("
                + (history.getType()) + ", "
                + (history.getTime()) + ", "
                + (history.getTotalAssetsDelta()) + ", "
                + (history.getTotalAssetsAmount()) + ", "
                + (history.getOperation()) + ", '"
                + escapeSql(history.getComments()) + "', '"
                + escapeSql(history.getChildrenString()) + "', "
                + (assetBefore == null?"null":(assetBefore.getId())) + ", '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getInvestStartDate())) + "', '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getInvestEndDate())) + "', '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getInvestOrganization())) + "', '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getInvestProject())) + "', '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getInvestType())) + "', '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getInvestRisk())) + "', "
                + (assetBefore == null?"null":(assetBefore.getInvestAmount())) + ", "
                + (assetBefore == null?"null":(assetBefore.getInvestReturnRateExpected())) + ", "
                + (assetBefore == null?"null":(assetBefore.getInvestReturnActual())) + ", "
                + (assetBefore == null?"null":(assetBefore.getCreateTime())) + ", "
                + (assetBefore == null?"null":(assetBefore.getEditTime())) + ", "
                + (assetBefore == null?"null":(assetBefore.getStatus())) + ", '"
                + (assetBefore == null?"null":escapeSql(assetBefore.getComments())) + "', "
                + (assetAfter == null?"null":(assetAfter.getId())) + ", '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getInvestStartDate())) + "', '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getInvestEndDate())) + "', '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getInvestOrganization())) + "', '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getInvestProject())) + "', '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getInvestType())) + "', '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getInvestRisk())) + "', "
                + (assetAfter == null?"null":(assetAfter.getInvestAmount())) + ", "
                + (assetAfter == null?"null":(assetAfter.getInvestReturnRateExpected())) + ", "
                + (assetAfter == null?"null":(assetAfter.getInvestReturnActual())) + ", "
                + (assetAfter == null?"null":(assetAfter.getCreateTime())) + ", "
                + (assetAfter == null?"null":(assetAfter.getEditTime())) + ", "
                + (assetAfter == null?"null":(assetAfter.getStatus())) + ", '"
                + (assetAfter == null?"null":escapeSql(assetAfter.getComments())) + "')";
        execSQL(sql);

        DataManager.setHistoriesDataChanged(true);

        return getLastInsertRowId();
    }

    /**
     * Matches by history id and raises the histories flag even when no row has that id. The new
     * type decides whether readHistoriesFromDb keeps the row, treats it as a parent, or leaves it
     * out.
     */
    public void updateHistory(History history) {
        // only the type is updated
        String sql = STMT_UPDATE_HISTORY + " set "
                + COL_HISTORY_TYPE + " = " + (history.getType())
                + " where " + COL_HISTORY_ID + " = " + (history.getId());
        execSQL(sql);

        DataManager.setHistoriesDataChanged(true);
    }

    /**
     * Removes only the row with this id. Parents whose children string lists the id keep it, and
     * on the next read getHistoryFromList finds no match for it.
     */
    public void deleteHistory(History history) {
        String sql = STMT_DELETE_HISTORY + history.getId();
        execSQL(sql);

        DataManager.setHistoriesDataChanged(true);
    }

    /**
     * Sums asset amounts over rows whose status is not 3, and returns 0 when there is no cursor or
     * no result row.
     */
    public long queryTotalAssetsValue() {
        long totalAssets = 0;
        Cursor c = rawQuery(STMT_QUERY_TOTAL_ASSETS_VALUE);
        // A sum with no group by returns one result row even when no asset matches, so this branch
        // runs whenever the cursor exists.
        if (c != null && c.moveToNext()) {
            totalAssets = c.getLong(0);
            c.close();
        }
        return totalAssets;
    }

    /**
     * Counts history rows whose type is not 1; the count is read with getInt and widened to long.
     */
    public long queryHistoryCount() {
        long historyCount = 0;
        Cursor c = rawQuery(STMT_QUERY_HISTORY_COUNT);
        if (c != null && c.moveToNext()) {
            historyCount = c.getInt(0);
            c.close();
        }
        return historyCount;
    }

    /**
     * Runs the base setup first, then creates the four tables. Each create statement uses if not
     * exists, so a table that is already there is left as it is.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        db.execSQL(STMT_CREATE_USER_TABLE);
        db.execSQL(STMT_CREATE_PREFERENCES_TABLE);
        db.execSQL(STMT_CREATE_ASSETS_TABLE);
        db.execSQL(STMT_CREATE_HISTORIES_TABLE);
    }

    /**
     * Alters no table on a version change; any upgrade work is whatever the base helper does.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

}
