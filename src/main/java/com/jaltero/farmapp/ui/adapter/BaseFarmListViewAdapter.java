/*
 * Gives ListView adapters a shared getView that reuses row views. A new row is inflated from
 * getItemLayoutResId and turned into a holder by onViewBindHolder, while a recycled row yields its
 * stored holder. Either way, onBindData fills the holder for the position. Subclasses supply the
 * three abstract methods and read mList, which setData replaces before notifying the list.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: keeps the list, inflates the item layout once per row and keeps the
 * row's holder in its tag.
 */
public abstract class BaseFarmListViewAdapter<T, VH extends BaseFarmListViewAdapter.ViewHolder> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public BaseFarmListViewAdapter(Context context) {
        mContext = context;
    }

    public List<T> getData() {
        return mList;
    }

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is bound before setData is called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayoutResId(), parent, false);
            holder = onViewBindHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindData(holder, position);
        return convertView;
    }

    abstract int getItemLayoutResId();

    abstract VH onViewBindHolder(View itemView);

    abstract void onBindData(VH holder, int position);

    public static class ViewHolder {
    }
}
