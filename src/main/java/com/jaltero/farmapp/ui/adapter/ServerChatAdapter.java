/*
 * Shows chat messages from mList as rows of item_server_chat, one message per row. onBindData
 * picks the row text from the content type, then compares the sender with targetId to choose side,
 * background and text colour. ViewHolder keeps the row root and its text view, so each bind only
 * sets values.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import com.jaltero.farmapp.R;

/**
 * Messages of one customer-service conversation: those from the service account on the left, the
 * user's own on the right.
 */
public class ServerChatAdapter extends BaseFarmListViewAdapter<Message, ServerChatAdapter.ViewHolder> {

    /**
     * The sender whose messages are drawn on the left in white. It is set once for each adapter.
     */
    private final String targetId;

    public ServerChatAdapter(Context context, String targetId) {
        super(context);
        this.targetId = targetId;
    }

    @Override
    int getItemLayoutResId() {
        return R.layout.item_server_chat;
    }

    @Override
    ViewHolder onViewBindHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    void onBindData(ViewHolder holder, int position) {
        Message msg = mList.get(position);
        switch (msg.getContentType()) {
            case text:
                holder.tvMsg.setText(((TextContent) msg.getContent()).getText());
                break;
            case image:
                holder.tvMsg.setText("[图片]");
                break;
            default:
                break;
        }
        // TextUtils.equals is null-safe and treats two nulls as equal, so a message with no sender
        // matches only when targetId is null too.
        boolean received = TextUtils.equals(msg.getFromUser(), targetId);
        holder.itemView.setGravity(received ? Gravity.START : Gravity.END);
        holder.tvMsg.setBackgroundResource(received ? R.color.white : R.color.theme_color);
        holder.tvMsg.setTextColor(ContextCompat.getColor(mContext, received ? R.color.text_black : R.color.white));
    }

    static class ViewHolder extends BaseFarmListViewAdapter.ViewHolder {
        LinearLayout itemView;
        TextView tvMsg;

        ViewHolder(View v) {
            // The row root must be a LinearLayout, because onBindData sets gravity on it to move
            // the bubble left or right; any other root type fails this cast.
            itemView = (LinearLayout) v;
            tvMsg = v.findViewById(R.id.tv_server_chat_msg);
        }
    }
}
