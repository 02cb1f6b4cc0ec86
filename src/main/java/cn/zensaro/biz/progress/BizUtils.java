/*
 * Static helpers shared by the client's business code: lazy HTTP client access, display-name
 * lookup for users in a group, precondition checks that log and optionally report failure through
 * a callback, callback dispatch onto the UI or background executor, progress fan-out, set
 * trimming, server-clock estimation, and a set of comparators. Most checks and dispatch paths log
 * through Log2 with entries from the strings table built once in the static initializer, so that
 * table must be filled before any method runs. Failure codes reach callers through
 * dispatchCallback, which funnels into invokeCallback and finally invokeCallbackSafely.
 * getHttpClient and getNextSequence share the class lock because both are static synchronized.
 */
package cn.zensaro.biz.progress;

import android.text.TextUtils;

import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.ClientState;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.GroupMemberRecord;
import cn.zensaro.biz.chatroom.UserEntity;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.UserInfoManager;
import cn.zensaro.biz.conversation.ExpiredEntryCleaner;
import cn.zensaro.biz.conversation.ExpiredEntryHandler;
import cn.zensaro.biz.retry.RetryQueue;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.common.task.Result;
import cn.zensaro.common.log.Log2;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class BizUtils {
    /**
     * Decoded message fragments used as log tags and log or callback texts; members refer to them
     * only by index, so reordering entries changes every message.
     */
    private static final String[] strings;
    private static HttpClient httpClient;

    static {
        // each entry is decoded with a rolling five-value XOR key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 19;
                        break;
                }

                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);

            // Each decoded entry is interned and stored at the same index it had in the encoded
            // table.
            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
    }

    /**
     * Creates the client on first call from the application context and returns the same instance
     * afterwards; synchronization keeps two threads from each creating one.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient(ClientSession.getAppContext());
        }
        return httpClient;
    }

    
    /**
     * Resolves display names for the given users, preferring the group nickname of members and
     * falling back to the user's own display name. If the list is null or the group is not cached,
     * it delegates to getUserDisplayNames. With a null list that delegate returns an empty list.
     */
    public static List<String> getDisplayNames(long groupID, List<Long> userIdList) {
        final InternalGroupInfo group = GroupCache.getInstance().getGroupInfo(groupID);

        if (userIdList != null && group != null) {
            List<String> names = new ArrayList<String>();

            // 优先取群昵称
            for (long uid : userIdList) {
                String name = null;

                // A user can be known to the user cache without being a member of this group, so
                // membership is checked first.
                GroupMemberInfo m = group.getGroupMember(uid);
                if (m != null) {
                    name = m.getDisplayName();
                } else {
                    // 群里没有 则取用户的显示名
                    UserEntity user = UserInfoManager.getInstance().getUser(uid);
                    if (user != null) {
                        name = user.getDisplayName(true);
                    } else {
                        // Users found neither in the group nor in the user cache are dropped, so
                        // the result can be shorter than the input and positions need not line up
                        // with userIdList.
                        continue;
                    }
                }

                names.add(name);
            }

            return names;
        }

        return getUserDisplayNames(userIdList);
    }

    
    /**
     * Batch-fetches users from the user cache and returns their display names in the order the
     * cache returns them. Each UserInfo is cast to UserEntity, so the cache must hand back that
     * subtype.
     */
    private static List<String> getUserDisplayNames(List<Long> userIdList) {
        List<String> names = new ArrayList<String>();

        if (userIdList != null) {
            List<UserInfo> userInfos = UserInfoManager.getInstance().getUsers(userIdList);
            for (UserInfo info : userInfos) {
                UserEntity user = (UserEntity) info;
                String name = user.getDisplayName(true);
                names.add(name);
            }
        }

        return names;
    }

    
    /**
     * Convenience form of invokeCallback that always posts to an executor rather than calling on
     * the current thread.
     */
    public static void dispatchCallback(final BasicCallback callback, final int code, final String desc, final Object... args) {
        invokeCallback(false, callback, code, desc, args);
    }

    
    /**
     * Reports transfer progress to every callback registered for the media pair and type. Each
     * callback gets its own task on the UI or background executor, and that task calls
     * dispatchCallback, which schedules a second hop onto the same kind of executor. The progress
     * value travels as the only extra argument with code 0.
     */
    public static void notifyProgress(final String mediaID, final String thumbMediaID, final int type, final double progress) {
        final Collection<ProgressUpdateCallback> callbacks = CallbackRegistry.getProgressCallbacks(mediaID, thumbMediaID, type);

        if (callbacks != null) {
            for (final ProgressUpdateCallback callback : callbacks) {
                Executor executor = callback.isRunInUIThread() ? Result.UI_THREAD_EXECUTOR : Result.BACKGROUND_EXECUTOR;
                Result.call(new Callable() {
                    private static final String[] progressStrings;

                    static {
                        // each entry is decoded with a rolling five-value XOR key
                        String[] encoded = {"", "", ""};
                        String[] decoded = new String[encoded.length];

                        for (int index = 0; index < encoded.length; index++) {
                            char[] chars = encoded[index].toCharArray();
                            int pos = 0;
                            do {
                                int key;
                                switch (pos % 5) {
                                    case 0:
                                        key = 107;
                                        break;
                                    case 1:
                                        key = 113;
                                        break;
                                    case 2:
                                        key = 28;
                                        break;
                                    case 3:
                                        key = 68;
                                        break;
                                    default:
                                        key = 67;
                                        break;
                                }

                                chars[pos] = (char) (chars[pos] ^ key);
                                pos++;
                            } while (pos < chars.length);

                            decoded[index] = new String(chars).intern();
                        }

                        progressStrings = decoded;
                    }

                    @Override
                    public final Object call() throws Exception {
                        try {
                            BizUtils.dispatchCallback(callback, 0, progressStrings[2], progress);
                        } catch (Throwable throwable) {
                            Log2.logThrowable(progressStrings[1], progressStrings[0],
                                    throwable);
                        }

                        return null;
                    }

                }, executor);
            }
        }
    }

    
    /**
     * Completes every callback waiting on one message and clears its state. The callbacks are read
     * before being removed from the registry, and the message is dropped from the retry queue, so
     * no later retry runs for it. Each callback then receives the same code and description.
     */
    public static void dispatchConversationRemoval(final String appKey, final String targetID, final ConversationType targetType, final int messageId, final int code, final String desc) {
        final Collection<BasicCallback> callbacks = CallbackRegistry.getBasicCallbacks(appKey, targetID, messageId);
        CallbackRegistry.removeCallbacks(appKey, targetID, messageId);

        RetryQueue.dequeue(appKey, targetID, targetType, messageId);

        if (callbacks != null) {
            for (BasicCallback callback : callbacks) {
                dispatchCallback(callback, code, desc);
            }
        }
    }

    /**
     * Shrinks a set that holds more than 500 ids by keeping only the elements after the first 300
     * in the set's iteration order. For example, 501 elements become 201 (indexes 300 through
     * 500). Which ids survive therefore depends on how the set orders its elements. After
     * trimming, one of two handlers is notified, chosen by the prefix of className. Sets of 500 or
     * fewer are left untouched.
     */
    public static void trimSetToLimit(Set<Long> set, String className) {
        if (500 < set.size()) {
            Log2.info(strings[2], new StringBuilder(strings[10]).append(set.size()).toString());

            List<Long> list = new ArrayList<Long>(set);
            List<Long> kept = list.subList(300, list.size());
            // retainAll removes the first 300 elements; the sublist is a view of the copied list,
            // not of the set, so modifying the set while it is in use is not a problem.
            set.retainAll(kept);

            if (className.startsWith(strings[13])) {
                ExpiredEntryHandler.onSetTrimmed(className);
            } else if (className.startsWith(strings[12])) {
                ExpiredEntryCleaner.onSetTrimmed(className);
            }

            Log2.info(strings[2], new StringBuilder(strings[11]).append(set.size()).toString());
        }
    }

    
    /**
     * Delivers a result to the callback. When runOnReconnect is true, it is called synchronously
     * on the current thread. Otherwise it is posted to the UI executor or the background executor
     * according to the callback's own setting. A null callback is only logged.
     */
    public static void invokeCallback(boolean runOnReconnect, final BasicCallback callback, final int code, final String desc, final Object... args) {
        if (callback != null) {
            if (runOnReconnect) {
                invokeCallbackSafely(callback, code, desc, args);
            } else {
                Executor executor = callback.isRunInUIThread() ? Result.UI_THREAD_EXECUTOR : Result.BACKGROUND_EXECUTOR;
                Result.call(new Callable() {
                    @Override
                    public final Object call() throws Exception {
                        BizUtils.invokeCallbackSafely(callback, code, desc, args);
                        return null;
                    }

                }, executor);
            }

        } else {

            Log2.info(strings[2], strings[8]);
        }

    }

    
    /**
     * A current uid of 0 is treated as "not logged in"; the method name is included in the warning
     * so callers can be told apart in logs.
     */
    public static boolean checkLoggedIn(String method) {
        if (0L == ClientSession.getCurrentUid()) {
            String message = new StringBuilder().append(method).append(strings[14]).toString();
            Log2.warn(strings[2], message);

            return false;
        }

        return true;
    }

    
    /**
     * Runs three checks in a fixed order: client initialized (871308), connection up (871310),
     * user logged in (871300). The first failure dispatches its code to the callback and returns
     * false, so a callback receives at most one failure.
     */
    public static boolean checkLoggedInOrCallback(String method, BasicCallback callback) {
        if (!checkClientInitialized(method)) {
            dispatchCallback(callback, 871308, strings[5]);
            return false;
        }

        if (!ClientSession.isConnected()) {
            dispatchCallback(callback, 871310, strings[7]);
            return false;
        }

        if (!checkLoggedIn(method)) {
            dispatchCallback(callback, 871300, strings[6]);
            return false;
        }

        return true;
    }

    
    /**
     * Rejects a null first argument and, when that argument is a collection, also applies the
     * emptiness, null-element and size rules of checkCollectionSize. Indexing params[0] needs at
     * least one argument to be passed.
     */
    public static boolean checkParamsNotNull(String method, Object... params) {
        // only the first parameter is checked
        for (int i = 0; i <= 0; i++) {
            if (params[i] == null) {
                Log2.warn(strings[2], new StringBuilder().append(method).append(strings[20]).toString());
                return false;
            }

            if (params[i] instanceof Collection) {
                boolean result = checkCollectionSize(method, (Collection) params[i]);
                if (!result) {
                    return false;
                }
            }
        }

        return true;
    }

    
    /**
     * Every string must be non-empty after trimming; the first offending index is logged. Calling
     * with no strings also fails, with a different warning.
     */
    public static boolean checkStringsNotEmpty(String method, String... params) {
        if (params.length > 0) {
            for (int i = 0; i <= params.length - 1; i++) {
                if (TextUtils.isEmpty(params[i]) || TextUtils.isEmpty(params[i].trim())) {
                    Log2.warn(strings[2], new StringBuilder().append(method).append(strings[16]).append(i).append(strings[15]).toString());
                    return false;
                }
            }
            return true;
        } else {
            Log2.warn(strings[2], new StringBuilder().append(method).append(strings[17]).toString());
            return false;
        }
    }

    
    /**
     * A collection fails if it is empty, contains a null element, or holds more than 500 items.
     * The null-element case returns false without logging.
     */
    private static boolean checkCollectionSize(String method, Collection... params) {
        for (int i = 0; i <= params.length - 1; i++) {
            if (params[i].isEmpty()) {
                Log2.warn(strings[2], new StringBuilder("").append(method).append(strings[4]).toString());
                return false;
            }

            if (params[i].contains(null)) {
                return false;
            }

            if (500 < params[i].size()) {
                Log2.warn(strings[2], new StringBuilder("").append(method).append(strings[3]).toString());
                return false;
            }
        }

        return true;
    }

    
    /**
     * Synchronized so that the sequence is taken and logged together within one call; it shares
     * the class lock with getHttpClient.
     */
    public static synchronized long getNextSequence() {
        long seq = ClientSession.nextSequence();
        Log2.info(strings[2], new StringBuilder(strings[18]).append(seq).toString());
        return seq;
    }

    
    /**
     * Initialization is judged only by whether ClientState.instance has been set.
     */
    public static boolean checkClientInitialized(String method) {
        if (ClientState.instance == null) {
            Log2.warn(strings[2], new StringBuilder().append(method).append(strings[9]).toString());
            return false;
        }
        return true;
    }

    
    /**
     * Same as checkLoggedInOrCallback but without the connection check, for operations that may
     * run while offline.
     */
    public static boolean checkClientInitializedOrCallback(String method, BasicCallback callback) {
        if (!checkClientInitialized(method)) {
            dispatchCallback(callback, 871308, strings[5]);
            return false;
        }

        if (!checkLoggedIn(method)) {
            dispatchCallback(callback, 871300, strings[6]);
            return false;
        }

        return true;
    }

    
    /**
     * Estimates current server time as the last synced server time plus local time elapsed since
     * the sync. For example, server time 1,000,000 synced at local 900,000, with the local clock
     * now at 905,000, gives 1,005,000. A change to the device clock shifts the result by the same
     * amount.
     */
    public static long getCurrentServerTime() {
        long serverTime = ClientSession.getServerTime();
        long loginTime = ClientSession.getServerTimeSyncedAt();
        Log2.info(strings[2], new StringBuilder(strings[1]).append(serverTime).append(strings[0]).append(loginTime).toString());
        return (serverTime + (System.currentTimeMillis() - loginTime));
    }

    /**
     * Orders announcements by top time, newest first, then by creation time, newest first; equal
     * on both gives 0.
     */
    public static final class AnnouncementComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            GroupAnnouncement entity1 = (GroupAnnouncement) lhs;
            GroupAnnouncement entity2 = (GroupAnnouncement) rhs;

            if (entity1.getTopTime() > entity2.getTopTime()) {
                return -1;
            } else if (entity1.getTopTime() < entity2.getTopTime()) {
                return 1;
            } else {
                if (entity1.getCtime() > entity2.getCtime()) {
                    return -1;
                }

                if (entity1.getCtime() < entity2.getCtime()) {
                    return 1;
                }
                return 0;
            }
        }
    }

    /**
     * Orders blacklist entries by creation time, newest first; ties are broken by ascending user
     * ID.
     */
    public static final class BlacklistComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            JsonModels.BlacklistEntity user1 = (JsonModels.BlacklistEntity) lhs;

            JsonModels.BlacklistEntity user2 = (JsonModels.BlacklistEntity) rhs;

            if (user1.ctime > user2.ctime) {
                return -1;
            } else if (user1.ctime < user2.ctime) {
                return 1;
            } else {
                if (user1.userInfo.getUserID() > user2.userInfo.getUserID()) {
                    return 1;
                } else if (user1.userInfo.getUserID() < user2.userInfo.getUserID()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Orders members by join time, earliest first, then by ascending uid. The uid tie-break casts
     * to GroupMemberRecord, so both arguments must be that subtype.
     */
    public static final class GroupMemberComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            GroupMemberInfo user1 = (GroupMemberInfo) lhs;
            GroupMemberInfo user2 = (GroupMemberInfo) rhs;

            if (user1.getJoinGroupTime() > user2.getJoinGroupTime()) {
                return 1;
            }

            if (user1.getJoinGroupTime() < user2.getJoinGroupTime()) {
                return -1;
            }

            if (((GroupMemberRecord) user1).getUid() > ((GroupMemberRecord) user2).getUid()) {
                return 1;
            } else if (((GroupMemberRecord) user1).getUid() < ((GroupMemberRecord) user2).getUid()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Ascending order of Long values; null elements would fail on unboxing.
     */
    public static final class LongComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            Long a = (Long) lhs;
            Long b = (Long) rhs;

            if (a > b) {
                return 1;
            } else if (a < b) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders messages by creation time, oldest first.
     */
    public static final class MessageTimeComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            Message a = (Message) lhs;
            Message b = (Message) rhs;

            if (a.getCreateTime() > b.getCreateTime()) {
                return 1;
            } else if (a.getCreateTime() < b.getCreateTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders users by ascending user ID.
     */
    public static final class UserIdComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            UserInfo user1 = (UserInfo) lhs;
            UserInfo user2 = (UserInfo) rhs;

            if (user1.getUserID() > user2.getUserID()) {
                return 1;
            } else if (user1.getUserID() < user2.getUserID()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    
    /**
     * Final step of every dispatch path: exceptions thrown by the callback are logged with their
     * message and stack trace instead of propagating into the executor or the caller. Errors are
     * not caught here.
     */
    private static void invokeCallbackSafely(BasicCallback callback, int code, String desc, Object... args) {
        try {
            callback.gotResult(code, desc, args);
        } catch (Exception e) {
            Log2.error(strings[2], new StringBuilder(strings[19]).append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }
}
