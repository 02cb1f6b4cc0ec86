/*
 * Shows subscription orders as list rows and sends a row's action button taps to one listener. For
 * each position, onBindData takes the order bean from mList and fills in its number, price, order
 * date, product name and cycle length. It then turns the order's current state string into a
 * status label and a set of visible buttons. Each button passes that row's bean to the listener
 * set through setListener, and does nothing while no listener is set. getItemLayoutResId and
 * onViewBindHolder supply the row layout and the holder built from a row view.
 */
package com.jaltero.farmapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.SubscriptionOrderListResponseBean;
import com.torvatix.basemodel.utils.DateUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;

import java.util.Locale;

public class SubscriptionOrderListAdapter extends BaseFarmListViewAdapter<SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean, SubscriptionOrderListAdapter.ViewHolder> {

    /**
     * Optional, and null until setListener is called; each click handler checks it before use.
     */
    private OnItemButtonClickListener listener;

    public void setListener(OnItemButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the order bean of the row whose button was pressed.
     */
    public interface OnItemButtonClickListener{


        void onCancelButtonClick(SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean bean);

        void onPayButtonClick(SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean bean);

        void onReFoundButtonClick(SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean bean);

    }

    public SubscriptionOrderListAdapter(Context context) {
        super(context);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    void onBindData(SubscriptionOrderListAdapter.ViewHolder holder, final int position) {
        // Declared final so the click handlers created below can capture this row's order.
        final SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean bean = mList.get(position);
        holder.clItemOrderRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item clicks are consumed without any action
            }
        });
        // Formatted with the default locale; the label text is prepended to whatever
        // getOrderNumber returns.
        holder.tvItemOrderNumber.setText(String.format("订单编号：%s", bean.getOrderNumber()));
        StringUtils.setPriceView(holder.tvItemOrderPrice, String.valueOf(bean.getAmount()));
        // Reparses the order time from the "yyyy-MM-dd HH:mm:ss" pattern and shows only the day in
        // "yyyy.MM.dd" form.
        holder.tvItemOrderPayTime.setText(String.format("认购时间：%s", DateUtils.getStringDate(bean.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));
        holder.tvItemOrderGoodsTitle.setText(bean.getCommodityName());
        // The cycle value is printed as is, followed by the day unit.
        holder.tvItemOrderFinishedTime.setText(String.format("套餐周期：%s日", bean.getSubscriptionCycle()));
        // Hidden up front because only the refunded state shows it; without this a recycled row
        // would keep a stale refund line. The button bar and its buttons likewise start hidden and
        // each state shows its own.
        holder.tvItemOrderRefundAmount.setVisibility(View.GONE);
        holder.llSubscriptionItemBtn.setVisibility(View.GONE);
        holder.tvItemSubscriptionBtnPay.setVisibility(View.GONE);
        holder.tvItemSubscriptionBtnCancel.setVisibility(View.GONE);
        holder.tvItemSubscriptionBtnRerFound.setVisibility(View.GONE);
        // String switch matching is exact and case-sensitive, so the refunding case matches only
        // "Refunding" with a capital R. A null state throws a NullPointerException here.
        switch (bean.getCurrentState()) {
            // Awaiting payment is the only state that shows both the pay and the cancel button.
            case "pendingPayment":
                holder.tvItemOrderStatus.setText("待付款");
                holder.llSubscriptionItemBtn.setVisibility(View.VISIBLE);
                holder.tvItemSubscriptionBtnPay.setVisibility(View.VISIBLE);
                holder.tvItemSubscriptionBtnCancel.setVisibility(View.VISIBLE);
                break;
            case "paid":
                holder.tvItemOrderStatus.setText("已支付");
                // Only renewal orders get the refund button once paid; other paid orders show no
                // buttons.
                if (TextUtils.equals(bean.getOrderType(), "renewOrder")){
                    holder.llSubscriptionItemBtn.setVisibility(View.VISIBLE);
                    holder.tvItemSubscriptionBtnRerFound.setVisibility(View.VISIBLE);
                }
                break;
            case "completed":
                holder.tvItemOrderStatus.setText("已完成");
                holder.llSubscriptionItemBtn.setVisibility(View.GONE);
                break;
            case "cancelled":
                holder.tvItemOrderStatus.setText("已取消");
                holder.llSubscriptionItemBtn.setVisibility(View.GONE);
                break;
            case "expired":
                holder.tvItemOrderStatus.setText("已失效");
                holder.llSubscriptionItemBtn.setVisibility(View.GONE);
                break;
            case "Refunding":
                holder.tvItemOrderStatus.setText("退款中");
                holder.llSubscriptionItemBtn.setVisibility(View.GONE);
                break;
            case "refunded":
                holder.tvItemOrderStatus.setText("已退款");
                holder.llSubscriptionItemBtn.setVisibility(View.GONE);
                holder.tvItemSubscriptionBtnRerFound.setVisibility(View.VISIBLE);
                holder.tvItemOrderRefundAmount.setVisibility(View.VISIBLE);
                // Prints the refund amount with two decimals in the default locale, so 12.5
                // becomes "退款金额：￥12.50", or "12,50" in a locale that uses a decimal comma.
                // getRefundAmount must return a floating-point value, or %.2f throws.
                holder.tvItemOrderRefundAmount.setText(String.format(Locale.getDefault(), "退款金额：￥%.2f", bean.getRefundAmount()));
                break;
            // Any state not listed shows the raw state string as the label and no buttons.
            default:
                holder.tvItemOrderStatus.setText(bean.getCurrentState());
                holder.llSubscriptionItemBtn.setVisibility(View.GONE);
                break;
        }
        // Handlers are set on every bind, even for hidden buttons, so a recycled row view always
        // reports the order it currently shows.
        holder.tvItemSubscriptionBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onCancelButtonClick(bean);
                }
            }
        });
        holder.tvItemSubscriptionBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null)
                    listener.onPayButtonClick(bean);
            }
        });
        holder.tvItemSubscriptionBtnRerFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null)
                    listener.onReFoundButtonClick(bean);
            }
        });
    }

    /**
     * Builds the holder for an inflated row view; the fields are bound while the holder is being
     * constructed.
     */
    @Override
    SubscriptionOrderListAdapter.ViewHolder onViewBindHolder(View view) {
        return new SubscriptionOrderListAdapter.ViewHolder(view);
    }


    /**
     * Row layout that must contain every id the holder binds.
     */
    @Override
    int getItemLayoutResId() {
        return R.layout.item_subscription_order_list;
    }

    /**
     * Fields are package-private so the binding class in this package can assign them.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_item_order_number)
        TextView tvItemOrderNumber;
        @BindView(R.id.tv_item_order_goods_title)
        TextView tvItemOrderGoodsTitle;
        @BindView(R.id.tv_item_order_pay_time)
        TextView tvItemOrderPayTime;
        @BindView(R.id.tv_item_order_finished_time)
        TextView tvItemOrderFinishedTime;
        @BindView(R.id.cl_good_details)
        LinearLayout clGoodDetails;
        @BindView(R.id.tv_item_order_price)
        TextView tvItemOrderPrice;
        @BindView(R.id.tv_item_order_refund_amount)
        TextView tvItemOrderRefundAmount;
        @BindView(R.id.cl_item_order_root_layout)
        ConstraintLayout clItemOrderRootLayout;
        @BindView(R.id.tv_item_order_status)
        TextView tvItemOrderStatus;
        @BindView(R.id.tv_item_subscription_btn_cancel)
        TextView tvItemSubscriptionBtnCancel;
        @BindView(R.id.tv_item_subscription_btn_pay)
        TextView tvItemSubscriptionBtnPay;
        @BindView(R.id.tv_item_subscription_btn_refound)
        TextView tvItemSubscriptionBtnRerFound;
        @BindView(R.id.ll_subscription_item_btn)
        LinearLayout llSubscriptionItemBtn;

        /**
         * ButterKnife.bind fills every annotated field from view. The Unbinder it returns is not
         * kept, so these fields are never cleared from here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
