/*
 * Binds each subscription entry to a row that shows its image, commodity name and price. There are
 * no click handlers or shared state, so a row depends only on the item at its position. The image
 * loads with the default picture as both placeholder and error image. The price is shown through
 * StringUtils.setPriceView from the price turned into a string.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.SubscriptionAllListResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;

public class SubscriptionListAdapter extends BaseFarmListViewAdapter<SubscriptionAllListResponseBean.ResultBean.SubscriptionListResponseBean, SubscriptionListAdapter.ViewHolder> {

    public SubscriptionListAdapter(Context context) {
        super(context);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        // The position must be a valid index into mList, or get throws.
        SubscriptionAllListResponseBean.ResultBean.SubscriptionListResponseBean bean = mList.get(position);
        GlideUtils.loadImageViewLoding(mContext, bean.getImage(), holder.ivItemSubscriptionImg, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
        holder.tvItemSubscriptionName.setText(bean.getCommodityName());
        StringUtils.setPriceView(holder.tvItemSubscriptionPrice, String.valueOf(bean.getPrice()));
    }

    @Override
    ViewHolder onViewBindHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    int getItemLayoutResId() {
        // The ids in this layout must match the three @BindView ids in ViewHolder.
        return R.layout.item_subscription;
    }

    /**
     * Holds the image, name and price views, bound by ButterKnife in the constructor.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_item_subscription_img)
        ImageView ivItemSubscriptionImg;
        @BindView(R.id.tv_item_subscription_name)
        TextView tvItemSubscriptionName;
        @BindView(R.id.tv_item_subscription_price)
        TextView tvItemSubscriptionPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
