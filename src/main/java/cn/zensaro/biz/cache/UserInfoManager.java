/*
 * Keeps a per-user in-memory cache of UserEntity objects, keyed by user id, in front of the
 * UserDao database layer. Reads check the cache first and fall back to UserDao, adding any rows
 * found to the cache. Writes go to the database first, through UserDao or AsyncDbWriter, and then
 * patch any cached entity in place, so a write never adds a new cache entry. One shared instance
 * comes from getInstance. A static string table, filled once at class load, supplies the keys and
 * arguments that the write methods pass to the database layer.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.biz.chatroom.UserEntity;
import cn.zensaro.biz.conversation.AsyncDbWriter;
import cn.zensaro.biz.conversation.UserDao;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.progress.ProfileSync;
import cn.zensaro.common.cache.Cache;
import cn.zensaro.common.cache.impl.HashCache;
import cn.zensaro.common.db.DbSession;
import cn.zensaro.core.log.Log2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoManager {
    /**
     * Lookup table built by the static initializer below. The setters use its entries as
     * ContentValues keys. Entry 10 is the first argument to AsyncDbWriter.update, and entries 11,
     * 13 and 15 are its third argument.
     */
    private static final String[] strings;
    /**
     * Created lazily by getInstance. The static initializer sets it to null after it has filled
     * the string table.
     */
    private static UserInfoManager instance;
    /**
     * Entries are stored under each entity's own getUserID(), not under whatever id a caller asked
     * for. Because the field belongs to the instance, clearCache affects only the instance
     * returned by getInstance.
     */
    private Cache<Long, UserEntity> cache = new HashCache<Long, UserEntity>();

    /**
     * Private constructor, so getInstance is the only way to get an instance.
     */
    private UserInfoManager() {
    }

    /**
     * Checks the cache, then falls back to UserDao.queryUser and caches any hit. A null result is
     * not cached, so every lookup of an id that does not exist goes to the database again.
     */
    public final UserEntity getUser(long id) {
        UserEntity u = getCachedUser(id);
        if (u == null) {
            u = UserDao.queryUser(id);
            if (u != null)
                cacheUser(u);
        }
        return u;
    }

    /**
     * Resolves the id through ProfileSync.getUserId rather than through getUserIdByName below,
     * then follows the same cache-then-database path as getUser.
     */
    public final UserEntity getUserByName(String username, String appkey) {
        long id = ProfileSync.getUserId(username, appkey);
        UserEntity u = getCachedUser(id);
        if (u == null) {
            u = UserDao.queryUser(id);
            if (u != null)
                cacheUser(u);
        }
        return u;
    }

    // Decodes the obfuscated string table, one character per pass.
    static {
        // Fills an 18-slot array that becomes the strings table. Each pass of the outer loop
        // produces one string, and the stage and index variables move on together so that the next
        // pass writes the next slot.
        String[] decoded = new String[18];
        String encoded = "";
        int stage = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean decodeNow;
            if (length <= 1) {
                pos = 0;
                decodeNow = true;
            } else {
                pos = 0;
                decodeNow = false;
            }
            while (true) {
                if (decodeNow) {
                    int k = pos;
                    while (true) {
                        char c = chars[pos];
                        int mod;
                        switch (k % 5) {
                            case 0:
                                mod = 19;
                                break;
                            case 1:
                                mod = 116;
                                break;
                            case 2:
                                mod = 87;
                                break;
                            case 3:
                                mod = 62;
                                break;
                            default:
                                mod = 118;
                                break;
                        }
                        chars[pos] = (char) (c ^ mod);
                        k++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = k;
                    decodeNow = false;
                    continue;
                }
                if (length <= pos) {
                    // A finished pass is interned and stored into decoded[index].
                    String intern = new String(chars).intern();
                    // The stage is one less than the slot being filled. The default branch (stage
                    // -1) fills slot 0, stage n fills slot n+1, and stage 16 fills slot 17 and
                    // leaves the outer loop, so all 18 slots are written exactly once.
                    switch (stage) {
                        case 0:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = intern;
                            index = 15;
                            encoded = "";
                            stage = 14;
                            break;
                        case 14:
                            decoded[index] = intern;
                            index = 16;
                            encoded = "";
                            stage = 15;
                            break;
                        case 15:
                            decoded[index] = intern;
                            index = 17;
                            encoded = "";
                            stage = 16;
                            break;
                        case 16:
                            decoded[index] = intern;
                            break outer;
                        default:
                            decoded[index] = intern;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decodeNow = true;
            }
        }
        // The table is published only after every slot is filled, so the instance methods that
        // index into strings always see a complete array.
        strings = decoded;
        instance = null;
    }

    /**
     * Reads only the cache and never touches the database. It returns null for ids that were never
     * loaded or that were dropped by clearCache.
     */
    private UserEntity getCachedUser(long id) {
        return cache.get(id);
    }

    /**
     * Returns null for a null collection, and otherwise a list of the users found, in the order
     * their ids first appear. Example: ids [5, 7, 5], where 7 is cached and 5 exists nowhere. The
     * map holds 5→null and 7→entity, the duplicate 5 collapses, and the result is [entity 7].
     */
    public final List<UserEntity> getUsers(Collection<Long> userIds) {
        if (userIds == null) {
            return null;
        }
        Map<Long, UserEntity> map = new LinkedHashMap<Long, UserEntity>();
        // Holds only the ids that missed the cache. Each value starts as a null placeholder.
        Map<Long, UserEntity> uncached = new HashMap<Long, UserEntity>();
        List<UserEntity> userEntities = new ArrayList<UserEntity>();
        for (Long id : userIds) {
            UserEntity cachedEntity = getCachedUser(id.longValue());
            map.put(id, cachedEntity);
            if (cachedEntity == null)
                uncached.put(id, null);
        }
        if (uncached.size() > 0) {
            // The values in uncached become non-null only through UserDao.loadUsers, because the
            // lines after this read them back out of the same map.
            UserDao.loadUsers(uncached);
            // Caches only the entries that now have a non-null value. Ids that are still null stay
            // uncached and are looked up again on the next call.
            cacheAll(uncached);
            // The keys are already in the LinkedHashMap, so putAll replaces the null placeholders
            // without changing the order.
            map.putAll(uncached);
        }
        userEntities.addAll(map.values());
        // Removes every null, which drops the ids that were found neither in the cache nor by
        // UserDao.
        userEntities.removeAll(Collections.singleton(null));
        return userEntities;
    }

    /**
     * Returns false, and caches nothing, for a null entity. The cache key is the entity's own id.
     */
    private boolean cacheUser(UserEntity entity) {
        if (entity != null) {
            cache.put(entity.getUserID(), entity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Skips entries with a null key or a null value, which keeps null placeholders from getUsers
     * out of the cache. It always returns true. The do/while with an early break is simply a loop
     * over the iterator until it is exhausted.
     */
    private boolean cacheAll(Map<Long, UserEntity> map) {
        Iterator<Map.Entry<Long, UserEntity>> iterator = map.entrySet().iterator();
        do {
            if (!iterator.hasNext())
                break;
            Map.Entry<Long, UserEntity> entry = iterator.next();
            if (entry.getKey() != null && entry.getValue() != null) {
                cache.put(entry.getKey(), entry.getValue());
            }
        } while (true);
        return true;
    }

    /**
     * These static lookups go straight to UserDao and neither read nor fill the cache, so they
     * work without calling getInstance.
     */
    public static String getUserField(long id) {
        return UserDao.queryUserField(id);
    }

    public static String getUserAppKey(long id) {
        return UserDao.queryUserAppKey(id);
    }

    public static long getUserIdByName(String username, String userAppKey) {
        return UserDao.queryUserIdByName(username, userAppKey);
    }

    public static int getRelationFlag(long id) {
        return UserDao.queryRelationFlag(id);
    }

    public static int getBlockFlag(long id) {
        return UserDao.queryBlockFlag(id);
    }

    public static String[] getUserTags(long id) {
        return UserDao.queryUserTags(id);
    }

    public static int getContactStatus(long id) {
        return UserDao.queryContactStatus(id);
    }

    public static List<UserInfo> getAllUsers() {
        return UserDao.queryAllUsers();
    }

    /**
     * Uses the database handle the caller passes in instead of the default connection.
     */
    public static long findUserId(SQLiteDatabase db, String username) {
        return UserDao.queryUserId(db, username);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static UserInfoManager getInstance() {
        if (instance == null)
            instance = new UserInfoManager();
        return instance;
    }

    /**
     * Each map key is used directly as a column name. The extras value is serialized with
     * JsonUtils.toJson, and every other value goes through String.valueOf, so a null value is
     * stored as "null". Example: {nickname: "Ann", gender: 1} writes nickname="Ann" and
     * gender="1". The database is written before the cache is patched.
     */
    public final void updateUserInfo(long userId, Map<String, Object> valuesMap) {
        ContentValues contentValues = new ContentValues();
        for (final Map.Entry<String, Object> entry : valuesMap.entrySet()) {
            String value;
            // Compares against the string form of the extras field, so callers must use exactly
            // that key for extras to be stored as JSON.
            if (!UserInfo.Field.extras.toString().equals(entry.getKey())) {
                value = String.valueOf(entry.getValue());
            } else {
                value = JsonUtils.toJson(entry.getValue());
            }
            contentValues.put(entry.getKey(), value);
        }
        UserDao.updateValues(contentValues, userId);
        //update memory cache
        UserEntity cacheEntity = getCachedUser(userId);
        // Only seven known keys are copied into a cached entity, and other keys change only the
        // database row. The casts require address, birthday, region, nickname and signature to be
        // Strings, gender an Integer, and extras a Map<String, String>. A wrong type throws
        // ClassCastException after the database has already been updated.
        if (null != cacheEntity) {
            if (valuesMap.containsKey(UserInfo.Field.address.toString()))
                cacheEntity.setAddress((String)valuesMap.get(UserInfo.Field.address.toString()));
            if (valuesMap.containsKey(UserInfo.Field.birthday.toString()))
                cacheEntity.setBirthday((String)valuesMap.get(UserInfo.Field.birthday.toString()));
            if (valuesMap.containsKey(UserInfo.Field.gender.toString()))
                cacheEntity.setGender(UserInfo.Gender.get((Integer) valuesMap.get(UserInfo.Field.gender.toString())));
            if (valuesMap.containsKey(UserInfo.Field.region.toString()))
                cacheEntity.setRegion((String)valuesMap.get(UserInfo.Field.region.toString()));
            if (valuesMap.containsKey(UserInfo.Field.nickname.toString()))
                cacheEntity.setNickname((String)valuesMap.get(UserInfo.Field.nickname.toString()));
            if (valuesMap.containsKey(UserInfo.Field.signature.toString()))
                cacheEntity.setSignature((String) valuesMap.get(UserInfo.Field.signature.toString()));
            if (valuesMap.containsKey(UserInfo.Field.extras.toString()))
                cacheEntity.setUserExtras((Map<String, String>) valuesMap.get(UserInfo.Field.extras.toString()));
        }
    }

    //****************************
    //Base setters

    public final boolean setNickname(long userId, String nickname) {
        // Each base setter follows the same steps: a one-column ContentValues keyed by an entry of
        // strings, then UserDao.updateValues for that user's row, then the same change on the
        // cached entity if there is one. They return true unconditionally.
        ContentValues values = new ContentValues();
        values.put(strings[1], nickname);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setNickname(nickname);
        }
        return true;
    }

    public final boolean setRegion(long userId, String region) {
        ContentValues values = new ContentValues();
        values.put(strings[0], region);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setRegion(region);
        }
        return true;
    }

    public final boolean setSignature(long userId, String signature) {
        ContentValues values = new ContentValues();
        values.put(strings[12], signature);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setSignature(signature);
        }
        return true;
    }

    public final boolean setAddress(long userId, String address) {
        ContentValues values = new ContentValues();
        values.put(strings[3], address);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setAddress(address);
        }
        return true;
    }

    public final boolean setExtra(long userId, String extra) {
        ContentValues values = new ContentValues();
        values.put(strings[5], extra);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setExtra(extra);
        }
        return true;
    }

    public final boolean setBirthday(long userId, String birthday) {
        ContentValues values = new ContentValues();
        values.put(strings[17], birthday);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setBirthday(birthday);
        }
        return true;
    }

    public final boolean setGender(long userId, UserInfo.Gender gender) {
        // Stores the enum ordinal as a string, so ordinal 2 becomes "2". A null gender throws
        // NullPointerException before anything is written.
        String value = String.valueOf(gender.ordinal());
        ContentValues values = new ContentValues();
        values.put(strings[9], value);
        UserDao.updateValues(values, userId);
        //update memory cache
        UserEntity cachedUser = getCachedUser(userId);
        if (null != cachedUser) {
            cachedUser.setGender(gender);
        }
        return true;
    }

    public final boolean setMuted(long id, boolean isMuted) {
        ContentValues contentValues = new ContentValues();
        // Booleans are stored as 1 or 0, both in the column and in the cached entity's muted
        // value.
        contentValues.put(strings[2], isMuted ? 1 : 0);
        UserDao.updateValues(contentValues, id);
        UserEntity cachedUser = getCachedUser(id);
        if (null != cachedUser) {
            cachedUser.setMuted(isMuted ? 1 : 0);
        }
        return true;
    }

    public final boolean setStarred(long id, boolean isStarred) {
        ContentValues contentValues = new ContentValues();
        // Same 1-or-0 encoding as setMuted, applied to the starred column.
        contentValues.put(strings[4], isStarred ? 1 : 0);
        UserDao.updateValues(contentValues, id);
        UserEntity cachedUser = getCachedUser(id);
        if (null != cachedUser) {
            cachedUser.setStarred(isStarred ? 1 : 0);
        }
        return true;
    }

    public final boolean setNoteText(long id, String noteText) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[8], noteText);
        UserDao.updateValues(contentValues, id);
        UserEntity cachedUser = getCachedUser(id);
        if (null != cachedUser) {
            cachedUser.setNoteText(noteText);
        }
        return true;
    }

    public final boolean setHidden(long id, boolean isHidden) {
        ContentValues contentValues = new ContentValues();
        // The column gets 1 or 0, while the cached entity takes the boolean itself. clearNotes and
        // updateNoteNames use the same column with 0 and 1.
        contentValues.put(strings[6], isHidden ? 1 : 0);
        UserDao.updateValues(contentValues, id);
        UserEntity cachedUser = getCachedUser(id);
        if (null != cachedUser) {
            cachedUser.setHidden(isHidden);
        }
        return true;
    }

    public final boolean setNoteName(long id, String noteName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[7], noteName);
        UserDao.updateValues(contentValues, id);
        UserEntity cachedUser = getCachedUser(id);
        if (null != cachedUser) {
            cachedUser.setNotename(noteName);
        }
        return true;
    }

    /**
     * A single updateValuesByIds call covers all ids, and then each cached entity is patched. The
     * ids collection must not be null. A null element would fail on unboxing in the loop, after
     * the database update has already run.
     */
    public final boolean setStarredAll(Collection<Long> ids, boolean isStarred) {
        ContentValues values = new ContentValues();

        values.put(strings[4], isStarred ? 1 : 0);
        UserDao.updateValuesByIds(ids, values);

        for (Long id : ids) {
            UserEntity entity = getCachedUser(id);
            if (entity != null)
                entity.setStarred(isStarred ? 1 : 0);
        }
        return true;
    }

    /**
     * Same steps as setStarredAll, for the muted column.
     */
    public final boolean setMutedAll(Collection<Long> ids, boolean isMuted) {
        ContentValues values = new ContentValues();

        values.put(strings[2], isMuted ? 1 : 0);
        UserDao.updateValuesByIds(ids, values);

        for (Long id : ids) {
            UserEntity entity = getCachedUser(id);
            if (entity != null)
                entity.setMuted(isMuted ? 1 : 0);
        }
        return true;
    }

    /**
     * Resets the three note-related columns used by setHidden, setNoteName and setNoteText,
     * writing 0, an empty name and an empty text. The cache gets matching values. Only the listed
     * ids change.
     */
    public final boolean clearNotes(Collection<Long> ids) {
        ContentValues values = new ContentValues();

        values.put(strings[6], 0);
        values.put(strings[7], "");
        values.put(strings[8], "");

        UserDao.updateValuesByIds(ids, values);

        for (Long id : ids) {
            UserEntity entity = getCachedUser(id);
            if (entity != null) {
                entity.setHidden(false);
                entity.setNotename("");
                entity.setNoteText("");
            }
        }

        return true;
    }

    /**
     * Unlike clearNotes, this writes through AsyncDbWriter.update with table and selection
     * arguments from the strings table instead of a list of ids. It then resets every cached
     * entity, not just particular ones.
     */
    public final boolean clearAllNotes() {
        ContentValues values = new ContentValues();

        values.put(strings[6], 0);
        values.put(strings[7], "");
        values.put(strings[8], "");

        AsyncDbWriter.update(strings[10], values, strings[15], null);
        
        // Iterates over the cache's values, so entities that are not cached are left to the
        // database write alone.
        for (UserEntity entity: cache.values()) {
                if (entity != null) {
                    entity.setHidden(false);
                    entity.setNotename("");
                    entity.setNoteText("");
                }
        }
        
        return  true;
    }

    /**
     * Clears the starred flag through AsyncDbWriter.update with its own selection entry, then sets
     * every cached entity's starred value to 0.
     */
    public final boolean resetAllStarred() {
        ContentValues values = new ContentValues();

        values.put(strings[4], 0);
        AsyncDbWriter.update(strings[10], values, strings[13], null);

        for (UserEntity entity : cache.values()) {
            if (entity != null) {
                entity.setStarred(0);
            }
        }
        return true;
    }

    /**
     * Same pattern as resetAllStarred, applied to the muted column with a different selection
     * entry.
     */
    public final boolean resetAllMuted() {
        ContentValues values = new ContentValues();

        values.put(strings[2], 0);
        AsyncDbWriter.update(strings[10], values, strings[11], null);

        for (UserEntity entity : cache.values()) {
            if (entity != null) {
                entity.setMuted(0);
            }
        }
        return true;
    }

    /**
     * Returns false for a null map. Otherwise it hands the per-user writes to
     * AsyncDbWriter.runInTransaction and returns true without looking at anything runInTransaction
     * returns. Each user listed gets the hidden column set to 1, plus any memo fields the server
     * entry carries.
     */
    public final boolean updateNoteNames(final Map<Long, JsonModels.ContactInfoEntity> contactInfoEntityMap) {
        if (contactInfoEntityMap == null)
            return false;

        final ContentValues values = new ContentValues();
        // Set once outside the loop and never removed, so every row written by the callback gets
        // hidden=1.
        values.put(strings[6], 1);

        AsyncDbWriter.runInTransaction(new AsyncDbWriter.TransactionCallback() {
            // Five-slot table for the callback. Slots 1 and 3 are ContentValues keys, slot 2 is
            // the first argument to Log2.log, and slots 4 and 0 build the log message.
            private static final String[] transactionStrings;

            // Decodes this callback's own obfuscated string table.
            static {
                // Same slot-by-slot pattern as the outer table: the default branch fills slot 0,
                // stage n fills slot n+1, and stage 3 fills slot 4 and leaves the loop.
                String[] decoded = new String[5];
                String encoded = "";
                int stage = -1;
                int index = 0;
                outer:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos;
                    boolean decodeNow;
                    if (length <= 1) {
                        pos = 0;
                        decodeNow = true;
                    } else {
                        pos = 0;
                        decodeNow = false;
                    }
                    while (true) {
                        if (decodeNow) {
                            int k = pos;
                            while (true) {
                                char c = chars[pos];
                                int mod;
                                switch (k % 5) {
                                    case 0:
                                        mod = 8;
                                        break;
                                    case 1:
                                        mod = 13;
                                        break;
                                    case 2:
                                        mod = 5;
                                        break;
                                    case 3:
                                        mod = 30;
                                        break;
                                    default:
                                        mod = 115;
                                        break;
                                }
                                chars[pos] = (char) (c ^ mod);
                                k++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = k;
                            decodeNow = false;
                            continue;
                        }
                        if (length <= pos) {
                            String intern = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[index] = intern;
                                    encoded = "";
                                    stage = 1;
                                    index = 2;
                                    continue outer;
                                case 1:
                                    decoded[index] = intern;
                                    encoded = "";
                                    stage = 2;
                                    index = 3;
                                    continue outer;
                                case 2:
                                    decoded[index] = intern;
                                    index = 4;
                                    encoded = "";
                                    stage = 3;
                                    continue outer;
                                case 3:
                                    decoded[index] = intern;
                                    break outer;
                                default:
                                    decoded[index] = intern;
                                    encoded = "";
                                    stage = 0;
                                    index = 1;
                                    continue outer;
                            }
                        }
                        decodeNow = true;
                    }
                }
                transactionStrings = decoded;
            }

            // Runs one UserDao.updateValues per map entry and mirrors each change into the cache.
            // It always returns null.
            @Override
            public final Object execInTransaction(DbSession session) throws JMessageException {
                for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contactInfoEntityMap.entrySet()) {
                    long id = entry.getKey();
                    JsonModels.ContactInfoEntity contactInfo = entry.getValue();
                    // The same ContentValues is reused for every entry, so both memo keys are
                    // removed first. Example: if entry A sets a memo name and entry B has none,
                    // this keeps A's name from being written into B's row, and B gets only
                    // hidden=1.
                    values.remove(transactionStrings[1]);
                    values.remove(transactionStrings[3]);

                    // A null entry, or a null memo field, leaves that column unchanged instead of
                    // clearing it.
                    if (contactInfo != null && contactInfo.memo_name != null) {
                        values.put(transactionStrings[1], contactInfo.memo_name);
                    }

                    if (contactInfo != null && contactInfo.memo_others != null) {
                        values.put(transactionStrings[3], contactInfo.memo_others);
                    }

                    UserDao.updateValues(values, id);

                    UserEntity entity = getCachedUser(id);
                    // The cached entity is marked hidden to match the 1 written to the row. Its
                    // memo fields change only where the entry supplied a value.
                    if (entity != null) {
                        entity.setHidden(true);
                        if (contactInfo != null && contactInfo.memo_name != null) {
                            entity.setNotename(contactInfo.memo_name);
                        }
                        if (contactInfo != null && contactInfo.memo_others != null) {
                            entity.setNoteText(contactInfo.memo_others);
                        }
                    }

                    // Logs the id together with the complete ContentValues written for that row.
                    Log2.log(transactionStrings[2], new StringBuilder(transactionStrings[4]).append(id).append(transactionStrings[0]).append(values).toString());
                }
                return null;
            }
        });

        return true;
    }
    
    /**
     * Returns false for null. Otherwise it hands the entity to UserDao.saveUserAsync and merges it
     * into an existing cached copy with all three updateFrom flags false. An uncached user is not
     * added to the cache.
     */
    public final boolean saveUser(UserEntity entity) {
        if (entity == null)
        	return false;
        
        UserDao.saveUserAsync(entity);
        
        // update mem-cache
        UserEntity cachedEntity = getCachedUser(entity.getUserID());
        if (cachedEntity != null) {	
        	cachedEntity.updateFrom(entity, false, false, false);	
        }
        
        return true;
	}
    
    /**
     * Returns false for a null list. isStatusForce, isSingleStatusUpdate and reset are passed both
     * to the database save and to each cached entity's updateFrom, while needNoteName goes only to
     * UserDao. A null element in the list throws in the loop after the save has already run.
     */
    public final boolean saveUsers(List<UserEntity> entities, boolean needNoteName, boolean isStatusForce,
            boolean isSingleStatusUpdate, boolean reset) {
        if (entities == null)
            return false;

        UserDao.saveUsers(entities, needNoteName, isStatusForce, isSingleStatusUpdate, reset);

        for (UserEntity entity : entities) {
            UserEntity cachedEntity = getCachedUser(entity.getUserID());
            if (cachedEntity != null) {
                cachedEntity.updateFrom(entity, isStatusForce, isSingleStatusUpdate, reset);
            }
        }

        return true;
    }

    /**
     * Unlike the other writers, this patches the cache only when UserDao.upsertUser reports
     * success, and it returns that same result to the caller.
     */
    public final boolean upsertUser(UserEntity entity) {
        if (entity == null)
            return false;

        boolean result = UserDao.upsertUser(entity, true, false, false, false);
        if (result) {
            UserEntity cachedEntity = getCachedUser(entity.getUserID());
            if (cachedEntity != null) {
                cachedEntity.updateFrom(entity, false, false, false);
            }
        }
        return result;
    }

    /**
     * Writes the status column and then mirrors it on the cached entity. It returns true
     * unconditionally.
     */
    public final boolean setStatus(final long id, int status) {
        ContentValues values = new ContentValues();
        values.put(strings[16], status);

        UserDao.updateValues(values, id);

        UserEntity cachedEntity = getCachedUser(id);
        if (cachedEntity != null) {
            cachedEntity.setStatus(status);
        }

        return true;
    }

    /**
     * Same steps as setStatus, for the md5 column.
     */
    public final boolean setMd5(long id, String md5) {
        ContentValues values = new ContentValues();
        values.put(strings[14], md5);

        UserDao.updateValues(values, id);

        UserEntity cachedEntity = getCachedUser(id);
        if (cachedEntity != null) {
            cachedEntity.setMd5(md5);
        }
        return true;
    }

    /**
     * Drops every cached entity without touching the database. Later reads reload the users from
     * UserDao, and until then the all-user reset methods have no cached entities to patch.
     */
    public final void clearCache() {
        this.cache.clear();
    }
}
