/*
 * Fills a customer-service contact list, one agent per row. Each row shows the nickname and
 * avatar, and the avatar is greyed out when the agent is offline. The adapter then opens a single
 * chat conversation with the agent's username to show the latest message, its time and an unread
 * badge. The avatar filter is set or cleared on every bind. The message texts and the badge are
 * set or cleared whenever a conversation object is returned.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.dizner.jiguang.chat.utils.TimeFormat;
import com.torvatix.basemodel.javabean.ServerListResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.R;

public class ServerListAdapter extends BaseFarmListViewAdapter<ServerListResponseBean.ResultBean.CustomerServiceDTOListBean, ServerListAdapter.ViewHolder> {

    public ServerListAdapter(Context context){
        super(context);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        ServerListResponseBean.ResultBean.CustomerServiceDTOListBean vOData = mList.get(position);
        holder.tvServerNick.setText(vOData.getNickname());
        // The launcher icon is passed for both image resource arguments of the loader.
        GlideUtils.loadImageViewLoding(mContext, vOData.getAvatar(), holder.ivServerIcon, R.mipmap.ic_launcher, R.mipmap.ic_launcher);

        //判断客服是否在线
        if (!vOData.getOnLine()) {
            // Saturation 0 turns the colour matrix into a greyscale filter for offline agents. The
            // else branch removes the filter, so an online agent appears in colour even in a
            // holder that was greyed before.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.ivServerIcon.setColorFilter(filter);
        } else {
            holder.ivServerIcon.setColorFilter(null);
        }

        // Every later step runs only when this returns a conversation; otherwise the message, time
        // and badge views keep whatever they showed before.
        Conversation conversation = Conversation.createSingleConversation(vOData.getUsername());
        if (conversation != null) {
            Message msg = conversation.getLatestMessage();
            if (msg != null) {
                XLog.i("ServerListAdapter", msg.getContent().toJson());
                // A text message shows its text through a cast to TextContent, an image shows a
                // fixed placeholder label, and any other type blanks the line.
                switch (msg.getContentType()) {
                    case text:
                        holder.tvServerLastMsg.setText(((TextContent) msg.getContent()).getText());
                        break;
                    case image:
                        holder.tvServerLastMsg.setText("[图片]");
                        break;
                    default:
                        holder.tvServerLastMsg.setText("");
                        break;
                }
                holder.tvServerLastTime.setText(new TimeFormat(mContext, msg.getCreateTime()).getTime());
            } else {
                holder.tvServerLastMsg.setText("");
                holder.tvServerLastTime.setText("");
            }
            int unreadCount = conversation.getUnReadMsgCnt();
            // Above 99 the badge shows 99+, from 1 to 99 it shows the number, and at 0 or less it
            // is hidden; for example, 150 gives 99+ and 7 gives 7.
            if (unreadCount > 99) {
                holder.tvServerNewMsgCount.setVisibility(View.VISIBLE);
                holder.tvServerNewMsgCount.setText("99+");
            } else if (unreadCount > 0) {
                holder.tvServerNewMsgCount.setVisibility(View.VISIBLE);
                holder.tvServerNewMsgCount.setText(String.valueOf(unreadCount));
            } else {
                holder.tvServerNewMsgCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    ViewHolder onViewBindHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_server_list;
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        @BindView(R.id.iv_server_icon)
        ImageView ivServerIcon;
        @BindView(R.id.tv_server_nick)
        TextView tvServerNick;
        @BindView(R.id.tv_server_last_msg)
        TextView tvServerLastMsg;
        @BindView(R.id.tv_server_last_time)
        TextView tvServerLastTime;
        @BindView(R.id.tv_server_new_msg_count)
        TextView tvServerNewMsgCount;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
