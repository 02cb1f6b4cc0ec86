/*
 * Fills address rows with consignee, phone, a joined full address and a check mark, and reports a
 * tapped address to an OnSelectedListener. setTarget limits which rows can be chosen by city code.
 * Matching rows are fully opaque and clickable; other rows are drawn at 40% opacity and only show
 * a toast naming targetName when tapped. Each bind sets a fresh click listener, so a recycled row
 * acts on the address now at its position.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvatix.basemodel.javabean.UserAddressResponseBean;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.jaltero.farmapp.R;

/**
 * Address picker list; the chosen address is checked. With a target city set, addresses in other
 * cities are greyed and cannot be picked.
 */
public class ChooseAddressListAdapter extends BaseFarmListViewAdapter<UserAddressResponseBean.ResultBean.DeliveryAddressBean, ChooseAddressListAdapter.ViewHolder> {

    public interface OnSelectedListener {
        void onSelected(UserAddressResponseBean.ResultBean.DeliveryAddressBean bean);
    }

    private OnSelectedListener listener;
    private String targetName;
    private long targetCityCode;

    public ChooseAddressListAdapter(Context context) {
        super(context);
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every visible row so its opacity and click behaviour follow the new city code at
     * once.
     */
    public void setTarget(String targetName, long targetCityCode) {
        this.targetName = targetName;
        this.targetCityCode = targetCityCode;
        notifyDataSetChanged();
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_choose_address;
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        final UserAddressResponseBean.ResultBean.DeliveryAddressBean bean = mList.get(position);
        holder.tvName.setText(bean.getConsignee());
        holder.tvPhone.setText(bean.getTelephone());
        // Province, city, area and street are joined with no separator.
        holder.tvAddress.setText(StringUtils.format("%s%s%s%s",
                bean.getProvinceName(), bean.getCityName(), bean.getAreaName(), bean.getDetailedAddress()));
        // The check mark reflects the bean's chosen flag and a tap here does not change it; the
        // listener decides what is chosen.
        holder.cbCheck.setChecked(bean.isChoosed());
        // 0 means no target city, so every address can be picked.
        final boolean enable = targetCityCode == 0 || bean.getCityCode() == targetCityCode;
        // For example, with targetCityCode 1, an address whose city code is 2 is drawn at alpha
        // 0.4, while one with city code 1 is drawn at 1.
        holder.itemView.setAlpha(enable ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enable) {
                    Toast.makeText(mContext, String.format("请选择%s的地址", targetName), Toast.LENGTH_SHORT);
                } else if (listener != null) {
                    listener.onSelected(bean);
                }
            }
        });
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        View itemView;
        TextView tvName;
        TextView tvPhone;
        TextView tvAddress;
        CheckBox cbCheck;

        ViewHolder(View view) {
            itemView = view;
            tvName = view.findViewById(R.id.tv_item_choose_address_name);
            tvPhone = view.findViewById(R.id.tv_item_choose_address_phone);
            tvAddress = view.findViewById(R.id.tv_item_choose_address_address);
            cbCheck = view.findViewById(R.id.cb_item_choose_address_check);
        }
    }
}
