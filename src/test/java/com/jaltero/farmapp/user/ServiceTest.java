/*
 * Robolectric tests of the customer-service list and chat screens over JMessageClient. Before each
 * test a new server user gets an IM name and is logged in through Host, then MainActivity plus a
 * posted login_success event sign it in to IM. serverList opens ServerListActivity and waits until
 * both service rows are laid out; row and text read child views by adapter position. Tests deliver
 * IM messages or push status events and check row text, grey filters on offline icons, chat
 * history, and IM sign-in at launch and sign-out at logout.
 */
package com.jaltero.farmapp.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.FarmMessageReceiver;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.user.ServerChatActivity;
import com.jaltero.farmapp.ui.activity.user.ServerListActivity;
import com.jaltero.farmapp.utils.UserUtils;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;

import static com.jaltero.farmapp.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceTest {

    private String imName;

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    /** A logged-in user with an IM account of its own, signed in to IM as on "login_success". */
    @Before
    public void loggedIn() throws Exception {
        freshStart();
        JsonObject user = newUser();
        // The IM name is built from the user id, so id 7 gives im_7, and is written onto the
        // server record before logging in.
        imName = "im_" + user.get("id").getAsString();
        user.addProperty("imName", imName);
        Host.loginAs(user.get("telephone").getAsString());
        open(MainActivity.class, new Intent());
        EventBus.getDefault().post("login_success");
        assertEquals(imName, JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void listShowsOnlineAndGreyedOfflineAccounts() throws Exception {
        ListView list = serverList();
        assertEquals("客服小禾", text(list, 0, R.id.tv_server_nick));
        // An online service's icon has no colour filter; an offline one is greyed by having a
        // filter set.
        assertNull(((ImageView) row(list, 0).findViewById(R.id.iv_server_icon)).getColorFilter());
        assertEquals("客服小麦", text(list, 1, R.id.tv_server_nick));
        assertNotNull(((ImageView) row(list, 1).findViewById(R.id.iv_server_icon)).getColorFilter());
    }

    @Test
    public void incomingMessageUpdatesItsRow() throws Exception {
        ListView list = serverList();
        // Row 1 belongs to farm_service_2 and row 0 to farm_service_1; a message from service 2
        // sets row 1's last text and an unread count of 1 and leaves row 0 blank.
        JMessageClient.deliverMessage(imName, "farm_service_2", "您好，有什么可以帮您？");
        Host.settle(100);
        assertEquals("您好，有什么可以帮您？", text(list, 1, R.id.tv_server_last_msg));
        assertEquals("1", text(list, 1, R.id.tv_server_new_msg_count));
        assertEquals("", text(list, 0, R.id.tv_server_last_msg));
    }

    @Test
    public void statusEventReloadsTheList() throws Exception {
        ListView list = serverList();
        Host.server.list("services").get(1).getAsJsonObject().addProperty("onLine", true);
        // The push message is expected to make the list reload from the server, after which the
        // icon loses its grey filter.
        new FarmMessageReceiver().onMessage(RuntimeEnvironment.getApplication(), new CPushMessage("app", "1", "客服", "上线"));
        until(() -> ((ImageView) row(list, 1).findViewById(R.id.iv_server_icon)).getColorFilter() == null);
        // Puts service 1 back offline, since the server list is shared with the other tests.
        Host.server.list("services").get(1).getAsJsonObject().addProperty("onLine", false);
    }

    @Test
    public void chatShowsTheConversationAndSendsText() throws Exception {
        ListView list = serverList();
        JMessageClient.deliverMessage(imName, "farm_service_1", "请问要买什么？");
        Host.settle(100);
        list.performItemClick(row(list, 0), 0, 0);
        ServerChatActivity chat = (ServerChatActivity) started();
        // Opening the chat must mark the one received message as read, so the unread count drops
        // to 0.
        Conversation conversation = Conversation.createSingleConversation("farm_service_1");
        assertEquals(0, conversation.getUnReadMsgCnt());
        ListView messages = chat.findViewById(R.id.lv_server_chat_msg);
        assertEquals(1, messages.getAdapter().getCount());

        // Sending appends to both the conversation and the message list, 1 to 2 rows, and clears
        // the input.
        type(chat, R.id.et_server_chat_input, "两斤草莓");
        tap(chat, R.id.btn_server_chat_send);
        assertEquals("两斤草莓", ((TextContent) conversation.getLatestMessage().getContent()).getText());
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("", ((TextView) chat.findViewById(R.id.et_server_chat_input)).getText().toString());
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        ServerChatActivity chat = open(ServerChatActivity.class, new Intent().putExtra("targetId", "farm_service_2"));
        // Whitespace-only input counts as empty: the toast appears and no message is stored.
        type(chat, R.id.et_server_chat_input, "  ");
        tap(chat, R.id.btn_server_chat_send);
        assertEquals("消息不能为空", toast());
        assertNull(Conversation.createSingleConversation("farm_service_2").getLatestMessage());
    }

    @Test
    public void imSignsInAtStartAndOutAtLogout() throws Exception {
        JMessageClient.logout();
        // With the first-run flag false, Host.launch must sign the stored user back in to IM;
        // clearing the token must sign it out.
        SharedPreferencesUtil.getInstance().setPrefBoolean(SP.IS_FIRST, false);
        Host.launch(1000);
        assertEquals(imName, JMessageClient.getMyInfo().getUserName());
        UserUtils.clearUserToken();
        assertNull(JMessageClient.getMyInfo());
    }

    private static ListView serverList() throws Exception {
        ListView list = open(ServerListActivity.class, new Intent()).findViewById(R.id.lv_server_list);
        // Waits for two laid-out child views as well as two adapter items, because row reads child
        // views, not the adapter.
        until(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    private static View row(ListView list, int position) {
        // Turns an adapter position into a child index; with first visible position 0, position 1
        // is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
