/*
 * Fills a self-pick-up list with the product name, a labelled taken quantity, a status and, only
 * for extracted entries, a pick-up time. Each row comes from the base adapter's mList at the bound
 * position. The status string decides both the status text and whether a time is shown.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.SelfLiftingListResponseBean;
import com.torvatix.basemodel.utils.DateUtils;
import com.torvatix.basemodel.utils.StringUtils;
import com.jaltero.farmapp.R;

public class SelfLiftingListAdapter extends BaseFarmListViewAdapter<SelfLiftingListResponseBean.ResultBean.SelfExtractListResponse, SelfLiftingListAdapter.ViewHolder> {

    public SelfLiftingListAdapter(Context context){
        super(context);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        SelfLiftingListResponseBean.ResultBean.SelfExtractListResponse vOData = mList.get(position);
        String mStrSelfLiftingNumber = String.format("已取数量：%s", vOData.getNumber());
        // 5 is the length of the label 已取数量：, so the coloured range starts at the value: 已取数量：3
        // has length 6 and gives the range 5 to 6.
        holder.tvSelfLiftingNumber.setText(StringUtils.getTextSpanColor(mStrSelfLiftingNumber, 5, mStrSelfLiftingNumber.length(), mContext.getResources().getColor(R.color.green)));
        holder.tvSelfLiftingName.setText(vOData.getProductName());
        // Cleared first so that a holder reused from an extracted row does not keep its time when
        // the new row has another status.
        holder.tvSelfLiftingTime.setText("");
        // A null status throws NullPointerException; an unknown status leaves the status text as
        // it was.
        switch (vOData.getSelfExtractStatus()) {
            case "waitExtract": //待自取
                holder.tvSelfLiftingStatus.setText("待自取");
                break;
            case "extracted": //已自取
                holder.tvSelfLiftingStatus.setText("已自取");
                // The end time goes to DateUtils.getStringDate along with a full date-time pattern
                // and a shorter dotted pattern, and the result follows the label.
                holder.tvSelfLiftingTime.setText(String.format("自提时间：%s", DateUtils.getStringDate(vOData.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd")));
                break;
            case "cancelled": //已取消
                holder.tvSelfLiftingStatus.setText("已取消");
                break;
            default:
                break;
        }
    }

    @Override
    ViewHolder onViewBindHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_self_lifting_list;
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.tv_self_lifting_name)
        TextView tvSelfLiftingName;
        @BindView(R.id.tv_self_lifting_number)
        TextView tvSelfLiftingNumber;
        @BindView(R.id.tv_self_lifting_time)
        TextView tvSelfLiftingTime;
        @BindView(R.id.tv_self_lifting_status)
        TextView tvSelfLiftingStatus;
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
