/*
 * Serves a fixed list of ready-made views as ViewPager pages. Each view is added to the container
 * when its page is needed and removed when the page is destroyed. The view itself serves as the
 * page key, so isViewFromObject compares identity.
 */
package org.alralix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以视图列表为页面的适配器
 */
public class AppPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    private final List<String> titles;

    /**
     * @param titles 页面标题, 可为 null
     */
    public AppPagerAdapter(Context context, List<View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view can belong to only one parent at a time, so the same page is never
        // instantiated twice without a destroyItem first.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is null, every page gets a null title.
        return titles == null ? null : titles.get(position);
    }
}
