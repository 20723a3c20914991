/*
 * Base for every activity here. Each activity registers with ActivityContainer on create and
 * deregisters on destroy, which lets restartApplication finish them all. On resume it calls the
 * refreshPage hook, but only while DataManager is running.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selnotor.assetsmonitor_family.data.DataManager;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityContainer.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while the data layer is stopped, as it is during a restore after
        // DataManager.stop().
        if (DataManager.isRunning()) {
            refreshPage();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityContainer.removeActivity(this);
        super.onDestroy();
    }

    /*
     * 供子类实现
     * 局部刷新页面
     */
    public void refreshPage() {
    }

    /* 导航栏返回按钮事件处理 */
    public void onClickNavBackButton(View v) {
        finish();
    }
}
