/*
 * Pages a fixed set of ready-made views for a ViewPager. A page is added to the container when the
 * pager needs it and removed when the pager drops it, and the view itself serves as the page key.
 */
package com.selnotor.assetsmonitor_family.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the given page views in order, titled by the titles at the same positions.
 */
public class MainPagerAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;

    /**
     * getCount counts views only, so titles needs an entry at every view index or getPageTitle
     * throws.
     */
    public MainPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored view and returns that same object, so the identity check in
        // isViewFromObject matches it; a view is only attached again, never rebuilt.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
