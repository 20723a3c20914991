/*
 * Imports a backup database file that this app is asked to open through an ACTION_VIEW intent. On
 * creation it shows the file's path and checks that the file contains the user, preferences,
 * assets and histories tables; if any is missing it reports that no valid backup data was found
 * and disables the import button. Pressing import copies the file, under the same name, into
 * DataManager's backup directory. It then reveals a start button, which relaunches the app through
 * its launch intent and closes this screen.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.Utils;
import com.selnotor.assetsmonitor_family.data.AssetsDbHelper;
import com.selnotor.assetsmonitor_family.data.DataManager;

import java.io.File;

public class ImportActivity extends BaseActivity {
    TextView tvImportPrompt;
    TextView tvImportFile;
    Button btnImport;
    Button btnStart;

    /**
     * Set only when the intent action is ACTION_VIEW; they carry the source and target from
     * handleImport to onClickImportButton.
     */
    File importFile;
    File targetFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);

        initControls();
        handleImport();
    }

    private void initControls() {
        tvImportPrompt = (TextView)findViewById(R.id.tvImportPrompt);
        tvImportFile = (TextView)findViewById(R.id.tvImportFile);
        btnImport = (Button)findViewById(R.id.btnImport);
        btnStart = (Button)findViewById(R.id.btnStart);
    }

    private void handleImport() {
        // get intent
        Intent it = getIntent();
        String strAction = it.getAction();

        if (Intent.ACTION_VIEW.equals(strAction)) {
            // get import file
            Uri uri = it.getData();
            // Only the URI's path is used, and it is read as a file-system path.
            importFile = new File(uri.getPath());
            // The copy keeps the source's file name, so an import with the same name as an
            // existing backup targets the same location.
            targetFile = new File(DataManager.getBackupDir(), importFile.getName());

            // show import file path
            tvImportFile.setText(importFile.getAbsolutePath());

            // check db file validation
            if (!checkDbFileValidation(importFile.getAbsolutePath())) {
                tvImportPrompt.setText("该文件中未发现有效的备份数据");
                btnImport.setEnabled(false);
            }
        }
    }

    public void onClickImportButton(View view) {
        // copy db file
        try {
            // Any exception during the copy is reported as a possible storage-permission problem.
            // The buttons are left unchanged, so the user can retry.
            Utils.fileCopy(importFile, targetFile);
        }
        catch (Exception e) {
            Toast.makeText(this, "导入失败，请检查是否禁用了此应用的读写权限", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(this, "导入完成", Toast.LENGTH_SHORT).show();
        // After a successful copy the import button is disabled, so the file is copied at most
        // once per screen, and the start button appears.
        btnImport.setEnabled(false);
        btnStart.setVisibility(View.VISIBLE);
    }

    public void onClickStartButton(View view) {
        startApplication();
        finish();
    }

    public void onClickAboutButton(View view) {
        Intent intent = new Intent(ImportActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    private void startApplication() {
        // getLaunchIntentForPackage gives the intent the launcher would use for this package, so
        // the app restarts at its normal entry screen.
        Intent intent = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        startActivity(intent);
    }

    /**
     * Opens the file through AssetsDbHelper with version 1 and requires all four tables, stopping
     * at the first missing one. The helper is closed on every path. bValid is never set to true,
     * so each early return gives false.
     */
    private boolean checkDbFileValidation(String dbFile) {
        boolean bValid = false;

        AssetsDbHelper dbHelper = new AssetsDbHelper(this, dbFile, null, 1);

        // check user table
        if (!checkTableExists(dbHelper, AssetsDbHelper.USER_TABLE_NAME)) {
            dbHelper.close();
            return bValid;
        }

        // check preferences table
        if (!checkTableExists(dbHelper, AssetsDbHelper.PREFERENCES_TABLE_NAME)) {
            dbHelper.close();
            return bValid;
        }

        // check assets table
        if (!checkTableExists(dbHelper, AssetsDbHelper.ASSETS_TABLE_NAME)) {
            dbHelper.close();
            return bValid;
        }

        // check histories table
        if (!checkTableExists(dbHelper, AssetsDbHelper.HISTORIES_TABLE_NAME)) {
            dbHelper.close();
            return bValid;
        }

        // close db file
        dbHelper.close();

        return true;
    }

    private boolean checkTableExists(AssetsDbHelper dbHelper, String tableName) {
        boolean bExists = false;
        // Counts sqlite_master rows of type 'table' with the given name. A count above zero means
        // the table is present; zero, or no row at all, means absent.
        String sqlText = "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = '" + tableName + "'";
        Cursor cursor = dbHelper.rawQuery(sqlText);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return bExists;
        }

        int nCount = cursor.getInt(0);
        cursor.close();

        if (nCount > 0)
            bExists = true;

        return bExists;
    }
}
