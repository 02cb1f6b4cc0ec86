/*
 * Adapter for a points log, where each row shows a readable reason, the signed amount, the change
 * time and an icon. onBindData turns the server's reason code into a label and picks colour and
 * icon from the amount's sign. Its other overrides supply the row layout and build a
 * ButterKnife-bound holder.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.IntegralLogResponseBean;
import com.jaltero.farmapp.R;

/**
 * 积分日志列表适配器
 */
public class IntegralLogListAdapter extends BaseFarmListViewAdapter<IntegralLogResponseBean.ResultBean.IntegralDetailResponseDTOsBean, IntegralLogListAdapter.ViewHolder> {

    public IntegralLogListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_balance_log;
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        IntegralLogResponseBean.ResultBean.IntegralDetailResponseDTOsBean integral = mList.get(position);
        // A null reason leaves the title empty, so a recycled row never keeps the previous item's
        // text.
        holder.tvBalanceLogTitle.setText("");
        if (integral.getChangeReason() != null) {
            // Switching on a null String would throw NullPointerException, which is why the check
            // above guards it.
            switch (integral.getChangeReason()) {
                case "subscriptionDeduction":
                    holder.tvBalanceLogTitle.setText("套餐付款抵扣");
                    break;
                case "sportDeduction":
                    holder.tvBalanceLogTitle.setText("商品付款抵扣");
                    break;
                case "sportRefund":
                    holder.tvBalanceLogTitle.setText("退款返还");
                    break;
                case "game":
                    holder.tvBalanceLogTitle.setText("游戏");
                    break;
                // Codes without a case are shown as received, so a new reason from the server
                // still shows as its raw code.
                default:
                    holder.tvBalanceLogTitle.setText(integral.getChangeReason());
                    break;
            }
        }
        holder.tvBalanceLogCount.setText(String.valueOf(integral.getIntegral()));
        // Only amounts above zero get the yellow text and the coloured icon. For example, 5 shows
        // "5" in yellow, while 0 or -3 falls to the grey text and grey icon.
        if (integral.getIntegral() > 0) {
            holder.tvBalanceLogCount.setTextColor(mContext.getResources().getColor(R.color.yellow));
            holder.ivBalanceLogType.setImageResource(R.mipmap.ic_integral_log);
        } else {
            holder.tvBalanceLogCount.setTextColor(mContext.getResources().getColor(R.color.text_tips_black));
            holder.ivBalanceLogType.setImageResource(R.mipmap.ic_integral_log_gray);
        }
        // The change time is shown as the bean returns it, with no formatting here.
        holder.tvBalanceLogDate.setText(integral.getChangeTime());
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_balance_log_title)
        TextView tvBalanceLogTitle;
        @BindView(R.id.tv_balance_log_date)
        TextView tvBalanceLogDate;
        @BindView(R.id.iv_balance_log_type)
        ImageView ivBalanceLogType;
        @BindView(R.id.tv_balance_log_count)
        TextView tvBalanceLogCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
