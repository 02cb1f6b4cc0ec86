/*
 * Fills a sale list with the product name, quantity, price and sale status of each entry in the
 * base adapter's mList. The quantity and price are each formatted behind a fixed label. They are
 * then passed to StringUtils.getTextSpanColor with the green colour. The sale status code is
 * mapped to display text in the switch.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.SaliingInfoResponseBean;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;

public class SaleListAdapter extends BaseFarmListViewAdapter<SaliingInfoResponseBean.ResultBean.SellListResponseDTO, SaleListAdapter.ViewHolder> {

    public SaleListAdapter(Context context){
        super(context);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        SaliingInfoResponseBean.ResultBean.SellListResponseDTO vOData = mList.get(position);
        holder.tvSaleName.setText(vOData.getProductName());
        holder.tvSaleStatus.setText("审核中");
        String mStrSaleNumber = String.format("出售数量：%s", vOData.getRepurchaseNumber());
        // The start index 5 is the length of the label 出售数量：, so the span arguments cover only the
        // value. For a quantity of 12 the string is 出售数量：12, length 7, which gives the range 5 to
        // 7.
        holder.tvSaleNumber.setText(StringUtils.getTextSpanColor(mStrSaleNumber, 5, mStrSaleNumber.length(), mContext.getResources().getColor(R.color.green)));
        String mStrSalePrice = String.format("出售金额：￥%s", vOData.getRepurchasePrice());
        // The label here is also 5 characters long, so the range includes the ￥ sign: 出售金额：￥30 has
        // length 8 and yields 5 to 8.
        holder.tvSalePrice.setText(StringUtils.getTextSpanColor(mStrSalePrice, 5, mStrSalePrice.length(), mContext.getResources().getColor(R.color.green)));
        // A null sale status throws NullPointerException at this switch; unrecognised codes are
        // shown unchanged.
        switch (vOData.getSaleStatus()) {
            case "waitSale": //待出售
                holder.tvSaleStatus.setText("待出售");
                break;
            case "oversell": //已出售
                holder.tvSaleStatus.setText("已出售");
                break;
            case "cancelled": //已取消
                holder.tvSaleStatus.setText("已取消");
                break;
            default:
                holder.tvSaleStatus.setText(vOData.getSaleStatus());
                break;
        }
    }

    @Override
    ViewHolder onViewBindHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_sale_list;
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_sale_name)
        TextView tvSaleName;
        @BindView(R.id.tv_sale_number)
        TextView tvSaleNumber;
        @BindView(R.id.tv_sale_price)
        TextView tvSalePrice;
        @BindView(R.id.tv_sale_status)
        TextView tvSaleStatus;
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
