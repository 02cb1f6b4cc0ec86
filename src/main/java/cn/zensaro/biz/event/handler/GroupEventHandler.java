/*
 * Applies a batch of events for one group to local member, owner and announcement state, then
 * saves that state and turns the events into notifications. applyEventChanges replays the events
 * in ctime order and records its results in fields. syncGroupEvents must run after it on the same
 * instance, because it reads those fields. It first syncs profiles for every user the events
 * mention. refreshAndDispatch then either fetches group info from the server (when selfInGroup is
 * set) or writes the locally edited members and announcements to the caches. splitAndDispatch
 * finally sends each event either into offline event messages on the group conversation or into
 * batched nickname, announcement and blacklist change events on the EventBus.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.EventIdCache;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.InternalGroupAnnouncement;
import cn.zensaro.biz.chatroom.GroupEventNotification;
import cn.zensaro.biz.chatroom.GroupMemberRecord;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.conversation.GroupMemberDao;
import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.event.request.GroupProtocol.GroupMessagePacket;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.PayloadParser;
import cn.zensaro.biz.progress.ProfileSync;
import cn.zensaro.util.event.EventBus;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.util.log.Log2;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupAnnouncementChangedEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.event.GroupBlackListChangedEvent;
import cn.jpush.im.android.api.event.GroupMemNicknameChangedEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GroupEventHandler extends BaseEventHandler {
    private static final String logTag = GroupEventHandler.class.getSimpleName();
    /**
     * Text table read by index: entries feed log messages, the key passed to GroupInfoDao.queryInt
     * (index 0), the text given to createEventMessage (index 1) and the success message for the
     * callback (index 5).
     */
    private static final String[] logStrings;
    /**
     * Members of the group keyed by uid, loaded at the start of applyEventChanges and edited per
     * event; when it is null, member edits are skipped and refreshAndDispatch leaves the member
     * cache alone.
     */
    private Map<Long, GroupMemberRecord> groupMembers;
    /**
     * Owner uid taken from events of type 9, 11 or 82; 0 means no owner change was seen, and
     * refreshAndDispatch then leaves owner roles unchanged.
     */
    private long ownerId = 0;
    /**
     * Uids added by join events (type 10) and not removed by a later remove or exit; if it ends up
     * holding the current user, selfInGroup is set.
     */
    private final Set<Long> joinedUserIds = new LinkedHashSet<>();
    /**
     * Every target uid and nonzero sender uid in the batch; syncGroupEvents syncs their profiles
     * before anything is saved.
     */
    private final Set<Long> relatedUserIds = new LinkedHashSet<>();
    /**
     * Announcements keyed by announce id, seeded from GroupCache, edited by events 86 to 88 and
     * written back by refreshAndDispatch.
     */
    private Map<Integer, InternalGroupAnnouncement> announcements = new HashMap<>();
    /**
     * Set by a type 12 event; on the local path it makes refreshAndDispatch start a background
     * group info fetch.
     */
    private boolean needsGroupInfoRefresh = false;
    /**
     * True only when the newest event by ctime is an exit (type 9) that lists the current user; it
     * blocks creating a conversation in buildOfflineMessages.
     */
    private boolean selfRemoved = false;
    /**
     * Sticky flag: becomes true once any event targets the current user or dissolves the group,
     * and is not reset within the batch.
     */
    private boolean selfInvolved = false;

    static {
        // Runs once at class load, so the table is ready before any instance uses it; decoded
        // keeps the same indices as encoded.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        logStrings = decoded;
    }

    // Reverses the XOR masking applied to the string literals above.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        // The mask is picked by position modulo 5, so the five masks repeat every five characters;
        // running the same pass over the output gives back the input.
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < length);
        // intern returns the pooled instance for equal text, so repeated values share one object.
        return new String(chars).intern();
    }

    /**
     * Parses announcement JSON with JsonUtils.fromExposedJson and stamps the given group id on the
     * result, so each announcement built here is tied to the group being processed.
     */
    private static InternalGroupAnnouncement parseAnnouncement(long groupId, String json) {
        InternalGroupAnnouncement announcement = JsonUtils.fromExposedJson(json, InternalGroupAnnouncement.class);
        announcement.setGroupId(groupId);
        return announcement;
    }

    /**
     * Replays one group's events oldest first against the member map, the announcement map and the
     * flags above. The list must be non-empty: the group id comes from the first element, and
     * every event is treated as belonging to that group.
     */
    @Override
    protected final void applyEventChanges(String method, List<GroupMessagePacket> events, int deviceId) {
        long myUid = ClientSession.getUid();
        // Keyed by ctime so iteration runs oldest first; two events with the same ctime keep only
        // the one that comes later in the list.
        TreeMap<Long, GroupMessagePacket> eventsByTime = new TreeMap<>();
        for (GroupMessagePacket event : events) {
            eventsByTime.put(event.getCtime(), event);
        }
        long groupId = events.get(0).getGid();
        // Loaded before the replay so each event edits current membership; a null result turns off
        // every member edit below.
        groupMembers = GroupMemberDao.getMembers(groupId);
        for (InternalGroupAnnouncement ann : GroupCache.getInstance().getAnnouncements(groupId)) {
            announcements.put(ann.getAnnounceID(), ann);
        }
        int idx = 0;
        for (GroupMessagePacket event : eventsByTime.values()) {
            Log2.debug(logTag,
                    new StringBuilder(logStrings[7]).append(event.getEventId())
                            .append(logStrings[6]).append(event.getCtime())
                            .append(logStrings[8]).append(event.getEventType())
                            .append(logStrings[10]).append(event.getToUidList())
                            .toString());
            // idx counts processed events, so the check fires only on the newest one; with three
            // events, only the third decides selfRemoved.
            idx++;
            if (idx == eventsByTime.size()) {
                selfRemoved = (event.getEventType() == 9
                        && event.getToUidList().contains(ClientSession.getUid()));
            }
            List<Long> uids = event.getToUidList();
            // Gathers uids for the profile sync in syncGroupEvents; a sender of 0 is left out.
            relatedUserIds.addAll(uids);
            if (0 != event.getFromUid()) {
                relatedUserIds.add(event.getFromUid());
            }
            // Once selfInvolved is true it stays true, so later events skip this test.
            if (!selfInvolved) {
                if (uids.contains(ClientSession.getUid())
                        || isGroupDissolved(event)) {
                    selfInvolved = true;
                }
            }
            // Stays null when the operation code is neither 1 nor 2, and then no silence flag
            // changes.
            Boolean needSilence = null;
            switch (event.getEventType()) {
                // Join: each target gets a record whose join time is ctime divided by 1000 (ctime
                // 5500 gives 5). Records are added only to a map that is already loaded and
                // non-empty.
                case 10:
                    joinedUserIds.addAll(uids);
                    if (groupMembers != null
                            && !groupMembers.isEmpty()) {
                        for (long uid : uids) {
                            groupMembers.put(uid, new GroupMemberRecord(
                                    uid, event.getCtime() / 1000));
                        }
                    }
                    break;
                // Remove (11) or exit (9): if the group is dissolved or the current user is a
                // target, all local member and announcement state is dropped; otherwise only the
                // target uids leave the member map.
                case 11:
                case 9:
                    if (isGroupDissolved(event)
                            || uids.contains(ClientSession.getUid())) {
                        if (groupMembers != null) {
                            groupMembers.clear();
                        }
                        announcements.clear();
                        // Only dissolution clears joinedUserIds and marks the user out of the
                        // group; when the user is merely removed, removeAll below takes them out
                        // of joinedUserIds and selfInGroup keeps its value.
                        if (isGroupDissolved(event)) {
                            selfInGroup = false;
                            joinedUserIds.clear();
                        }
                    } else {
                        if (groupMembers != null) {
                            groupMembers.keySet().removeAll(uids);
                        }
                    }
                    joinedUserIds.removeAll(uids);
                    // The owner uid is read again from the description on every remove or exit, so
                    // whichever of types 9, 11 or 82 comes last decides ownerId.
                    ownerId = PayloadParser.parseOwnerUid(event.getDescription().toStringUtf8());
                    break;
                // Group info changed: the payload is not parsed here; the flag hands the update to
                // a server fetch.
                case 12:
                    needsGroupInfoRefresh = true;
                    break;
                case 65:
                    if (event.getOperation() == 1) {
                        needSilence = true;
                    } else if (event.getOperation() == 2) {
                        needSilence = false;
                    }
                    if (needSilence != null) {
                        for (long uid : uids) {
                            if (groupMembers != null
                                    && groupMembers.containsKey(uid)) {
                                groupMembers.get(uid).setKeepSilence(
                                        needSilence.booleanValue());
                            }
                        }
                    }
                    break;
                // Keeper change: operation 1 makes targets group_keeper, 2 makes them
                // group_member, and any other value changes nothing; only uids already in the map
                // are touched.
                case 80:
                    Integer role = null;
                    if (event.getOperation() == 1) {
                        role = GroupMemberInfo.Type.group_keeper.getValue();
                    } else if (event.getOperation() == 2) {
                        role = GroupMemberInfo.Type.group_member.getValue();
                    }
                    if (role != null) {
                        for (long uid : uids) {
                            if (groupMembers != null
                                    && groupMembers.containsKey(uid)) {
                                groupMembers.get(uid).setType(role.intValue());
                            }
                        }
                    }
                    break;
                // Owner transfer: the first target becomes the new owner, or 0 for an empty list,
                // which leaves roles untouched later.
                case 82:
                    ownerId = uids.isEmpty() ? 0 : uids.get(0);
                    break;
                // Only the first target uid gets the nickname; with no targets the uid looked up
                // is 0.
                case 85: {
                    String nick = PayloadParser
                            .parseNickname(event.getDescription().toStringUtf8());
                    long uid = uids.isEmpty() ? 0 : uids.get(0);
                    if (groupMembers != null
                            && groupMembers.containsKey(uid)) {
                        groupMembers.get(uid).setNickname(nick);
                    }
                    break;
                }
                // Publish: the old entry is removed by an announce id parsed separately from the
                // description, and the new object is stored under its own id; when the map is
                // empty, nothing is stored.
                case 86:
                    InternalGroupAnnouncement ann = parseAnnouncement(groupId,
                            event.getDescription().toStringUtf8());
                    ann.setPublisherUid(event.getFromUid());
                    if (!announcements.isEmpty()) {
                        announcements.remove(Integer
                                .valueOf(AnnounceIdParser.parseAnnounceId(event.getDescription()
                                        .toStringUtf8())));
                        announcements.put(ann.getAnnounceID(), ann);
                    }
                    break;
                // Delete removes by announce id; an id not in the map leaves it unchanged.
                case 87:
                    InternalGroupAnnouncement removed = parseAnnouncement(groupId,
                            event.getDescription().toStringUtf8());
                    announcements.remove(Integer.valueOf(removed
                            .getAnnounceID()));
                    break;
                // Set-top copies only the top flag and top time onto the stored announcement; an
                // unknown id is ignored.
                case 88:
                    InternalGroupAnnouncement topped = parseAnnouncement(groupId,
                            event.getDescription().toStringUtf8());
                    InternalGroupAnnouncement existing = announcements.get(topped
                            .getAnnounceID());
                    if (existing != null) {
                        existing.setTop(topped.isTop());
                        existing.setTopTime(topped.getTopTime());
                    }
                    break;
                default:
                    break;
            }
        }
        // Checked after the loop, so a join followed by removal of the same user does not count as
        // in-group; if the user is not in joinedUserIds, selfInGroup keeps its earlier value.
        if (joinedUserIds.contains(myUid)) {
            selfInGroup = true;
        }
        Log2.debug(logTag, new StringBuilder(logStrings[9]).append(selfInGroup)
                .toString());
    }

    /**
     * Reads the uids and selfInGroup left by applyEventChanges. A nonzero profile-sync code goes
     * to the callback, and then nothing is saved or dispatched; otherwise the same
     * refreshAndDispatch path runs as when there are no uids to sync.
     */
    @Override
    protected final void syncGroupEvents(List<GroupMessagePacket> events,
            BasicCallback callback) {
        final long groupId = events.get(0).getGid();
        if (!relatedUserIds.isEmpty()) {
            ProfileSync.syncUserInfos(relatedUserIds,
                    new ProfileSync.UserInfoCallback() {
                        @Override
                        public final void gotResult(int responseCode,
                                String msg, List<String> list) {
                            if (responseCode != 0) {
                                BizUtils.dispatchCallback(
                                        callback, responseCode, msg);
                                return;
                            }
                            refreshAndDispatch(groupId, events,
                                    selfInGroup, callback);
                        }
                    });
            // Returns here because the sync callback calls refreshAndDispatch itself; falling
            // through would run it a second time.
            return;
        }
        refreshAndDispatch(groupId, events, selfInGroup, callback);
    }

    /**
     * With syncInfo true, a server fetch replaces the local edits: events are saved and dispatched
     * only when the fetch returns 0, and the callback gets the fetch's code and message either
     * way. With syncInfo false, the locally edited members and announcements go to the caches and
     * the callback always gets 0.
     */
    private void refreshAndDispatch(final long groupId,
            final List<GroupMessagePacket> messages,
            boolean syncInfo, final BasicCallback callback) {
        if (syncInfo) {
            new GetGroupInfoTask(groupId,
                    new GetGroupInfoCallback(false) {
                        @Override
                        public final void gotResult(int responseCode,
                                String msg, GroupInfo info) {
                            if (responseCode == 0) {
                                EventIdCache.getInstance()
                                        .saveEvents(groupId,
                                                messages);
                                splitAndDispatch(groupId,
                                        messages);
                            }
                            BizUtils.dispatchCallback(callback,
                                    responseCode, msg);
                        }
                    }, false, true, true, false).execute();
        } else {
            // Started with no callback, so it does not hold up the local save below.
            if (needsGroupInfoRefresh) {
                new GetGroupInfoTask(groupId, null, false)
                        .execute();
            }
            // A null map means members were never loaded, so the member cache is left as it is.
            if (groupMembers != null) {
                // When the current user is no longer in the map, replaceMembers gets null instead
                // of the map.
                if (!groupMembers
                        .containsKey(ClientSession.getUid())) {
                    GroupCache.getInstance()
                            .replaceMembers(groupId, null);
                } else {
                    // Applies the owner change on top of the replayed roles: the previous owner
                    // from GroupMemberDao is demoted first, then the new owner is promoted. The
                    // order matters when both uids are equal: for owner 42 named again, 42 is set
                    // to member and then back to owner.
                    if (0 != ownerId) {
                        long prevOwner = GroupMemberDao
                                .getOwnerUid(groupId);
                        GroupMemberRecord prevOwnerRecord = groupMembers
                                .get(Long.valueOf(prevOwner));
                        if (prevOwnerRecord != null) {
                            prevOwnerRecord
                                    .setType(GroupMemberInfo.Type.group_member
                                            .getValue());
                        }
                        GroupMemberRecord newOwnerRecord = groupMembers
                                .get(Long.valueOf(ownerId));
                        if (newOwnerRecord != null) {
                            newOwnerRecord
                                    .setType(GroupMemberInfo.Type.group_owner
                                            .getValue());
                        }
                    }
                    GroupCache.getInstance().replaceMembers(
                            groupId, groupMembers);
                }
            }
            // Written even when no announcement event occurred, so the cache gets back the seeded
            // set plus any edits.
            GroupCache.getInstance().saveAnnouncements(
                    groupId, announcements.values());
            // Event ids are saved before dispatch on both paths.
            EventIdCache.getInstance().saveEvents(
                    groupId, messages);
            splitAndDispatch(groupId, messages);
            BizUtils.dispatchCallback(callback, 0,
                    logStrings[5]);
        }
    }

    /**
     * Splits events into those shown as messages in the conversation and those reported only as
     * change events; a type 86 publish goes to dispatchAnnouncementEvents, while a type 10 join
     * becomes an offline message.
     */
    private void splitAndDispatch(long groupId,
            List<GroupMessagePacket> messages) {
        List<GroupMessagePacket> offlineMessages = new ArrayList<>();
        List<GroupMessagePacket> announcementEvents = new ArrayList<>();
        for (GroupMessagePacket msg : messages) {
            boolean isAnnouncementEvent = msg.getEventType() == 86
                    || msg.getEventType() == 87
                    || msg.getEventType() == 88;
            JsonModels.UpdateEntity entity;
            // entity is assigned inside the condition and parsed only for type 12; a type 12 whose
            // payload does not parse, or whose entity is another kind of change, stays on the
            // message path.
            boolean isMaxMemberCountChanged = (msg.getEventType() == 12)
                    && (entity = PayloadParser
                            .parseUpdateEntity(msg.getDescription().toStringUtf8())) != null
                    && entity.type == JsonModels.UpdateEntity.Type.group_max_member_count_changed.getValue();
            if (isAnnouncementEvent
                    || isMaxMemberCountChanged
                    || msg.getEventType() == 85
                    || msg.getEventType() == 89) {
                announcementEvents.add(msg);
            } else {
                offlineMessages.add(msg);
            }
        }
        // Messages are built and posted before the change events, so the OfflineMessageEvent
        // reaches the EventBus first.
        buildOfflineMessages(groupId, offlineMessages);
        dispatchAnnouncementEvents(groupId, announcementEvents);
    }

    /**
     * A type 9 event with sender 0 counts as dissolution; any other type 9 is a member exit.
     */
    private static boolean isGroupDissolved(GroupMessagePacket msg) {
        return 9 == msg.getEventType() && 0 == msg.getFromUid();
    }

    /**
     * Turns membership events into event messages on the group conversation and posts them as one
     * OfflineMessageEvent. An empty list returns at once, so no conversation is looked up or
     * created.
     */
    private void buildOfflineMessages(long gid,
            List<GroupMessagePacket> events) {
        AbstractConversation conversation;
        if (events.isEmpty()) {
            return;
        }
        boolean conversationExisted = true;
        conversation = ConversationManager.getInstance()
                .getGroupConversation(gid);
        // Per-group int read with the key logStrings[0]; any nonzero value limits messages to
        // events that involve the current user.
        int flags = GroupInfoDao.queryInt(gid, logStrings[0]);
        // A conversation is created only if none exists, the batch did not end with the user
        // leaving, and either flags is 0 or the user is involved; conversationExisted records
        // this, so a new conversation left unused can be deleted at the end.
        if (conversation == null && !selfRemoved
                && (0 == flags || selfInvolved)) {
            conversation = ConversationManager.getInstance()
                    .createConversationWithExtra(
                            ConversationType.group,
                            String.valueOf(gid), "", null,
                            0L);
            conversationExisted = false;
        }
        // Stops when there is still no conversation, or when flags is set and no event involved
        // the user, e.g. flags 1 with selfInvolved false.
        if (conversation == null
                || (0 != flags && !selfInvolved)) {
            return;
        }
        List<Message> messages = new ArrayList<>();
        // Uids of members stored before this batch; only the join notification uses them.
        Set<Long> existIds = GroupMemberDao.getMemberUids(gid);
        for (GroupMessagePacket event : events) {
            // Copied so targets can be dropped without changing the packet's own list.
            List<Long> eventUserIds = new ArrayList<>(
                    event.getToUidList());
            List<String> newUsernames = new ArrayList<>();
            // Drops nonzero uids whose username ProfileSync does not know; a uid of 0 is kept but
            // adds no username. Targets [5, 0, 9] with only 5 known leave [5, 0] and one username.
            Iterator<Long> iter = eventUserIds.iterator();
            while (iter.hasNext()) {
                long uid = iter.next().longValue();
                if (0 != uid) {
                    if (ProfileSync.getUsername(uid) == null) {
                        iter.remove();
                    } else {
                        newUsernames.add(ProfileSync
                                .getUsername(uid));
                    }
                }
            }
            // Events other than info updates (12) and exits (9) that have no targets left are
            // logged and produce no message.
            if (12 != event.getEventType()
                    && eventUserIds.isEmpty()
                    && 9 != event.getEventType()) {
                Log2.debug(logTag, new StringBuilder(
                        logStrings[2])
                        .append(event.getEventType())
                        .toString());
            } else if (0 == flags
                    || event.getToUidList().contains(
                            ClientSession.getUid())
                    || isGroupDissolved(event)) {
                // Reached when flags is 0, the user is a target, or the group was dissolved;
                // bizEvent stays null for unhandled cases, and then no message is made.
                GroupEventNotification bizEvent = null;
                switch (event.getEventType()) {
                    case 11:
                        bizEvent = GroupEventNotification
                                .create(gid, event.getFromUid(),
                                        EventNotificationContent.EventNotificationType.group_member_removed,
                                        eventUserIds,
                                        newUsernames, null);
                        break;
                    case 10:
                        // The approval event is processed before the join notification is built,
                        // for each join that passes the checks above.
                        GroupApprovedNotificationEvent
                                .processAndSendGroupApprovedEvent(event);
                        bizEvent = GroupEventNotification
                                .create(gid, event.getFromUid(),
                                        EventNotificationContent.EventNotificationType.group_member_added,
                                        eventUserIds,
                                        newUsernames,
                                        existIds);
                        // The packet's extra bytes are attached as UTF-8 text to the join
                        // notification.
                        if (bizEvent != null) {
                            ((GroupEventNotification) bizEvent)
                                    .setExtra(event
                                            .getExtra()
                                            .toStringUtf8());
                        }
                        break;
                    case 9:
                        if (isGroupDissolved(event)) {
                            // Dissolution is built with the constructor and carries no uids or
                            // usernames.
                            bizEvent = new GroupEventNotification(
                                    gid, event.getFromUid(),
                                    EventNotificationContent.EventNotificationType.group_dissolved,
                                    null, null, true,
                                    null);
                        } else {
                            bizEvent = GroupEventNotification
                                    .create(gid, event.getFromUid(),
                                            EventNotificationContent.EventNotificationType.group_member_exit,
                                            eventUserIds,
                                            newUsernames,
                                            null);
                        }
                        break;
                    case 12:
                        // Defaults to group_info_updated; a parsed entity of type max member count
                        // change or group type change picks the matching notification type, and
                        // its result becomes the extra text. A payload that does not parse keeps
                        // the default with an empty extra.
                        JsonModels.UpdateEntity entity = PayloadParser
                                .parseUpdateEntity(event.getDescription()
                                        .toStringUtf8());
                        EventNotificationContent.EventNotificationType type = EventNotificationContent.EventNotificationType.group_info_updated;
                        String extra = "";
                        if (entity != null) {
                            extra = entity.result;
                            JsonModels.UpdateEntity.Type dbType = JsonModels.UpdateEntity.Type
                                    .getTypeFromValue(entity.type);
                            if (dbType != null) {
                                switch (dbType) {
                                    case group_max_member_count_changed:
                                        type = EventNotificationContent.EventNotificationType.group_max_member_count_changed;
                                        break;
                                    case group_type_changed:
                                        type = EventNotificationContent.EventNotificationType.group_type_changed;
                                        break;
                                }
                            }
                        }
                        bizEvent = new GroupEventNotification(
                                gid, event.getFromUid(), type, false,
                                extra);
                        break;
                    case 80:
                        // Operations other than 1 or 2 leave the type null; the event is then
                        // logged and makes no message.
                        EventNotificationContent.EventNotificationType eventNotificationType = null;
                        switch (event.getOperation()) {
                            case 1:
                                eventNotificationType = EventNotificationContent.EventNotificationType.group_keeper_added;
                                break;
                            case 2:
                                eventNotificationType = EventNotificationContent.EventNotificationType.group_keeper_removed;
                                break;
                        }
                        if (eventNotificationType == null) {
                            Log2.debug(logTag,
                                    logStrings[3]);
                        } else {
                            bizEvent = GroupEventNotification
                                    .create(gid, event.getFromUid(),
                                            eventNotificationType,
                                            eventUserIds,
                                            newUsernames,
                                            null);
                        }
                        break;
                    case 82:
                        bizEvent = GroupEventNotification
                                .create(gid, event.getFromUid(),
                                        EventNotificationContent.EventNotificationType.group_owner_changed,
                                        eventUserIds,
                                        newUsernames, null);

                        break;
                    case 65:
                        // Operation 1 maps to keep_silence, 2 to its cancel, and any other value
                        // passes a null type to create.
                        bizEvent = GroupEventNotification
                                .create(gid,
                                        event.getFromUid(),
                                        event.getOperation() == 1 ? EventNotificationContent.EventNotificationType.group_member_keep_silence
                                                : event.getOperation() == 2 ? EventNotificationContent.EventNotificationType.group_member_keep_silence_cancel
                                                : null,
                                        eventUserIds,
                                        newUsernames,
                                        null);
                        break;
                    default:
                        Log2.warn(logTag, new StringBuilder(logStrings[4]).append(event.getEventType())
                                .toString());
                }
                // Each message carries the event's ctime and event id; a null result from
                // createEventMessage is skipped.
                if (bizEvent != null) {
                    Message message = conversation.createEventMessage(
                            bizEvent, "",
                            logStrings[1],
                            "", event.getCtime(),
                            event.getEventId(), "");
                    if (message != null) {
                        messages.add(message);
                    }
                }
            }
        }
        // The whole batch goes out as one event; if no message was built and this call created the
        // conversation, the conversation is deleted, so no empty conversation is left behind.
        if (!messages.isEmpty()) {
            EventBus
                    .getDefault()
                    .post(new OfflineMessageEvent(conversation,
                            messages));
        } else if (!conversationExisted) {
            JMessageClient.deleteGroupConversation(gid);
        }
    }

    /**
     * Builds change entities from the routed events and posts at most one event per kind, in the
     * order nickname, announcement, blacklist; each list keeps the input order of its events.
     */
    private static void dispatchAnnouncementEvents(long gid,
            List<GroupMessagePacket> eventList) {
        if (eventList.isEmpty()) {
            return;
        }
        List<GroupMemNicknameChangedEvent.ChangeEntity> memberNickNameChanges = new ArrayList<>();
        List<GroupAnnouncementChangedEvent.ChangeEntity> announcementChanges = new ArrayList<>();
        List<GroupBlackListChangedEvent.ChangeEntity> blacklistChanges = new ArrayList<>();
        for (GroupMessagePacket event : eventList) {
            switch (event.getEventType()) {
                // The nickname entity keeps the full target list, while applyEventChanges gives
                // the nickname to the first target only.
                case 85: {
                    String nick = PayloadParser
                            .parseNickname(event.getDescription().toStringUtf8());
                    memberNickNameChanges
                            .add(new GroupMemNicknameChangedEvent.ChangeEntity(
                                    event.getFromUid(),
                                    event.getToUidList(), nick,
                                    event.getCtime()));
                    break;
                }
                case 86:
                    GroupAnnouncementChangedEvent.ChangeEntity announcementEntity = null;
                    InternalGroupAnnouncement pub = parseAnnouncement(
                            gid, event.getDescription()
                                    .toStringUtf8());
                    // Only publish entities get the sender as publisher; delete and set-top
                    // entities carry the parsed announcement unchanged.
                    pub.setPublisherUid(event.getFromUid());
                    announcementEntity = new GroupAnnouncementChangedEvent.ChangeEntity(
                            event.getFromUid(),
                            GroupAnnouncementChangedEvent.ChangeEntity.Type.publish_group_annoucement,
                            pub, event.getCtime());
                    announcementChanges
                            .add(announcementEntity);
                    break;
                case 87:
                    InternalGroupAnnouncement del = parseAnnouncement(
                            gid, event.getDescription()
                                    .toStringUtf8());
                    announcementChanges
                            .add(new GroupAnnouncementChangedEvent.ChangeEntity(
                                    event.getFromUid(),
                                    GroupAnnouncementChangedEvent.ChangeEntity.Type.delete_group_announcement,
                                    del, event.getCtime()));
                    break;
                case 88:
                    InternalGroupAnnouncement top = parseAnnouncement(
                            gid, event.getDescription()
                                    .toStringUtf8());
                    announcementChanges
                            .add(new GroupAnnouncementChangedEvent.ChangeEntity(
                                    event.getFromUid(),
                                    GroupAnnouncementChangedEvent.ChangeEntity.Type.set_top_announcement,
                                    top, event.getCtime()));
                    break;
                case 89:
                    // Blacklist entities are built by GroupBlacklistHandler; a null result is
                    // dropped.
                    GroupBlackListChangedEvent.ChangeEntity blacklistEntity = GroupBlacklistHandler.buildChangeEntity(event);
                    if (blacklistEntity != null) {
                        blacklistChanges.add(blacklistEntity);
                    }
                    break;
                default:
                    // Other types are logged with their type number and add no entity.
                    Log2.warn(logTag, new StringBuilder(logStrings[4]).append(event.getEventType())
                                    .toString());
            }
        }
        if (!memberNickNameChanges.isEmpty()) {
            EventBus
                    .getDefault()
                    .post(new GroupMemNicknameChangedEvent(
                            gid,
                            memberNickNameChanges));
        }
        if (!announcementChanges.isEmpty()) {
            EventBus
                    .getDefault()
                    .post(new GroupAnnouncementChangedEvent(
                            gid,
                            announcementChanges));
        }
        if (!blacklistChanges.isEmpty()) {
            EventBus
                    .getDefault()
                    .post(new GroupBlackListChangedEvent(
                            gid,
                            blacklistChanges));
        }
    }
}
