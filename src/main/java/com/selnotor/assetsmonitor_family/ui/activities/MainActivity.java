/*
 * Home screen with three swipeable tabs (home, history and statistics), each an inflated layout
 * wrapped in a BasePage subclass. The views and pages lists share positions 0 to 2, so pager
 * positions map straight onto pages; page selection and refreshPage are forwarded to the matching
 * page. Layout click handlers reach the current page through a cast to HomePage or HistoryPage.
 * Back sends the task to the background, and destroying this activity stops DataManager.
 */
package com.selnotor.assetsmonitor_family.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.data.DataManager;
import com.selnotor.assetsmonitor_family.ui.adapters.MainPagerAdapter;
import com.selnotor.assetsmonitor_family.ui.components.TitleBar;
import com.selnotor.assetsmonitor_family.ui.pages.BasePage;
import com.selnotor.assetsmonitor_family.ui.pages.HistoryPage;
import com.selnotor.assetsmonitor_family.ui.pages.HomePage;
import com.selnotor.assetsmonitor_family.ui.pages.StatisticsPage;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    ViewPager pager;
    /**
     * Index-aligned with the views passed to MainPagerAdapter and with the tab titles.
     */
    List<BasePage> pages;
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        titleBar = (TitleBar)findViewById(R.id.titleBar);

        List<View>views = new ArrayList<>();
        views.add(View.inflate(this, R.layout.tab_page_home, null));
        views.add(View.inflate(this, R.layout.tab_page_history, null));
        views.add(View.inflate(this, R.layout.tab_page_statistics, null));

        pages = new ArrayList<>();
        pages.add(new HomePage(this, views.get(0)));
        pages.add(new HistoryPage(this, views.get(1)));
        pages.add(new StatisticsPage(this, views.get(2)));

        List<String>titles = new ArrayList<>();
        titles.add("首页");
        titles.add("历史");
        titles.add("统计");
        MainPagerAdapter pageAdapter = new MainPagerAdapter(views, titles);

        pager = (ViewPager)findViewById(R.id.mainPager);
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets each page update itself whenever it becomes current.
                pages.get(position).onPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        // The tab labels come from the titles given to MainPagerAdapter.
        tabLayout.setupWithViewPager(pager);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Moving the task back instead of finishing keeps DataManager running, since onDestroy is what
     * stops it.
     */
    @Override
    public void onBackPressed() {
        // go to background directly
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release all resource
        DataManager.stop();
    }

    /**
     * Reloads from the database only when DataManager flags a change, and refreshes only the
     * visible page.
     */
    @Override
    public void refreshPage() {
        if (DataManager.isDataChanged()) {
            DataManager.loadDataFromDb();
            pages.get(pager.getCurrentItem()).refreshData();
        }
    }

    /**
     * Valid only while the home tab at position 0 is current; on any other page the cast fails.
     */
    public void onClickAddButton(View view) {
        ((HomePage)pages.get(pager.getCurrentItem())).onClickAddButton();
    }

    public void onClickSettingsButton(View view) {
        ((HomePage)pages.get(pager.getCurrentItem())).onClickSettingsButton();
    }

    /**
     * Valid only while the history tab at position 1 is current, as are the yes and no handlers
     * below.
     */
    public void onClickEditButton(View view) {
        ((HistoryPage)pages.get(pager.getCurrentItem())).onClickEditButton();
    }

    public void onClickYesButton(View view) {
        ((HistoryPage)pages.get(pager.getCurrentItem())).onClickYesButton();
    }

    public void onClickNoButton(View view) {
        ((HistoryPage)pages.get(pager.getCurrentItem())).onClickNoButton();
    }

    public void onClickSummary(View view) {
        ((HomePage)pages.get(pager.getCurrentItem())).onClickSummary();
    }
}
