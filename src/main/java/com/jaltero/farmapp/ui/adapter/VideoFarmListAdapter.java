/*
 * Shows each pasture in the list as one row with its name, using the item_farm_list layout and a
 * holder with one text view.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.FarmListResponseBean;
import com.jaltero.farmapp.R;

public class VideoFarmListAdapter extends BaseFarmListViewAdapter<FarmListResponseBean.ResultBean.PastureListResponseBean, VideoFarmListAdapter.ViewHolder> {
    public VideoFarmListAdapter(Context context) {
        super(context);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        FarmListResponseBean.ResultBean.PastureListResponseBean bean = mList.get(position);
        // Set on every bind, so a recycled row always shows its current item's name. The rows get
        // no click handling here.
        holder.tvItemFarmList.setText(bean.getPastureName());
    }

    @Override
    ViewHolder onViewBindHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_farm_list;
    }

    /**
     * ButterKnife.bind fills tvItemFarmList from the row view passed to the constructor.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_item_farm_list)
        TextView tvItemFarmList;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
