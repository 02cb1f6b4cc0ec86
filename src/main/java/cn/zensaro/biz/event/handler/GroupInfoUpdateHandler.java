/*
 * Handles a group-info-update packet once user names are resolved. It parses the payload into an
 * UpdateEntity and maps its type to a notification type. Max-member-count and group-type changes
 * are written straight into GroupCache as integers, while any other update, an unknown type or an
 * unparsable payload triggers a GetGroupInfoTask refresh with no callback. Last, it posts a group
 * event notification message into the group conversation when the GroupInfoDao status field is
 * zero or the local user is among the packet's uids.
 */
package cn.zensaro.biz.event.handler;

import android.content.ContentValues;

import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.GroupEventNotification;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.event.proto.GroupProtocol.GroupMessagePacket;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.progress.PayloadParser;
import cn.zensaro.common.log.Log2;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class GroupInfoUpdateHandler extends AbstractUserListHandler
{
    private static final String TAG = GroupInfoUpdateHandler.class.getSimpleName();
    /**
     * Index 0 is the GroupInfoDao status field, 1 a createMessage argument, 2 the parse-failure
     * log text, 3 the notifier argument, and 4 and 5 the ContentValues keys for the two numeric
     * updates.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "" };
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
            // Same cycling scheme as the other handlers, with its own five keys.
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public GroupInfoUpdateHandler(GroupMessagePacket packet) {
        super(packet);
    }

    @Override
    protected final void onResult(List<String> userNames) {
        int conversationStatus;
        long gid = this.packet.getGid();
        // isMe lets the message through, and lets a conversation be created, even when the status
        // field is non-zero.
        boolean isMe = this.packet.getUidList().contains(ClientSession.getMyUid());
        AbstractConversation conversation = ConversationManager.getInstance().getGroupConversation(gid);
        conversationStatus = GroupInfoDao.getIntField(gid, STRINGS[0]);
        String encodePayLoad = this.packet.getPayload().toStringUtf8();

        JsonModels.UpdateEntity updateInfo = PayloadParser.parseUpdateEntity(encodePayLoad);
        // Defaults for a payload that does not parse: empty extras and a plain group_info_updated
        // type.
        String extras = "";
        EventNotificationType type = EventNotificationType.group_info_updated;
        if (updateInfo != null) {
            // The result text serves as the notification's extras and, for the two numeric cases,
            // as the new value.
            extras = updateInfo.result;
            JsonModels.UpdateEntity.Type infoType = JsonModels.UpdateEntity.Type.getTypeFromValue(updateInfo.type);
            if (infoType != null)
            {
                switch (infoType) {
                    case group_max_member_count_changed:
                        // The type is set before parsing, so a non-numeric result still produces
                        // this notification type; the cache is simply not updated. A result of
                        // "50" stores 50.
                        type = EventNotificationType.group_max_member_count_changed;
                        try
                        {
                            ContentValues cv = new ContentValues();
                            cv.put(STRINGS[4], Integer.valueOf(Integer.parseInt(extras)));
                            GroupCache.getInstance().updateGroupValues(gid, cv);
                        } catch (NumberFormatException e) {
                            Log2.debug(TAG, STRINGS[2]);
                        }
                        break;
                    case group_type_changed:
                        type = EventNotificationType.group_type_changed;
                        try
                        {
                            ContentValues cv = new ContentValues();
                            cv.put(STRINGS[5], Integer.valueOf(Integer.parseInt(extras)));
                            GroupCache.getInstance().updateGroupValues(gid, cv);
                        } catch (NumberFormatException nfe) {
                            Log2.debug(TAG, STRINGS[2]);
                        }
                        break;
                    default:
                        // Any other recognized type refreshes from the server, and the
                        // notification stays group_info_updated.
                        new GetGroupInfoTask(gid, null, false).execute();
                        break;
                }
            }
            else {
                // Unknown type values also get a refresh from the server.
                new GetGroupInfoTask(gid, null, false).execute();
            }
        }
        else {
            new GetGroupInfoTask(gid, null, false).execute();
        }

        // A conversation is created only when none exists, status is 0 or isMe holds, and the
        // change is not a max-member-count change; that change is therefore posted only into a
        // conversation that already exists.
        AbstractConversation groupConversation = ((conversation == null) && ((conversationStatus == 0) || (isMe)) && (type != EventNotificationContent.EventNotificationType.group_max_member_count_changed)) ? ConversationManager.getInstance().createGroupConversation(gid) : conversation;

        if ((groupConversation != null) && ((conversationStatus == 0) || (isMe))) {
            // The notification is built directly with the sender, the resolved type, isMe and the
            // extras string.
            Message message = groupConversation.createMessage(new GroupEventNotification(gid, this.packet.getFromUid(), type, isMe, extras), "", STRINGS[1], "", this.packet.getCtime(), this.packet.getMsgId(), "");

            MessageNotifier.getInstance().postMessageEvent(0, STRINGS[3], message);
        }
    }
}
