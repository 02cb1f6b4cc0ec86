/*
 * Renders each subscription contract as a list row and turns its status into a set of action
 * buttons. onBindData fills the text fields from the contract at the bound position. It clears the
 * button row, then adds BtnView buttons according to getContractStatus(), and for ended contracts
 * also getEndReason(). Each button has its contract stored as its tag and its action number stored
 * as its view id. The single shared listener reads both back and starts a screen, shows a
 * confirmation dialog, starts a payment, or submits a return request. Buttons appear in the order
 * they are added, so the order of the addView calls within each case is the on-screen order.
 */
package com.jaltero.farmapp.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.FlowLayout;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ContractListResponseBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.DateUtils;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.viewlibrary.EasyDiaLog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.OrderModel;
import com.jaltero.farmapp.ui.activity.farm.ByProductActivity;
import com.jaltero.farmapp.ui.activity.farm.RecoveryLogActivity;
import com.jaltero.farmapp.ui.activity.farm.SaleActivity;
import com.jaltero.farmapp.ui.activity.farm.SelfLiftingActivity;
import com.jaltero.farmapp.ui.activity.farm.SubscriptionOrderLogActivity;
import com.jaltero.farmapp.utils.PayWayManager;
import com.jaltero.farmapp.utils.PublicActivitySkipUtils;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

/**
 * 合约记录 列表
 */
public class ContractsListAdapter extends BaseFarmListViewAdapter<ContractListResponseBean.ResultBean
        .SubscriptionContractListResponseBean, ContractsListAdapter.ViewHolder> {

    /**
     * These action numbers become the button view ids through addClickId, and the listener
     * switches on v.getId(). They must stay distinct from each other, and from any other id a
     * BtnView could carry, or one button would trigger another's action.
     */
    private static final int CLICK_TYPE_RECORD = 1;
    private static final int CLICK_TYPE_BY_PRODUCT = 2;
    private static final int CLICK_TYPE_MAIL = 3;
    private static final int CLICK_TYPE_SELL = 4;
    private static final int CLICK_TYPE_RENEW = 5;
    private static final int CLICK_TYPE_SELF_PICK_UP = 6;
    private static final int CLICK_TYPE_COMPLETE_ADOPTION = 7;
    private static final int CLICK_TYPE_GIVE_UP_ADOPTION = 8;


    /**
     * The base adapter keeps the context as mContext. Both the activity launches and BtnView's
     * resource lookups use it, and the complete-adoption action casts it to Activity.
     */
    public ContractsListAdapter(Context context) {
        super(context);
    }

    /**
     * Binds one row from mList.get(position). The plain fields are set first, and some of them are
     * then overwritten by the status switch for "notBegin" and "end". That order matters: moving
     * the date lines after the switch would undo those overrides.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    void onBindData(final ViewHolder viewHolder, int position) {
        final ContractListResponseBean.ResultBean.SubscriptionContractListResponseBean contract = mList.get(position);
        // The handler body is empty, so tapping the card itself does nothing; all actions go
        // through the buttons in btnLayout.
        viewHolder.clItemOrderRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The contract number is shown with a fixed label through String.format; a null number
        // would be printed as the text "null".
        viewHolder.tvItemOrderNumber.setText(String.format("合约编号：%s", contract.getContractNumber()));
        // The amount is turned into a String before it is handed to the shared price formatter,
        // whatever the getter's numeric type.
        StringUtils.setPriceView(viewHolder.tvItemOrderPrice, String.valueOf(contract.getActualAmountComset()));
        viewHolder.tvItemOrderGoodsTitle.setText(contract.getCommodityName());
        // The start and end times are converted by DateUtils from the "yyyy-MM-dd HH:mm:ss"
        // pattern to "yyyy.MM.dd", so only the day part is shown.
        viewHolder.tvItemOrderPayTime.setText(String.format("认购时间：%s", DateUtils.getStringDate(contract.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));//支付时间
        viewHolder.tvItemOrderFinishedTime.setText(String.format("截止时间：%s", DateUtils.getStringDate(contract.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));//截至时间
        // The subscription cycle is shown as a count of days with the 日 suffix appended.
        viewHolder.tvItemOrderTimeCount.setText(String.format("套餐周期：%s日", contract.getSubscriptionCycle()));//套餐周期

        // 积分
        viewHolder.tvItemOrderJiFen.setText(String.format("消耗积分：%s", contract.getDiKouJiFenComset()));

        //积分抵值
        float diKouJine = Float.parseFloat(contract.getDiKouJineComset());
        // Float.parseFloat needs a numeric string here; a null string or non-numeric text throws
        // before the row is filled. The ".00" pattern always prints two decimals but no integer
        // digit for values below one: 12.5 becomes "12.50", while 0 becomes ".00".
        DecimalFormat fnum = new DecimalFormat(".00");
        viewHolder.tvItemOrderDiZhi.setText(String.format("积分抵值：¥%s", fnum.format(diKouJine)));
        // Only the exact zero case is patched. "¥.00" becomes "¥0.00", so an empty deduction still
        // shows a leading zero.
        if (viewHolder.tvItemOrderDiZhi.getText().equals("积分抵值：¥.00")) {
            viewHolder.tvItemOrderDiZhi.setText("积分抵值：¥0.00");
        }

        // The default image serves as both the loading placeholder and the error image for the
        // product picture.
        GlideUtils.loadImageViewLoding(mContext, contract.getImage(),
                viewHolder.ivItemOrderGoodsImage, R.mipmap.bg_default_image, R.mipmap.bg_default_image);

        // The button row is left-aligned.
        viewHolder.btnLayout.setDefaultDisplayMode(FlowLayout.MODE_LEFT);
        // Removes the buttons added by any earlier bind of this holder. Without it, every rebind
        // would append another set of buttons to the old ones.
        viewHolder.btnLayout.removeAllViews();

        // Each case sets the status label and adds its buttons; an unknown status leaves the label
        // as it was and the row without buttons. Every button passes through addClickId,
        // addOnClickListener, setObjectTag and setStyleGreen, so it carries an action id, the
        // shared listener, the contract, and green styling.
        switch (contract.getContractStatus()) {
            case "notBegin":
                viewHolder.tvItemOrderStatus.setText("未开始");
                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                viewHolder.tvItemOrderPayTime.setText("未开始");
                viewHolder.tvItemOrderFinishedTime.setText("未开始");
                // These two lines overwrite the bare "未开始" just written above. The final texts
                // keep their labels, for example "认购时间：未开始".
                viewHolder.tvItemOrderPayTime.setText(String.format("认购时间：%s", "未开始"));
                viewHolder.tvItemOrderFinishedTime.setText(String.format("截止时间：%s", "未开始"));

                break;
            case "preOrder":
                viewHolder.tvItemOrderStatus.setText("预购期");
                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                break;
            // Both adoption-period statuses give ordinary subscriptions the give-up and complete
            // buttons before the record button. Any other subscription type gets only the record
            // button.
            case "waitAdopt":
                viewHolder.tvItemOrderStatus.setText("认养期");

                // 只有普通套餐才显示 放弃认养和完成认养
                if (TextUtils.equals(contract.getSubscriptionType(), "ordinary")) {
                    viewHolder.btnLayout.addView(new BtnView(mContext, "放弃认养")
                            .addClickId(CLICK_TYPE_GIVE_UP_ADOPTION).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                    viewHolder.btnLayout.addView(new BtnView(mContext, "完成认养")
                            .addClickId(CLICK_TYPE_COMPLETE_ADOPTION).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                }
                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                break;
            // Same button set as "waitAdopt"; only the status label differs.
            case "waitAdoptBuffer":
                viewHolder.tvItemOrderStatus.setText("待认养缓冲期");

                if (TextUtils.equals(contract.getSubscriptionType(), "ordinary")) {
                    viewHolder.btnLayout.addView(new BtnView(mContext, "放弃认养")
                            .addClickId(CLICK_TYPE_GIVE_UP_ADOPTION).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                    viewHolder.btnLayout.addView(new BtnView(mContext, "完成认养")
                            .addClickId(CLICK_TYPE_COMPLETE_ADOPTION).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                }

                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                break;
            // Given-up and adopted contracts offer only the signing-record button.
            case "giveUp":
                viewHolder.tvItemOrderStatus.setText("已放弃");

                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                break;
            case "Adopted":
                viewHolder.tvItemOrderStatus.setText("已认养");

                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                break;
            // During supply only the by-product and record buttons are offered.
            case "provideEgg":
                viewHolder.tvItemOrderStatus.setText("供货期");
                viewHolder.btnLayout.addView(new BtnView(mContext, "副产品")
                        .addClickId(CLICK_TYPE_BY_PRODUCT).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                break;
            // Up to six buttons can appear here. For example, an ordinary contract that is not
            // renewed and is in signing state shows 出售, 邮寄, 自取, 副产品, 签约记录 and 续签, in that order.
            case "bufferPeriod":
                viewHolder.tvItemOrderStatus.setText("缓冲期");
                // Sell, mail and pick-up are shown only for ordinary contracts that have not been
                // renewed.
                if (TextUtils.equals(contract.getSubscriptionType(), "ordinary") && !contract.isRenew()) {
                    viewHolder.btnLayout.addView(new BtnView(mContext, "出售")
                            .addClickId(CLICK_TYPE_SELL).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                    viewHolder.btnLayout.addView(new BtnView(mContext, "邮寄")
                            .addClickId(CLICK_TYPE_MAIL).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                    viewHolder.btnLayout.addView(new BtnView(mContext, "自取")
                            .addClickId(CLICK_TYPE_SELF_PICK_UP).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                }
                viewHolder.btnLayout.addView(new BtnView(mContext, "副产品")
                        .addClickId(CLICK_TYPE_BY_PRODUCT).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                        .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                // Renewal additionally needs isSigningState(), and the button goes last so it sits
                // after the record button.
                if (TextUtils.equals(contract.getSubscriptionType(), "ordinary") && contract.isSigningState() && !contract.isRenew()) {
                    viewHolder.btnLayout.addView(new BtnView(mContext, "续签")
                            .addClickId(CLICK_TYPE_RENEW).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                }
                break;
            // Both dates are replaced by "已结束" whatever the end reason.
            case "end":
                viewHolder.tvItemOrderStatus.setText("已结束");
                viewHolder.tvItemOrderPayTime.setText(String.format("认购时间：%s", "已结束"));
                viewHolder.tvItemOrderFinishedTime.setText(String.format("截止时间：%s", "已结束"));

                // An empty or null end reason stops the binding here with no buttons. This check
                // also keeps a null value out of the string switch below, which would throw on
                // null.
                if (TextUtils.isEmpty(contract.getEndReason())) {
                    break;
                }
                // An end reason not listed here leaves the ended row with no buttons.
                switch (contract.getEndReason()) {
                    // A cancelled preorder overwrites the "已结束" date texts just set with "已取消".
                    case "undonePreorder":
                        //未完成的预购
                        viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                                .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                        viewHolder.tvItemOrderPayTime.setText(String.format("认购时间：%s", "已取消"));
                        viewHolder.tvItemOrderFinishedTime.setText(String.format("截止时间：%s", "已取消"));
                        break;
                    case "abandonAdoptionEnd":
                        //放弃认养结束
                        viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                                .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                        break;
                    // A normal end offers sell, mail and pick-up only to ordinary subscriptions.
                    // Unlike "bufferPeriod", it does not check isRenew().
                    case "normalEnd":
                        //正常结束
                        if (TextUtils.equals(contract.getSubscriptionType(), "ordinary")) {
                            viewHolder.btnLayout.addView(new BtnView(mContext, "出售")
                                    .addClickId(CLICK_TYPE_SELL).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                            viewHolder.btnLayout.addView(new BtnView(mContext, "邮寄")
                                    .addClickId(CLICK_TYPE_MAIL).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                            viewHolder.btnLayout.addView(new BtnView(mContext, "自取")
                                    .addClickId(CLICK_TYPE_SELF_PICK_UP).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                        }
                        viewHolder.btnLayout.addView(new BtnView(mContext, "副产品")
                                .addClickId(CLICK_TYPE_BY_PRODUCT).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                        viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                                .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                        break;
                    // A renewal end shows all five buttons, with no check on the subscription
                    // type.
                    case "renewEnd":
                        //续签结束
                        viewHolder.btnLayout.addView(new BtnView(mContext, "出售")
                                .addClickId(CLICK_TYPE_SELL).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                        viewHolder.btnLayout.addView(new BtnView(mContext, "邮寄")
                                .addClickId(CLICK_TYPE_MAIL).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                        viewHolder.btnLayout.addView(new BtnView(mContext, "自取")
                                .addClickId(CLICK_TYPE_SELF_PICK_UP).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                        viewHolder.btnLayout.addView(new BtnView(mContext, "副产品")
                                .addClickId(CLICK_TYPE_BY_PRODUCT).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());

                        viewHolder.btnLayout.addView(new BtnView(mContext, "签约记录")
                                .addClickId(CLICK_TYPE_RECORD).addOnClickListener(listener).setObjectTag(contract).setStyleGreen());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the inflated item view in the ButterKnife-bound holder below.
     */
    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * One listener instance is shared by every button in every row. It tells buttons apart only
     * through the view id set by addClickId and the contract set by setObjectTag. A view with no
     * contract tag would give a null bean, and dereferencing it throws.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ContractListResponseBean.ResultBean.SubscriptionContractListResponseBean bean =
                    (ContractListResponseBean.ResultBean.SubscriptionContractListResponseBean) v.getTag();
            // An id not listed below is ignored, because the switch has no default branch.
            switch (v.getId()) {
                case CLICK_TYPE_RECORD:
                    //查看合约
                    ActivityUtils.startActivity(mContext, new Intent(mContext, SubscriptionOrderLogActivity.class)
                            .putExtra("subscriptionId", String.valueOf(bean.getId())));
                    break;
                case CLICK_TYPE_BY_PRODUCT:
                    //副产品
                    ActivityUtils.startActivity(mContext, new Intent(mContext, ByProductActivity.class)
                            .putExtra("subscriptionType", bean.getSubscriptionType())
                            .putExtra("subscriptionEnd", TextUtils.equals(bean.getContractStatus(), "end"))
                            .putExtra("subscriptionId", String.valueOf(bean.getId())));
                    break;
                case CLICK_TYPE_MAIL:
                    //邮寄
                    ActivityUtils.startActivity(mContext, new Intent(mContext, RecoveryLogActivity.class)
                            .putExtra("enableSubmit", !TextUtils.equals("end", bean.getContractStatus()))
                            .putExtra("productSurplusNumber", bean.getProductSurplusNumber())//商品信息
                            .putExtra("productName", bean.getCommodityName())//商品信息
                            .putExtra("subscriptionId", String.valueOf(bean.getId())));
                    break;
                case CLICK_TYPE_SELL:
                    //出售
                    ActivityUtils.startActivity(mContext, new Intent(mContext, SaleActivity.class)
                            .putExtra("enableSubmit", !TextUtils.equals("end", bean.getContractStatus()))
                            .putExtra("productName", bean.getCommodityName())//商品信息
                            .putExtra("subscriptionId", String.valueOf(bean.getId()))
                            .putExtra("productSurplusNumber", bean.getProductSurplusNumber()));
                    break;
                // Renewal first asks for confirmation, with the fee share "100%" formatted into
                // the message. Only the right-hand 继续 button leads on.
                case CLICK_TYPE_RENEW:
                    //续签
                    EasyDiaLog.getInstance(mContext)
                            .setMessage(String.format("再次签约，需要交纳认购费用的%s，具体请阅读认购条款", "100%"))
                            .setRightBtnString("继续").setLeftBtnString("取消")
                            .setOnBtnClickListener(new EasyDiaLog.OnEasyDialogBtnClickListener() {
                                @Override
                                public void onOKBtnClick(View v) {
                                    // The confirm screen receives both getId() and
                                    // getSubscriptionId(), plus the price, name and image, to set
                                    // up the new subscription.
                                    PublicActivitySkipUtils.openConfirmSubscriptionEn(mContext
                                            , bean.getId(), bean.getSubscriptionId(), bean.getPrice(), bean.getCommodityName(), bean.getImage());
                                }

                                @Override
                                public void onCancleBtnClick(View v) {

                                }
                            }).show();

                    break;
                case CLICK_TYPE_SELF_PICK_UP:
                    //自取
                    ActivityUtils.startActivity(mContext, new Intent(mContext, SelfLiftingActivity.class)
                            .putExtra("productName", bean.getCommodityName())//商品信息
                            .putExtra("enableSubmit", !TextUtils.equals("end", bean.getContractStatus()))
                            .putExtra("subscriptionId", String.valueOf(bean.getId()))
                            .putExtra("productSurplusNumber", bean.getProductSurplusNumber()));
                    break;
                // The dialog sets only the right button's text, unlike the renew dialog, which
                // also sets the left one.
                case CLICK_TYPE_COMPLETE_ADOPTION:
                    //完成认养
                    EasyDiaLog.getInstance(mContext)
                            .setMessage("继续支付套餐剩余款项后，可完成本次套餐认养")
                            .setRightBtnString("继续").setOnBtnClickListener(
                            new EasyDiaLog.OnEasyDialogBtnClickListener() {
                                @Override
                                public void onOKBtnClick(View v) {
                                    // The cast requires mContext to be an Activity; any other
                                    // context throws ClassCastException here. The remaining
                                    // adoption cost is passed as a String under the order type
                                    // "adoptionOrder".
                                    PayWayManager.newInstance(false)
                                            .startPayForOrder((Activity) mContext, String.valueOf(bean.getId()),
                                                    "adoptionOrder", String.valueOf(bean.getAdoptionCost()), 0.00);
                                }

                                @Override
                                public void onCancleBtnClick(View v) {

                                }
                            }).show();
                    break;
                // The message warns that only 50% of the preorder payment is returned. The request
                // is sent only after the OK button is pressed.
                case CLICK_TYPE_GIVE_UP_ADOPTION:
                    //放弃认养
                    EasyDiaLog.getInstance(mContext)
                            .setMessage("确定要放弃认养吗？放弃后，只能退回预购款的50%。")
                            .setOnBtnClickListener(
                                    new EasyDiaLog.OnEasyDialogBtnClickListener() {
                                        @Override
                                        public void onOKBtnClick(View v) {
                                            // Submits the return for this contract id under the
                                            // order type "presaleOrder". The callback receives
                                            // either the error code and message or the response
                                            // bean.
                                            OrderModel.submitReturnOrder(mContext, String.valueOf(bean.getId())
                                                    , "presaleOrder", true, new ComHttpCallback<BaseResponseBean>() {
                                                        @Override
                                                        public void onResultError(int code, @NotNull String msg) {
                                                            // The server's error message, or on success the
                                                            // response's sub-message, is passed to the project's
                                                            // Toast helper with a short duration.
                                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                                                        }

                                                        @Override
                                                        public void onResultSuccess(BaseResponseBean t) {
                                                            Toast.makeText(mContext, t.getSubMsg(), Toast.LENGTH_SHORT);

                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancleBtnClick(View v) {
                                        }
                                    }).show();
                    break;
            }
        }
    };

    /**
     * The fields are bound by resource id from item_contract_list. Each id used here must exist in
     * that layout with a compatible view type, or binding fails.
     */
    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.cl_item_order_root_layout)
        ConstraintLayout clItemOrderRootLayout;
        @BindView(R.id.tv_item_order_number)
        TextView tvItemOrderNumber;
        @BindView(R.id.tv_item_order_status)
        TextView tvItemOrderStatus;
        @BindView(R.id.iv_item_order_goods_image)
        ImageView ivItemOrderGoodsImage;
        @BindView(R.id.tv_item_order_goods_title)
        TextView tvItemOrderGoodsTitle;
        @BindView(R.id.tv_item_order_price)
        TextView tvItemOrderPrice;
        @BindView(R.id.tv_item_order_price_tips)
        TextView tvItemOrderPriceTips;

        @BindView(R.id.tv_item_order_time_count)
        TextView tvItemOrderTimeCount;
        @BindView(R.id.tv_item_order_pay_time)
        TextView tvItemOrderPayTime;
        @BindView(R.id.tv_item_order_finished_time)
        TextView tvItemOrderFinishedTime;

        @BindView(R.id.cl_good_details)
        ConstraintLayout clGoodDetails;
        @BindView(R.id.fl_item_contract_btn_layout)
        FlowLayout btnLayout;

        @BindView(R.id.tv_item_order_jifen)
        TextView tvItemOrderJiFen;
        @BindView(R.id.tv_item_order_dizhi)
        TextView tvItemOrderDiZhi;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Supplies the layout the base adapter inflates for each row; it must contain every id the
     * ViewHolder binds.
     */
    @Override
    int getItemLayoutResId() {
        return R.layout.item_contract_list;
    }

    /**
     * A text-only button built in code. Because it is an inner class, it reads resources through
     * the adapter's mContext rather than the context passed to its constructor. Its builder
     * methods return this so that calls can be chained.
     */
    class BtnView extends AppCompatTextView {
        private String content;

        public BtnView(Context context) {
            super(context);
        }

        /**
         * Sets a fixed height from y26 with the width following the text. The label size is fixed
         * through a span.
         */
        public BtnView(Context context, String content) {
            super(context);
            this.content = content;
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.y26)
            ));

            SpannableString msp = new SpannableString(content);
            // An AbsoluteSizeSpan in pixels covers the whole label, so it sets the size of the
            // characters themselves. For null or empty content no text is set, and the button
            // stays blank.
            if (!TextUtils.isEmpty(content)) {
                msp.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.x12), false),
                        0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(msp);
            }
        }

        public BtnView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public BtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Besides storing the tag, this applies the whole button look: green text and background,
         * x5 side padding, an x54 minimum width, and centred text. A style method called after it
         * overrides only the text colour and background.
         */
        public BtnView setObjectTag(Object o) {
            setTextColor(mContext.getResources().getColor(R.color.green));
            setBackgroundResource(R.drawable.bg_order_btn_green);
            setTextSize(mContext.getResources().getDimension(R.dimen.x12));
            setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.x5), 0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.x5), 0);
            setMinWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.x54));
            setGravity(Gravity.CENTER);

            // The shared listener casts this tag back to the contract bean, so it must be set on
            // every button that uses that listener.
            setTag(o);
            return this;
        }

        /**
         * Repeats the colour and background already applied by setObjectTag; it changes the look
         * only when it follows setStyleGray.
         */
        public BtnView setStyleGreen() {
            setTextColor(mContext.getResources().getColor(R.color.green));
            setBackgroundResource(R.drawable.bg_order_btn_green);
            return this;
        }

        /**
         * Switches the button to black text on the grey background.
         */
        public BtnView setStyleGray() {
            setTextColor(mContext.getResources().getColor(R.color.text_black));
            setBackgroundResource(R.drawable.bg_order_btn_gray);
            return this;
        }

        /**
         * Wraps setOnClickListener so that it can be chained.
         */
        public BtnView addOnClickListener(OnClickListener l) {
            this.setOnClickListener(l);
            return this;
        }

        /**
         * The id must be one of the CLICK_TYPE values for the shared listener to act on this
         * button.
         */
        public BtnView addClickId(int id) {
            this.setId(id);
            return this;
        }
    }

}
