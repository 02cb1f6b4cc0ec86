/*
 * Renders one row per order from mList: order number, status label, paid amount, creation time and
 * a nested list of the order's goods. On every bind, onBindData converts the order's commodity
 * beans into shopping-cart beans and shows them through a fresh OrderDetailsGoodsAdapter in the
 * row's TwoListView. Lifting a finger on that inner list opens OrderDetailsActivity, with the
 * order id as the "orderId" extra. The status label comes from mapping the order's state string to
 * a fixed label.
 */
package com.jaltero.farmapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.OrderListResponseBean;
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.DateUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.order.OrderDetailsActivity;
import com.jaltero.farmapp.ui.customer.widget.TwoListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseFarmListViewAdapter<OrderListResponseBean.ResultBean.SportOrderDetailsResponsesBean, OrderListAdapter.ViewHolder> {

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_order_list;
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    void onBindData(ViewHolder holder, int position) {

        OrderListResponseBean.ResultBean.SportOrderDetailsResponsesBean bean = mList.get(position);
        // A new inner adapter is made on each bind, so a recycled row never shows the goods of the
        // order it held before.
        OrderDetailsGoodsAdapter adapter = new OrderDetailsGoodsAdapter(mContext);

        List<OrderListResponseBean.ResultBean.SportOrderDetailsResponsesBean.CommodityOrderResponseBean> commodityOrderResponse = bean.getCommodityOrderResponse();
        List<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean> list = new ArrayList<>();

        // A null or empty commodity list leaves list empty, so the inner list shows no goods and
        // nothing fails.
        if (null != commodityOrderResponse && commodityOrderResponse.size() > 0) {
            for (OrderListResponseBean.ResultBean.SportOrderDetailsResponsesBean.CommodityOrderResponseBean orderBean : commodityOrderResponse) {
                // Each commodity becomes a shopping-cart bean carrying its id, name, price, image
                // and number, the type OrderDetailsGoodsAdapter binds.
                list.add(new ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean(orderBean.getId(),
                        orderBean.getCommodityName(), orderBean.getPrice(), orderBean.getImage(), orderBean.getNumber()));
            }
        }

        holder.clItemOrderGoodsList.setAdapter(adapter);
        adapter.setData(list);

        // The listener is replaced on every bind and captures this row's bean, so the opened order
        // always matches the row.
        holder.clItemOrderGoodsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: { //当手指离开的时候

                        // The id is sent as a string; for example, id 1024 becomes the extra
                        // "1024".
                        ActivityUtils.startActivity(mContext, new Intent(mContext, OrderDetailsActivity.class).putExtra("orderId", String.valueOf(bean.getId())));

                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so the TwoListView still does its
                // own touch handling.
                return false;

            }
        });


        holder.tvItemOrderNumber.setText(String.format("订单编号：%s", bean.getOrderNumber()));
        StringUtils.setPriceView(holder.tvItemOrderPrice, String.valueOf(bean.getActualPaymentAmount()));
        // A time in yyyy-MM-dd HH:mm:ss form is shown as yyyy.MM.dd HH:mm, which drops the
        // seconds.
        holder.tvItemOrderCreateTime.setText(DateUtils.getStringDate(bean.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm"));
        // Cleared first, so a state not listed below shows no stale text from a recycled row.
        holder.tvItemOrderStatus.setText("");

        // Matching is case-sensitive. For example, "shipped" shows the awaiting-receipt label, and
        // only a capitalised "Refunding" gets the refunding label.
        switch (bean.getCurrentState()) {
            case "pendingPayment"://待付款
                holder.tvItemOrderStatus.setText("待付款");

                break;
            case "paid": //已付款
                holder.tvItemOrderStatus.setText("已付款");
                break;
            case "expired": //已失效
                holder.tvItemOrderStatus.setText("已失效");
                break;
            case "delivering": //发货中
                holder.tvItemOrderStatus.setText("发货中");
                break;
            case "waitDelivery": // 待发货
                holder.tvItemOrderStatus.setText("待发货");
                break;
            case "cancelled": //已取消
                holder.tvItemOrderStatus.setText("已取消");
                break;
            case "shipped": //待收货（已发货）
                holder.tvItemOrderStatus.setText("待收货");
                break;
            case "received": //已收货
                holder.tvItemOrderStatus.setText("已收货");
                break;
            case "completed": //已完成
                holder.tvItemOrderStatus.setText("已完成");
                break;
            case "Refunding": //退款中
                holder.tvItemOrderStatus.setText("退款中");
                break;
            case "refunded": //已退款
                holder.tvItemOrderStatus.setText("已退款");
                break;


        }

    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.cl_item_order_root_layout)
        ConstraintLayout rootLayout;
        @BindView(R.id.tv_item_order_number)
        TextView tvItemOrderNumber;
        @BindView(R.id.tv_item_order_status)
        TextView tvItemOrderStatus;
        @BindView(R.id.cl_item_order_goods_list)
        TwoListView clItemOrderGoodsList;
        @BindView(R.id.tv_item_order_create_time)
        TextView tvItemOrderCreateTime;
        @BindView(R.id.tv_item_order_price_tips)
        TextView tvItemOrderPriceTips;
        @BindView(R.id.tv_item_order_price)
        TextView tvItemOrderPrice;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
