/*
 * Handles a packet that announces users approved into a group. After the base class resolves user
 * names, onResult fires the approval event and hands the packet fields to handleMembersAdded,
 * which works out the group's member set. sendMemberAddedPrompt then posts a member-added event
 * message into the group conversation. The member set comes from GroupCache unless the local uid
 * is unknown, the local user is among the added ids, or the group is marked unavailable; in those
 * cases it comes from a GetGroupInfoTask request. Both paths end in sendMemberAddedPrompt, which
 * posts only when the GroupInfoDao status field is zero.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.GroupEventNotification;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.GroupMemberRecord;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.event.proto.GroupProtocol.GroupMessagePacket;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.common.log.Log2;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupApprovedHandler extends AbstractUserListHandler
{
    private static final String TAG = GroupApprovedHandler.class.getSimpleName();
    /**
     * Filled once by the static block below. Index 0 is a debug log line, 1 is the notifier
     * argument, 2 is the GroupInfoDao field name and 3 is a createMessage argument.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            STRINGS[n] = decode(encoded[n]);
        }
    }

    // Strings are stored encrypted; each char is XORed with a repeating five-step key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on index % 5, so for example character 7 (7 % 5 == 2) gets the
            // third key, the same as character 2, and applying decode twice gives back the input.
            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public GroupApprovedHandler(GroupMessagePacket packet) {
        super(packet);
    }

    @Override
    protected final void onResult(List<String> userNames) {
        // The approval event goes out before any member bookkeeping, so it is sent even when the
        // member set must later be fetched from the server.
        GroupApprovedNotificationEvent.processAndSendGroupApprovedEvent(this.packet);
        long gid = this.packet.getGid();
        long from = this.packet.getFromUid();
        long messageId = this.packet.getMsgId();
        long ctime = this.packet.getCtime();
        // Raw list from the packet, passed on as the List<Long> of added user ids.
        List userIds = this.packet.getUidList();
        // Extras bytes are read as UTF-8 and later attached to the member-added notification.
        String extras = this.packet.getExtras().toStringUtf8();
        handleMembersAdded(from, gid, messageId, userIds, userNames, ctime, extras);
    }

    /**
     * synchronized on this handler instance only, so calls on one handler don't interleave their
     * cache updates; separate handler instances are not serialized against each other.
     */
    private synchronized void handleMembersAdded(final long from, final long gid, final long messageId, final List<Long> userIds, final List<String> userNames, final long ctime, final String extras) {
        long myUid = ClientSession.getMyUid();
        // The cache path is taken only when the local uid is non-zero and the local user is not
        // one of the added ids; otherwise control falls to the server fetch below.
        if ((myUid == 0L) || (!userIds.contains(myUid))) {
            final GroupCache cache = GroupCache.getInstance();
            // A group flagged unavailable in the cache also falls through to the server fetch.
            if (!cache.isGroupUnavailable(gid))
            {
                InternalGroupInfo groupInfo = GroupCache.getInstance().getGroupInfo(gid);
                Set members;
                if (groupInfo != null) {
                    // The added ids are merged into the member set handed to the prompt, and
                    // addMembers records each id with a join time.
                    members = groupInfo.getMemberIds();
                    members.addAll(userIds);
                    // LinkedHashMap keeps the added ids in packet order.
                    Map toInserted = new LinkedHashMap();
                    for (Long userId : userIds) {
                        // Join time is ctime / 1000 with integer division, so a ctime of 1500 is
                        // stored as 1.
                        toInserted.put(userId, new GroupMemberRecord(userId.longValue(), ctime / 1000L));
                    }
                    GroupCache.getInstance().addMembers(gid, toInserted);
                } else {
                    // With no cached group, the member set holds only the newly added ids.
                    members = new HashSet(userIds);
                }
                sendMemberAddedPrompt(from, gid, messageId, ctime, userIds, userNames, members, extras);
                return;
            }
        }

        Log2.debug(TAG, STRINGS[0]);
        // The callback either takes the server's member ids or, on failure, repeats the cache
        // merge done on the cached path.
        new GetGroupInfoTask(gid, new GetGroupInfoCallback(false)
        {
            @Override
            public final void gotResult(int responseCode, String respDesc, GroupInfo result) {
                Set members;
                // Code 0 is success, and the result is cast to InternalGroupInfo to read its
                // member ids.
                if (responseCode == 0) {
                    members = ((InternalGroupInfo)result).getMemberIds();
                } else {
                    InternalGroupInfo groupInfo = GroupCache.getInstance().getGroupInfo(gid);
                    if (groupInfo != null) {
                        members = groupInfo.getMemberIds();
                        members.addAll(userIds);
                        Map toInserted = new LinkedHashMap();
                        for (Long userId : userIds) {
                            toInserted.put(userId, new GroupMemberRecord(userId.longValue(), ctime / 1000L));
                        }
                        GroupCache.getInstance().addMembers(gid, toInserted);
                    } else {
                        members = new HashSet(userIds);
                    }
                }
                // Ids returned by the server are used as they are; this branch does not call
                // addMembers.
                GroupApprovedHandler.sendMemberAddedPrompt(from, gid, messageId, ctime, userIds, userNames, members, extras);
            }
        }
        , true, true, true, false).execute();
    }

    private static void sendMemberAddedPrompt(long from, long gid, long messageId, long ctime, List<Long> userIds, List<String> userNames, Set<Long> members, String extras) {
        // If create returns null, the checks below skip both conversation creation and posting.
        final GroupEventNotification event = GroupEventNotification.create(gid, from, EventNotificationContent.EventNotificationType.group_member_added, userIds, userNames, members);
        final AbstractConversation conversation = ConversationManager.getInstance().getGroupConversation(gid);
        int conversationStatus = GroupInfoDao.getIntField(gid, STRINGS[2]);

        // A conversation is created only when none exists, the status field is 0 and an event was
        // built; otherwise the existing one, possibly null, is kept.
        AbstractConversation groupConversation = (conversation == null) && (conversationStatus == 0) && (event != null) ? ConversationManager.getInstance().createGroupConversation(gid) : conversation;
        // Status must be 0 even when the conversation already exists, so any non-zero status
        // suppresses the message.
        if ((groupConversation != null) && (conversationStatus == 0) && (event != null)) {
            event.setExtras(extras);
            Message message = groupConversation.createMessage(event, "", STRINGS[3], "", ctime, messageId, "");

            MessageNotifier.getInstance().postMessageEvent(0, STRINGS[1], message);
        }
    }
}
