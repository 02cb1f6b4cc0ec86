/*
 * Wires the three views of a message-list row into a MessageListAdapter.ViewHolder and clears them
 * again. The constructor looks up each view by id in the given row view and stores it on the
 * holder. unbind can then run once: it drops the holder reference and nulls the same three fields.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.ViewHolder target;

  @UiThread
  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivMessageTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_message_type_icon, "field 'ivMessageTypeIcon'", ImageView.class);
    target.tvMessageTypeName = Utils.findRequiredViewAsType(source, R.id.tv_message_type_name, "field 'tvMessageTypeName'", TextView.class);
    target.tvMessageSendTime = Utils.findRequiredViewAsType(source, R.id.tv_message_send_time, "field 'tvMessageSendTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so clearing is one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMessageTypeIcon = null;
    target.tvMessageTypeName = null;
    target.tvMessageSendTime = null;
  }
}
