/*
 * Turns incoming packets into prompt messages after fetching their senders' user info. dispatch
 * gathers sender uids into pendingUserIds; execute skips events already recorded in EventIdCache,
 * fetches those users, and groups packets by target. For each target, sendPrompts builds the
 * messages and the packets' event ids are then saved. When saveOnly is false each message is
 * posted on its own through MessageNotifier; when true, each conversation's messages go out
 * together as one OfflineMessageEvent. dispatch must run before execute, because execute fetches
 * the ids it collected.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.EventIdCache;
import cn.zensaro.biz.cache.UserInfoManager;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.UserEntity;
import cn.zensaro.biz.event.proto.GroupProtocol.GroupMessagePacket;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.ProfileSync;
import cn.zensaro.common.eventbus.EventBus;
import cn.zensaro.common.log.Log2;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfoSyncTask extends BaseEventHandler {
    private static final String TAG = UserInfoSyncTask.class.getSimpleName();
    private static final String[] STRINGS;
    /**
     * Descriptions passed to the callback with code 0 on success and 871105 on failure.
     */
    private static final String[] CALLBACK_STRINGS;

    private boolean saveOnly = false;
    /**
     * The LinkedHashSet keeps insertion order and drops repeats, so a sender of several packets is
     * counted once in the size check in execute.
     */
    private Set<Long> pendingUserIds = new LinkedHashSet();

    static {
        String[] encoded = { "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            STRINGS[n] = decode(encoded[n]);
        }
        String[] encodedCallback = { "", "" };
        CALLBACK_STRINGS = new String[encodedCallback.length];
        for (int n = 0; n < encodedCallback.length; n++) {
            CALLBACK_STRINGS[n] = decodeCallback(encodedCallback[n]);
        }
    }

    // Strings are stored encrypted; each char is XORed with a repeating five-step key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // Same scheme as decode, with the key used for the user info callback's strings.
    private static String decodeCallback(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public UserInfoSyncTask(boolean saveOnly) {
        this.saveOnly = saveOnly;
    }

    /**
     * The key is either a single-chat key, which splits into more than one piece with the sender
     * uid first, or a group id that yields one piece.
     */
    private void sendPrompts(String dispatcher, List<GroupMessagePacket> packets) {
        UserEntity user = null;
        AbstractConversation conversation = null;

        // Several pieces give a single conversation with that sender; one piece is parsed as a
        // group id and gives a group conversation.
        String[] splits = dispatcher.split("");
        if (splits.length > 1) {
            user = UserInfoManager.getInstance().getUser(Long.parseLong(splits[0]));
            // A sender missing from UserInfoManager leaves the conversation null, so nothing is
            // produced for this key.
            if (user != null)
                conversation = ConversationManager.getInstance().createSingleConversation(user.getUserName(), user.getAppKey());
        }
        else {
            conversation = ConversationManager.getInstance().createGroupConversation(Long.parseLong(splits[0]));
        }
        if (conversation != null) {
            List<Message> messages = new ArrayList();
            for (GroupMessagePacket packet : packets) {
                Log2.notice(TAG, STRINGS[1] + packet.getMsgId());
                // In a group each packet's own sender is looked up; in a single chat one user
                // serves for every packet.
                if (splits.length <= 1) {
                    user = UserInfoManager.getInstance().getUser(packet.getFromUid());
                }
                String displayName = null;
                String userName = null; String appKey = null;

                // If the user is unknown, the three fields stay null and Java string concatenation
                // puts the text "null" before the notice text.
                if (user != null) {
                    displayName = user.getDisplayName();
                    userName = user.getUserName();
                    appKey = user.getAppKey();
                }
                String noticeText = displayName + STRINGS[3];
                Message message = conversation.createMessage(new PromptContent(noticeText, PromptContent.PromptType.app_rprbs), "", userName, appKey, packet.getCtime(), packet.getMsgId(), "");

                if (!this.saveOnly) {
                    MessageNotifier.getInstance().postMessageEvent(0, STRINGS[2], message);
                }
                else
                    messages.add(message);

            }

            // Only saveOnly mode fills this list, so only that mode posts the batched offline
            // event.
            if (!messages.isEmpty())
                EventBus.getInstance().post(new OfflineMessageEvent(conversation, messages));
        }
    }

    @Override
    protected final void execute(final List<GroupMessagePacket> packets, final BasicCallback callback) {
        // Only the first packet's msg id is checked, and only when saveOnly is false; a match
        // reports success with code 0 and skips the fetch.
        if ((!this.saveOnly) && (EventIdCache.getInstance().containsEvent(0L, packets.get(0).getMsgId()))) {
            Log2.info(TAG, STRINGS[4] + packets.get(0).getMsgId());
            BizUtils.dispatchCallback(callback, 0, STRINGS[2]);
            return;
        }
        ProfileSync.getUserInfoList(this.pendingUserIds, new GetUserInfoListCallback() {
            @Override
            public final void gotResult(int status_code, String desc, List<UserInfo> userinfos)
            {
                // Success needs a non-null list with exactly one entry per pending uid. For
                // example, 3 distinct senders but 2 returned infos fails with code 871105 and
                // sends no prompts.
                if ((userinfos != null) && ((userinfos == null) || (userinfos.size() == UserInfoSyncTask.this.pendingUserIds.size()))) {
                    Map groupAndPackets = new HashMap();
                    for (GroupMessagePacket packet : packets) {
                        // Packets with no target gid are keyed by sender uid followed by
                        // STRINGS[0], and the rest by the gid string; sendPrompts tells the two
                        // apart by how many pieces the key splits into.
                        String key = packet.getTargetGid() == 0L ? packet.getFromUid() + STRINGS[0] : String.valueOf(packet.getTargetGid());
                        List groupPackets = (List)groupAndPackets.get(key);
                        if (groupPackets == null)
                            groupPackets = new ArrayList();
                        groupPackets.add(packet);
                        groupAndPackets.put(key, groupPackets);
                    }
                    // HashMap iteration order is unspecified, so conversations are handled in no
                    // particular order.
                    Iterator iterator = groupAndPackets.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        UserInfoSyncTask.this.sendPrompts((String)entry.getKey(), (List)entry.getValue());
                        // Ids are saved after their prompts are sent, so a later execute whose
                        // first msg id is among them is skipped.
                        EventIdCache.getInstance().saveEvents(0L, (Collection)entry.getValue());
                    }

                    BizUtils.dispatchCallback(callback, 0, CALLBACK_STRINGS[0]);
                    return;
                }
                BizUtils.dispatchCallback(callback, 871105, CALLBACK_STRINGS[1]);
            }
        });
    }

    static boolean isNotifyCode(int retCode) {
        // True only for 999.
        return retCode == 999;
    }

    @Override
    protected final void dispatch(String dispatchStr, List<GroupMessagePacket> packets, int delay) {
        // Only sender uids are collected here; dispatchStr and delay are not used.
        for (GroupMessagePacket packet : packets)
            this.pendingUserIds.add(packet.getFromUid());
    }
}
