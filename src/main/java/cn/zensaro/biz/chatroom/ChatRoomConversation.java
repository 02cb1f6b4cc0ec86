/*
 * Implements a chat room conversation on top of AbstractConversation, where several unread, draft,
 * remark and retract operations only log and return a fixed neutral value or report an error.
 * Saved messages get a per-conversation sequence number from a synchronized counter, and a message
 * at least as new as the last message date becomes the conversation's latest message through
 * ConversationManager. getTargetInfo lazily builds a ChatRoomDetail placeholder and starts a chat
 * room info request that fills it, updates the title and posts a ConversationRefreshEvent. Receipt
 * and received-flag updates only touch the current latest message, while the remaining setters
 * mutate a ChatRoomMessage in place after a precondition check.
 */
package cn.zensaro.biz.chatroom;

import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.protocol.model.receipt.ReceiptInfo;
import cn.zensaro.biz.utils.CommonUtils;
import cn.zensaro.common.event.EventDispatcher;
import cn.zensaro.common.log.Log2;
import cn.zensaro.common.task.Result;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 聊天室会话实现类
 */
public class ChatRoomConversation extends AbstractConversation {

    /**
     * Log and precondition texts looked up by index in the methods below, with some indices
     * shared, such as index 3 by all three updateMessageExtra overloads; every entry passes
     * through decode once, at class initialization.
     */
    private static final String[] STRINGS = new String[]{
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    static final String TAG = ChatRoomConversation.class.getSimpleName();

    /**
     * Uses its own mask set, unlike the STRINGS table, and is logged only when the chat room info
     * request fails.
     */
    private static final String TARGET_INFO_ERROR_LOG = decodeCallbackText("");

    /**
     * Backing value for nextSequence and only touched inside that synchronized method, so
     * concurrent saves get distinct numbers.
     */
    private int sequence = 0;

    // XOR-decodes an entry of the string table; the mask cycles through five values by index
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    // XOR-decodes the text logged by the chat room info callback
    private static String decodeCallbackText(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns the current value, then increments it. At Integer.MAX_VALUE the counter is reset
     * first, so the post-increment never overflows; for example MAX_VALUE resets to 0, 0 is
     * returned and the counter becomes 1, meaning MAX_VALUE itself is never handed out.
     */
    private synchronized int nextSequence() {
        if (sequence == Integer.MAX_VALUE) {
            sequence = 0;
        }

        return sequence++;
    }

    @Override
    protected final boolean removeMessage(long id) {
        // Chat room messages are not removed here; the call only logs and reports false.
        Log2.info(TAG, STRINGS[20]);
        return false;
    }

    /**
     * Nothing is stored beyond the latest-message update; the same message object is returned
     * after being stamped with a sequence number.
     */
    @Override
    protected final Message saveMessage(ChatRoomMessage message) {
        //将消息序列号
        message.setSequence(nextSequence());
        // The comparison is >=, so a message whose time equals the current last message date still
        // replaces it as the latest message.
        if (message.getCreateTime() >= getLastMsgDate()) {
            ConversationManager.getInstance().updateLatestMessage(type, targetId, targetAppKey, message);
        }

        return message;
    }

    @Override
    protected final String getTitle() {
        return title;
    }

    @Override
    public Object getTargetInfo() {
        // When the precondition check fails, null is returned and no request is started.
        if (!CommonUtils.checkPrecondition(STRINGS[11], null))
            return null;

        // The placeholder is built only when none exists, which is on the first call or after a
        // failed fetch cleared it; the caller receives it at once, and its fields are filled in
        // later when the request completes.
        if (targetInfo == null) {
            // targetId must parse as a long, otherwise Long.parseLong throws
            // NumberFormatException.
            targetInfo = new ChatRoomDetail(Long.parseLong(targetId));
            // A title equal to targetId carries no real name, so the placeholder name is only set
            // when the two differ.
            if (!targetId.equals(title))
                ((ChatRoomDetail) targetInfo).setName(title);

            new GetChatRoomInfoTask(
                    Collections.singleton(Long.parseLong(targetId)),
                    new RequestCallback() {
                        @Override
                        public void gotResult(int status, String desc, Object list) {
                            // A non-zero status or an empty list counts as failure; clearing
                            // targetInfo makes the next getTargetInfo call build a fresh
                            // placeholder and retry.
                            if (status != 0 || ((List) list).size() <= 0)
                            {
                                targetInfo = null;
                                Log2.warn(TAG, TARGET_INFO_ERROR_LOG);
                            } else {
                                ((ChatRoomDetail) targetInfo).copyFrom(((List<ChatRoomDetail>) list).get(0));
                                ChatRoomDetail detail = (ChatRoomDetail) targetInfo;
                                // The title falls back to targetId when the server sends no name.
                                title = detail.getName() == null ? targetId : detail.getName();
                                ConversationRefreshEvent refreshEvent = new ConversationRefreshEvent(
                                        ChatRoomConversation.this,
                                        ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED
                                );

                                // The event lets listeners re-read the updated title and target
                                // info.
                                EventDispatcher.getInstance().post(refreshEvent);
                            }
                        }
                    }, false
            ).execute();
        }

        return targetInfo;
    }

    @Override
    public int getUnReadMsgCnt() {
        // Unread counts are not tracked for chat rooms, so this is always 0.
        Log2.info(TAG, STRINGS[9]);
        return 0;
    }

    @Override
    public final void setDraft(String draft) {
        // Drafts are ignored for chat rooms; the call only logs.
        Log2.info(TAG, STRINGS[24]);
        return;
    }

    @Override
    public synchronized boolean resetUnreadCount() {
        // Nothing to reset, so the call logs and reports false.
        Log2.info(TAG, STRINGS[23]);
        return false;
    }

    @Override
    public final synchronized int getUnreadTotal() {
        // Always 0, in line with getUnReadMsgCnt.
        Log2.info(TAG, STRINGS[5]);
        return 0;
    }

    /**
     * Unread counting is not supported in chat rooms; always yields 0.
     */
    @Override
    public final Result<Long> getUnreadCountSince(long sinceMessageId, long until) {
        Log2.info(TAG, STRINGS[4]);
        return Result.of(0L);
    }

    @Override
    public final void setRemark(String s) {
        //You can't update target chatroom info!
        Log2.info(TAG, STRINGS[13]);
    }

    @Override
    public void retractMessage(Message message, BasicCallback callback) {
        Log2.info(TAG, STRINGS[18]);
        // Retraction is unsupported, and the callback always receives the fixed error code 871326
        // with a logged text.
        CommonUtils.invokeCallback(callback, 871326, STRINGS[17]);
        return;
    }

    @Override
    public final boolean markReceived(Collection<Long> serverMsgids) {
        // When the precondition check fails, false is returned and nothing is marked.
        if (!CommonUtils.checkPrecondition(STRINGS[12], null))
            return false;

        // Only the latest message can be flagged; ids that do not match its server id are skipped.
        // The result is true even when nothing matched or the collection is empty.
        for (Long i : serverMsgids) {
            ChatRoomMessage latest = (ChatRoomMessage) getLatestMessage();
            if (latest != null && i.equals(latest.getServerMessageId())) {
                latest.setReceivedFlag(1);
            }
        }

        return true;
    }

    @Override
    public final Result<Void> updateReceipts(Collection<ReceiptInfo> rcs) {
        if (!CommonUtils.checkPrecondition(STRINGS[10], null))
            return null;

        // As in markReceived, a receipt only applies when its id equals the latest message's
        // server id; the others are skipped, and the result is an empty success either way.
        for (ReceiptInfo rc : rcs) {
            ChatRoomMessage m = (ChatRoomMessage) getLatestMessage();
            if (m == null || rc.getMsgId() != m.getServerMessageId()) {
                continue;
            }

            m.setUnreceiptCnt(rc.getUnreceiptCount());
            m.setUnreceiptMtime(rc.getUnreceiptMtime());
        }

        return Result.of(null);
    }

    @Override
    public final boolean updateUnreceiptInfo(Message m, int cnt, long time) {
        if (!CommonUtils.checkPrecondition(STRINGS[22], null))
            return false;

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        // Only a strictly newer time overwrites, so stale receipt data cannot roll back the count.
        // For example, with a stored mtime of 100 a time of 100 returns false, while 101 updates
        // the count and returns true.
        if (time > chatRoomMessage.getUnreceiptMtime()) {
            chatRoomMessage.setUnreceiptCnt(cnt);
            chatRoomMessage.setUnreceiptMtime(time);
            return true;
        }

        return false;
    }

    @Override
    public boolean updateMessageExtra(Message m, String key, String value) {
        if (!CommonUtils.checkPrecondition(STRINGS[3], null))
            return false;

        // The message, its content, the key and the value must all be non-null; otherwise their
        // values are logged and false is returned.
        if (m == null || m.getContent() == null || key == null || value == null) {
            Log2.error(TAG, STRINGS[0] + m + STRINGS[1] + key + STRINGS[2] + value);
            return false;
        }

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        MessageContent cont = chatRoomMessage.getContent();
        // Sets a single string extra on the message's content object in place.
        cont.setStringExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message m, String key, Number value) {
        if (!CommonUtils.checkPrecondition(STRINGS[3], null))
            return false;

        // Same validation as the String overload; the value is stored as a number extra.
        if (m == null || m.getContent() == null || key == null || value == null) {
            Log2.error(TAG, STRINGS[0] + m + STRINGS[1] + key + STRINGS[2] + value);
            return false;
        }

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        MessageContent cont = chatRoomMessage.getContent();
        cont.setNumberExtra(key, value);
        return true;

    }

    @Override
    public boolean updateMessageExtra(Message m, String key, Boolean value) {
        if (!CommonUtils.checkPrecondition(STRINGS[3], null))
            return false;

        // Same validation as the other overloads; the value is stored as a boolean extra.
        if (m == null || m.getContent() == null || key == null || value == null) {
            Log2.error(TAG, STRINGS[0] + m + STRINGS[1] + key + STRINGS[2] + value);
            return false;
        }

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        MessageContent cont = chatRoomMessage.getContent();
        cont.setBooleanExtra(key, value);
        return true;

    }

    @Override
    public boolean updateMessageExtras(Message m, Map<String, String> value) {
        if (!CommonUtils.checkPrecondition(STRINGS[28], null))
            return false;

        // The key check is absent here because the whole map is handed to setExtras on the
        // content.
        if (m == null || m.getContent() == null || value == null) {
            Log2.error(TAG, STRINGS[27] + m + STRINGS[29] + value);
            return false;
        }

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        MessageContent cont = chatRoomMessage.getContent();
        cont.setExtras(value);
        return true;
    }

    @Override
    public final boolean setMessageTime(Message m, Long d) {
        if (!CommonUtils.checkPrecondition(STRINGS[25], null))
            return false;

        // The time must be positive, so values such as 0 or -5 are logged and rejected.
        if (m == null || 0 >= d) {
            Log2.error(TAG, STRINGS[8] + m + STRINGS[26] + d);
            return false;
        }

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        chatRoomMessage.setCreateTime(d);
        return true;
    }

    @Override
    public final boolean setMessageStatus(Message m, MessageStatus status) {
        if (!CommonUtils.checkPrecondition(STRINGS[6], null))
            return false;

        if (m == null || status == null) {
            Log2.error(TAG, STRINGS[8] + m + STRINGS[7] + status);
            return false;
        }

        ((ChatRoomMessage) m).setStatus(status);
        return true;
    }

    @Override
    public final boolean setMessageContent(Message m, MessageContent content) {
        if (!CommonUtils.checkPrecondition(STRINGS[15], null))
            return false;

        if (m == null || content == null) {
            Log2.error(TAG, STRINGS[16] + m + STRINGS[14] + content);
            return false;
        }

        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) m;
        // The content type is stored both as the enum and as its string form, so both agree with
        // the new content.
        chatRoomMessage.setContentType(content.getContentType());
        chatRoomMessage.setContentTypeString(content.getContentType().toString());

        chatRoomMessage.setContent(content);
        return true;
    }

    @Override
    public final boolean setServerMessageId(Message m, long id) {
        // After the precondition check, the id is written without any range validation.
        if (!CommonUtils.checkPrecondition(STRINGS[19], null))
            return false;

        ((ChatRoomMessage) m).setServerMessageId(id);
        return true;
    }

    @Override
    public synchronized boolean setUnReadMessageCnt(int unReadMsgCnt) {
        // Unread counts cannot be set for chat rooms, so this only logs and reports false.
        Log2.info(TAG, STRINGS[21]);
        return false;
    }
}
