/*
 * Feeds a pager with fragments and their page titles, kept as two parallel lists of equal length.
 */
package com.jaltero.farmapp.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FarmFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * 所有的fragment
     */
    private List<Fragment> list = new ArrayList<>();

    /**
     * 所有的标题
     */
    private List<String> title = new ArrayList<>();


    /**
     * Replaces both lists and trims the longer one to the length of the shorter. For example,
     * three fragments and two titles keep the first two fragments and both titles. A null for
     * either list leaves the pager empty.
     */
    public void setData(List<Fragment> list, List<String> title) {
        this.list.clear();
        this.title.clear();
        if (list != null && title != null) {
            if (list.size() >= title.size()) {
                this.list.addAll(list.subList(0, title.size()));
                this.title.addAll(title);
            } else {
                this.title.addAll(title.subList(0, list.size()));
                this.list.addAll(list);
            }
        }
        // Called even when both lists end up empty, so the pager always recounts its pages.
        this.notifyDataSetChanged();
    }

    public FarmFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the same index as getItem. The equal lengths set by setData keep it in range.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }
}
