/*
 * Shows the goods of an order being created, one row per item, with a name, price, image and
 * quantity. The quantity can be edited through a dialog or with plus and minus buttons. onBindData
 * reads each item from the base adapter's mList and wires the controls. goodsType, set through
 * setListener, decides whether a change stays in memory or is sent to the server with
 * ShoppingCartModel.editCartNumber. Each accepted change goes through updateNumberTxt to refresh
 * the count and button states, and the optional OnItemChangedListener is then told.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.ShoppingCartModel;
import com.jaltero.farmapp.utils.EditNumberDialog;

import org.greenrobot.eventbus.EventBus;

public class CreateOrderGoodsAdapter extends BaseFarmListViewAdapter<ShoppingCartResponseBean, CreateOrderGoodsAdapter.ViewHolder> {

    /**
     * Called after each accepted quantity change. It may be null, so every call site checks it
     * first.
     */
    private OnItemChangedListener listener;
    /**
     * Only the value "cart" sends quantity edits to the server. Any other value, including null,
     * edits the bean in memory only.
     */
    private String goodsType;

    /**
     * Sets both fields together. Until it is called both are null, so edits stay local and nobody
     * is notified.
     */
    public void setListener(OnItemChangedListener listener,String goodsType) {
        this.listener = listener;
        this.goodsType = goodsType;
    }

    public CreateOrderGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_create_order;
    }

    @Override
    ViewHolder onViewBindHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    void onBindData(ViewHolder holder, int position) {
        // The final bean and the holder are captured by the click handlers below, which change the
        // bean's number in place.
        final ShoppingCartResponseBean bean = mList.get(position);
        holder.tvItemCreateOrderName.setText(bean.getCommodityName());
        StringUtils.setPriceView(holder.tvItemCreateOrderPrice, String.valueOf(bean.getPrice()));

        // The same default image is used both as the placeholder and as the error image.
        GlideUtils.loadImageViewLoding(mContext, bean.getImage(), holder.ivItemCreateOrderImg, R.mipmap.bg_default_image, R.mipmap.bg_default_image);

        holder.ivItemCreateOrderNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item that is deleted or not put away rejects every edit and passes the same
                // message to Toast. All three click handlers start with this check.
                if (bean.isDeleted() || !bean.isPutaway()) {
                    Toast.makeText(mContext, "商品已失效", Toast.LENGTH_SHORT);
                    return;
                }

                // The dialog is capped at the item's total inventory and starts at its current
                // number.
                EditNumberDialog
                        .getInstance(mContext)
                        .setMax(bean.getTotalInventory())
                        .setCurrent(bean.getNumber())
                        .setTitle("修改数量")
                        .setOnBtnClickListener(new EditNumberDialog.OnEditNumberDialogBtnClickListener() {
                            @Override
                            public void onOKBtnClick(View view, int max, int newNumber) {
                                // Outside the cart, the new number is applied as it is and no
                                // request is made.
                                if (!TextUtils.equals(goodsType, "cart")) {
                                    bean.setNumber(newNumber);
                                    updateNumberTxt(holder, bean);
                                    if (listener != null) {
                                        listener.onChange();
                                    }
                                    return;
                                }

                                // In the cart, the bean and the row change only after the server
                                // accepts the new number. On error the old number stays and only
                                // the message is passed to Toast.
                                ShoppingCartModel.editCartNumber(mContext, String.valueOf(bean.getId()), newNumber, false, new ComHttpCallback<BaseResponseBean>() {
                                    @Override
                                    public void onResultSuccess(BaseResponseBean result) {
                                        bean.setNumber(newNumber);
                                        updateNumberTxt(holder, bean);
                                        EventBus.getDefault().post("update_cart_data");
                                        if (listener != null) {
                                            listener.onChange();
                                        }
                                    }

                                    @Override
                                    public void onResultError(int errorCode, @NonNull String errorMsg) {
                                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        })
                        .show();
            }
        });

        // Plus is enabled only below inventory, and minus only above one. For example, with
        // inventory 5, a number of 5 disables plus, a number of 1 disables minus, and a number of
        // 3 enables both.
        holder.ivItemCreateOrderCartAbbBtn.setEnabled(bean.getNumber() < bean.getTotalInventory());
        holder.ivItemCreateOrderCartReduceBtn.setEnabled(bean.getNumber() > 1);
        holder.ivItemCreateOrderNumber.setText(String.valueOf(bean.getNumber()));
        holder.ivItemCreateOrderNumber.getText().toString();

        holder.ivItemCreateOrderCartAbbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isDeleted() || !bean.isPutaway()) {
                    Toast.makeText(mContext, "商品已失效", Toast.LENGTH_SHORT);
                    return;
                }

                // The limit is checked again against the bean itself rather than relying on the
                // button's enabled state.
                if (bean.getNumber() >= bean.getTotalInventory()) {
                    return;
                }

                // Local mode adds one, refreshes the row and notifies, then returns without a
                // request or an EventBus event.
                if (!TextUtils.equals(goodsType, "cart")) {
                    bean.setNumber(bean.getNumber() + 1);
                    updateNumberTxt(holder, bean);
                    if (listener != null) {
                        listener.onChange();
                    }
                    return;
                }
                if (bean.getNumber() >= bean.getTotalInventory()) {
                    return;
                }
                // Unlike the dialog path, the increment is applied optimistically before the
                // server call, and a failed request takes it back.
                bean.setNumber(bean.getNumber() + 1);
                updateNumberTxt(holder, bean);
                if (listener != null) {
                    listener.onChange();
                }

                // The request sends the number after the increment. For example, 2 becomes 3 on
                // screen and 3 is sent.
                ShoppingCartModel.editCartNumber(mContext, String.valueOf(bean.getId()), bean.getNumber(), false, new ComHttpCallback<BaseResponseBean>() {
                    @Override
                    public void onResultSuccess(BaseResponseBean result) {
                        // Posts the string event "update_cart_data" on the default EventBus. Only
                        // the cart paths post it, and only after the server succeeds.
                        EventBus.getDefault().post("update_cart_data");
                    }

                    @Override
                    public void onResultError(int errorCode, @NonNull String errorMsg) {
                        // Rolls back by subtracting one from the current number, then refreshes
                        // and notifies again so the listener sees the restored value.
                        bean.setNumber(bean.getNumber() - 1);
                        updateNumberTxt(holder, bean);
                        if (listener != null) {
                            listener.onChange();
                        }
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
                    }
                });
            }
        });

        holder.ivItemCreateOrderCartReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isDeleted() || !bean.isPutaway()) {
                    Toast.makeText(mContext, "商品已失效", Toast.LENGTH_SHORT);
                    return;
                }

                // Minus never takes the number below one. At 1 the click does nothing.
                if (bean.getNumber() <= 1) {
                    return;
                }
                if (bean.getNumber() > 1) {
                    // Local mode notifies the listener before refreshing the row, which is the
                    // reverse of the plus path.
                    if (!TextUtils.equals(goodsType, "cart")) {
                        bean.setNumber(bean.getNumber() - 1);
                        if (listener != null) {
                            listener.onChange();
                        }
                        updateNumberTxt(holder, bean);
                        return;
                    }
                    if (bean.getNumber() <= 1) {
                        return;
                    }
                    // Optimistic decrement as with plus: the UI and listener update before the
                    // request, and an error takes it back.
                    bean.setNumber(bean.getNumber() - 1);
                    if (listener != null) {
                        listener.onChange();
                    }
                    updateNumberTxt(holder, bean);
                    // Sends the number after the decrement. For example, 3 becomes 2 on screen and
                    // 2 is sent.
                    ShoppingCartModel.editCartNumber(mContext, String.valueOf(bean.getId()), bean.getNumber(), false, new ComHttpCallback<BaseResponseBean>() {
                        @Override
                        public void onResultSuccess(BaseResponseBean result) {
                            EventBus.getDefault().post("update_cart_data");
                        }

                        @Override
                        public void onResultError(int errorCode, @NonNull String errorMsg) {
                            // The error path adds the one back, refreshes the row, notifies the
                            // listener and reports the message.
                            bean.setNumber(bean.getNumber() + 1);
                            updateNumberTxt(holder, bean);
                            if (listener != null) {
                                listener.onChange();
                            }
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws the quantity text and reapplies the same enable rules as onBindData, using the
     * bean's current number.
     */
    private void updateNumberTxt(ViewHolder holder, ShoppingCartResponseBean bean) {
        if (holder.ivItemCreateOrderNumber != null) {
            holder.ivItemCreateOrderNumber.setText(String.valueOf(bean.getNumber()));
            holder.ivItemCreateOrderCartAbbBtn.setEnabled(bean.getNumber() < bean.getTotalInventory());
            holder.ivItemCreateOrderCartReduceBtn.setEnabled(bean.getNumber() > 1);
        }
    }

    private void addNumber(final ShoppingCartResponseBean bean) {

    }

    private void reduceNumber(final ShoppingCartResponseBean bean) {

    }


    /**
     * The row views are filled by ButterKnife.bind from the item view that the base adapter passes
     * to onViewBindHolder.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_item_create_order_img)
        ImageView ivItemCreateOrderImg;
        @BindView(R.id.tv_item_create_order_name)
        TextView tvItemCreateOrderName;
        @BindView(R.id.tv_item_create_order_price)
        TextView tvItemCreateOrderPrice;
        /**
         * Despite its prefix, this view is a TextView. It shows the number, and tapping it opens
         * the edit dialog.
         */
        @BindView(R.id.iv_item_create_order_number)
        TextView ivItemCreateOrderNumber;
        @BindView(R.id.iv_item_create_order_cart_abb_btn)
        ImageView ivItemCreateOrderCartAbbBtn;
        @BindView(R.id.iv_item_create_order_cart_reduce_btn)
        ImageView ivItemCreateOrderCartReduceBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The callback carries no arguments, so it only says that some quantity changed, not which
     * item or by how much.
     */
    public interface OnItemChangedListener {
        public void onChange();
    }
}
