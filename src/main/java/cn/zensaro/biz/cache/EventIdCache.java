/*
 * Caches event ids per group in memory, loading a group's set from ExpiredEntryCleaner on first
 * use under a key built by conversationKey. Every lookup and change goes through getEventIds, so
 * all callers share the same set object for a group. saveEvent and saveEvents also trim that set
 * with BizUtils.trimSetToLimit and persist through ExpiredEntryCleaner. Only getInstance is
 * synchronized, and clear drops all sets so that later calls reload them from storage.
 */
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

public final class EventIdCache {
    private static EventIdCache instance;
    /**
     * Holds six entries, which the static block fills in slot order 0 to 5. Slot 3 is the first
     * argument of every Log2.info call, and slots 0, 1 and 2 are log text. Slot 4 prefixes the key
     * of non-zero groups, and slot 5 is the key of group 0.
     */
    private static final String[] strings;
    private Map<Long, Set<Long>> eventIdsByGroup = new HashMap<>();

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

    /**
     * Returns the cached set object itself, so callers that add or remove ids change the cache. On
     * a miss it loads the group's ids and stores them. A null load would be stored but read back
     * as a miss, so the next call loads again.
     */
    private Set<Long> getEventIds(long groupId) {
        Set<Long> eventIds = this.eventIdsByGroup.get(Long.valueOf(groupId));
        if (eventIds != null) {
            return eventIds;
        }
        eventIds = ExpiredEntryCleaner.loadIds(conversationKey(groupId));
        this.eventIdsByGroup.put(Long.valueOf(groupId), eventIds);
        return eventIds;
    }

    private EventIdCache() {
    }

    /**
     * Group 0 maps to strings[5]. Any other group maps to strings[4] followed by
     * ConversationDao.hashKey of the id's decimal text; for example, 42 gives strings[4] +
     * hashKey("42", "").
     */
    private static String conversationKey(long groupId) {
        return 0 != groupId ? new StringBuilder(strings[4]).append(ConversationDao.hashKey(String.valueOf(groupId), "")).toString() : strings[5];
    }

    public static synchronized EventIdCache getInstance() {
        if (instance == null) {
            instance = new EventIdCache();
        }
        return instance;
    }

    /**
     * Changes and returns the caller's own collection, which must therefore be mutable. An empty
     * input is logged and returned without loading the group. Otherwise every cached id is
     * removed: input [1, 2, 3] with cached {2} returns [1, 3].
     */
    public final Collection<Long> filterNew(long groupId, Collection<Long> newIds) {
        if (newIds.isEmpty()) {
            Log2.info(strings[3], strings[2]);
            return newIds;
        }
        Set<Long> cachedIds = getEventIds(groupId);
        Log2.info(strings[3], new StringBuilder(strings[0]).append(groupId).append(strings[1]).append(cachedIds).toString());
        newIds.removeAll(cachedIds);
        return newIds;
    }

    public final boolean containsEvent(long groupId, long eventId) {
        Set<Long> cachedIds = getEventIds(groupId);
        return cachedIds != null && cachedIds.contains(eventId);
    }

    /**
     * Changes only the cached set; unlike saveEvent, it trims nothing and persists nothing.
     */
    public final void addEvent(long groupId, long eventId) {
        getEventIds(groupId).add(eventId);
    }

    /**
     * Trims the set before adding, then persists only when add reports a new id. A repeated id
     * returns null, so callers must check for null.
     */
    public final TaskResult<Long> saveEvent(long groupId, long eventId, long ts) {
        String key = conversationKey(groupId);
        Set<Long> eventIds = getEventIds(groupId);
        BizUtils.trimSetToLimit(eventIds, key);
        if (eventIds.add(eventId)) {
            return ExpiredEntryCleaner.saveId(eventId, ts, key);
        }
        return null;
    }

    /**
     * Null or empty input gives TaskResult.forValue(null) without loading the group. The entries
     * go to storage but are not added to the cached set here.
     */
    public final TaskResult<Void> saveEvents(long groupId, Collection<Protocol.Entry> events) {
        if (events != null && !events.isEmpty()) {
            String key = conversationKey(groupId);
            BizUtils.trimSetToLimit(getEventIds(groupId), key);
            return ExpiredEntryCleaner.saveEntries(events, key, groupId);
        }
        return TaskResult.forValue(null);
    }

    public final void clear() {
        eventIdsByGroup.clear();
    }
}
