/*
 * Pages through a fixed list of ready-made views, titled from a parallel list. Each page's view is
 * added to the container when the page is created and removed when it is destroyed.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewContentPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> list;
    private List<String> title;

    /**
     * The lists are kept as given. title needs at least as many entries as list, or getPageTitle
     * throws for the later positions.
     */
    public ViewContentPagerAdapter(Context mContext, List<View> list, List<String> title) {
        this.mContext = mContext;
        this.list = list;
        this.title = title;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself serves as the page key. It must have no parent yet, since
        // ViewGroup.addView throws otherwise.
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {//object是之前instantiateItem返回的对象
        return object == view;
    }
}
