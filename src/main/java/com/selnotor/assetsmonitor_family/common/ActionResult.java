/*
 * Wraps the outcome of a user-input check as an integer state plus the Android Context needed to
 * display it. Codes are grouped by category, each offset from its own base value. A static table
 * maps each code to the text shown to the user. The static check methods each validate one form
 * field through Utils and return SUCCESS or that field's failure code, and callers can chain
 * showMsg() before testing isSuccess() or isFailed().
 */
package com.selnotor.assetsmonitor_family.common;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ActionResult {
    public static final int SUCCESS = 0;

    public static final int CREATE_USER_BASE = 1000;
    public static final int USER_NAME_INVALID = CREATE_USER_BASE + 1;
    public static final int USER_EMAIL_INVALID = CREATE_USER_BASE + 2;
    public static final int USER_PASSWORD_INVALID = CREATE_USER_BASE + 3;

    public static final int LOGIN_BASE = 2000;
    public static final int USER_LOGIN_FAILED = LOGIN_BASE + 1;

    public static final int CREATE_ASSET_BASE = 3000;
    public static final int ASSET_ORGANIZATION_INVALID = CREATE_ASSET_BASE + 1;
    public static final int ASSET_AMOUNT_INVALID = CREATE_ASSET_BASE + 2;
    public static final int ASSET_START_END_DATE_INVALID = CREATE_ASSET_BASE + 3;

    public static final int HISTORY_BASE = 4000;
    public static final int MERGE_HISTORY_INVALID = HISTORY_BASE + 1;

    /**
     * Filled once by the static block; a code with no entry, such as any of the base values, makes
     * getMsg() return null.
     */
    private static final Map<Integer, String> msgs = new HashMap<>();

    private Context context;
    private int state;

    static {
        msgs.put(SUCCESS, "操作成功");

        msgs.put(USER_NAME_INVALID, "用户名不能为空");
        msgs.put(USER_EMAIL_INVALID, "电子邮箱格式错误");
        msgs.put(USER_PASSWORD_INVALID, "密码不能为空");

        msgs.put(USER_LOGIN_FAILED, "登录失败(密码错误)");

        msgs.put(ASSET_ORGANIZATION_INVALID, "投资机构不能为空");
        msgs.put(ASSET_AMOUNT_INVALID, "投资额必须是整数");
        msgs.put(ASSET_START_END_DATE_INVALID, "结束日期必须在开始日期之后");

        msgs.put(MERGE_HISTORY_INVALID, "至少选择两个历史记录才能进行合并");
    }

    public ActionResult(Context context, int state) {
        this.context = context;
        this.state = state;
    }

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public boolean isFailed() {
        return state != SUCCESS;
    }

    public String getMsg() {
        return msgs.get(state);
    }

    /**
     * Only failures are toasted, so chaining this after a success shows nothing; returning this
     * lets a caller write a check, showMsg() and isFailed() in one expression.
     */
    public ActionResult showMsg() {
        if (isFailed()) {
            Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    public static ActionResult checkUserName(Context context, String inputValue) {
        return Utils.checkStringValidation(inputValue) ?
                new ActionResult(context, SUCCESS) : new ActionResult(context, USER_NAME_INVALID);
    }

    public static ActionResult checkUserEmail(Context context, String inputValue) {
        return Utils.checkEmailValidation(inputValue) ?
                new ActionResult(context, SUCCESS) : new ActionResult(context, USER_EMAIL_INVALID);
    }

    public static ActionResult checkUserPassword(Context context, String inputValue) {
        return Utils.checkStringValidation(inputValue) ?
                new ActionResult(context, SUCCESS) : new ActionResult(context, USER_PASSWORD_INVALID);
    }

    public static ActionResult checkAssetOrganization(Context context, String inputValue) {
        return Utils.checkStringValidation(inputValue) ?
                new ActionResult(context, SUCCESS) : new ActionResult(context, ASSET_ORGANIZATION_INVALID);
    }

    /**
     * Only unsigned digit strings pass, so "-5" or "1.5" yields ASSET_AMOUNT_INVALID.
     */
    public static ActionResult checkAssetAmount(Context context, String inputValue) {
        return Utils.checkIntegerStringValidation(inputValue) ?
                new ActionResult(context, SUCCESS) : new ActionResult(context, ASSET_AMOUNT_INVALID);
    }

    /**
     * A null or empty date on either side skips the comparison and succeeds. Otherwise start must
     * be strictly before end, so equal dates fail. An unparsable date becomes Utils.toDate's
     * far-future fallback, so a bad end date passes against a valid start while a bad start fails
     * against a valid end.
     */
    public static ActionResult checkStartEndDate(Context context, String startDate, String endDate) {
        return ((Utils.checkStringValidation(startDate) && Utils.checkStringValidation(endDate)) ?
                Utils.toDate(startDate).before(Utils.toDate(endDate)) : true) ?
                new ActionResult(context, SUCCESS) : new ActionResult(context, ASSET_START_END_DATE_INVALID);
    }
}
