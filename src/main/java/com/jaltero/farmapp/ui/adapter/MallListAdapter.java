/*
 * Adapter for the mall's goods list, where each row shows image, name and formatted price, plus a
 * button that adds the item to the shopping cart. Each bind installs a click listener for the
 * bound item. When tapped, the listener checks login and then calls the cart model. On success it
 * posts an event so that other screens refresh cart data.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.MallListResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.ShoppingCartModel;
import com.jaltero.farmapp.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 商城商品列表
 */
public class MallListAdapter extends BaseFarmListViewAdapter<MallListResponseBean.ResultBean.CommodityListResponseBean, MallListAdapter.ViewHolder> {

    public MallListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_mall;
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        MallListResponseBean.ResultBean.CommodityListResponseBean good = mList.get(position);
        // A new listener replaces the old one on every bind, and it captures this position's item,
        // so a recycled row's button always acts on the item it currently shows.
        holder.ivItemMallAbbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when this check returns true, so a tap goes no further
                // when the check fails.
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(mContext)) {
                    // The item id is sent as a string, and the result comes back through the
                    // ComHttpCallback methods below.
                    ShoppingCartModel.addGood2Cart(mContext, String.valueOf(good.getId()), true, new ComHttpCallback<BaseResponseBean>() {
                        @Override
                        public void onResultSuccess(BaseResponseBean result) {
                            // The server's subMsg goes to the app's Toast helper. The plain string
                            // "update_cart_data" is then posted on the default EventBus, so it
                            // reaches subscribers that accept String events.
                            Toast.makeText(mContext, result.getSubMsg(), Toast.LENGTH_SHORT);
                            //更新购物车数据
                            EventBus.getDefault().post("update_cart_data");
                        }

                        @Override
                        public void onResultError(int stateCode, @NotNull String subMsg) {
                            // On failure only the message is passed on, and no cart update event
                            // is posted.
                            Toast.makeText(mContext, subMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        GlideUtils.loadImageViewLoding(mContext, good.getImage(), holder.ivItemMallImg, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
        holder.tvItemMallName.setText(good.getCommodityName());
        // The price is converted to a string and handed to the shared formatting helper, the same
        // way as in the home goods list.
        StringUtils.setGoodsItemPriceView(holder.tvItemMallPrice, String.valueOf(good.getPrice()));
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_item_mall_img)
        ImageView ivItemMallImg;
        @BindView(R.id.tv_item_mall_name)
        TextView tvItemMallName;
        @BindView(R.id.tv_item_mall_price)
        TextView tvItemMallPrice;
        @BindView(R.id.iv_item_mall_abb_btn)
        ImageView ivItemMallAbbBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
