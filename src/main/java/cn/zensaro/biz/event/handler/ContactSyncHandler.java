/*
 * Turns contact and group-setting change events into local state updates. collectUids runs first:
 * in sync mode it only reads a sync type from the operator string; otherwise it replays the
 * packets in creation-time order and folds each one into four id sets and a map of note info.
 * runSync then does one of two things. It either starts a single full-list task for that type, or
 * it refreshes profiles for the touched users and info for the touched groups and, on success,
 * writes the sets into user and group storage. The sets, the map and syncType are instance state
 * shared by both calls, so collectUids must run before runSync on the same handler.
 */
package cn.zensaro.biz.event.handler;

import android.content.ContentValues;

import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.cache.EventIdCache;
import cn.zensaro.biz.cache.UserInfoManager;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.httptask.task.GetBlackListTask;
import cn.zensaro.biz.httptask.task.GetBlockedGroupsTask;
import cn.zensaro.biz.httptask.task.GetFriendListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTaskMng;
import cn.zensaro.biz.httptask.task.GetNoDisturbListTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.im.proto.GroupProtocol;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.ProfileSync;
import cn.zensaro.common.log.Log2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.core.account.AppInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactSyncHandler extends BaseEventHandler {
    private static final String TAG = ContactSyncHandler.class.getSimpleName();
    // Log and lookup strings, stored XOR-masked with a repeating five-value key.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    /**
     * These sets are filled only through updateIdSets, which adds ids to one set of a pair and
     * removes them from its partner, so an id sits in at most one of friendIds and blacklistIds,
     * and in at most one of the two group sets.
     */
    private final Set<Long> friendIds = new LinkedHashSet<Long>();
    private final Set<Long> blacklistIds = new LinkedHashSet<Long>();
    /**
     * Keyed by user id; operation 7 fills it and operation 6 drops entries, and runSync hands it
     * to updateNoteNames when syncType is 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfos = new HashMap<Long, JsonModels.ContactInfoEntity>();
    private final Set<Long> disabledGroupIds = new LinkedHashSet<Long>();
    private final Set<Long> enabledGroupIds = new LinkedHashSet<Long>();
    /**
     * Holds the last packet's event type, or the value parsed from operator in sync mode; runSync
     * branches on it, so in a mixed batch the last non-skipped packet decides which store is
     * written.
     */
    private int syncType;

    /**
     * Each char is XORed with one of five key values chosen by its position modulo 5, so positions
     * 0, 5 and 10 share a key; interning makes equal results share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Only type 103 sends operations 1 and 2 to the group sets; every other type sends them to the
     * user sets.
     */
    private static boolean isNotBlockedGroupType(int type) {
        return 103 != type;
    }

    /**
     * The range 100 to 103 inclusive matches the four cases runSync switches on.
     */
    static boolean isContactSyncType(int type) {
        return type >= 100 && type <= 103;
    }

    /**
     * The two flags pick one of four moves: (true,true) goes to blacklistIds, (true,false) to
     * friendIds, (false,true) to enabledGroupIds and (false,false) to disabledGroupIds. Example:
     * ids [7] with (true,false) add 7 to friendIds and take it out of blacklistIds, so a later
     * opposite event for 7 moves it back.
     */
    private void updateIdSets(boolean friend, boolean blacklist, List<Long> uidList) {
        if (friend && blacklist) {
            friendIds.removeAll(uidList);
            blacklistIds.addAll(uidList);
        } else if (friend) {
            friendIds.addAll(uidList);
            blacklistIds.removeAll(uidList);
        } else if (blacklist) {
            disabledGroupIds.removeAll(uidList);
            enabledGroupIds.addAll(uidList);
        } else {
            disabledGroupIds.addAll(uidList);
            enabledGroupIds.removeAll(uidList);
        }
    }

    @Override
    protected final void collectUids(String operator, List<GroupProtocol.GroupMessagePacket> packets, int state) {
        // In sync mode no packet is read and only syncType is set; a null operator leaves the
        // previous syncType in place.
        if (sync) {
            Log2.info(TAG, STRINGS[7]);
            if (operator != null) {
                try {
                    // A non-numeric value logs an error and returns with syncType unchanged.
                    syncType = Integer.parseInt(operator.split("")[1]);
                } catch (NumberFormatException exp) {
                    Log2.error(TAG, STRINGS[2]);
                    return;
                }
            }
        } else {
            // Sort events by ctime
            List<GroupProtocol.GroupMessagePacket> sortedPackets = new ArrayList<GroupProtocol.GroupMessagePacket>(packets);
            // Sorting a copy keeps the caller's list as it was, and lets the newest event win when
            // several events move the same id.
            Collections.sort(sortedPackets, new Comparator<GroupProtocol.GroupMessagePacket>() {
                @Override
                public int compare(GroupProtocol.GroupMessagePacket a, GroupProtocol.GroupMessagePacket b) {
                    return Long.compare(a.getCtime(), b.getCtime());
                }
            });

            for (GroupProtocol.GroupMessagePacket p : sortedPackets) {
                // Events sent by the current user are skipped, so they change neither the sets nor
                // syncType.
                if (AppInfo.getUid() == p.getFromUid()) {
                    Log2.notice(TAG, STRINGS[6]);
                    continue;
                }

                Log2.info(TAG, STRINGS[4] + p.getEventId() + STRINGS[5] + p.getCtime() + STRINGS[17] + p.getEventType()
                        + STRINGS[8] + p.getExtra() + STRINGS[11] + p.getDesc().toStringUtf8() + STRINGS[9]
                        + p.getToUidList());

                List<Long> uids = p.getToUidList();
                syncType = p.getEventType();
                int operation = p.getExtra();

                // The packet's extra field selects the operation; any value not listed changes
                // only syncType.
                switch (operation) {
                    case 1:
                        updateIdSets(isNotBlockedGroupType(syncType), true, uids);
                        break;
                    case 2:
                        updateIdSets(isNotBlockedGroupType(syncType), false, uids);
                        break;
                    // Operations 5 and 31 move ids to blacklistIds whatever the event type.
                    case 5:
                    case 31:
                        updateIdSets(true, true, uids);
                        break;
                    case 6:
                        // Operation 6 moves ids to friendIds and also discards any note info
                        // collected for them earlier in this batch.
                        updateIdSets(true, false, uids);
                        for (Long id : uids) {
                            contactInfos.remove(id);
                        }
                        break;
                    case 7:
                        // Operation 7 moves ids to blacklistIds and parses note info from the desc
                        // JSON, which is stored for the first target id only.
                        updateIdSets(true, true, uids);
                        long uid = uids.get(0);
                        JsonModels.ContactInfoEntity contactInfoEntity = JsonUtils.fromExposedJson(
                                p.getDesc().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                        JsonModels.ContactInfoEntity existing = contactInfos.get(uid);
                        // An existing entry is merged field by field. For example, a memo_name of
                        // "A" from an earlier event stays when a later event carries only
                        // memo_others.
                        if (existing != null) {
                            if (contactInfoEntity.memo_name != null)
                                existing.memo_name = contactInfoEntity.memo_name;
                            if (contactInfoEntity.memo_others != null)
                                existing.memo_others = contactInfoEntity.memo_others;
                        } else {
                            contactInfos.put(uid, contactInfoEntity);
                        }
                        break;
                    // Operations 32 to 34 use fixed flag pairs: 32 moves to friendIds, 33 to
                    // enabledGroupIds and 34 to disabledGroupIds.
                    case 32:
                        updateIdSets(true, false, uids);
                        break;
                    case 33:
                        updateIdSets(false, true, uids);
                        break;
                    case 34:
                        updateIdSets(false, false, uids);
                        break;
                    // Operations 35 and 36 set the global no-disturb flag to 1 and 0 directly,
                    // without touching any set.
                    case 35:
                        ClientSession.setNoDisturbGlobal(1);
                        break;
                    case 36:
                        ClientSession.setNoDisturbGlobal(0);
                        break;
                    default:
                        break;
                }
            }
            Log2.info(TAG, STRINGS[15] + state + STRINGS[10] + syncType
                    + STRINGS[13] + blacklistIds + STRINGS[12] + friendIds
                    + STRINGS[14] + enabledGroupIds + STRINGS[3] + disabledGroupIds + STRINGS[16]);
        }
    }

    @Override
    protected final void runSync(List<GroupProtocol.GroupMessagePacket> packets, final BasicCallback callback) {
        if (sync) {
            Log2.info(TAG, STRINGS[0] + syncType);
            // A syncType outside 100 to 103 starts no task, and the callback still gets status 0.
            switch (syncType) {
                case 100:
                    new GetFriendListTask(null, false).execute();
                    break;
                case 101:
                    new GetBlackListTask(null, false).execute();
                    break;
                case 102:
                    new GetNoDisturbListTask(false).execute();
                    break;
                case 103:
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
            }
            BizUtils.dispatchCallback(callback, 0, STRINGS[1]);
        } else {
            // Each pair is merged so that one profile request and one group request cover every
            // touched id, whichever way it moved.
            List<Long> uidList = new ArrayList<Long>(blacklistIds);
            uidList.addAll(friendIds);
            List<Long> groupList = new ArrayList<Long>(enabledGroupIds);
            groupList.addAll(disabledGroupIds);

            // When nothing was touched the callback succeeds at once, no request is made, and the
            // return also skips the saveEvents call below.
            if (uidList.isEmpty() && groupList.isEmpty()) {
                BizUtils.dispatchCallback(callback, 0, STRINGS[1]);
                return;
            }
            // Counts the requests started, 1 or 2. With both started, the first success takes it
            // from 2 to 1 and the second from 1 to 0, which dispatches. A failure sets it to 0 and
            // dispatches only if it was above 0. A later reply then either reads 0 or drives it
            // negative, so the callback fires at most once.
            final AtomicInteger pending = new AtomicInteger((uidList.isEmpty() ? 0 : 1) + (groupList.isEmpty() ? 0 : 1));

            if (!uidList.isEmpty()) {
                ProfileSync.syncUserInfoList(uidList, new ProfileSync.UserInfoCallback() {
                    @Override
                    public void gotResult(int status, String desc, List<String> userInfoList) {
                        // Writes happen per syncType: 100 applies note names and clears notes for
                        // friendIds, 101 stars blacklistIds and unstars friendIds, and 102 does
                        // the same for muting and also flags the groups. Failed replies write
                        // nothing.
                        if (status == 0) {
                            ContentValues values = new ContentValues();
                            switch (syncType) {
                                case 100:
                                    UserInfoManager.getInstance().updateNoteNames(contactInfos);
                                    UserInfoManager.getInstance().clearNotes(friendIds);
                                    break;
                                case 101:
                                    UserInfoManager.getInstance().setStarredAll(blacklistIds, true);
                                    UserInfoManager.getInstance().setStarredAll(friendIds, false);
                                    break;
                                case 102:
                                    UserInfoManager.getInstance().setMutedAll(blacklistIds, true);
                                    UserInfoManager.getInstance().setMutedAll(friendIds, false);
                                    // One ContentValues is reused; the second put replaces the
                                    // value under the same key before the second update, so
                                    // enabled groups get 1 and disabled groups get 0.
                                    values.put(STRINGS[19], 1);
                                    GroupInfoDao.updateGroups(enabledGroupIds, values);
                                    values.put(STRINGS[19], 0);
                                    GroupInfoDao.updateGroups(disabledGroupIds, values);
                                    break;
                                case 103:
                                    values.put(STRINGS[18], 1);
                                    GroupInfoDao.updateGroups(enabledGroupIds, values);
                                    values.put(STRINGS[18], 0);
                                    GroupInfoDao.updateGroups(disabledGroupIds, values);
                                    break;
                            }
                        }
                        if (status != 0 ? pending.getAndSet(0) > 0 : pending.decrementAndGet() == 0)
                            BizUtils.dispatchCallback(callback, status, desc);
                    }
                });
            }

            if (!groupList.isEmpty()) {
                // Entries carry only the group id, in groupList order.
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> gids = new LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity>();
                for (long gid : groupList) {
                    GetGroupInfoListTaskMng.GroupEntity groupEntity = new GetGroupInfoListTaskMng.GroupEntity(gid, null);
                    gids.put(gid, groupEntity);
                }
                new GetGroupInfoListTask(ClientSession.getUserId(), gids, new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                    @Override
                    public void gotResult(int status, String desc, Map<Long, GetGroupInfoListTaskMng.GroupEntity> result) {
                        // This reply applies the same per-type writes as the profile reply, so
                        // when both requests succeed the writes run once per reply.
                        if (status == 0) {
                            ContentValues values = new ContentValues();
                            switch (syncType) {
                                case 100:
                                    UserInfoManager.getInstance().updateNoteNames(contactInfos);
                                    UserInfoManager.getInstance().clearNotes(friendIds);
                                    break;
                                case 101:
                                    UserInfoManager.getInstance().setStarredAll(blacklistIds, true);
                                    UserInfoManager.getInstance().setStarredAll(friendIds, false);
                                    break;
                                case 102:
                                    UserInfoManager.getInstance().setMutedAll(blacklistIds, true);
                                    UserInfoManager.getInstance().setMutedAll(friendIds, false);
                                    values.put(STRINGS[19], 1);
                                    GroupInfoDao.updateGroups(enabledGroupIds, values);
                                    values.put(STRINGS[19], 0);
                                    GroupInfoDao.updateGroups(disabledGroupIds, values);
                                    break;
                                case 103:
                                    values.put(STRINGS[18], 1);
                                    GroupInfoDao.updateGroups(enabledGroupIds, values);
                                    values.put(STRINGS[18], 0);
                                    GroupInfoDao.updateGroups(disabledGroupIds, values);
                                    break;
                            }
                        }
                        if (status != 0 ? pending.getAndSet(0) > 0 : pending.decrementAndGet() == 0)
                            BizUtils.dispatchCallback(callback, status, desc);
                    }
                }, false).execute();
            }
        }

        // Packets are recorded under key 0L right after the requests are started, not in their
        // replies.
        EventIdCache.getInstance().saveEvents(0L, packets);
    }
}
