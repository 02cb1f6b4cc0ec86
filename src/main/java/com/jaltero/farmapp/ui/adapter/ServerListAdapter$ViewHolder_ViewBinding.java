/*
 * Attaches the icon, nickname, last-message, last-time and unread-count views of a
 * customer-service row to ServerListAdapter.ViewHolder, and detaches them in unbind. The holder's
 * constructor triggers this through ButterKnife.bind, which finds this class by the holder's name
 * plus _ViewBinding.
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

public class ServerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ServerListAdapter.ViewHolder target;

  @UiThread
  public ServerListAdapter$ViewHolder_ViewBinding(ServerListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The icon must be an ImageView and the rest TextViews; a missing id or a mismatched type
    // makes the lookup fail with the quoted field name.
    target.ivServerIcon = Utils.findRequiredViewAsType(source, R.id.iv_server_icon, "field 'ivServerIcon'", ImageView.class);
    target.tvServerNick = Utils.findRequiredViewAsType(source, R.id.tv_server_nick, "field 'tvServerNick'", TextView.class);
    target.tvServerLastMsg = Utils.findRequiredViewAsType(source, R.id.tv_server_last_msg, "field 'tvServerLastMsg'", TextView.class);
    target.tvServerLastTime = Utils.findRequiredViewAsType(source, R.id.tv_server_last_time, "field 'tvServerLastTime'", TextView.class);
    target.tvServerNewMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_server_new_msg_count, "field 'tvServerNewMsgCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerListAdapter.ViewHolder target = this.target;
    // Throws on a second call, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivServerIcon = null;
    target.tvServerNick = null;
    target.tvServerLastMsg = null;
    target.tvServerLastTime = null;
    target.tvServerNewMsgCount = null;
  }
}
