/*
 * Adapter for a video list in which each row shows a video's name and cover image, read from the
 * inherited list at the row's position. It overrides the base adapter's hooks for the row layout,
 * holder creation and data binding. Its holder gets its views through ButterKnife.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.FarmVideoListResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.jaltero.farmapp.R;

/**
 * 视频列表适配器
 */
public class FarmVideoListAdapter extends BaseFarmListViewAdapter<FarmVideoListResponseBean.ResultBean.VideoListResponseBean, FarmVideoListAdapter.ViewHolder> {

    public FarmVideoListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        // This layout must contain every id the ViewHolder binds, because the binding requires
        // each one.
        return R.layout.item_farm_video;
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        FarmVideoListResponseBean.ResultBean.VideoListResponseBean video = mList.get(position);
        holder.ivItemVideoListTitle.setText(video.getVideoName());
        // The same default image resource is passed for both drawable arguments of the image
        // helper.
        GlideUtils.loadImageViewLoding(mContext, video.getVideoImage(), holder.ivItemVideoListImg, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
    }

    @Override
    FarmVideoListAdapter.ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {

        @BindView(R.id.iv_item_video_list_img)
        ImageView ivItemVideoListImg;
        @BindView(R.id.iv_item_video_list_play_btn)
        ImageView ivItemVideoListPlayBtn;
        @BindView(R.id.iv_item_video_list_title)
        TextView ivItemVideoListTitle;

        ViewHolder(View view) {
            // ButterKnife.bind finds the matching ViewHolder_ViewBinding class and fills the
            // @BindView fields from the row view. The returned unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }
}
