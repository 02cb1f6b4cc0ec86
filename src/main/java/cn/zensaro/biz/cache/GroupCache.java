/*
 * Keeps group data in step between the local database tables and an in-memory cache of group info
 * objects. The static methods go straight to GroupDao for group and announcement rows and never
 * touch the cache. The instance methods, reached through the singleton, write to GroupDao,
 * GroupInfoDao or GroupMemberDao first. Only when that write reports success do they apply the
 * same change to a cached InternalGroupInfo, and only if one is already loaded. Entries are loaded
 * lazily by getGroupInfo, and member changes can also re-derive the group conversation title.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.chatroom.InternalGroupAnnouncement;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.GroupMemberRecord;
import cn.zensaro.biz.conversation.GroupDao;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.conversation.GroupMemberDao;
import cn.zensaro.core.log.Log2;
import cn.zensaro.util.cache.Cache;
import cn.zensaro.util.cache.impl.HashCache;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupAnnouncement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Column keys for ContentValues come from the strings table by index, so a key's slot must not
 * move without updating every caller.
 */
public class GroupCache {
    private static GroupCache instance;
    private static final String[] strings;
    private static final String tag;
    /**
     * Only getGroupInfo fills this map; every other instance method updates an entry only if it is
     * already present and never adds one.
     */
    private Cache<Long, InternalGroupInfo> groupCache = new HashCache<>();

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[12];
        String value = "";
        int index = -1;
        int stride = 0;
        decode:
        while (true) {
            char[] chars = value.toCharArray();
            int len = chars.length;
            int offset = 0;
            do {
                int mask;
                switch (offset % 5) {
                    case 0:
                        mask = '_';
                        break;
                    case 1:
                        mask = '6';
                        break;
                    case 2:
                        mask = '3';
                        break;
                    case 3:
                        mask = '*';
                        break;
                    default:
                        mask = 'Z';
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ mask);
                offset++;
            } while (offset < len);
            String interned = new String(chars).intern();
            // The index runs -1 (default case), then 0 through 10, and each pass writes to table
            // slot stride, which is one more than the new index; only case 10 assigns the final
            // fields and leaves the loop.
            switch (index) {
                case 0:
                    table[stride] = interned;
                    value = "";
                    index = 1;
                    stride = 2;
                    continue decode;
                case 1:
                    table[stride] = interned;
                    value = "";
                    index = 2;
                    stride = 3;
                    continue decode;
                case 2:
                    table[stride] = interned;
                    value = "";
                    index = 3;
                    stride = 4;
                    continue decode;
                case 3:
                    table[stride] = interned;
                    value = "";
                    index = 4;
                    stride = 5;
                    continue decode;
                case 4:
                    table[stride] = interned;
                    value = "";
                    index = 5;
                    stride = 6;
                    continue decode;
                case 5:
                    table[stride] = interned;
                    value = "";
                    index = 6;
                    stride = 7;
                    continue decode;
                case 6:
                    table[stride] = interned;
                    value = "";
                    index = 7;
                    stride = 8;
                    continue decode;
                case 7:
                    table[stride] = interned;
                    value = "";
                    index = 8;
                    stride = 9;
                    continue decode;
                case 8:
                    table[stride] = interned;
                    value = "";
                    index = 9;
                    stride = 10;
                    continue decode;
                case 9:
                    table[stride] = interned;
                    value = "";
                    index = 10;
                    stride = 11;
                    continue decode;
                case 10:
                    table[stride] = interned;
                    strings = table;
                    tag = GroupCache.class.getSimpleName();
                    instance = null;
                    break decode;
                default:
                    table[stride] = interned;
                    value = "";
                    index = 0;
                    stride = 1;
                    continue decode;
            }
        }
    }

    private GroupCache() {
    }

    /**
     * Synchronized on the class so concurrent first calls cannot create two instances with
     * separate caches.
     */
    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache();
        }
        return instance;
    }

    public static void updateState(long groupId, int state) {
        GroupDao.updateState(groupId, state);
    }

    /**
     * The mute flag and timeout go into one ContentValues under two table keys and are written in
     * a single updateValues call together with state.
     */
    public static void updateSettings(long groupId, int state, boolean msgMute, long timeout) {
        ContentValues values = new ContentValues();
        values.put(strings[4], Boolean.valueOf(msgMute));
        values.put(strings[3], Long.valueOf(timeout));
        GroupDao.updateValues(groupId, state, values);
    }

    public static void saveGroup(InternalGroupAnnouncement group) {
        if (!GroupDao.exists(group.getGroupID())) {
            GroupDao.insert(group);
        }
    }

    public static void deleteGroup(long groupId) {
        GroupDao.delete(groupId);
    }

    /**
     * The collection is inserted only if the group has no rows, or if its existing rows were
     * deleted successfully; if the delete returns false, nothing is inserted and the old rows
     * stay.
     */
    public static <T extends GroupAnnouncement> void saveAnnouncements(long groupId, Collection<T> anns) {
        if (!GroupDao.exists(groupId) || GroupDao.delete(groupId)) {
            GroupDao.insertAll(anns);
        }
    }

    public static List<InternalGroupAnnouncement> getGroupMembers(long groupId) {
        return GroupDao.queryEntries(new ArrayList<>(), groupId);
    }

    public static List<GroupAnnouncement> getAnnouncements(long groupId) {
        return GroupDao.queryAnnouncements(new ArrayList<>(), groupId);
    }

    /**
     * True if the member table has no record of the group, or has one with no members.
     */
    public static boolean isGroupUnavailable(long groupId) {
        return !GroupMemberDao.hasGroup(groupId) || !GroupMemberDao.hasMembers(groupId);
    }

    public static boolean isGroupMissing(long groupId) {
        return !GroupDao.exists(groupId);
    }

    private InternalGroupInfo getCachedGroup(long groupId) {
        return groupCache.get(Long.valueOf(groupId));
    }

    /**
     * Runs only for a group with an empty name that has a conversation, and getGroupInfo may load
     * the group into the cache as a side effect. The title is rebuilt when it is empty, when it
     * equals the target id ignoring case, or when the group has five or fewer members. For
     * example, three members titled "Ann, Bo" are retitled, while eight members titled "Team" keep
     * their title.
     */
    private void syncConversationTitle(long groupId) {
        InternalGroupInfo groupInfo = getGroupInfo(groupId);
        Conversation conv = ConversationManager.getInstance().getGroupConversation(groupId);
        if (groupInfo == null || !TextUtils.isEmpty(groupInfo.getGroupName()) || conv == null) {
            return;
        }
        if (TextUtils.isEmpty(conv.getTitle()) || conv.getTitle().equalsIgnoreCase(conv.getTargetId()) || groupInfo.getMembers().size() <= 5) {
            Log2.info(tag, strings[2]);
            ConversationManager.getInstance().setConversationTitle(ConversationType.group, String.valueOf(groupId), "", groupInfo.buildTitle(conv.getTitle()));
        }
    }

    /**
     * On a cache miss the info is read from GroupInfoDao and stored under its own group id; a null
     * result is not cached, so the next call queries again.
     */
    public final synchronized InternalGroupInfo getGroupInfo(long groupId) {
        InternalGroupInfo groupInfo = getCachedGroup(groupId);
        if (groupInfo == null) {
            groupInfo = GroupInfoDao.query(groupId);
            if (groupInfo != null && groupInfo != null) {
                groupCache.put(Long.valueOf(groupInfo.getGroupID()), groupInfo);
            }
        }
        return groupInfo;
    }

    /**
     * Members are written only if the group already exists in the member table. If the group is
     * not cached, the next getGroupInfo reads the new rows from the database, so the in-memory
     * copy needs no update here.
     */
    public final void addMembers(long groupId, Map<Long, GroupMemberRecord> members) {
        if (GroupMemberDao.hasGroup(groupId) && GroupMemberDao.insertMembers(groupId, members.values())) {
            InternalGroupInfo groupInfo = getCachedGroup(groupId);
            if (groupInfo != null) {
                groupInfo.addMembers(members);
            }
            syncConversationTitle(groupId);
        }
    }

    /**
     * The current owner is read first so an unchanged owner costs no write, and changeOwner
     * receives both ids to move the owner role from one member to the other.
     */
    public final void updateOwner(long groupId, long owner) {
        long oldOwner = GroupMemberDao.getOwner(groupId);
        if (oldOwner != owner && GroupMemberDao.updateOwner(groupId, oldOwner, owner)) {
            InternalGroupInfo groupInfo = getCachedGroup(groupId);
            if (groupInfo != null) {
                groupInfo.changeOwner(oldOwner, owner);
            }
        }
    }

    public final void updateMemberName(long groupId, long userId, String name) {
        if (name == null) {
            return;
        }
        if (GroupMemberDao.updateMemberName(groupId, userId, name)) {
            InternalGroupInfo groupInfo = getCachedGroup(groupId);
            if (groupInfo != null) {
                groupInfo.setMemberName(userId, name);
            }
        }
    }

    /**
     * If the list holds the uid from ClientSession, the whole member list is cleared instead of
     * deleting just those ids. The null cast picks the Map overload of setMembers.
     */
    public final void updateMembers(long groupId, Collection<Long> userIds) {
        if (userIds == null) {
            return;
        }
        InternalGroupInfo groupInfo = getCachedGroup(groupId);
        if (userIds.contains(ClientSession.getUid())) {
            GroupMemberDao.clearMembers(groupId);
            if (groupInfo != null) {
                groupInfo.setMembers((Map<Long, GroupMemberRecord>) null);
                return;
            }
            return;
        }
        // Cached members are removed only if the database delete reports success, so a failed
        // delete leaves both sides unchanged.
        if (GroupMemberDao.deleteMembers(groupId, userIds) && groupInfo != null) {
            groupInfo.removeMembers(userIds);
        }
    }

    /**
     * A null or empty list returns early without a write.
     */
    public final void updateMemberFlag(long groupId, List<Long> userIds, int flag) {
        if (userIds == null || userIds.size() <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(strings[0], Integer.valueOf(flag));
        if (GroupMemberDao.updateMembers(groupId, userIds, values)) {
            InternalGroupInfo groupInfo = getCachedGroup(groupId);
            if (groupInfo != null) {
                groupInfo.setMemberFlag(userIds, flag);
            }
        }
    }

    /**
     * Same database-then-cache order as updateMemberFlag, but it sets the boolean switch column
     * instead of the integer flag column.
     */
    public final void setMembersFlag(long groupId, List<Long> userIds, boolean isUnreadNotice) {
        if (userIds == null || userIds.size() <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(strings[1], Boolean.valueOf(isUnreadNotice));
        if (GroupMemberDao.updateMembers(groupId, userIds, values)) {
            InternalGroupInfo groupInfo = getCachedGroup(groupId);
            if (groupInfo != null) {
                groupInfo.setMemberSwitch(userIds, isUnreadNotice);
            }
        }
    }

    /**
     * A non-null map is applied only if the group has no member records yet or its records are
     * outdated, and only if the insert succeeds. For example, hasGroup true with isOutdated false
     * returns at once and leaves everything as it was.
     */
    public final void replaceMembers(long groupId, Map<Long, GroupMemberRecord> members) {
        InternalGroupInfo groupInfo = getCachedGroup(groupId);
        if (members != null) {
            if ((GroupMemberDao.hasGroup(groupId) && !GroupMemberDao.isOutdated(groupId)) || !GroupMemberDao.insertMembers(groupId, members.values())) {
                return;
            }
            if (groupInfo != null) {
                groupInfo.setMembers(members);
                // Called after setMembers so anything derived from the member set is recomputed
                // from the new map.
                groupInfo.onMembersChanged();
            }
            syncConversationTitle(groupId);
            return;
        }
        // A null map clears the stored members and empties the cached list rather than being
        // ignored.
        GroupMemberDao.clearMembers(groupId);
        if (groupInfo != null) {
            groupInfo.setMembers((Map<Long, GroupMemberRecord>) null);
        }
    }

    /**
     * Returns the result of the database update. Only keys present in values are copied onto the
     * cached object, so a partial update leaves the other cached fields alone.
     */
    public final boolean updateGroupValues(long groupId, ContentValues values) {
        if (GroupInfoDao.update(groupId, values)) {
            InternalGroupInfo groupInfo = getCachedGroup(groupId);
            if (groupInfo != null) {
                if (values.containsKey(strings[7])) {
                    groupInfo.setName(values.getAsString(strings[7]));
                }
                if (values.containsKey(strings[10])) {
                    groupInfo.setDescription(values.getAsString(strings[10]));
                }
                if (values.containsKey(strings[11])) {
                    groupInfo.setMaxMembers(values.getAsInteger(strings[11]));
                }
                if (values.containsKey(strings[5])) {
                    groupInfo.setType(values.getAsInteger(strings[5]));
                }
                if (values.containsKey(strings[9])) {
                    groupInfo.setAvatar(values.getAsString(strings[9]));
                }
                if (values.containsKey(strings[8])) {
                    groupInfo.setLevel(values.getAsInteger(strings[8]));
                }
                if (values.containsKey(strings[6])) {
                    groupInfo.setFlag(values.getAsInteger(strings[6]));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the save succeeds, whether or not the group was cached; the flags go
     * to both the save and copyFrom so the stored and cached states match.
     */
    public final boolean updateGroupInfo(InternalGroupInfo info, boolean isHideAll, boolean isShieldAll) {
        if (info != null && GroupInfoDao.save(info, isHideAll, isShieldAll)) {
            InternalGroupInfo cachedInfo = getCachedGroup(info.getGroupID());
            if (cachedInfo != null) {
                cachedInfo.copyFrom(info, isHideAll, isShieldAll);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Drops only the in-memory entries; database rows stay, and later getGroupInfo calls reload
     * from GroupInfoDao.
     */
    public final void clear() {
        this.groupCache.clear();
    }
}
