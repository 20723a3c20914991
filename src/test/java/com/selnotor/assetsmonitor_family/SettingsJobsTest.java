/*
 * Drives the settings screens as a user would, starting each test from a launched app with a
 * no-password user and its main screen. It checks that each settings entry opens its screen and
 * that back returns to settings. It checks that the upcoming-expire-days option rejects bad input,
 * stores a good value and changes the main screen's count. It also checks how exit and back end
 * the app.
 */
package com.selnotor.assetsmonitor_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.activities.AboutActivity;
import com.selnotor.assetsmonitor_family.ui.activities.BackupRestoreActivity;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;
import com.selnotor.assetsmonitor_family.ui.activities.SettingsActivity;
import com.selnotor.assetsmonitor_family.ui.activities.SettingsOptionsActivity;
import com.selnotor.assetsmonitor_family.ui.activities.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppDriver {
    /**
     * The main screen from setup, kept so that tests can check its finishing state and its
     * upcoming-expired count after other screens close.
     */
    private Activity main;

    @Before
    public void createUser() {
        launch();
        main = clickText("不使用密码");
    }

    @Test
    public void j13_settingsEntriesAndExit() {
        Activity settings = clickText("设置");
        assertTrue(settings instanceof SettingsActivity);
        assertTrue(clickText("帐户安全") instanceof UserInfoActivity);
        assertTrue(click(R.id.btnNavBack) instanceof SettingsActivity);
        assertTrue(clickText("自定义选项") instanceof SettingsOptionsActivity);
        click(R.id.btnNavBack);
        assertTrue(clickText("备份/恢复") instanceof BackupRestoreActivity);
        click(R.id.btnNavBack);
        assertTrue(clickText("关于资产管理©") instanceof AboutActivity);
        click(R.id.btnNavBack);

        // Exit is expected to leave no screen and to finish both the main and settings screens.
        assertEquals(null, clickText("退出"));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    /**
     * Opens the days dialog from its option row and types into the EditText the dialog shows. It
     * then presses the positive button and calls idle before callers read the toast and the stored
     * value.
     */
    private void setUpcomingDays(String days) {
        clickText("即将到期的天数");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText et = (EditText) shadowOf(dialog).getView();
        et.setText(days);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The asset ends in 100 days, so it lies outside the default 90-day window (count 0) and
     * inside it once the window becomes 120 (count 1).
     */
    @Test
    public void j15_optionsUpcomingExpireDays() {
        addAsset("招商银行", "定期存款", "1000", AssetJobsTest.daysFromNow(-10), AssetJobsTest.daysFromNow(100), "");
        assertEquals("即将到期(0)", AssetJobsTest.text(main, R.id.rbUpcomingExpiredAssets));
        clickText("设置");
        Activity options = clickText("自定义选项");
        assertTrue(texts(options.getWindow().getDecorView()).contains("90"));

        // Empty and non-numeric input are both refused with the same toast.
        setUpcomingDays("");
        assertEquals("无效输入", ShadowToast.getTextOfLatestToast());
        setUpcomingDays("1a");
        assertEquals("无效输入", ShadowToast.getTextOfLatestToast());
        setUpcomingDays("120");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(options.getWindow().getDecorView()).contains("120"));
        assertEquals(120, DataManager.getAssetsDbHelper().readPreferencesFromDb().getUpcomingExpireDays());

        click(R.id.btnNavBack);
        // Two backs go from options to settings and then from settings to the main screen, whose
        // count must now show the new window.
        assertTrue(click(R.id.btnNavBack) instanceof MainActivity);
        assertEquals("即将到期(1)", AssetJobsTest.text(main, R.id.rbUpcomingExpiredAssets));
    }

    @Test
    public void j21_about() {
        clickText("设置");
        Activity about = clickText("关于资产管理©");
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(Arrays.asList("资产管理", "版本 1.0")));
        assertTrue(click(R.id.btnNavBack) instanceof SettingsActivity);
    }

    @Test
    public void j22_backClosesScreensAndMainGoesToBackground() {
        clickText("添加");
        assertTrue(click(R.id.btnNavBack) instanceof MainActivity);
        // Back on the main screen moves the task to the background instead of finishing it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
