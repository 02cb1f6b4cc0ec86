/*
 * Fills balance-log rows. Each entry gets a title from its change reason, its amount with two
 * decimals, an icon and text color chosen by the amount's sign, and its change time as given.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.BalanceDetailsResponseBean;
import com.jaltero.farmapp.R;

import java.util.Locale;

/**
 * 余额记录适配器
 */
public class BalanceLogListAdapter extends BaseFarmListViewAdapter<BalanceDetailsResponseBean.ResultBean.BalanceDetailResponseDTOsBean, BalanceLogListAdapter.ViewHolder> {

    public BalanceLogListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_balance_log;
    }

    @Override
    ViewHolder onViewBindHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    void onBindData(ViewHolder holderData, int position) {
        BalanceDetailsResponseBean.ResultBean.BalanceDetailResponseDTOsBean bean = mList.get(position);
        // Cleared first so a reused row whose reason is empty shows nothing rather than an earlier
        // entry's title.
        holderData.tvBalanceLogTitle.setText("");
        if (!TextUtils.isEmpty(bean.getChangeReason())) {
            // Three known reason codes map to fixed captions; any other non-empty code is shown as
            // is.
            switch (bean.getChangeReason()) {
                case "sportRefund": //运动退款
                    holderData.tvBalanceLogTitle.setText("现货商品退款");
                    break;
                case "sportPay": //运动支付
                    holderData.tvBalanceLogTitle.setText("商品付款");
                    break;
                case "sell": //卖
                    holderData.tvBalanceLogTitle.setText("主产品出售");
                    break;
                default:
                    holderData.tvBalanceLogTitle.setText(bean.getChangeReason());
                    break;
            }
        }
        // Uses the device locale, so 12.5 shows as 12.50, or 12,50 in a locale with a decimal
        // comma.
        holderData.tvBalanceLogCount.setText(String.format(Locale.getDefault(),"%.2f" , bean.getAmount()));

        // Only amounts above zero get yellow text and the colored icon; zero and negative amounts,
        // such as 0.00, get gray text and the gray icon.
        if (bean.getAmount() > 0) {
            holderData.tvBalanceLogCount.setTextColor(mContext.getResources().getColor(R.color.yellow));
            holderData.ivBalanceLogType.setImageResource(R.mipmap.ic_balance_log);
        }else{
            holderData.tvBalanceLogCount.setTextColor(mContext.getResources().getColor(R.color.text_tips_black));
            holderData.ivBalanceLogType.setImageResource(R.mipmap.ic_balance_log_gray);
        }

        // The change time is shown as received, without reformatting.
        holderData.tvBalanceLogDate.setText(bean.getChangeTime());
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

        /**
         * ButterKnife.bind fills the four annotated fields through the matching _ViewBinding
         * class.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
