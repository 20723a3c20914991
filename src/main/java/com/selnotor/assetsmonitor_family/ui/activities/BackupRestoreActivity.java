/*
 * Lists the ".db" backup files in DataManager's backup directory, newest first. Each row shows the
 * file's modified time, its history count and its total asset value, read by opening the backup
 * file as a database. The backup button copies the live "assets.db" into a new timestamped file.
 * Tapping or long-pressing a row opens a context menu to restore, delete or share that file.
 * Restore stops DataManager, copies the backup over the live database and relaunches the app.
 * refreshPage rebuilds the list; BaseActivity calls it on resume, and backup and delete call it
 * after they change files.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.adapters.AdapterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupRestoreActivity extends BaseActivity {

    Button btnBackup;
    ListView lvBackups;
    /**
     * Holds the row map of the last tapped or long-pressed item; onContextItemSelected reads its
     * "backup_file" path.
     */
    HashMap selectedBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        initControls();
    }

    private void initControls() {
        btnBackup = (Button) findViewById(R.id.btnBackup);
        lvBackups = (ListView) findViewById(R.id.lvBackups);
        //记住当前选中列的备份文件信息，用于上下文菜单对应到文件上
        lvBackups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap records the row and opens the same context menu that a long press
                // opens.
                selectedBackup = (HashMap) parent.getAdapter().getItem(position);
                parent.showContextMenuForChild(view);
            }
        });
        // Enables the long-press path, which goes through onCreateContextMenu.
        registerForContextMenu(lvBackups);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Records the row again from the menu info, so a long press, which skips onItemClick,
        // still targets the right file.
        selectedBackup = (HashMap) lvBackups.getAdapter().getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.backup_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This is the absolute path stored by getBackupTableItemMap.
        String backupFile = (String) selectedBackup.get("backup_file");
        switch (item.getItemId()) {
            case R.id.restore:
                onClickRestoreMenuItem(backupFile);
                break;
            case R.id.delete:
                onClickDeleteMenuItem(backupFile);
                break;
            case R.id.send:
                onClickSendMenuItem(backupFile);
                break;
        }
        // The result from the superclass is returned whether or not one of the three items
        // matched.
        return super.onContextItemSelected(item);
    }

    /*
     * 局部刷新页面数据
     */
    @Override
    public void refreshPage() {
        // Rescans the directory and replaces the adapter, so the list always reflects the files
        // currently on disk.
        List<File> backupFiles = getBackupFiles();
        List<Map<String, Object>> backupsData = getBackupsData(backupFiles);
        lvBackups.setAdapter(AdapterFactory.getBackupsAdapter(this, backupsData));
    }

    private List<File> getBackupFiles() {
        List<File> fileList = new ArrayList<File>();
        File dirBackupDir = DataManager.getBackupDir();
        File[] files = dirBackupDir.listFiles();
        for (File file : files) {
            // Only names ending in ".db" are listed, which matches the names produced by
            // getBackupFile.
            if (file.getPath().endsWith(".db")) {
                fileList.add(file);
            }
        }
        //按修改时间倒序排序
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Arguments are swapped to sort in descending order: times 200 and 100 give a
                // positive result for (100, 200), so the file from 200 comes first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        return fileList;
    }

    /*
     * 将备份数据转换为页面列表数据
     */
    private List<Map<String, Object>> getBackupsData(List<File> backupFiles) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A null or empty input yields an empty list, which gives an empty ListView.
        if (backupFiles != null && backupFiles.size() > 0) {
            for (File backupFile : backupFiles) {
                Map<String, Object> map = getBackupTableItemMap(backupFile);
                list.add(map);
            }
        }
        return list;
    }

    private Map<String, Object> getBackupTableItemMap(File backupFile) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The absolute path is kept so that restore, delete and share can reopen the exact file.
        map.put("backup_file", backupFile.getAbsolutePath());
        map.put("backup_time", Utils.toDateTimeString(backupFile.lastModified()));
        map.put("backup_history_count", getBackupHistoryCount(backupFile));
        map.put("backup_total_assets_value", getBackupTotalAssetsValue(backupFile));
        return map;
    }

    /*
     * 获取指定备份数据库的所有资产当前总额
     */
    private String getBackupTotalAssetsValue(File backupFile) {
        // The backup file's absolute path is passed as the database name at version 1, so the
        // helper reads that file rather than the live database. The helper is closed right away.
        // Each row opens its file twice, once here and once in getBackupHistoryCount.
        AssetsDbHelper backupHelper = new AssetsDbHelper(this, backupFile.getAbsolutePath(), null, 1);
        long totalAssetsValue = backupHelper.queryTotalAssetsValue();
        backupHelper.close();
        return Utils.toMoneyString(totalAssetsValue);
    }

    /*
     * 获取备份数据库文件中的历史数据数量
     */
    private String getBackupHistoryCount(File backupFile) {
        AssetsDbHelper backupHelper = new AssetsDbHelper(this, backupFile.getAbsolutePath(), null, 1);
        long count = backupHelper.queryHistoryCount();
        backupHelper.close();
        return String.valueOf(count);
    }

    public void onClickBackupButton(View v) {
        // The button is disabled while the copy runs. refreshPage runs even when the backup fails,
        // so the list always matches what is on disk.
        btnBackup.setEnabled(false);
        boolean backedUp = backupDatabase();
        refreshPage();
        btnBackup.setEnabled(true);
        if (backedUp) {
            Toast.makeText(this, "数据已备份", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 恢复数据库
     */
    public void onClickRestoreMenuItem(final String backupFile) {
        new AlertDialog.Builder(this)
                .setTitle("恢复数据")
                .setMessage("使用备份数据覆盖当前的数据，并且重启应用程序")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmRestore(backupFile);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void onConfirmRestore(String backupFile) {
        // The data layer is stopped before its database file is overwritten. BaseActivity.onResume
        // skips refreshPage while it stays stopped.
        DataManager.stop();
        boolean restored = restoreDatabase(backupFile);
        // The restart happens whether or not the copy succeeded; the toast only reports success.
        restartApplication();
        if (restored) {
            Toast.makeText(this, "数据已恢复", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 删除选中的备份文件
     */
    public void onClickDeleteMenuItem(final String backupFile) {
        new AlertDialog.Builder(this)
                .setTitle("删除备份")
                .setMessage("确定删除选择的备份数据吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmDelete(backupFile);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void onConfirmDelete(String backupFile) {
        File dbFile = new File(backupFile);
        // The result of delete is ignored; the refresh simply shows whatever files remain.
        dbFile.delete();
        refreshPage();
        Toast.makeText(this, "备份已删除", Toast.LENGTH_SHORT).show();
    }

    /*
     * 分享备份数据到其他应用程序
     */
    public void onClickSendMenuItem(String backupFile) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The wildcard type leaves the choice of receiving app open. The file is attached as a
        // file URI under EXTRA_STREAM.
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(backupFile)));
        startActivity(shareIntent);
    }

    private File getBackupFile() {
        // Names follow the pattern "backup.<current time string>.db". The ".db" suffix is what
        // makes getBackupFiles pick the file up.
        String fileName = "backup." + Utils.getCurrentTimeString() + ".db";
        return new File(DataManager.getBackupDir(), fileName);
    }

    private File getDbFile() {
        // The live database the app works on, in the app's standard database directory.
        return getDatabasePath("assets.db");
    }

    private boolean backupDatabase() {
        File dbFile = getDbFile();
        File backupFile = getBackupFile();
        // A file with the same timestamp name is removed first, so the copy always starts from an
        // empty file.
        if (backupFile.exists()) {
            backupFile.delete();
        }
        //执行复制
        try {
            backupFile.createNewFile();
            Utils.fileCopy(dbFile, backupFile);
            Toast.makeText(this, backupFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            // A partly written copy is removed so that it does not show up as a backup in the
            // list.
            backupFile.delete();
            Toast.makeText(this, "备份失败，请检查是否禁用了此应用的读写权限", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private boolean restoreDatabase(String backupFileName) {
        File dbFile = getDbFile();
        File backupFile = new File(backupFileName);
        //执行复制
        try {
            // Copies directly over the live database file; a failure partway is only reported by
            // the toast.
            Utils.fileCopy(backupFile, dbFile);
            return true;
        } catch (Exception e) {
            Toast.makeText(this, "恢复失败，请检查是否禁用了此应用的读写权限", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void restartApplication() {
        ActivityContainer.finishAllActivities();
        // Relaunches the package's own launch activity after all tracked activities have been
        // finished.
        Intent mStartActivity = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mStartActivity);
    }
}
