/*
 * Turns server message records (group protocol items or sync protocol messages) into
 * ChatRoomMessage objects and stores them in their local conversation. Each record's UTF-8 content
 * is parsed as JSON by parseMessage, which checks the required fields and fills in direction,
 * status, server id, creation time and receipt data. convertMessages handles a whole batch: it
 * attaches every parsed message to one conversation, counts unread messages and hands the sorted
 * list to that conversation in one insert. fromSyncMessage and fromMessageItem handle a single
 * record and insert it through insertToConversation. A string table built once in the static
 * initializer supplies the log tag and all log and event texts.
 */
package cn.zensaro.biz.message;

import android.text.TextUtils;

import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.ChatRoomMessage;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.PayloadParser;
import cn.zensaro.biz.request.proto.GroupProtocol;
import cn.zensaro.biz.request.proto.MessageDataProto;
import cn.zensaro.biz.request.proto.MessageProtocol;
import cn.zensaro.common.log.Log2;
import cn.zensaro.common.task.Result;
import cn.zensaro.common.task.TaskCallback;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.core.config.AppInfo;
import cn.zensaro.support.google.gson.JsonElement;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so nothing is shared between calls except the string table, which
 * never changes after class initialisation.
 */
public final class MessageConverter
{
    /**
     * Has 23 entries, indexed by constant positions in the methods below; index 1 is the log tag
     * for every log call in this class, and the other indices supply log prefixes and event
     * descriptions.
     */
    private static final String[] STRINGS;
    
    // Decodes the obfuscated string table.
    static {
        // Entries are filled one at a time, in slot order 0 through 22, by a small state machine;
        // state starts at -1 so the default branch of the switch stores the first result in slot
        // 0.
        String[] table = new String[23];
        String current = "";
        int state = -1;
        int slot = 0;
        // Each pass of this labelled loop turns the current string into one table entry; the loop
        // is left only through the break in the last switch case.
        decoding: while (true) {
            char[] chars = current.toCharArray();
            int length = chars.length;
            int index;
            int pending;
            // Strings of length 0 or 1 start with pending set, so the character transform runs
            // first; longer strings reach the index check first, which sets pending on the next
            // pass, so both paths transform every character.
            if (length <= 1) {
                index = 0;
                pending = 1;
            }
            else {
                index = 0;
                pending = 0;
            }
            // Inner loop alternates between transforming the character at index and checking
            // whether index has reached the end of the array.
            while (true) {
                if (pending != 0) {
                    int next = index;
                    while (true) {
                        char ch = chars[index];
                        int key;
                        // The key depends on the character's position modulo 5; for example,
                        // position 7 gives 7 % 5 = 2 and so key 100, and position 10 gives 0 and
                        // so key 107.
                        switch (next % 5) {
                            case 0:
                                key = 107;
                                break;
                            case 1:
                                key = 36;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 25;
                                break;
                            default:
                                key = 15;
                                break;
                        }
                        // XOR with the position key, written back into the same char array, so the
                        // array holds the finished text once every position has been processed.
                        chars[index] = (char) (ch ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    // Advances index past the character just handled and clears pending, so the
                    // next pass runs the end-of-string check before any further transform.
                    index = next;
                    pending = 0;
                    continue;
                }
                // Once index reaches the length, the finished characters are interned and stored
                // in the current slot.
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    // States 0 to 20 store into slots 1 to 21 and each moves on to the next state
                    // and slot; case 21 stores slot 22 and ends the loop.
                    switch (state) {
                        case 0:
                            table[slot] = decoded;
                            current = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            table[slot] = decoded;
                            current = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            table[slot] = decoded;
                            current = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            table[slot] = decoded;
                            current = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            current = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            table[slot] = decoded;
                            current = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            table[slot] = decoded;
                            current = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            table[slot] = decoded;
                            current = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            table[slot] = decoded;
                            current = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            table[slot] = decoded;
                            current = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            table[slot] = decoded;
                            current = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            table[slot] = decoded;
                            current = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            table[slot] = decoded;
                            slot = 14;
                            current = "";
                            state = 13;
                            break;
                        case 13:
                            table[slot] = decoded;
                            current = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            table[slot] = decoded;
                            slot = 16;
                            current = "";
                            state = 15;
                            break;
                        case 15:
                            table[slot] = decoded;
                            slot = 17;
                            current = "";
                            state = 16;
                            break;
                        case 16:
                            table[slot] = decoded;
                            slot = 18;
                            current = "";
                            state = 17;
                            break;
                        case 17:
                            table[slot] = decoded;
                            slot = 19;
                            current = "";
                            state = 18;
                            break;
                        case 18:
                            table[slot] = decoded;
                            slot = 20;
                            current = "";
                            state = 19;
                            break;
                        case 19:
                            table[slot] = decoded;
                            slot = 21;
                            current = "";
                            state = 20;
                            break;
                        case 20:
                            table[slot] = decoded;
                            slot = 22;
                            current = "";
                            state = 21;
                            break;
                        case 21:
                            table[slot] = decoded;
                            // STRINGS is assigned only after slot 22 is written, so the final
                            // field is never seen partly filled by the methods below.
                            STRINGS = table;
                            break decoding;
                        default:
                            table[slot] = decoded;
                            current = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }
    
    /**
     * Returns a Result whose value is the parsed and stored messages, or null when nothing parsed,
     * no conversation could be found, or the conversation insert did not report true; unreadMsgIds
     * and otherMsgIds are passed through to the conversation insert unchanged.
     */
    public static Result<List<ChatRoomMessage>> convertMessages(final long batchId, final List<GroupProtocol.MessageItem> list, final Map<Long, MessageDataProto.MessageDataItem> map, final Collection<Long> unreadMsgIds, final Collection<Long> otherMsgIds) {
        final List<ChatRoomMessage> messages = new ArrayList<ChatRoomMessage>();
        // A sender uid equal to this uid marks the item as sent by the current user, which selects
        // the receipt lookup and the send direction.
        final long myUid = ClientSession.getCurrentUid();
        // cursor is the number of unread messages in this batch, weighted by each item's message
        // count, and is handed to insertMessages.
        long cursor = 0L;
        AbstractConversation conversation = null;
        ChatRoomMessage chatRoomMessage = null;
        for (final GroupProtocol.MessageItem messageItem : list) {
            // A fresh options object per item carries the notification settings and message count
            // from the item's flags and notification body into the parsed message.
            final MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
            messageSendingOptions.setShowNotification(!messageItem.getFlags().getNoNotification());
            messageSendingOptions.setCustomNotificationEnabled(messageItem.getBody().getNotification().getCustomEnabled());
            messageSendingOptions.setNotificationTitle(messageItem.getBody().getNotification().getTitle().toStringUtf8());
            messageSendingOptions.setNotificationText(messageItem.getBody().getNotification().getAlert().toStringUtf8());
            messageSendingOptions.setNotificationAtPrefix(messageItem.getBody().getNotification().getAtPrefix().toStringUtf8());
            // Items whose flags carry no message count count as one message, both here and in the
            // unread total below.
            int msgCount = 1;
            if (messageItem.getFlags().hasMsgCount()) {
                msgCount = messageItem.getFlags().getMsgCount();
            }
            messageSendingOptions.setMsgCount(msgCount);
            ChatRoomMessage message;
            // Only the current user's own messages look up receipt data; a msgid missing from the
            // map leaves the count and mtime at 0, and parseMessage then falls back to the
            // creation time for the mtime.
            if (messageItem.getFromUid() == myUid) {
                int unreceiptCount = 0;
                long unreceiptMtime = 0L;
                final MessageDataProto.MessageDataItem messageDataItem = map.get(messageItem.getMsgid());
                if (messageDataItem != null) {
                    unreceiptCount = messageDataItem.getUnreceiptCount();
                    unreceiptMtime = messageDataItem.getUnreceiptMtime();
                    final StringBuilder sb = new StringBuilder(MessageConverter.STRINGS[2]);
                    sb.append(unreceiptCount);
                    sb.append(MessageConverter.STRINGS[4]);
                    sb.append(unreceiptMtime);
                    Log2.debug(MessageConverter.STRINGS[1], sb.toString());
                }
                message = parseMessage(messageItem.getBody().getContent().toStringUtf8(), MessageDirect.send, messageItem.getCtime(), messageItem.getMsgid(), unreceiptCount, unreceiptMtime, messageSendingOptions, true);
            }
            else {
                message = parseMessage(messageItem.getBody().getContent().toStringUtf8(), MessageDirect.receive, messageItem.getCtime(), messageItem.getMsgid(), 0, 0L, messageSendingOptions, true);
            }
            // Items that fail to parse are skipped without further logging here, because
            // parseMessage has already logged them.
            if (message == null) {
                continue;
            }
            messages.add(message);
            // The conversation is resolved from the first message that parses, and every later
            // message in the batch is inserted into that same conversation regardless of its own
            // target fields.
            if (conversation == null) {
                conversation = getConversation(message);
            }
            if (conversation != null) {
                // A message adds to the unread total only if it was received, is newer than the
                // conversation's last read time, and its server id is in unreadMsgIds; for
                // example, a received item with count 3 created after the last read time and
                // listed as unread adds 3 to cursor.
                if (message.getDirect() == MessageDirect.receive && message.getCreateTime() > conversation.getLastReadTime() && unreadMsgIds.contains(message.getServerMessageId())) {
                    cursor += messageSendingOptions.getMsgCount();
                }
                message.setTargetInfo(conversation.getTargetInfo());
            }
            // Keeps the message with the latest creation time; on a tie the earlier one in the
            // list stays, so times 100, 200, 200 keep the first 200.
            if (chatRoomMessage != null && message.getCreateTime() <= chatRoomMessage.getCreateTime()) {
                continue;
            }
            chatRoomMessage = message;
        }
        // Both failure cases log a warning and return a Result holding null instead of failing the
        // task.
        if (messages.isEmpty()) {
            Log2.warn(MessageConverter.STRINGS[1], MessageConverter.STRINGS[3]);
            return Result.of(null);
        }
        if (conversation == null) {
            Log2.warn(MessageConverter.STRINGS[1], MessageConverter.STRINGS[0]);
            return Result.of(null);
        }
        // Sorted by creation time before insert, while the latest message and unread total were
        // already computed from the unsorted list.
        Collections.sort(messages, new BizUtils.MessageTimeComparator());
        // The continuation turns the Boolean insert outcome into the list, so callers receive the
        // same list object that was built above.
        return conversation.insertMessages(batchId, messages, unreadMsgIds, otherMsgIds, chatRoomMessage, cursor).continueWith(new TaskCallback<Boolean, List<ChatRoomMessage>>() {
            @Override
            public final List<ChatRoomMessage> then(final Result<Boolean> result) throws Exception {
                // A null or false insert result makes the whole batch count as not stored.
                if (result.getResult() != null && result.getResult()) {
                    return messages;
                }
                return null;
            }
        });
    }
    
    /**
     * Returns null on any rejected record; with reportError set, rejections on version or
     * numeric-id grounds also post an event through MessageNotifier, while a JSON parse failure
     * only logs.
     */
    public static ChatRoomMessage parseMessage(final String json, final MessageDirect direct, final long createTime, final long serverMsgId, final int unreceiptCount, final long unreceiptMtime, final MessageSendingOptions messageSendingOptions, final boolean reportError) {
        // A null from the JSON helper means the content could not be read as a message object at
        // all.
        final ChatRoomMessage chatRoomMessage = JsonUtils.fromJson(json, ChatRoomMessage.class);
        if (chatRoomMessage == null) {
            Log2.warn(MessageConverter.STRINGS[1], MessageConverter.STRINGS[16]);
            return null;
        }
        final int version = chatRoomMessage.getVersion();
        final String targetID = chatRoomMessage.getTargetID();
        final String fromID = chatRoomMessage.getFromID();
        final String contentTypeString = chatRoomMessage.getContentTypeString();
        final JsonElement contentJson = chatRoomMessage.getContentJson();
        // A record is accepted only with a positive version, non-empty target and sender ids, and
        // non-null content type string and content JSON; any failure jumps to the logging block at
        // the end of the method.
        if (version > 0 && !PayloadParser.isEmpty((CharSequence) targetID) && !PayloadParser.isEmpty((CharSequence) fromID) && contentTypeString != null && contentJson != null) {
            // Only version 1 is accepted; a version 2 record, for example, logs the version and
            // posts event 871313 before returning null.
            if (1 != chatRoomMessage.getVersion()) {
                final String description = MessageConverter.STRINGS[17];
                final StringBuilder sb = new StringBuilder(MessageConverter.STRINGS[13]);
                sb.append(description);
                sb.append(MessageConverter.STRINGS[9]);
                sb.append(chatRoomMessage.getVersion());
                Log2.error(MessageConverter.STRINGS[1], sb.toString());
                if (reportError) {
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871313, description, null);
                }
                return null;
            }
            // Group and chatroom targets must parse as a long; the parsed value is discarded
            // because only the exception matters.
            if (ConversationType.group == chatRoomMessage.getTargetType() || ConversationType.chatroom == chatRoomMessage.getTargetType()) {
                try {
                    // group and chatroom ids must be numeric
                    Long.parseLong(targetID);
                }
                catch (NumberFormatException ex) {
                    final String description = MessageConverter.STRINGS[14];
                    Log2.error(MessageConverter.STRINGS[1], MessageConverter.STRINGS[10]);
                    if (reportError) {
                        MessageNotifier.getInstance();
                        MessageNotifier.postMessageEvent(871315, description, null);
                    }
                    return null;
                }
            }
            ConversationType targetType = chatRoomMessage.getTargetType();
            final String targetAppKey = chatRoomMessage.getTargetAppKey();
            final String fromAppKey = chatRoomMessage.getFromAppKey();
            // A record with no target type is treated as a single chat, and the type is written
            // back so later code and the stored message agree.
            if (targetType == null) {
                Log2.info(MessageConverter.STRINGS[1], MessageConverter.STRINGS[11]);
                targetType = ConversationType.single;
                chatRoomMessage.setTargetType(targetType);
            }
            // Missing app keys default to this app's key, so conversation lookup and storage never
            // see an empty key for single targets or senders.
            if (targetType == ConversationType.single && PayloadParser.isEmpty((CharSequence) targetAppKey)) {
                chatRoomMessage.setTargetAppKey(AppInfo.getAppKey());
            }
            if (PayloadParser.isEmpty((CharSequence) fromAppKey)) {
                Log2.info(MessageConverter.STRINGS[1], MessageConverter.STRINGS[6]);
                chatRoomMessage.setFromAppKey(AppInfo.getAppKey());
            }
            // Server-side creation time and message id replace whatever the JSON held, so ordering
            // and unread checks use server values.
            chatRoomMessage.setCreateTime(createTime);
            chatRoomMessage.setServerMessageId(Long.valueOf(serverMsgId));
            ContentType contentType;
            // An unrecognised type string is kept as ContentType.unknown with the raw JSON saved
            // in originalJson, so the message is still stored instead of being rejected.
            try {
                contentType = ContentType.valueOf(contentTypeString);
            }
            catch (IllegalArgumentException ex2) {
                Log2.warn(MessageConverter.STRINGS[1], MessageConverter.STRINGS[15]);
                contentType = ContentType.unknown;
                chatRoomMessage.originalJson = json;
            }
            // Both the resolved enum and the original string are set, so an unknown type still
            // keeps its text.
            chatRoomMessage.setContentType(contentType);
            chatRoomMessage.setContentTypeString(contentTypeString);
            chatRoomMessage.setContent(MessageContent.fromJson(contentJson, contentType));
            chatRoomMessage.setDirect(direct);
            chatRoomMessage.setMessageSendingOptions(messageSendingOptions);
            // Sent messages are marked send_success and carry receipt data; a zero unreceiptMtime
            // falls back to the creation time, so mtime 0 with createTime 1500 stores 1500.
            if (direct == MessageDirect.send) {
                chatRoomMessage.setStatus(MessageStatus.send_success);
                chatRoomMessage.setUnreceiptCnt(unreceiptCount);
                long mtime;
                if (0L != unreceiptMtime) {
                    mtime = unreceiptMtime;
                }
                else {
                    mtime = createTime;
                }
                chatRoomMessage.setUnreceiptMtime(mtime);
                return chatRoomMessage;
            }
            // For received single-chat messages the target becomes the sender, so the message is
            // filed under the peer's conversation instead of under the current user.
            if (targetType == ConversationType.single) {
                chatRoomMessage.setTargetAppKey(chatRoomMessage.getFromAppKey());
                chatRoomMessage.setTargetID(chatRoomMessage.getFromID());
                chatRoomMessage.setTargetName(chatRoomMessage.getFromName());
            }
            MessageStatus messageStatus;
            // Received content that asks for automatic download is stored as receive_fail;
            // everything else, including a null content, is receive_success.
            if (chatRoomMessage.getContent() != null && chatRoomMessage.getContent().needAutoDownloadWhenRecv()) {
                messageStatus = MessageStatus.receive_fail;
            }
            else {
                messageStatus = MessageStatus.receive_success;
            }
            chatRoomMessage.setStatus(messageStatus);
            return chatRoomMessage;
        }
        // Builds one error line listing version, target id, sender id, content type and content
        // JSON, then posts event 871314 when reportError is set.
        final String description = MessageConverter.STRINGS[7];
        final StringBuilder sb2 = new StringBuilder(MessageConverter.STRINGS[13]);
        sb2.append(description);
        sb2.append(MessageConverter.STRINGS[9]);
        sb2.append(version);
        sb2.append(MessageConverter.STRINGS[5]);
        sb2.append(targetID);
        sb2.append(MessageConverter.STRINGS[8]);
        sb2.append(fromID);
        sb2.append(MessageConverter.STRINGS[12]);
        sb2.append(contentTypeString);
        sb2.append(MessageConverter.STRINGS[18]);
        sb2.append(contentJson);
        Log2.error(MessageConverter.STRINGS[1], sb2.toString());
        if (reportError) {
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871314, description, null);
        }
        return null;
    }
    
    /**
     * Fetches or creates the conversation keyed by target type, id and app key, passing the
     * message's creation time; returns null when ConversationManager gives none.
     */
    private static AbstractConversation getConversation(final ChatRoomMessage chatRoomMessage) {
        final String targetID = chatRoomMessage.getTargetID();
        final String targetName = chatRoomMessage.getTargetName();
        final String targetAppKey = chatRoomMessage.getTargetAppKey();
        final ConversationType targetType = chatRoomMessage.getTargetType();
        final AbstractConversation conversation = ConversationManager.getInstance().getOrCreateConversation(targetType, targetID, targetAppKey, targetName, chatRoomMessage.getCreateTime());
        if (conversation == null) {
            return null;
        }
        // Received single-chat messages title the conversation with the sender's name; every other
        // case uses the target name.
        if (targetType == ConversationType.single && chatRoomMessage.getDirect() == MessageDirect.receive) {
            conversation.setTitle(chatRoomMessage.getFromName());
        }
        else {
            conversation.setTitle(targetName);
        }
        return conversation;
    }
    
    /**
     * Stores one already-parsed message; the returned value is whatever the conversation's
     * insertMessage gives back, or null when no conversation is found.
     */
    private static Message insertToConversation(final ChatRoomMessage chatRoomMessage) {
        if (chatRoomMessage == null) {
            return null;
        }
        final AbstractConversation conversation = getConversation(chatRoomMessage);
        if (conversation == null) {
            Log2.warn(MessageConverter.STRINGS[1], MessageConverter.STRINGS[0]);
            return null;
        }
        // The unread flag follows the batch rule without the unreadMsgIds check: received and
        // newer than the last read time; a null options object, as from fromSyncMessage, counts as
        // one message.
        final ChatRoomMessage inserted = conversation.insertMessage(chatRoomMessage, chatRoomMessage.getDirect() == MessageDirect.receive && chatRoomMessage.getCreateTime() > conversation.getLastReadTime(), (chatRoomMessage.getMessageSendingOptions() != null) ? chatRoomMessage.getMessageSendingOptions().getMsgCount() : 1);
        // Target info is copied only onto a successful insert result, matching what
        // convertMessages does for batch messages.
        if (inserted != null) {
            inserted.setTargetInfo(conversation.getTargetInfo());
        }
        return inserted;
    }
    
    /**
     * Single-record counterpart to convertMessages for sync messages; passes the creation time as
     * the receipt mtime and no sending options.
     */
    public static Message fromSyncMessage(final MessageProtocol.SyncMessageProto syncMessageProto, final int unreceiptCount) {
        if (syncMessageProto != null) {
            MessageDirect direct;
            // Direction comes from comparing the sender uid with the current session uid, as in
            // convertMessages.
            if (syncMessageProto.getFromUid() == ClientSession.getCurrentUid()) {
                direct = MessageDirect.send;
            }
            else {
                direct = MessageDirect.receive;
            }
            final String stringUtf8 = syncMessageProto.getContent().toStringUtf8();
            // Empty content skips parsing and goes to the shared error log and event 871315 at the
            // end.
            if (!TextUtils.isEmpty(stringUtf8)) {
                try {
                    final StringBuilder sb = new StringBuilder(MessageConverter.STRINGS[20]);
                    sb.append(stringUtf8);
                    Log2.debug(MessageConverter.STRINGS[1], sb.toString());
                    // reportError is true, so version and numeric-id rejections post their own
                    // events as well as returning null here.
                    final ChatRoomMessage parsed = parseMessage(stringUtf8, direct, syncMessageProto.getCtime(), syncMessageProto.getMsgid(), unreceiptCount, syncMessageProto.getCtime(), null, true);
                    Message message;
                    if (parsed == null) {
                        message = null;
                    }
                    else {
                        message = insertToConversation(parsed);
                    }
                    final StringBuilder sb2 = new StringBuilder(MessageConverter.STRINGS[19]);
                    sb2.append(message);
                    Log2.debug(MessageConverter.STRINGS[1], sb2.toString());
                    return message;
                }
                catch (Exception ex) {
                    final StringBuilder sb3 = new StringBuilder(MessageConverter.STRINGS[22]);
                    sb3.append(ex.getMessage());
                    Log2.errorWithCause(MessageConverter.STRINGS[1], sb3.toString(), ex);
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871315, MessageConverter.STRINGS[14], null);
                    return null;
                }
            }
            // A null proto and empty content share the same error log and event, so both look the
            // same to listeners.
            Log2.error(MessageConverter.STRINGS[1], MessageConverter.STRINGS[21]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, MessageConverter.STRINGS[14], null);
        }
        else {
            Log2.error(MessageConverter.STRINGS[1], MessageConverter.STRINGS[21]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, MessageConverter.STRINGS[14], null);
        }
        return null;
    }
    
    /**
     * Same flow as fromSyncMessage for a group message item, but builds the sending options from
     * the item's flags and notification body the same way convertMessages does.
     */
    public static Message fromMessageItem(final GroupProtocol.MessageItem messageItem, final int unreceiptCount) {
        if (messageItem != null) {
            MessageDirect direct;
            if (messageItem.getFromUid() == ClientSession.getCurrentUid()) {
                direct = MessageDirect.send;
            }
            else {
                direct = MessageDirect.receive;
            }
            final String stringUtf8 = messageItem.getBody().getContent().toStringUtf8();
            if (!TextUtils.isEmpty(stringUtf8)) {
                try {
                    final StringBuilder sb = new StringBuilder(MessageConverter.STRINGS[20]);
                    sb.append(stringUtf8);
                    Log2.debug(MessageConverter.STRINGS[1], sb.toString());
                    // These options reach insertToConversation, so the item's message count, not a
                    // default of one, decides how much the unread count grows.
                    final MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
                    messageSendingOptions.setShowNotification(!messageItem.getFlags().getNoNotification());
                    messageSendingOptions.setCustomNotificationEnabled(messageItem.getBody().getNotification().getCustomEnabled());
                    messageSendingOptions.setNotificationTitle(messageItem.getBody().getNotification().getTitle().toStringUtf8());
                    messageSendingOptions.setNotificationText(messageItem.getBody().getNotification().getAlert().toStringUtf8());
                    messageSendingOptions.setNotificationAtPrefix(messageItem.getBody().getNotification().getAtPrefix().toStringUtf8());
                    int msgCount = 1;
                    if (messageItem.getFlags().hasMsgCount()) {
                        msgCount = messageItem.getFlags().getMsgCount();
                    }
                    messageSendingOptions.setMsgCount(msgCount);
                    // The item's creation time serves as both create time and receipt mtime, so a
                    // sent message's mtime always equals its creation time on this path.
                    final ChatRoomMessage parsed = parseMessage(stringUtf8, direct, messageItem.getCtime(), messageItem.getMsgid(), unreceiptCount, messageItem.getCtime(), messageSendingOptions, true);
                    Message message;
                    if (parsed == null) {
                        message = null;
                    }
                    else {
                        message = insertToConversation(parsed);
                    }
                    final StringBuilder sb2 = new StringBuilder(MessageConverter.STRINGS[19]);
                    sb2.append(message);
                    Log2.debug(MessageConverter.STRINGS[1], sb2.toString());
                    return message;
                }
                catch (Exception ex) {
                    final StringBuilder sb3 = new StringBuilder(MessageConverter.STRINGS[22]);
                    sb3.append(ex.getMessage());
                    Log2.errorWithCause(MessageConverter.STRINGS[1], sb3.toString(), ex);
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871315, MessageConverter.STRINGS[14], null);
                    return null;
                }
            }
            // Empty content here reaches the same log line and event as a null item below, so
            // callers see one failure signal for both cases.
            Log2.error(MessageConverter.STRINGS[1], MessageConverter.STRINGS[21]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, MessageConverter.STRINGS[14], null);
        }
        else {
            Log2.error(MessageConverter.STRINGS[1], MessageConverter.STRINGS[21]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, MessageConverter.STRINGS[14], null);
        }
        return null;
    }
}
