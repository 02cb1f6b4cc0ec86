/*
 * Shows the goods lines of an order, one row per shopping-cart bean in mList, each with its name,
 * price, image and quantity. The layout id and holder factory are given to the base adapter
 * through overrides, and onBindData fills a holder for a position. OrderListAdapter feeds it a
 * converted list for each order row.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;

public class OrderDetailsGoodsAdapter extends BaseFarmListViewAdapter<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean, OrderDetailsGoodsAdapter.ViewHolder> {

    public OrderDetailsGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_order_details_goods;
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean bean = mList.get(position);
        holder.tvItemCreateOrderName.setText(bean.getCommodityName());
        // The price is passed as text through String.valueOf, so setPriceView receives, for
        // example, "12.5" for a price of 12.5.
        StringUtils.setPriceView(holder.tvItemCreateOrderPrice,String.valueOf(bean.getPrice()));
        GlideUtils.loadImageViewLoding(mContext, bean.getImage(), holder.ivItemCreateOrderImg, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
        // A quantity of 3 is shown as "x3".
        holder.ivItemCreateOrderNumber.setText(String.format("x%s", bean.getNumber()));
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_item_create_order_img)
        ImageView ivItemCreateOrderImg;
        @BindView(R.id.tv_item_create_order_name)
        TextView tvItemCreateOrderName;
        @BindView(R.id.tv_item_create_order_price)
        TextView tvItemCreateOrderPrice;
        @BindView(R.id.iv_item_create_order_number)
        TextView ivItemCreateOrderNumber;

        ViewHolder(View itemView) {
            // Binds the four annotated fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
