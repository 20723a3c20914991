/*
 * Tests the backup screen: making backups, listing them newest first with asset count and total,
 * restoring, deleting, sending, and importing a database file opened from outside. Setup empties
 * the backup directory and makes one backup per added asset, going back home with two back presses
 * in between. Tests act on a row by tapping its text and then handing the screen a context menu
 * item, and confirm through the latest dialog's positive button.
 */
package com.selnotor.assetsmonitor_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.activities.AboutActivity;
import com.selnotor.assetsmonitor_family.ui.activities.BackupRestoreActivity;
import com.selnotor.assetsmonitor_family.ui.activities.ImportActivity;
import com.selnotor.assetsmonitor_family.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest extends AppDriver {
    /**
     * The backup and restore screen reached by the latest addAssetAndBackUp.
     */
    private Activity backups;

    /** Two backups, a second apart: the older one holds one asset, the newer one two. */
    @Before
    public void createBackups() throws InterruptedException {
        for (File file : DataManager.getBackupDir().listFiles()) {
            file.delete();
        }
        launch();
        clickText("不使用密码");
        addAssetAndBackUp("招商银行", "定期存款", "1000");
        Thread.sleep(1100);
        click(R.id.btnNavBack);
        click(R.id.btnNavBack);
        addAssetAndBackUp("工商银行", "理财", "2000");
    }

    /**
     * Goes home → 设置 → 备份/恢复 → backup button and leaves that screen on top.
     */
    private void addAssetAndBackUp(String organization, String type, String amount) {
        addAsset(organization, type, amount, "", "", "");
        clickText("设置");
        backups = clickText("备份/恢复");
        click(R.id.btnBackup);
    }

    /**
     * Idling after the click lets work the dialog posts to the main looper finish before the
     * checks.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the backup row that shows the text and picks the context menu item. */
    private void pick(String rowText, int menuItem) {
        clickText(rowText);
        backups.onContextItemSelected(new RoboMenuItem(menuItem));
        idle();
    }

    /**
     * Each row gives three texts: a time starting with today's date, the asset count and the
     * total. The newer backup (2 assets, 1000 + 2000 = ￥3,000) comes first, then the older (1
     * asset, ￥1,000).
     */
    @Test
    public void j16_backupListsCountAndTotalNewestFirst() {
        assertEquals("数据已备份", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DataManager.getBackupDir().listFiles().length);
        List<String> rows = texts(backups.findViewById(R.id.lvBackups));
        assertEquals(Arrays.asList("2", "￥3,000", "1", "￥1,000"),
                Arrays.asList(rows.get(1), rows.get(2), rows.get(4), rows.get(5)));
        assertTrue(rows.get(0).startsWith(Utils.toDateString(System.currentTimeMillis())));
    }

    /**
     * Restoring the older backup finishes the backup screen and lands on a home page with its one
     * asset and one history.
     */
    @Test
    public void j17_restoreOlderBackupRestartsWithItsData() {
        pick("￥1,000", R.id.restore);
        confirm();

        Activity main = top();
        assertTrue(main instanceof MainActivity);
        assertTrue(backups.isFinishing());
        assertEquals("全部(1)", AssetJobsTest.text(main, R.id.rbAllAssets));
        assertEquals("￥1,000", AssetJobsTest.text(main, R.id.tvTotalAssets));
        assertEquals(1, DataManager.getHistories().size());
    }

    @Test
    public void j18_deleteBackup() {
        pick("￥1,000", R.id.delete);
        confirm();

        assertEquals("备份已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataManager.getBackupDir().listFiles().length);
        assertEquals(1, ((ListView) backups.findViewById(R.id.lvBackups)).getCount());
        assertFalse(texts(backups.findViewById(R.id.lvBackups)).contains("￥1,000"));
    }

    /**
     * Long-pressing the second row, the older backup, must make it the delete target, leaving only
     * the newer row.
     */
    @Test
    public void j18_longPressedBackupIsTheOneDeleted() {
        ListView list = (ListView) backups.findViewById(R.id.lvBackups);
        list.getChildAt(1).performLongClick();
        backups.onContextItemSelected(new RoboMenuItem(R.id.delete));
        idle();
        confirm();

        assertEquals(Arrays.asList("2", "￥3,000"), texts(list).subList(1, 3));
    }

    /**
     * A third backup totals 3,000,000,000 + 1,000 + 2,000 = 3,000,003,000, beyond int's
     * 2,147,483,647; texts index 2 is the newest row's total.
     */
    @Test
    public void j16_totalBeyondIntRange() {
        click(R.id.btnNavBack);
        click(R.id.btnNavBack);
        addAssetAndBackUp("建设银行", "理财", "3000000000");

        assertEquals("￥3,000,003,000", texts(backups.findViewById(R.id.lvBackups)).get(2));
    }

    @Test
    public void j19_sendBackup() {
        pick("￥3,000", R.id.send);

        Intent send = shadowOf(backups).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.exists());
        assertEquals(DataManager.getBackupDir(), file.getParentFile());
    }

    /**
     * Resolves which of the app's activities views this file URI and sets it as the component,
     * since AppDriver.start needs an explicit one.
     */
    private static Activity view(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .activityInfo.getComponentName());
        return start(intent);
    }

    /**
     * Copies a backup to family.db and makes other.db with only an unrelated table, closing the
     * app before each import so it starts fresh. The unrelated file is refused with a prompt and a
     * disabled import button. The real one shows its path, survives a trip to About and back, is
     * copied into the backup directory under its own name, and offers a start button leading home.
     */
    @Test
    public void j20_importBackupAndStart() throws Exception {
        File backup = DataManager.getBackupDir().listFiles()[0];
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "family.db");
        Utils.fileCopy(backup, file);
        File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null);
        db.execSQL("create table notes (note text)");
        db.close();
        closeApp();

        Activity invalid = view(other);
        assertTrue(invalid instanceof ImportActivity);
        assertEquals("该文件中未发现有效的备份数据", AssetJobsTest.text(invalid, R.id.tvImportPrompt));
        assertFalse(invalid.findViewById(R.id.btnImport).isEnabled());
        closeApp();

        Activity importer = view(file);
        assertEquals(file.getAbsolutePath(), AssetJobsTest.text(importer, R.id.tvImportFile));
        assertTrue(clickText("关于") instanceof AboutActivity);
        click(R.id.btnNavBack);
        click(R.id.btnImport);
        assertEquals("导入完成", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(DataManager.getBackupDir(), "family.db").exists());
        assertEquals(View.VISIBLE, importer.findViewById(R.id.btnStart).getVisibility());
        assertTrue(click(R.id.btnStart) instanceof MainActivity);
    }
}
