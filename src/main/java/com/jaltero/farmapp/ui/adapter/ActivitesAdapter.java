/*
 * Fills list rows of activity entries. The base adapter inflates item_activitys_list, wraps each
 * row in a ViewHolder and calls onBindData with the item at that position in mList. Each row shows
 * an image, a title and a sign-up time line.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.ActivesListResponseBean;
import com.torvatix.basemodel.utils.DateUtils;
import com.torvatix.basemodel.utils.GlideUtils;
import com.jaltero.farmapp.R;

public class ActivitesAdapter extends BaseFarmListViewAdapter<ActivesListResponseBean.ResultBean.ActivityResponseBean, ActivitesAdapter.ViewHolder> {

    public ActivitesAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_activitys_list;
    }

    @Override
    ViewHolder onViewBindHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    void onBindData(ViewHolder holderData, int position) {
        ActivesListResponseBean.ResultBean.ActivityResponseBean activity = mList.get(position);
        GlideUtils.loadImageViewLoding(mContext ,activity.getImage(), holderData.ivItemActivesImage ,R.mipmap.bg_default_image, R.mipmap.bg_default_image);
        holderData.tvItemActivesTitle.setText(activity.getTitle());
        if (TextUtils.isEmpty(activity.getStartTime()) && TextUtils.isEmpty(activity.getEndTime())) {
            holderData.tvItemActivesTime.setText(String.format("报名时间：%s",
                    DateUtils.getStringDate(
                            activity.getPurchaseTime() ,
                            "yyyy-MM-dd HH:mm:ss" ,
                            "MM-dd HH:mm")));
        }else{
            holderData.tvItemActivesTime.setText(String.format("报名时间：%s  ~  %s",
                    DateUtils.getStringDate(
                            activity.getStartTime() ,
                            "yyyy-MM-dd HH:mm:ss" ,
                            "MM-dd HH:mm"),
                    DateUtils.getStringDate(
                            activity.getEndTime() ,
                            "yyyy-MM-dd HH:mm:ss" ,
                            "MM-dd HH:mm")));
        }
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_item_actives_image)
        ImageView ivItemActivesImage;
        @BindView(R.id.tv_item_actives_title)
        TextView tvItemActivesTitle;
        @BindView(R.id.tv_item_actives_time)
        TextView tvItemActivesTime;

        /**
         * ButterKnife.bind fills the annotated fields through the matching _ViewBinding class
         * before the holder is used.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
