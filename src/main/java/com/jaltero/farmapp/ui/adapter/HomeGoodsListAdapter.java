/*
 * Adapter for the goods list on the home screen, where each row shows a commodity's name,
 * formatted price and image. The base adapter's hooks supply the row layout and build a
 * ButterKnife-bound holder. They then fill that holder from the inherited list at the given
 * position.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.HomeXHTJResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;

/**
 * 首页商品列表数据适配器
 */
public class HomeGoodsListAdapter extends BaseFarmListViewAdapter<HomeXHTJResponseBean.ResultBean.CommodityResponseBean, HomeGoodsListAdapter.ViewHolder> {

    public HomeGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        // Every id bound in ViewHolder has to exist in this layout, or building the holder throws.
        return R.layout.item_home_goods;
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        HomeXHTJResponseBean.ResultBean.CommodityResponseBean goods = mList.get(position);
        // The name getter's result is turned into text with String.valueOf before it is set on the
        // view.
        holder.tvGoodsName.setText(String.valueOf(goods.getCommodityName()));
        // The price is passed to the shared StringUtils helper as a string, and that helper writes
        // the text into the price view.
        StringUtils.setGoodsItemPriceView(holder.tvGoodsPrice, String.valueOf(goods.getPrice()));
        // The same default image resource is given for both drawable arguments, matching the other
        // list adapters.
        GlideUtils.loadImageViewLoding(mContext, goods.getImage(), holder.ivGoodsImage, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {

        @BindView(R.id.iv_goods_image)
        ImageView ivGoodsImage;
        @BindView(R.id.cv_goods_image_layout)
        CardView cvGoodsImageLayout;
        @BindView(R.id.tv_goods_name)
        TextView tvGoodsName;
        @BindView(R.id.tv_goods_price)
        TextView tvGoodsPrice;

        ViewHolder(View view) {
            // Binding goes through the matching ViewHolder_ViewBinding class, and the unbinder it
            // returns is dropped.
            ButterKnife.bind(this, view);
        }
    }
}
