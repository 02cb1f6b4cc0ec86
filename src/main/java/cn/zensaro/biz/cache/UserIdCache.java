package cn.zensaro.biz.cache;

import cn.zensaro.biz.conversation.ConversationDao;
import cn.zensaro.biz.conversation.ExpiredEntryCleaner;
import cn.zensaro.biz.proto.model.Protocol;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.core.log.Log2;
import cn.zensaro.core.task.TaskResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UserIdCache {
    private static UserIdCache instance;
    private static final String[] strings;
    private Map<Long, Set<Long>> userIdsByGroup = new HashMap<>();

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[6];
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
                        mask = 59;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ mask);
                offset++;
            } while (offset < len);
            String interned = new String(chars).intern();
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
                    strings = table;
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

    private Set<Long> getUserIds(long groupId) {
        Set<Long> userIds = this.userIdsByGroup.get(Long.valueOf(groupId));
        if (userIds != null) {
            return userIds;
        }
        userIds = ExpiredEntryCleaner.loadIds(conversationKey(groupId));
        this.userIdsByGroup.put(Long.valueOf(groupId), userIds);
        return userIds;
    }

    private UserIdCache() {
    }

    private static String conversationKey(long groupId) {
        return 0 != groupId ? new StringBuilder(strings[4]).append(ConversationDao.hashKey(String.valueOf(groupId), "")).toString() : strings[5];
    }

    public static synchronized UserIdCache getInstance() {
        if (instance == null) {
            instance = new UserIdCache();
        }
        return instance;
    }

    public final Collection<Long> filterNew(long groupId, Collection<Long> newMembers) {
        if (newMembers.isEmpty()) {
            Log2.info(strings[3], strings[2]);
            return newMembers;
        }
        Set<Long> cachedUserIds = getUserIds(groupId);
        Log2.info(strings[3], new StringBuilder(strings[0]).append(groupId).append(strings[1]).append(cachedUserIds).toString());
        newMembers.removeAll(cachedUserIds);
        return newMembers;
    }

    public final boolean containsUser(long groupId, long userId) {
        Set<Long> cachedUserIds = getUserIds(groupId);
        return cachedUserIds != null && cachedUserIds.contains(userId);
    }

    public final void addUser(long groupId, long userId) {
        getUserIds(groupId).add(userId);
    }

    public final TaskResult<Long> addMember(long groupId, long userId, long ts) {
        String key = conversationKey(groupId);
        Set<Long> userIds = getUserIds(groupId);
        BizUtils.trimSetToLimit(userIds, key);
        if (userIds.add(userId)) {
            return ExpiredEntryCleaner.saveId(userId, ts, key);
        }
        return null;
    }

    public final TaskResult<Void> sendMessages(long groupId, Collection<Protocol.Entry> messages) {
        if (messages != null && !messages.isEmpty()) {
            String key = conversationKey(groupId);
            BizUtils.trimSetToLimit(getUserIds(groupId), key);
            return ExpiredEntryCleaner.saveEntries(messages, key, groupId);
        }
        return TaskResult.forValue(null);
    }

    public final void clear() {
        userIdsByGroup.clear();
    }
}
