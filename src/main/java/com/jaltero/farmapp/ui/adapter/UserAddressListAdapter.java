/*
 * Binds a list of delivery addresses into rows showing the consignee, phone, joined address, and a
 * marker and check box for the default address. Tapping a row's check area or box makes that
 * address the default through UserModel.editAddress. The delete area asks for confirmation and
 * then calls UserModel.deleteAddress, and the edit area opens the edit screen. After each of these
 * succeeds, the adapter calls OnItemStatusChangeListener.onChanged and leaves any reload to the
 * host. setEditMode switches all rows between showing the action layout and showing the default
 * marker.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.DeliveryAddressRequestBean;
import com.torvatix.basemodel.javabean.UserAddressResponseBean;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.viewlibrary.EasyDiaLog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.utils.PublicActivitySkipUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserAddressListAdapter extends BaseFarmListViewAdapter<UserAddressResponseBean.ResultBean.DeliveryAddressBean, UserAddressListAdapter.ViewHolder> {

    /**
     * Receives no data about which address changed, only that one did.
     */
    public interface OnItemStatusChangeListener {
        void onChanged();
    }

    private OnItemStatusChangeListener listener;
    /**
     * Shared by every row and read on each bind, so a change takes effect only once rows are
     * rebound.
     */
    private boolean editMode = false;

    public UserAddressListAdapter(Context context) {
        super(context);
    }

    public void setListener(OnItemStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        // Final because the click listeners below capture it. They are set again on each bind, so
        // a recycled row always acts on its current bean.
        final UserAddressResponseBean.ResultBean.DeliveryAddressBean bean = mList.get(position);
        if (bean.isDefaultStatus()) {
            holder.tvUserAddressStatus.setVisibility(View.VISIBLE);
            holder.tvUserAddressStatus.setText("[默认地址]");
        } else {
            // Text is cleared as well as hidden so that a recycled row that last showed a default
            // address keeps no marker.
            holder.tvUserAddressStatus.setVisibility(View.GONE);
            holder.tvUserAddressStatus.setText("");
        }
        holder.cbUserAddressCheck.setChecked(bean.isDefaultStatus());
        holder.tvUserName.setText(String.format("收货人：%s", bean.getConsignee()));
        holder.tvUserPhone.setText(bean.getTelephone());
        // The four parts are joined with no separator: province A, city B, area C and detail D
        // give the label followed by ABCD.
        holder.tvUserAddress.setText(StringUtils.format("收货地址：%s%s%s%s",
                bean.getProvinceName(),
                bean.getCityName(),
                bean.getAreaName(),
                bean.getDetailedAddress()));
        // The row's check area and the box itself run the same steps. The request is sent only
        // when the bean is not yet the default.
        holder.llUserAddressCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bean.isDefaultStatus()) {
                    // The bean is marked default locally before the request; a failed request
                    // unmarks it again.
                    bean.setDefaultStatus(true);
                    editItem(bean);
                }
                holder.cbUserAddressCheck.setChecked(true);
            }
        });
        holder.cbUserAddressCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bean.isDefaultStatus()) {
                    bean.setDefaultStatus(true);
                    editItem(bean);
                }
                // Rechecked even when already default, because clicking a CheckBox toggles it
                // first, and a tap on a checked box would otherwise leave it unchecked.
                holder.cbUserAddressCheck.setChecked(true);
            }
        });

        holder.llUserAddressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A default address cannot be deleted, so the message is passed to Toast and no
                // dialog opens.
                if (bean.isDefaultStatus()) {
                    Toast.makeText(mContext, "默认地址不可删除", Toast.LENGTH_SHORT);
                    return;
                }
                deleteItem(bean);
            }
        });
        holder.llUserAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value passed to the edit screen's callback is ignored; its arrival alone
                // triggers onChanged.
                PublicActivitySkipUtils.openEditAddress(mContext, bean, new PublicActivitySkipUtils.OnSkipFinshedCallBack<String>() {
                    @Override
                    public void onCallBack(String nullBean) {
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }
                });
            }
        });
        // Placed after the marker logic so that edit mode hides the marker even for the default
        // row. Outside edit mode the marker keeps the visibility set above.
        if (editMode) {
            holder.clUserAddressEditLayout.setVisibility(View.VISIBLE);
            holder.tvUserAddressStatus.setVisibility(View.GONE);
        } else {
            holder.clUserAddressEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    ViewHolder onViewBindHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Nothing is sent until the dialog's OK button is pressed, and cancel does nothing. The id
     * goes as a one-element list of strings. On failure the server message is passed to Toast and
     * the list is left unchanged.
     */
    private void deleteItem(UserAddressResponseBean.ResultBean.DeliveryAddressBean bean) {
        EasyDiaLog.getInstance(mContext).setMessage("确定要删除此收货地址？").setOnBtnClickListener(new EasyDiaLog.OnEasyDialogBtnClickListener() {
            @Override
            public void onOKBtnClick(View view) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(bean.getId()));
                UserModel.deleteAddress(mContext, list, true, new ComHttpCallback<BaseResponseBean>() {
                    @Override
                    public void onResultSuccess(BaseResponseBean baseResponseBean) {
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }

                    @Override
                    public void onResultError(int code, @NotNull String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onCancleBtnClick(View view) {

            }
        }).show();
    }

    /**
     * Sends only the id and the default flag, not the rest of the address.
     */
    private void editItem(UserAddressResponseBean.ResultBean.DeliveryAddressBean bean) {
        DeliveryAddressRequestBean requestBean = new DeliveryAddressRequestBean();
        requestBean.setId(bean.getId());
        requestBean.setDefaultStatus(bean.isDefaultStatus());
        UserModel.editAddress(mContext, requestBean, true, new ComHttpCallback<BaseResponseBean>() {
            @Override
            public void onResultSuccess(BaseResponseBean baseResponseBean) {
                if (listener != null) {
                    listener.onChanged();
                }
            }

            @Override
            public void onResultError(int code, @NotNull String msg) {
                // Both callers set the flag to true before calling, so false restores the earlier
                // value. Rebinding all rows then unchecks the box.
                bean.setDefaultStatus(false);
                notifyDataSetChanged();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_user_address;
    }

    /**
     * The fields stay package-private so that the binding class in the same package can assign
     * them.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_user_phone)
        TextView tvUserPhone;
        @BindView(R.id.tv_user_address_status)
        TextView tvUserAddressStatus;
        @BindView(R.id.tv_user_address)
        TextView tvUserAddress;
        @BindView(R.id.cl_user_address_details)
        ConstraintLayout clUserAddressDetails;
        @BindView(R.id.cb_user_address_check)
        CheckBox cbUserAddressCheck;
        @BindView(R.id.ll_user_address_check)
        LinearLayout llUserAddressCheck;
        @BindView(R.id.ll_user_address_edit)
        LinearLayout llUserAddressEdit;
        @BindView(R.id.ll_user_address_delete)
        LinearLayout llUserAddressDelete;
        @BindView(R.id.cl_user_address_edit_layout)
        RelativeLayout clUserAddressEditLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
