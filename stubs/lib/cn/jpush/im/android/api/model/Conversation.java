// Stand-in for JMessage's Conversation: the signed-in user's messages with one other user, kept in memory.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;

public class Conversation {
    private static final Map<String, Conversation> CONVERSATIONS = new HashMap<>();

    private final String targetId;
    private final List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;

    private Conversation(String targetId) {
        this.targetId = targetId;
    }

    /** The signed-in user's conversation with userName (made when new); null when no one is signed in. */
    public static synchronized Conversation createSingleConversation(String userName) {
        UserInfo me = JMessageClient.getMyInfo();
        if (me == null) {
            return null;
        }
        String key = me.getUserName() + "\n" + userName;
        Conversation c = CONVERSATIONS.get(key);
        if (c == null) {
            c = new Conversation(userName);
            CONVERSATIONS.put(key, c);
        }
        return c;
    }

    public String getTargetId() {
        return targetId;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized void resetUnreadCount() {
        unReadMsgCnt = 0;
    }

    /** The messages, oldest first. */
    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Stores a text from the signed-in user to the target; JMessageClient.sendMessage sends it. */
    public synchronized Message createSendTextMessage(String text) {
        Message message = new Message(JMessageClient.getMyInfo().getUserName(), targetId, new TextContent(text), System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    /** Stores a message that arrived from the target user; it counts as unread. */
    public synchronized void addReceivedMessage(Message message) {
        messages.add(message);
        unReadMsgCnt++;
    }
}
