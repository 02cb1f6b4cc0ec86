/*
 * Lists extraction records of subsidiary orders, one row each. A row shows the order number,
 * product name, extracted quantity, scheduled shipping time and a delivery status label.
 * onBindData fills the row from the base adapter's mList and makes the goods area open
 * ExtractOrReceiveDetailsActivity for that order.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.ExtrcatLogResponseBean.ResultBean.SubsidiaryOrderListBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.farm.ExtractOrReceiveDetailsActivity;

public class ExtractLogAdapter extends BaseFarmListViewAdapter<SubsidiaryOrderListBean, ExtractLogAdapter.ViewHolder> {

    public ExtractLogAdapter(Context context) {
        super(context);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        final SubsidiaryOrderListBean bean = mList.get(position);

        holder.tvItemOrderEggCountTips.setText("提取数量：");
        // The order number and time are inserted through %s, so a null value appears as the text
        // "null".
        holder.tvItemOrderNumber.setText(String.format("订单编号：%s", bean.getOrderNumber()));
        holder.tvItemOrderGoodsTitle.setText(bean.getProductName());
        holder.tvItemOrderEggCount.setText(String.valueOf(bean.getNumber()));
        holder.tvItemOrderNextSendTime.setText(String.format("预约发货时间：%s", bean.getTime()));

        // Maps the three known delivery status codes to labels. Any other code sets nothing, so
        // the status view keeps the text it last held.
        switch (bean.getDeliveryStatus()){
            case "waitDelivery":
                holder.tvItemOrderStatus.setText("待发货");
                break;
            case "shipped":
                holder.tvItemOrderStatus.setText("已发货");
                break;
            case "received":
                holder.tvItemOrderStatus.setText("已收货");
                break;
        }

        holder.clGoodDetails.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Passes the order id as a string under "orderId" and the extraction type constant
                // under "type".
                ActivityUtils.startActivity(mContext,new Intent(mContext, ExtractOrReceiveDetailsActivity.class)
                        .putExtra("orderId",String.valueOf(bean.getId()))
                        .putExtra("type",ExtractOrReceiveDetailsActivity.Companion.getTYPE_EXTREACT()));
            }
        });
    }

    /**
     * Called by the base adapter to wrap an inflated row. The views are bound in the holder's
     * constructor.
     */
    @Override
    ViewHolder onViewBindHolder(View view) {
        return new ExtractLogAdapter.ViewHolder(view);
    }

    /**
     * The row layout the base adapter inflates. It must contain every id the holder binds.
     */
    @Override
    int getItemLayoutResId() {
        return R.layout.item_excart_log;
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor from the row view passed in.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {

        @BindView(R.id.tv_item_order_number)                TextView tvItemOrderNumber;
        @BindView(R.id.tv_item_order_status)                TextView tvItemOrderStatus;
        @BindView(R.id.tv_item_order_goods_title)           TextView tvItemOrderGoodsTitle;
        @BindView(R.id.tv_item_order_egg_count_tips)        TextView tvItemOrderEggCountTips;
        @BindView(R.id.tv_item_order_egg_count)             TextView tvItemOrderEggCount;
        @BindView(R.id.tv_item_order_next_send_time)        TextView tvItemOrderNextSendTime;
        @BindView(R.id.cl_good_details)                     ConstraintLayout clGoodDetails;
        @BindView(R.id.cl_item_order_root_layout)           ConstraintLayout clItemOrderRootLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
