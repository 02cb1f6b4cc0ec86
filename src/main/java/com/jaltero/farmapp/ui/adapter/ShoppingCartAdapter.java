/*
 * Binds each shopping-cart line to a row with an image, name, price, quantity controls, a
 * selection checkbox and a status marker. The plus and minus buttons and a tap on the quantity
 * each change the item's number in place. Each then refreshes the number and button states through
 * updateNumberTxt, calls the optional OnItemChoosedListener and sends the new number to the server
 * with ShoppingCartModel.editCartNumber. Checkbox changes write the checked flag into the item and
 * also call the listener. Every click and check listener is replaced on each bind, so a recycled
 * row acts only on the item it currently shows.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.ShoppingCartModel;
import com.jaltero.farmapp.utils.EditNumberDialog;
import com.jaltero.farmapp.utils.PublicActivitySkipUtils;

public class ShoppingCartAdapter extends BaseFarmListViewAdapter<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean, ShoppingCartAdapter.ViewHolder> {

    /**
     * Stored by setEditMode, which then rebinds every visible row.
     */
    private boolean editMode = false;

    /**
     * Optional; every quantity change and every checkbox change calls onChoose, and with null
     * nobody is told.
     */
    private OnItemChoosedListener listener;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setListener(OnItemChoosedListener listener) {
        this.listener = listener;
    }

    public ShoppingCartAdapter(Context context) {
        super(context);
    }

    @Override
    void onBindData(final ViewHolder holder, int position) {
        // Each handler below closes over this item and holder; a later bind of the same row
        // installs new handlers for the new item.
        final ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean bean = mList.get(position);
        holder.ivItemShoppingCartAbbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only listed items below stock can grow, for example number 3 with inventory 5
                // becomes 4, while at 5 the tap does nothing.
                if (bean.isPutaway() && bean.getNumber() < bean.getTotalInventory()) {
                    bean.setNumber(bean.getNumber() + 1);
                    updateNumberTxt(holder, bean);
                    if (listener != null) {
                        listener.onChoose();
                    }

                    // The item and the view change before the request; the success callback does
                    // nothing, and on error only errMsg is passed to Toast.makeText, with the
                    // local number left as set.
                    ShoppingCartModel.editCartNumber(mContext, String.valueOf(bean.getId()), bean.getNumber(), false, new ComHttpCallback<BaseResponseBean>() {
                        @Override
                        public void onResultSuccess(BaseResponseBean responseBean) {

                        }

                        @Override
                        public void onResultError(int errCode, String errMsg) {
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        holder.ivItemShoppingCartReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number never drops below 1 here, for example 2 becomes 1, and a tap at 1
                // does nothing.
                if (bean.isPutaway() && bean.getNumber() > 1) {
                    bean.setNumber(bean.getNumber() - 1);

                    updateNumberTxt(holder, bean);
                    if (listener != null) {
                        listener.onChoose();
                    }

                    ShoppingCartModel.editCartNumber(mContext, String.valueOf(bean.getId()), bean.getNumber(), false, new ComHttpCallback<BaseResponseBean>() {
                        @Override
                        public void onResultSuccess(BaseResponseBean responseBean) {

                        }

                        @Override
                        public void onResultError(int errCode, String errMsg) {
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        holder.tvItemShoppingCartNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isPutaway()) {
                    // The dialog starts at the current number and is given the stock as its
                    // maximum; it opens only for listed items.
                    EditNumberDialog.getInstance(mContext)
                            .setMax(bean.getTotalInventory())
                            .setCurrent(bean.getNumber())
                            .setTitle("修改数量")
                            .setOnBtnClickListener(new EditNumberDialog.OnEditNumberDialogBtnClickListener() {
                                @Override
                                public void onOKBtnClick(View v, int max, int number) {
                                    // The dialog's number is taken as given, with no check here
                                    // against stock or the floor of 1.
                                    bean.setNumber(number);
                                    updateNumberTxt(holder, bean);
                                    if (listener != null) {
                                        listener.onChoose();
                                    }

                                    ShoppingCartModel.editCartNumber(mContext, String.valueOf(bean.getId()), bean.getNumber(), false, new ComHttpCallback<BaseResponseBean>() {
                                        @Override
                                        public void onResultSuccess(BaseResponseBean responseBean) {

                                        }

                                        @Override
                                        public void onResultError(int errCode, String errMsg) {
                                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });

        // Same rules as the click handlers, so a button at its limit shows as disabled; listing
        // status is checked only inside the handlers.
        holder.ivItemShoppingCartAbbBtn.setEnabled(bean.getNumber() < bean.getTotalInventory());
        holder.ivItemShoppingCartReduceBtn.setEnabled(bean.getNumber() > 1);

        holder.tvItemShoppingCartName.setText(bean.getCommodityName());
        holder.tvItemShoppingCartNum.setText(String.valueOf(bean.getNumber()));
        StringUtils.setPriceView(holder.tvItemShoppingCartPrice, String.valueOf(bean.getPrice()));
        GlideUtils.loadImageViewLoding(mContext, bean.getImage(), holder.ivItemShoppingCartImg, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
        // The previous item's listener is dropped before setChecked, and this item's is attached
        // below. Otherwise the previous item's listener would fire for this item's state.
        holder.cbItemShoppingCartChoose.setOnCheckedChangeListener(null);
        holder.cbItemShoppingCartChoose.setChecked(bean.isChecked());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isPutaway()) {
                    // Opens the product by its commodity id, not by the cart entry id used for
                    // quantity updates.
                    PublicActivitySkipUtils.openGoodsDetails(mContext,  String.valueOf(bean.getCommodityId()));
                } else {
                    // Unlisted items do not open the detail page; the text "商品已失效" is passed to
                    // Toast.makeText instead.
                    Toast.makeText(mContext, "商品已失效", Toast.LENGTH_SHORT);
                }

            }
        });

        // The larger area around the checkbox toggles it when the checkbox is enabled, and the
        // toggle reaches the bean through the listener attached below.
        holder.checkBoxRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cbItemShoppingCartChoose.isEnabled()) {
                    holder.cbItemShoppingCartChoose.setChecked(!holder.cbItemShoppingCartChoose.isChecked());
                }
            }
        });

        // Attached after setChecked so that restoring the saved state during bind neither rewrites
        // the bean nor calls onChoose.
        holder.cbItemShoppingCartChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setChecked(isChecked);
                if (listener != null) {
                    listener.onChoose();
                }
            }
        });

        // 处理购物车属性
        if (bean.isDeleted() || !bean.isPutaway()) {
            // The status marker shows when the item is deleted or not listed; otherwise it is
            // removed from the layout.
            holder.cartStatus.setVisibility(View.VISIBLE);
        } else {
            holder.cartStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes just this row with the same enable rules as onBindData, so a quantity change needs
     * no full rebind.
     */
    private void updateNumberTxt(ViewHolder holder, ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean bean) {
        if (holder.tvItemShoppingCartNum != null) {
            holder.tvItemShoppingCartNum.setText(String.valueOf(bean.getNumber()));

            holder.ivItemShoppingCartAbbBtn.setEnabled(bean.getNumber() < bean.getTotalInventory());
            holder.ivItemShoppingCartReduceBtn.setEnabled(bean.getNumber() > 1);
        }
    }

    /**
     * Wraps a row view in a holder; the holder's constructor binds its fields.
     */
    @Override
    ViewHolder onViewBindHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    int getItemLayoutResId() {
        // The ids in this layout must match every @BindView id in ViewHolder, or binding throws.
        return R.layout.item_shopping_cart;
    }

    /**
     * onChoose carries no data, so the receiver must read quantities and checked flags from the
     * items themselves.
     */
    public interface OnItemChoosedListener {
        void onChoose();
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor from the annotated ids.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.cb_item_shopping_cart_choose)
        CheckBox cbItemShoppingCartChoose;
        @BindView(R.id.iv_item_shopping_cart_img)
        ImageView ivItemShoppingCartImg;
        @BindView(R.id.tv_item_shopping_cart_name)
        TextView tvItemShoppingCartName;
        @BindView(R.id.tv_item_shopping_cart_price)
        TextView tvItemShoppingCartPrice;
        @BindView(R.id.iv_item_shopping_cart_abb_btn)
        ImageView ivItemShoppingCartAbbBtn;
        @BindView(R.id.tv_item_shopping_cart_num)
        TextView tvItemShoppingCartNum;
        @BindView(R.id.iv_item_shopping_cart_reduce_btn)
        ImageView ivItemShoppingCartReduceBtn;
        @BindView(R.id.ll_item_cart_root)
        LinearLayout rootLayout;
        @BindView(R.id.rl_item_shopping_cart_choose)
        RelativeLayout checkBoxRootLayout;
        @BindView(R.id.view_cart_item_status)
        View cartStatus;

        ViewHolder(View view) {
            // The returned Unbinder is not kept, so the bound views stay for the holder's
            // lifetime.
            ButterKnife.bind(this, view);
        }
    }
}
