/*
 * Fills a recovery-log list with one order per row, showing the order number, product name, count
 * and delivery status, and lets the screen react when the user confirms receipt. Rows come from
 * the base adapter's mList, and the row layout comes from getItemLayoutResId. Holders are built by
 * onViewBindHolder and filled by onBindData for each position. A screen registers a listener with
 * setListener, and the row's first button passes that row's order object to it.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.RecoveryLogResponseBean;
import com.jaltero.farmapp.R;

public class RecoveryLogAdapter extends BaseFarmListViewAdapter<RecoveryLogResponseBean.ResultBean.MainOrderListResponseDTOsBean, RecoveryLogAdapter.ViewHolder> {

    /**
     * Read when a button is clicked, not when the row is bound, so a listener set after binding
     * still receives clicks; while it is null, clicks do nothing.
     */
    private OnConfirmReciveOrderBtnClickListener listener;

    public RecoveryLogAdapter(Context context) {
        super(context);
    }

    public void setListener(OnConfirmReciveOrderBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        final RecoveryLogResponseBean.ResultBean.MainOrderListResponseDTOsBean vOData = mList.get(position);
        // Only a shipped order shows its one button, which confirms the receipt.
        holder.llItemOrderBtn.setVisibility(View.GONE);
        // The second button is hidden and the first relabelled on every bind, so the row does not
        // depend on what an earlier bind of the same holder left behind.
        holder.tvItemOrderBtn2.setVisibility(View.GONE);
        holder.tvItemOrderBtn1.setText("确认收货");
        // The anonymous listener captures this row's order, so a click reports the order the
        // holder showed at its most recent bind.
        holder.tvItemOrderBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(vOData);
                }
            }
        });
        holder.tvItemOrderNumber.setText(String.format("订单编号：%s", vOData.getOrderNumber()));
        holder.tvItemOrderGoodsTitle.setText(vOData.getProductName());
        holder.tvItemOrderEggCount.setText(String.valueOf(vOData.getNumber()));
        // A null status throws NullPointerException, since a String switch calls hashCode; an
        // unrecognised status is shown as its raw text.
        switch (vOData.getDeliveryStatus()) {
            case "waitDelivery": //待发货
                holder.tvItemOrderStatus.setText("待发货");
                break;
            case "shipped"://已发货
                holder.tvItemOrderStatus.setText("已发货");
                holder.llItemOrderBtn.setVisibility(View.VISIBLE);
                break;
            case "received": //已收货
                holder.tvItemOrderStatus.setText("已收货");
                break;
            case "cancelled": //已取消
                holder.tvItemOrderStatus.setText("已取消");
                break;
            default:
                holder.tvItemOrderStatus.setText(vOData.getDeliveryStatus());
                break;
        }
    }

    @Override
    ViewHolder onViewBindHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_recovery_log;
    }

    public interface OnConfirmReciveOrderBtnClickListener {
        void onClick(RecoveryLogResponseBean.ResultBean.MainOrderListResponseDTOsBean vOData);
    }

    /**
     * These fields are filled by RecoveryLogAdapter$ViewHolder_ViewBinding when the constructor
     * calls ButterKnife.bind on the row view.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_item_order_number)
        TextView tvItemOrderNumber;
        @BindView(R.id.tv_item_order_status)
        TextView tvItemOrderStatus;
        @BindView(R.id.tv_item_order_goods_title)
        TextView tvItemOrderGoodsTitle;
        @BindView(R.id.tv_item_order_egg_count_tips)
        TextView tvItemOrderEggCountTips;
        @BindView(R.id.tv_item_order_egg_count)
        TextView tvItemOrderEggCount;
        @BindView(R.id.cl_good_details)
        ConstraintLayout clGoodDetails;
        @BindView(R.id.tv_item_order_btn_1)
        TextView tvItemOrderBtn1;
        @BindView(R.id.tv_item_order_btn_2)
        TextView tvItemOrderBtn2;
        @BindView(R.id.ll_item_order_btn)
        LinearLayout llItemOrderBtn;
        @BindView(R.id.cl_item_order_root_layout)
        ConstraintLayout clItemOrderRootLayout;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
