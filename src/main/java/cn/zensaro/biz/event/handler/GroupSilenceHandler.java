/*
 * Handles group mute packets. After the base class loads the affected users, it records the mute
 * state in GroupSilenceManager. When the role lookup returns 0 or the affected users include the
 * current user, it writes a notification message into the group conversation and hands it to
 * MessageDispatcher. Sub-type 1 means muted and 2 means unmuted; other sub-types skip the state
 * update and pass a null notification type. onResult forwards the packet fields and loaded names
 * to updateGroupSilence, which is synchronized on the handler instance.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Log2;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupSilenceManager;
import cn.zensaro.biz.data.GroupMemberRoles;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.GroupEventBuilder;
import cn.zensaro.biz.message.MessageDispatcher;
import cn.zensaro.biz.request.model.event.EventPacket;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class GroupSilenceHandler extends AbstractUserListHandler
{
    /**
     * Four entries filled at class load: slot 3 is the role lookup argument, slot 2 a
     * message-creation argument, slot 1 the dispatch argument, and slot 0 the debug line for the
     * skipped case.
     */
    private static final String[] logMessages;
    private static final String TAG3;

    static {
        // Staged fill: stage -1 fills slot 0, stage 0 fills slot 1, stage 1 fills slot 2, and
        // stage 2 fills slot 3, then sets logMessages and TAG3 together before leaving the loop.
        String[] decoded = new String[4];
        String source = "";
        int stage = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int index;
            int pending;
            if (length <= 1) {
                index = 0;
                pending = 1;
            } else {
                index = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int position = index;
                    while (true) {
                        char current = chars[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 68;
                                break;
                            case 1:
                                key = 102;
                                break;
                            case 2:
                                key = 70;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 72;
                                break;
                        }
                        chars[index] = (char) (current ^ key);
                        position++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    index = position;
                    pending = 0;
                    continue;
                }
                if (length <= index) {
                    String value = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            decoded[slot] = value;
                            source = "";
                            stage = 1;
                            slot = 2;
                            continue decode;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            source = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            decoded[slot] = value;
                            logMessages = decoded;
                            TAG3 = GroupSilenceHandler.class.getSimpleName();
                            break decode;
                        default:
                            decoded[slot] = value;
                            source = "";
                            stage = 0;
                            slot = 1;
                            continue decode;
                    }
                }
                pending = 1;
            }
        }
    }

    public GroupSilenceHandler(final EventPacket eventPacket) {
        super(eventPacket);
    }

    /**
     * synchronized, so overlapping calls on one handler run one at a time; calls on different
     * handler instances are not serialized by it.
     */
    private synchronized void updateGroupSilence(final long userId, final long groupId, final long senderId, final List<Long> userIds, final List<String> userNames, final long timestamp, final int subType) {
        Boolean silenced = null;
        // Sub-type 1 maps to true, 2 to false and anything else to null, which leaves
        // GroupSilenceManager untouched; e.g. sub-type 3 still goes on to the conversation checks
        // below.
        if (subType == 1) {
            silenced = true;
        }
        else if (subType == 2) {
            silenced = false;
        }
        if (silenced != null) {
            GroupSilenceManager.getInstance().setSilence(groupId, userIds, silenced);
        }
        // True when the current user's id is among the affected ids, e.g. ids [5, 9] with current
        // id 9.
        final boolean containsSelf = userIds.contains(CurrentUser.getUserId());
        AbstractConversation group = ConversationManager.getInstance().findGroup(groupId);
        final int role = GroupMemberRoles.getRole(groupId, GroupSilenceHandler.logMessages[3]);
        // The conversation is loaded only when it is not already found and the role-or-self
        // condition holds, so a mute that involves neither does not load one.
        if (group == null && (role == 0 || containsSelf)) {
            group = ConversationManager.getInstance().loadGroup(groupId);
        }
        // Repeats the condition above, so even a conversation that is already known gets no
        // notification unless the role is 0 or the current user is affected; otherwise control
        // falls through to the debug log.
        if (group != null && (role == 0 || containsSelf)) {
            // Sub-types other than 1 and 2 give the builder a null type; if the builder returns
            // null, no message is created, and the method still returns without the debug log.
            final GroupEventBuilder event = GroupEventBuilder.build(groupId, userId, (subType == 1) ? EventNotificationContent.EventNotificationType.group_member_keep_silence : ((subType == 2) ? EventNotificationContent.EventNotificationType.group_member_keep_silence_cancel : null), userIds, userNames, null);
            if (event != null) {
                final Message message = group.createMessage(event, "", GroupSilenceHandler.logMessages[2], "", timestamp, senderId, "");
                // init is called before every dispatch, not just once.
                MessageDispatcher.init();
                MessageDispatcher.dispatch(0, GroupSilenceHandler.logMessages[1], message);
            }
            // This return limits the debug line below to the case where no notification path was
            // taken.
            return;
        }
        Log2.d(GroupSilenceHandler.TAG3, GroupSilenceHandler.logMessages[0]);
    }

    @Override
    protected final void onResult(final List<String> list) {
        // Passes the packet's own user id list rather than the merged list the base class loaded,
        // so the packet's single user id does not count toward the mute update or toward
        // containsSelf.
        this.updateGroupSilence(this.packet.getUserId(), this.packet.getGroupId(), this.packet.getSenderId(), this.packet.getUserIds(), list, this.packet.getTimestamp(), this.packet.getSubType());
    }
}
