/*
 * Keeps one process-wide, in-memory cache of conversation objects in front of ConversationDao,
 * which holds the stored rows. Most setters write through the DAO first and then, if the
 * conversation is already cached, copy the same change onto the cached object; a cache miss is
 * only logged at debug level. Lookups read the cache first, fall back to the DAO and cache what it
 * returns. listConversations reloads every row from the DAO whenever the stored row count differs
 * from the cache size. Every cache read, write and removal goes through buildKey, so callers must
 * use the same type, target id and app key triple that the entry was cached under.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.zensaro.base.app.AppInfo;
import cn.zensaro.biz.ClientState;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.ChatRoomMessage;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.UserEntity;
import cn.zensaro.biz.conversation.ConversationDao;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.common.cache.Cache;
import cn.zensaro.common.cache.impl.HashCache;
import cn.zensaro.core.log.Log2;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton with a private constructor, so the only instance comes from getInstance and all
 * callers share one cache.
 */
public final class ConversationManager {

    /**
     * Orders conversations by last message date, newest first, for listConversations. Example:
     * dates 300 and 100 give -1, so the 300 conversation sorts ahead of the 100 one.
     */
    private final class DateDescComparator implements Comparator {

        @Override
        public final int compare(Object lhs, Object rhs) {
            AbstractConversation left = (AbstractConversation)lhs;
            AbstractConversation right = (AbstractConversation)rhs;
            if (left.getLastMsgDate() > right.getLastMsgDate())
                return -1;
            // Equal dates give 0, and a left date older than the right one gives 1, which puts the
            // older conversation after the newer one.
            return left.getLastMsgDate() >= right.getLastMsgDate() ? 0 : 1;
        }

        private DateDescComparator() {
            super();
        }

    }


    /**
     * Filled once by the static initializer with 31 entries. Entry 18 is the tag for every log
     * call in this class. Other entries serve as log text and as ContentValues column keys.
     */
    private static final String strings[];
    /**
     * Keyed by buildKey output. Apart from getInstance and deleteConversation, no method here
     * synchronizes around it.
     */
    private Cache<String, AbstractConversation> cache;

    private ConversationManager() {
        cache = new HashCache<>();
    }

    /**
     * Sums the unread counts of every listed conversation that is not excluded from unread
     * counting, and writes the total into the counter in one set at the end. Because it calls
     * listConversations, it can trigger a full reload from the DAO. Example: three conversations
     * with 2, 5 and 3 unread, where the 5 one is excluded, set the counter to 5.
     */
    public static void countUnread(AtomicInteger counter) {
        ConversationManager cm = getInstance();
        int i = 0;
        Iterator iterator = cm.listConversations(false, null).iterator();
        do
        {
            // This is the only exit from the loop, so the counter changes only after the whole
            // list has been summed.
            if (!iterator.hasNext()) {
                counter.set(i);
                return;
            }
            AbstractConversation abstractconversation = (AbstractConversation)iterator.next();
            if (!abstractconversation.isExcludedFromUnread())
                i += abstractconversation.getUnReadMsgCnt();
        } while (true);
    }
    /**
     * Creates the instance on first use. The method is synchronized, so concurrent first calls
     * cannot build two caches.
     */
    public static synchronized ConversationManager getInstance() {
        if (instance == null) instance = new ConversationManager();
        return instance;
    }

    /**
     * Reads the stored count straight from the DAO and bypasses the cache, so it may differ from
     * the cached object's count.
     */
    public static int getUnreadCount(ConversationType conversationType, String targetId, String appKey) {
        return ConversationDao.queryUnreadCount(conversationType, targetId, appKey);
    }

    /**
     * A null argument, which is what a DAO insert or query can pass on, is logged and yields
     * false. Putting a conversation whose key is already present replaces the earlier entry.
     */
    private boolean cacheConversation(AbstractConversation abstractconversation) {
        if (abstractconversation == null)
        {
            Log2.warn(strings[18], strings[26]);
            return false;
        }
        String key = buildKey(abstractconversation.getType(), abstractconversation.getTargetId(), abstractconversation.getTargetAppKey());
        cache.put(key, abstractconversation);
        return true;
    }

    /**
     * Looks only in the cache and never falls back to the DAO. An empty target id returns null
     * before any key is built.
     */
    private AbstractConversation findConversation(ConversationType conversationtype, String targetId, String appKey) {
        if (TextUtils.isEmpty(targetId))
        {
            Log2.warn(strings[18], strings[20]);
            return null;
        }
        String key = buildKey(conversationtype, targetId, appKey);
        if (!TextUtils.isEmpty(key))
        {
            return (AbstractConversation)cache.get(key);
        } else
        {
            Log2.warn(strings[18], strings[20]);
            return null;
        }
    }

    // Single conversations are keyed by target id and app key, all others by target id only.
    private static String buildKey(ConversationType conversationtype, String targetId, String appKey) {
        // Example: a single conversation with target "alice" and app key "k1" is keyed as "alice",
        // then File.separator, then "k1". A group with id 42 is keyed as just "42", so the app key
        // passed for groups is ignored. Only getConversation and deleteConversation replace an
        // empty single app key with AppInfo.getAppKey(); every other method keys with the app key
        // exactly as given.
        if(conversationtype == ConversationType.single) return targetId + separator + appKey;
        return targetId;

    }

    /**
     * Copies each recognised column present in the values onto the cached UserEntity of a single
     * conversation. Only the in-memory object changes; nothing is written to the DAO here. Returns
     * false for null values or a cached conversation without target info. Returns true when the
     * conversation is not cached and nothing was changed.
     */
    public final boolean updateTargetInfo(String targetId, String appKey, ContentValues contentvalues) {
        if(contentvalues == null) {
            Log2.warn(ConversationManager.strings[18], ConversationManager.strings[13]);
            return false;
        }
        // Always looks up with the single type, so group conversations are never updated through
        // this method.
        AbstractConversation abstractconversation = findConversation(ConversationType.single, targetId, appKey);
        UserEntity userEntity;
        if(abstractconversation != null)
        {
            // The cast assumes that a single conversation's target info is a UserEntity.
            userEntity = (UserEntity)abstractconversation.getTargetInfo();
            if(userEntity == null) {
                Log2.debug(ConversationManager.strings[18], ConversationManager.strings[0]);
                return false;
            } else {
                // Logs the full set of incoming values before any field is applied.
                Log2.debug(ConversationManager.strings[18], ConversationManager.strings[12] + contentvalues.toString());
                if(contentvalues.containsKey(ConversationManager.strings[2])) {
                    userEntity.setUserName(contentvalues.getAsString(ConversationManager.strings[2]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[7])) {
                    userEntity.setAppKey(contentvalues.getAsString(ConversationManager.strings[7]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[1])) {
                    userEntity.setAvatarMediaId(contentvalues.getAsString(ConversationManager.strings[1]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[6])) {
                    // Integer and long columns such as this one are unboxed with intValue or
                    // longValue before they are passed to the setter.
                    userEntity.setGender(contentvalues.getAsInteger(ConversationManager.strings[6]).intValue());
                }
                if(contentvalues.containsKey(ConversationManager.strings[19])) {
                    userEntity.setLocalAvatarPath(contentvalues.getAsString(ConversationManager.strings[19]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[9])) {
                    userEntity.setNickname(contentvalues.getAsString(ConversationManager.strings[9]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[8])) {
                    userEntity.setSignature(contentvalues.getAsString(ConversationManager.strings[8]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[17])) {
                    userEntity.setRegion(contentvalues.getAsString(ConversationManager.strings[17]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[5])) {
                    userEntity.setNoDisturb(contentvalues.getAsInteger(ConversationManager.strings[5]).intValue());
                }
                if(contentvalues.containsKey(ConversationManager.strings[10])) {
                    userEntity.setNotename(contentvalues.getAsString(ConversationManager.strings[10]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[15])) {
                    userEntity.setNoteText(contentvalues.getAsString(ConversationManager.strings[15]));
                }
                if(contentvalues.containsKey(ConversationManager.strings[11])) {
                    userEntity.setModifyTime(contentvalues.getAsLong(ConversationManager.strings[11]).longValue());
                }
                if(contentvalues.containsKey(ConversationManager.strings[4])) {
                    // Logs the incoming blacklist value before it is applied.
                    Log2.debug(ConversationManager.strings[18], ConversationManager.strings[16] + contentvalues.getAsInteger(ConversationManager.strings[4]));
                    userEntity.setBlacklist(contentvalues.getAsInteger(ConversationManager.strings[4]).intValue());
                }
                if(contentvalues.containsKey(ConversationManager.strings[3])) {
                    boolean isFriend;
                    // Only a stored value of exactly 1 marks the user as a friend. Example: 0, 2
                    // or -1 all set friend to false.
                    if(contentvalues.getAsInteger(ConversationManager.strings[3]).intValue() == 1) {
                        isFriend = true;
                    } else {
                        isFriend = false;

                    }
                    userEntity.setFriend(isFriend);

                }
                // Each key is checked on its own, so values holding only some columns change only
                // those fields and leave the rest as they were.
                if(contentvalues.containsKey(ConversationManager.strings[14])) { userEntity.setAddress(contentvalues.getAsString(ConversationManager.strings[14])); } }
        }
        return true;

    }


    /**
     * The numeric group id becomes the string target id, for example 42 becomes "42". The empty
     * app key is harmless because group keys ignore it.
     */
    public final AbstractConversation createGroupConversation(long groupId) {
        return createConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    /**
     * Inserts through the DAO first and caches whatever it returns. If the DAO returns null, the
     * cache is untouched and the caller receives null. An existing cached entry with the same key
     * is replaced.
     */
    public final AbstractConversation createConversation(ConversationType conversationType, String targetId, String appKey) {
        AbstractConversation abstractConversation = ConversationDao.insertConversation(conversationType, targetId, appKey);
        cacheConversation(abstractConversation);
        return abstractConversation;
    }



    public final AbstractConversation createConversationWithExtra(ConversationType conversaType, String targetId, String appKey, String extra, long time) {
        // Same flow as createConversation, but it also passes the extra text, the time and a fixed
        // false flag to the DAO insert.
        AbstractConversation abstractConversation = ConversationDao.insertConversationWithExtra(conversaType, targetId, appKey, extra, time, false);
        cacheConversation(abstractConversation);
        return abstractConversation;
    }

    public final AbstractConversation createSingleConversation(String targetId, String appKey) {
        return createConversation(ConversationType.single, targetId, appKey);
    }

    /**
     * Returns a new list that the caller may change without touching the cache. A true flag sorts
     * it newest first, and a non-null type keeps only conversations of that type.
     */
    public final List<AbstractConversation> listConversations(boolean flag, ConversationType conversationtype) {
        ArrayList<AbstractConversation> arrayList = new ArrayList<AbstractConversation>();
        Collection<AbstractConversation> collection = cache.values();
        // Counts every stored row, with no type filter, so the mismatch check covers all types
        // whatever filter the caller passes.
        int i = ConversationDao.queryCount(null, null);
        String msg = new StringBuilder(strings[24]).append(i).append(strings[22]).append(collection.size()).toString();
        Log2.debug(strings[18], msg);
        // When the counts differ, the list is rebuilt from all stored rows and each row is cached
        // again, replacing entries that share a key. Example: 5 stored rows and 3 cached entries
        // cause all 5 rows to be loaded and returned. When the counts match, the cached objects
        // are copied into the list instead.
        if (i != collection.size()) {
            ConversationDao.queryAll(arrayList);
            List<AbstractConversation> loaded = arrayList;
            int j = loaded.size();
            for(int k=0; k < j; k++) {
                AbstractConversation conv = loaded.get(k);
                cacheConversation(conv);
            }
        } else {
            arrayList.addAll(collection);
        }
        Log2.debug(strings[18], new StringBuilder(strings[23]).append(arrayList.size()).toString());
        Iterator<AbstractConversation> iterator;
        // Filtering runs after loading, so a reload still caches conversations of every type.
        if (conversationtype != null) {
            iterator = arrayList.iterator();
            while (iterator.hasNext())
            {
                AbstractConversation ms = iterator.next();
                ConversationType type = ms.getType();
                if(type != conversationtype)
                    iterator.remove();
            }
        }
        if(flag) {
            // Collections.sort is stable, so conversations with equal last message dates keep the
            // order in which they were loaded.
            Collections.sort(arrayList, new DateDescComparator());
        }
        return arrayList;
    }

    /**
     * When truth is true, the DAO update runs without a result and the call counts as a success.
     * Otherwise the DAO's returned result decides. The cached count changes only on success, and
     * the client-wide unread total is not adjusted here.
     */
    public final boolean setUnreadCount(ConversationType conversationType, String targetId, String appKey, int count, boolean truth) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[29], Integer.valueOf(count));
        boolean updated;
        if(truth) {
            ConversationDao.update(conversationType, targetId, appKey, contentvalues);
            updated = true;
        } else {
            updated = ConversationDao.updateForResult(conversationType, targetId, appKey, contentvalues);
        }

        if(updated) {
            // A cache miss after a successful store update is only logged, because the next load
            // from the DAO brings the new count.
            AbstractConversation conv = findConversation(conversationType, targetId, appKey);
            if(conv != null)
                conv.setUnreadCount(count);
            else Log2.debug(strings[18], strings[0]);
        }
        return updated;
    }

    /**
     * Always returns true. After storing the date on the cached object it calls
     * onLastMsgDateChanged, so the hook runs only after the new date is in place.
     */
    public final boolean setLastMsgDate(ConversationType conversationType, String targetId, String appKey, long date) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[28], Long.valueOf(date));
        ConversationDao.update(conversationType, targetId, appKey, contentvalues);
        AbstractConversation abstractconversation = findConversation(conversationType, targetId, appKey);
        if(abstractconversation != null) {
            abstractconversation.setLastMsgDate(date);
            abstractconversation.onLastMsgDateChanged();
        } else
        {
            Log2.debug(strings[18], strings[0]);
        }
        return true;
    }

    /**
     * Stores the message through the DAO, then updates the cached conversation's message, content
     * type and create time. Only text and prompt messages change the cached display text.
     */
    public final boolean updateLatestMessage(ConversationType conversationtype, String targetId, String appKey, ChatRoomMessage chatRoomMessage) {
        ConversationDao.updateLatestMessage(conversationtype, targetId, appKey, chatRoomMessage);
        AbstractConversation abstractconversation = findConversation(conversationtype, targetId, appKey);
        if (abstractconversation != null) {
            String dispTxt;
            if (chatRoomMessage != null)
            {
                abstractconversation.setLatestMessage(chatRoomMessage);
                abstractconversation.setLatestType(chatRoomMessage.getContentType());
                abstractconversation.setLatestCreateTime(chatRoomMessage.getCreateTime());

                // Text messages show their text and prompt messages their prompt text. Any other
                // content type returns early, so the cached display text keeps its previous value
                // while message, type and time are already updated.
                if (ContentType.text == chatRoomMessage.getContentType())
                    dispTxt = ((TextContent)chatRoomMessage.getContent()).getText();
                else
                if (ContentType.prompt == chatRoomMessage.getContentType())
                    dispTxt = ((PromptContent)chatRoomMessage.getContent()).getPromptText();
                else
                    return true;
            } else
            {
                // A null message clears the cached latest message, resets the type to text and
                // sets the display text to empty. The latest create time is left unchanged.
                abstractconversation.setLatestMessage((Message) null);
                abstractconversation.setLatestType(ContentType.text);
                dispTxt = "";
            }
            abstractconversation.setLatestText(dispTxt);
        } else
        {
            Log2.debug(strings[18], strings[0]);
        }
        return true;
    }

    public final boolean setDraft(ConversationType conversationtype, String targetId, String appKey, String draft) {
        // The cached draft changes only when the DAO reports that the draft was stored. The same
        // result is returned to the caller.
        boolean accept = ConversationDao.updateDraft(conversationtype, targetId, appKey, draft);
        if(accept) {
            AbstractConversation abstractconversation = findConversation(conversationtype, targetId, appKey);
            if (abstractconversation != null)
                abstractconversation.setDraft(draft);
            else
                Log2.debug(strings[18], strings[0]);

        }
        return accept;
    }

    public final AbstractConversation getGroupConversation(long groupId) {
        // Groups are looked up by their id as a string with an empty app key, the same key that
        // createGroupConversation produces.
        return getConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    /**
     * Returns null without any lookup if the client is not initialised; the check is given a null
     * callback. An empty app key for a single conversation becomes the app's own key before
     * keying, so "alice" with "" finds the same entry as "alice" with AppInfo.getAppKey().
     */
    public final AbstractConversation getConversation(ConversationType conversationType, String targetId, String appKey) {
        if(!BizUtils.checkClientInitializedOrCallback(strings[27], null))
            return null;
        if(ConversationType.single == conversationType && TextUtils.isEmpty(appKey))
            appKey = AppInfo.getAppKey();
        AbstractConversation abstractconversation = findConversation(conversationType, targetId, appKey);
        if(abstractconversation == null) {
            // A cache miss falls back to the DAO, and a stored row is cached so the next lookup
            // stays in memory.
            AbstractConversation stored = ConversationDao.queryConversation(conversationType, targetId, appKey);
            if(stored != null) {
                cacheConversation(stored);
                abstractconversation = stored;
            }
        }
        return abstractconversation;
    }

    public final AbstractConversation getSingleConversation(String targetId, String appKey) {
        return getConversation(ConversationType.single, targetId, appKey);
    }

    /**
     * Sets no-disturb to 0 on the target info of every cached group conversation, working over a
     * copied list of the cache values. Only cached objects change; groups that are not cached and
     * the stored rows are untouched.
     */
    public final void resetGroupDisturb() {
        Iterator<AbstractConversation> iterator = (new ArrayList<AbstractConversation>(cache.values())).iterator();
        while(iterator.hasNext()) {
            AbstractConversation abstractconversation = iterator.next();
            if(ConversationType.group == abstractconversation.getType())
            {
                // The cast assumes that a group conversation's target info is an
                // InternalGroupInfo.
                InternalGroupInfo groupinfo = (InternalGroupInfo)abstractconversation.getTargetInfo();
                groupinfo.setNoDisturb(0);
            }
        }
    }

    public final boolean setConversationTitle(ConversationType conversationtype, String targetId, String appKey, String title) {
        // Both title and display title are set to the same value on the cached object after the
        // store update. The method always returns true.
        ConversationDao.updateTitle(conversationtype, targetId, appKey, title);
        AbstractConversation abstractconversation = findConversation(conversationtype, targetId, appKey);
        if (abstractconversation != null) {
            abstractconversation.setTitle(title);
            abstractconversation.setDisplayTitle(title);
        } else
        {
            Log2.debug(strings[18], strings[0]);
        }
        return true;
    }

    public final void resetGroupBlock() {
        // Sets blocked to 0 on every cached group conversation, iterating the cache's live values
        // view rather than a copy. The stored rows are not touched.
        Iterator<AbstractConversation> iterator = cache.values().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            AbstractConversation abstractconversation = iterator.next();
            if(ConversationType.group == abstractconversation.getType())
            {
                InternalGroupInfo groupinfo = (InternalGroupInfo)abstractconversation.getTargetInfo();
                groupinfo.setBlocked(0);
            }
        } while(true);
    }

    public final boolean setConversationExtra(ConversationType conversationtype, String targetId, String appKey, String extra) {
        // Stores the extra text first and then mirrors it onto the cached conversation if one is
        // present. The method always returns true.
        ConversationDao.updateExtra(conversationtype, targetId, appKey, extra);
        AbstractConversation abstractconversation = findConversation(conversationtype, targetId, appKey);
        if(abstractconversation != null) {
            abstractconversation.setExtra(extra);
        } else {
            Log2.debug(strings[18], strings[0]); }
        return true;
    }

    public final boolean deleteSingleConversation(String targetId, String appKey) {
        // Returns false only when the client is not initialised. Otherwise it returns the result
        // of deleteConversation.
        if(!BizUtils.checkClientInitializedOrCallback(strings[30], null))
            return false;
        else
            return deleteConversation(ConversationType.single, targetId, appKey);

    }

    /**
     * Empties only the in-memory cache. Afterwards getConversation reloads entries one by one from
     * the DAO, and listConversations reloads everything whenever any rows are stored, because 0
     * cached entries no longer match the stored count.
     */
    public final void clearCache() {
        cache.clear();
    }

    /**
     * Synchronized on the instance, so two deletes cannot interleave. It resolves the conversation
     * through getConversation, which may first load the conversation from the DAO into the cache.
     * When found, it deletes the row by local id, lowers the client unread total, cancels the
     * notification and removes the cache entry. It returns true even when nothing was found.
     */
    public final synchronized boolean deleteConversation(ConversationType conversationType, String targetId, String appKey) {
        if(ConversationType.single == conversationType && TextUtils.isEmpty(appKey))
            appKey = AppInfo.getAppKey();
        AbstractConversation abs = getConversation(conversationType, targetId, appKey);
        if(abs != null) {
                ConversationDao.deleteConversation(conversationType, targetId, appKey, abs.getLocalId());
                if (!abs.isExcludedFromUnread()) {
                    // Example: a conversation with 3 unread messages lowers the client-wide total
                    // by 3. Excluded conversations leave the total unchanged, matching how
                    // countUnread skips them.
                    ClientState.adjustUnreadCount(-abs.getUnReadMsgCnt());
                }
                MessageNotifier.getInstance().cancelNotification(targetId, appKey);
                if (TextUtils.isEmpty(targetId)) {
                    // With an empty target id the entry is not removed from the cache, because no
                    // key can be built for it.
                    Log2.warn(strings[18], strings[21]);
                } else {
                    String key = buildKey(conversationType, targetId, appKey);
                    cache.remove(key);
                }
        }
        return true;
    }

    public final boolean resetUnreadCount(ConversationType conversationType, String targetId, String appKey) {
        // Clears the stored count first and then zeroes the cached one. The client-wide unread
        // total is not changed here.
        ConversationDao.resetUnreadCount(conversationType, targetId, appKey);
        AbstractConversation  abs = findConversation(conversationType, targetId, appKey);
        if(abs != null)
            abs.setUnreadCount(0);
        else
            Log2.debug(strings[18], strings[25]);
        return true;
    }

    /**
     * Assigned File.separator at the end of the static initializer and placed only between target
     * id and app key in single conversation keys.
     */
    private static final String separator;
    /**
     * Created lazily by getInstance and guarded by that method's class-level lock.
     */
    private static ConversationManager instance;

    // Decodes the obfuscated string table.
    static {
        // One slot for each of the 31 table entries, indices 0 to 30.
        String decoded[] = new String[31];
        String encoded = "";
        // State -1 goes to the default branch, which fills slot 0. Each numbered state then fills
        // the current slot and moves on to the next one, until state 29 fills slot 30.
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // Each character is XORed with one of five values, chosen by the
                        // character's position modulo 5, so the same position always uses the same
                        // value.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 57;
                                break;
                            case 1:
                                key = 6;
                                break;
                            case 2:
                                key = 63;
                                break;
                            case 3:
                                key = 39;
                                break;
                            default:
                                key = 14;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    // The finished text is interned before it is stored in the current slot.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = value;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            decoded[slot] = value;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            decoded[slot] = value;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            decoded[slot] = value;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            decoded[slot] = value;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            decoded[slot] = value;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            decoded[slot] = value;
                            slot = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            decoded[slot] = value;
                            slot = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            decoded[slot] = value;
                            slot = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            decoded[slot] = value;
                            slot = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            decoded[slot] = value;
                            slot = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            decoded[slot] = value;
                            slot = 27;
                            encoded = "";
                            state = 26;
                            break;
                        case 26:
                            decoded[slot] = value;
                            slot = 28;
                            encoded = "";
                            state = 27;
                            break;
                        case 27:
                            decoded[slot] = value;
                            slot = 29;
                            encoded = "";
                            state = 28;
                            break;
                        case 28:
                            decoded[slot] = value;
                            slot = 30;
                            encoded = "";
                            state = 29;
                            break;
                        case 29:
                            decoded[slot] = value;
                            // The static final fields are assigned only here, just before the
                            // labelled break that is the only way out of the outer loop, so each
                            // is set exactly once.
                            strings = decoded;
                            separator = File.separator;
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }
}
