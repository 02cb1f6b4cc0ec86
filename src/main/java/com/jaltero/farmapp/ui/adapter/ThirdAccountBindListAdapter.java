/*
 * Lists linked third-party accounts and lets the user bind or unbind each one from its row.
 * onBindData sets the icon and name from the account type string, and styles the status text
 * according to isBind. Tapping an unbound row runs the third-party login and sends the returned
 * code to UserModel.thirdBindByCode. Tapping a bound row asks for confirmation and then calls
 * UserModel.thirdUnBind. When either request succeeds, the optional OnClickedListener fires and
 * the server's sub-message is toasted; failures toast the error text instead.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ThirdAccountListResponseBean;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.thirdlibrary.ThirdLoginUtils;
import com.torvatix.viewlibrary.EasyDiaLog;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.UserModel;

import org.jetbrains.annotations.NotNull;

public class ThirdAccountBindListAdapter extends BaseFarmListViewAdapter<ThirdAccountListResponseBean.ResultBean, ThirdAccountBindListAdapter.ViewHolder> {

    private OnClickedListener listener;
    /**
     * Uses the runtime class's simple name as the tag for error logs below.
     */
    private final String TAG = getClass().getSimpleName();

    public ThirdAccountBindListAdapter(Context context) {
        super(context);
    }

    public void setListener(OnClickedListener listener) {
        this.listener = listener;
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        final ThirdAccountListResponseBean.ResultBean bean = mList.get(position);
        // Only "weixin", "qq" and "weibo" set the icon and name. An empty or unknown type sets
        // neither, so a reused row keeps whatever it showed before.
        if (!TextUtils.isEmpty(bean.getThirdpartyType())) {
            switch (bean.getThirdpartyType()) {
                case "weixin":
                    holder.ivBindTypeImage.setImageResource(R.mipmap.ic_third_login_wx);
                    holder.ivBindTypeName.setText("微信");
                    break;
                case "qq":
                    holder.ivBindTypeImage.setImageResource(R.mipmap.ic_third_login_qq);
                    holder.ivBindTypeName.setText("QQ");
                    break;
                case "weibo":
                    holder.ivBindTypeImage.setImageResource(R.mipmap.ic_third_login_wb);
                    holder.ivBindTypeName.setText("微博");
                    break;
            }
        }
        // The status text also acts as the button: green styling offers to unbind, gray styling
        // offers to bind.
        if (bean.isBind()) {
            holder.ivBindTypeStatus.setText("点击解绑");
            holder.ivBindTypeStatus.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.ivBindTypeStatus.setBackgroundResource(R.drawable.bg_order_btn_green);
        } else {
            holder.ivBindTypeStatus.setText("点击绑定");
            holder.ivBindTypeStatus.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.ivBindTypeStatus.setBackgroundResource(R.drawable.bg_order_btn_gray);
        }
        holder.ivBindTypeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBind is read when the tap happens, so the action follows the bean's current
                // state.
                if (!bean.isBind()) {
                    ThirdLoginUtils.startLogin(mContext, bean.getThirdpartyType(),
                            new ThirdLoginUtils.OnThirdLoginHasResultListener() {
                                @Override
                                public void hasResult(int code, String result) {
                                    // A code of 0 means the login succeeded and result holds the
                                    // code to send to the server. Any other code treats result as
                                    // a message that is shown and logged.
                                    if (code == 0) {
                                        UserModel.thirdBindByCode(mContext, null, null, bean.getThirdpartyType(),
                                                result, true, new ComHttpCallback<BaseResponseBean>() {
                                                    @Override
                                                    public void onResultSuccess(@NotNull BaseResponseBean responseBean) {
                                                        // The listener runs before the toast and carries no
                                                        // data, so the receiver has to fetch the new bind
                                                        // state itself.
                                                        if (listener != null) {
                                                            listener.onClick();
                                                        }
                                                        Toast.makeText(mContext, responseBean.getSubMsg(), Toast.LENGTH_LONG);
                                                    }

                                                    @Override
                                                    public void onResultError(int errorCode, @NotNull String errorMsg) {
                                                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG);
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT);
                                        XLog.e(TAG, result);
                                    }
                                }
                            });
                } else {
                    // Unbinding needs a confirmation; the cancel button just closes the dialog
                    // without a request.
                    EasyDiaLog.getInstance(mContext)
                            .setMessage("确定要解除绑定吗？")
                            .setOnBtnClickListener(new EasyDiaLog.OnEasyDialogBtnClickListener() {
                                @Override
                                public void onCancleBtnClick(View dialogView) {

                                }

                                @Override
                                public void onOKBtnClick(View dialogView) {
                                    // Sends the account type to unbind; its success and failure
                                    // handling match the bind path above.
                                    UserModel.thirdUnBind(mContext, bean.getThirdpartyType(), true, new ComHttpCallback<BaseResponseBean>() {
                                        @Override
                                        public void onResultSuccess(@NotNull BaseResponseBean responseBean) {
                                            if (listener != null) {
                                                listener.onClick();
                                            }
                                            Toast.makeText(mContext, responseBean.getSubMsg(), Toast.LENGTH_LONG);
                                        }

                                        @Override
                                        public void onResultError(int errorCode, @NotNull String errorMsg) {
                                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG);
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    ViewHolder onViewBindHolder(View view) {
        // Builds the holder for an inflated row view; its fields are bound in the holder's
        // constructor.
        return new ViewHolder(view);
    }

    @Override
    int getItemLayoutResId() {
        // Row layout that must provide the three ids the holder binds.
        return R.layout.item_account_bind;
    }


    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_bind_type_image)
        ImageView ivBindTypeImage;
        @BindView(R.id.iv_bind_type_name)
        TextView ivBindTypeName;
        @BindView(R.id.iv_bind_type_status)
        TextView ivBindTypeStatus;

        /**
         * The Unbinder returned by ButterKnife.bind is discarded, so these views stay referenced
         * for as long as the holder exists.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Notified with no arguments after a bind or unbind request succeeds.
     */
    public interface OnClickedListener {

        public void onClick();
    }

}
