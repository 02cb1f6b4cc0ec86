/*
 * Renders message-list rows, each showing a type label, an icon and the send time of one message
 * bean from mList. onBindData picks the label and icon from the message type string, and uses a
 * read variant of the icon once the message is read. updateReadStatus marks one item read and
 * refreshes the list, so the next bind shows the read icon.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.MessageListResponseBean;
import com.jaltero.farmapp.R;

public class MessageListAdapter extends BaseFarmListViewAdapter<MessageListResponseBean.ResultBean.MessageListResponsesBean, MessageListAdapter.ViewHolder> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_message_list;
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {

        MessageListResponseBean.ResultBean.MessageListResponsesBean bean = mList.get(position);

        // An empty or unknown type leaves the label and icon empty, so a recycled row never keeps
        // what the previous item showed.
        holder.tvMessageTypeName.setText("");
        holder.ivMessageTypeIcon.setImageDrawable(null);
        if (!TextUtils.isEmpty(bean.getMessageType())) {
            // Matching is exact and case-sensitive. For example, "systemMessage" with isReaded()
            // true gets the system label and ic_message_type_system_read, while any other string
            // keeps the blanks set above.
            switch (bean.getMessageType()) {
                case "systemMessage": //系统消息
                    holder.tvMessageTypeName.setText("系统消息");
                    holder.ivMessageTypeIcon.setImageResource(bean.isReaded() ? R.mipmap.ic_message_type_system_read : R.mipmap.ic_message_type_system);

                    break;
                case "auditMessage": //审核消息
                    holder.tvMessageTypeName.setText("审核消息");
                    holder.ivMessageTypeIcon.setImageResource(bean.isReaded() ? R.mipmap.ic_message_type_audit_read : R.mipmap.ic_message_type_audit);
                    break;
                case "logisticsMessage": //物流订单消息
                    holder.tvMessageTypeName.setText("物流消息");
                    holder.ivMessageTypeIcon.setImageResource(bean.isReaded() ? R.mipmap.ic_message_type_logistics_read : R.mipmap.ic_message_type_logistics);
                    break;
            }
        }

        holder.tvMessageSendTime.setText(bean.getTime());
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_message_type_icon)
        ImageView ivMessageTypeIcon;
        @BindView(R.id.tv_message_type_name)
        TextView tvMessageTypeName;
        @BindView(R.id.tv_message_send_time)
        TextView tvMessageSendTime;

        /**
         * ButterKnife.bind fills the three annotated fields from itemView through the matching
         * ViewBinding class.
         */
        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Does nothing when mList is null or the item is already read, so repeated calls refresh at
     * most once. An exception from get, such as for an out-of-range position, is caught and
     * ignored.
     */
    public void updateReadStatus(int position) {
        try {
            if (null != mList) {
                if (!mList.get(position).isReaded()) {
                    mList.get(position).setReaded(true);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }
}
