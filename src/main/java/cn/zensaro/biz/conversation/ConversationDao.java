/*
 * Stores and reads conversation records for a chat client in a database table, and sends every
 * query, insert, update and delete through AsyncDbWriter. A conversation is identified by its type
 * and target id, plus the target app key for single chats. That identity drives the WHERE clauses
 * built by buildIdentityColumns and buildWhereArgs, and also the hashed name of each single or
 * group conversation's own message table. obtainConversation checks the ConversationManager cache
 * under a shared lock; on a miss it builds the conversation, resolves its title and avatar from
 * the user and group caches, and inserts or updates its row. Rows read back go through
 * cursorToConversation, which rebuilds the same objects and fills in missing single-chat app keys,
 * while the update helpers write single columns either synchronously or as Result tasks.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zensaro.base.app.AppInfo;
import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.ClientState;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.UserInfoManager;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.ChatRoomConversation;
import cn.zensaro.biz.chatroom.ChatRoomMessage;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.db.schema.MessageTableSchema;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.PayloadParser;
import cn.zensaro.common.log.Log2;
import cn.zensaro.util.FileStorage;
import cn.zensaro.common.task.Result;
import cn.zensaro.common.task.TaskCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDao {
    /**
     * Holds the decoded literals, filled once by the static initializer. Every table name, column
     * name, query fragment and log text in this class is read from a fixed index, so the order of
     * the array must not change.
     */
    private static final String[] STRINGS;
    /**
     * Serializes the cache lookup, table creation and row write in obtainConversation, so only one
     * thread runs that block at a time.
     */
    private static final Object DB_LOCK;
    private static final String TAG;
    private static final String TABLE_NAME;
    private static final String LATEST_TEXT;
    private static final String CONTENT_TYPE;
    private static final String LATEST_DATE;
    private static final String UNREAD_COUNT_COLUMN;
    private static final String STORAGE_KEY;
    private static final String WHERE;
    private static final String COUNT_QUERY;
    private static final String RESULT_COUNT;
    private static final String ORDER_BY;
    private static final String CONVERSATION_TITLE;
    private static final String ID_COLUMN;
    private static final String EXTRA;
    private static final String TARGET_APPKEY;
    private static final String AVATAR_FILE;
    private static final String TARGET_ID_COLUMN;
    private static final String SORT_TIME;
    private static final String CONVERSATION_TYPE;
    private static final String ID_SELECTION;

    /**
     * Builds the numeric key used in storage keys and message table names from the target id
     * joined to the app key. The result depends only on the joined string, so ("12","3") and
     * ("1","23") give the same key, and a null app key is joined as the text null. Math.abs leaves
     * Integer.MIN_VALUE negative, so the key can carry a minus sign.
     */
    public static String hashKey(String targetId,
                                 String targetAppKey) {
        Log2.debug(TAG, STRINGS[9] + targetId + STRINGS[11] + targetAppKey);
        Log2.debug(TAG, STRINGS[10] + String.valueOf(Math.abs((
                targetId + targetAppKey).hashCode())));
        return String.valueOf(Math.abs((
                targetId + targetAppKey).hashCode()));
    }


    /**
     * Returns the storage-key column of every row rather than the id column. The list is empty
     * when the query yields no cursor or no rows.
     */
    public static List<String> getAllConversationIds() {
        return readIdList(AsyncDbWriter.query(TABLE_NAME,
                new String[]{},
                null,
                null,
                null,
                null));
    }


    /**
     * Appends every stored conversation, in ORDER_BY order, to the caller's list and returns that
     * same list, so entries already in the list stay ahead of the loaded ones.
     */
    public static <T extends Conversation> List<T> loadAllConversations(List<T> conversationCacheList) {
        Cursor cursor =
                AsyncDbWriter.query(TABLE_NAME, null, null, null, ORDER_BY, null);
        return fillConversations(cursor, conversationCacheList);
    }


    /**
     * Counts rows, appending the WHERE fragment and the selection only when a selection is given;
     * with an empty selection the whole table is counted. whereArgs bind the selection's
     * placeholders in order.
     */
    public static int countRawQuery(String selection,
                                    String[] whereArgs) {
        String itemQuery = COUNT_QUERY;
        String condition = selection;
        if (!TextUtils.isEmpty(condition)) {
            itemQuery += WHERE;
            itemQuery += condition;
        }
        Cursor cursor = AsyncDbWriter.rawQuery(itemQuery, whereArgs);
        return readCount(cursor);
    }

    /**
     * Reads the count column and closes the cursor on every path. If several rows come back the
     * last one wins, and a null or empty cursor gives 0.
     */
    static int readCount(Cursor cursor) {
        int rs = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    rs = cursor.getInt(cursor.getColumnIndex(RESULT_COUNT));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        Log2.debug(TAG, STRINGS[17] + rs);
        return rs;
    }

    /**
     * Calls obtainConversation with no explicit title, the current server time as the last-message
     * date, and order set to true, so the existence check runs asynchronously.
     */
    public static AbstractConversation getOrCreateConversation(final ConversationType conversationType, final String targetId, String targetAppKey) {
        return obtainConversation(conversationType, targetId, targetAppKey, null, BizUtils.getCurrentServerTime(), true);
    }

    /**
     * Returns the cached conversation for the identity when present, without touching the
     * database; otherwise creates one, resolves its title and writes its row. Returns null when
     * the client is not initialized, the type or target id is missing, or a group or chat room id
     * does not parse as a long. With order true the existence check is an asynchronous count and
     * the write happens in its continuation; with order false both run on the calling thread.
     */
    public static AbstractConversation obtainConversation(final ConversationType type,
                                                          final String targetId, String targetAppKey,
                                                          String title,
                                                          long date,
                                                          boolean order) {
        if (!BizUtils.checkClientInitializedOrCallback(STRINGS[42], null)) {
            return null;
        }
        if (type == null || TextUtils.isEmpty(targetId)) {
            Log2.error(TAG, STRINGS[46] + type + STRINGS[44] + targetId);
            return null;
        }
        // Check targetId, note: group and chat room ids should be long
        if (type == ConversationType.group || type == ConversationType.chatroom) {
            try {
                // The parsed value is discarded because the call only validates the id;
                // resolveConversationTitle later parses group ids as long.
                Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                Log2.logError(TAG, STRINGS[36], e);
                return null;
            }
        }

        // Check targetAppKey, if it's single and targetAppKey is empty, fill it with the app's own key
        if (ConversationType.single == type && TextUtils.isEmpty(targetAppKey)) {
            // With this key filled in, the cache lookup, the hash key and the stored row all use
            // the same app key that cursorToConversation assigns to single rows stored with an
            // empty key.
            targetAppKey = AppInfo.getAppKey();
        }

        AbstractConversation conversation;
        synchronized (DB_LOCK) {
            // A cached hit returns straight away and skips the whole creation and write block
            // below.
            conversation = ConversationManager.getInstance().getCachedConversation(type, targetId, targetAppKey);
            if (conversation == null) {
                // Only single and group conversations get a storage key and a per-conversation
                // message table; chat room conversations are built without them.
                if (type == ConversationType.single || type == ConversationType.group) {
                    conversation = new AbstractConversation();
                    conversation.setType(type);
                    conversation.setTargetId(targetId);
                    conversation.setLastMsgDate(date);
                    conversation.setTargetAppKey(targetAppKey);
                    // Both keys come from the same inputs, so the storage key and the message
                    // table name carry the same hash. For example, target 42 with app key k gives
                    // each its own prefix followed by the hash of "42k".
                    String originUniqueKey = hashKey(conversation.getTargetId(),
                            conversation.getTargetAppKey());
                    String uniqueKeyString = hashKey(conversation.getTargetId(), conversation.getTargetAppKey());
                    conversation.setStorageKey(STRINGS[43] + originUniqueKey);
                    conversation.setMessageTableName(STRINGS[32] + uniqueKeyString);
                    Log2.debug(TAG, STRINGS[39] + conversation.getMessageTableName());
                    String path = conversation.getStorageKey();
                    AsyncDbWriter.execSQL(STRINGS[37] + path + STRINGS[41]);
                    // Creates the per-conversation message table under the hashed name;
                    // cursorToConversation rebuilds that same name the same way when rows are
                    // loaded.
                    AsyncDbWriter.execSQL(MessageTableSchema.createTableSql(conversation.getMessageTableName()));
                } else if (type == ConversationType.chatroom) {
                    conversation = new ChatRoomConversation();
                    conversation.setType(type);
                    conversation.setTargetId(targetId);
                    conversation.setLastMsgDate(date);
                }
                // Must run after type, target id and app key are set, because title and avatar
                // resolution reads them from the conversation.
                resolveConversationTitle(conversation, title);
                if (order) {
                    // The values and the conversation are captured in final locals so the
                    // continuation below can still use them after this method has returned.
                    final ContentValues cv = toContentValues(conversation);
                    final AbstractConversation created = conversation;
                    ConversationType conversationType = conversation.getType();
                    String convTargetId = conversation.getTargetId();
                    String convTargetAppKey = conversation.getTargetAppKey();
                    Result<Boolean> rs;
                    // check conversation already exists in db
                    if (BizUtils.checkClientInitialized(STRINGS[40])) {
                        //query conversation with targetId and targetAppKey
                        if (conversationType != null && convTargetId != null) {
                            String columns = buildIdentityColumns(conversationType);
                            String[] whereArgs = buildWhereArgs(conversationType, convTargetId, convTargetAppKey);
                            String itemQuery = COUNT_QUERY;
                            // The count runs as a task. The first continuation turns the cursor
                            // into a number through readCount, which closes the cursor, and the
                            // second turns that number into a row-exists flag.
                            rs = AsyncDbWriter.rawQueryAsync(!TextUtils.isEmpty(columns) ? itemQuery + WHERE + columns : itemQuery,
                                    whereArgs).continueWith(new TaskCallback() {
                                @Override
                                public final Object then(Result result) throws Exception {
                                    return readCount((Cursor) result.getResult());
                                }
                            }).continueWith(new TaskCallback() {
                                @Override
                                public final Object then(Result result) throws Exception {
                                    return (Integer) result.getResult() > 0;
                                }
                            });
                        } else {
                            Log2.warn(TAG, STRINGS[45] + conversationType
                                    + STRINGS[44]
                                    + convTargetId
                                    + STRINGS[49]
                                    + convTargetAppKey);
                            // Without a usable identity the chain still runs on, and the false
                            // result leads to an insert.
                            rs = Result.forResult(false);
                        }
                    } else {
                        rs = Result.forResult(false);
                    }
                    // update the stored row when it exists, insert it otherwise
                    rs.onSuccess(new TaskCallback() {
                        @Override
                        public final Object then(Result result) throws Exception {
                            // Boolean.TRUE.equals treats a null result as not found, so a missing
                            // result also leads to an insert.
                            if (Boolean.TRUE.equals(result.getResult())) {
                                // The update matches on the conversation id column, not on type
                                // and target id as the existence check did.
                                AsyncDbWriter.update(TABLE_NAME, cv, ID_SELECTION, new String[]
                                        {created.getId()});
                            } else {
                                AsyncDbWriter.insert(TABLE_NAME, cv, 4);
                            }
                            return null;
                        }
                    });
                } else {
                    // Makes the same exists-then-update-or-insert decision as the branch above,
                    // but synchronously, so the write call is made before this method returns.
                    ContentValues cv = toContentValues(conversation);
                    ConversationType conversationType = conversation.getType();
                    String convTargetId = conversation.getTargetId();
                    String convTargetAppKey = conversation.getTargetAppKey();
                    boolean existInDb = false;
                    // When the client is not initialized, existInDb stays false and the row is
                    // inserted.
                    if (BizUtils.checkClientInitialized(STRINGS[47])) {
                        //query conversation with targetId and targetAppKey
                        if (conversationType != null && convTargetId != null) {
                            String columns = buildIdentityColumns(conversationType);
                            String[] whereArgs = buildWhereArgs(conversationType, convTargetId, convTargetAppKey);
                            int count = countRawQuery(columns, whereArgs);
                            if (count > 0)
                                existInDb = true;
                        } else {
                            Log2.warn(TAG, STRINGS[38] +
                                    conversationType
                                    + STRINGS[44]
                                    + convTargetId
                                    + STRINGS[49]
                                    + convTargetAppKey);
                        }
                    }
                    if (existInDb) {
                        AsyncDbWriter.update(TABLE_NAME, cv, ID_SELECTION, new String[]
                                {conversation.getId()});
                    } else {
                        AsyncDbWriter.insert(TABLE_NAME, cv, 4);
                    }
                }
            }
        }
        return conversation;
    }

    /**
     * Reads every row of the cursor into the given list and closes the cursor.
     */
    private static <T extends Conversation> List<T> fillConversations(Cursor cursor,
                                                                      List<T> conversationList) {
        // A null cursor returns the list unchanged. An exception while reading closes the cursor
        // and is rethrown, and rows added before it stay in the list.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    // The cast is unchecked: each row becomes an AbstractConversation or a
                    // ChatRoomConversation, so the caller's T must accept those.
                    conversationList.add((T) cursorToConversation(cursor));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        } else if (cursor == null) {
            return conversationList;
        }
        cursor.close();
        return conversationList;
    }


    /**
     * Reads the first matching row in ORDER_BY order. Returns null when type or target id is null,
     * the client is not initialized, or nothing matches; the app key takes part in the match only
     * for types other than group and chat room.
     */
    public static AbstractConversation getConversation(ConversationType type, String targetId, String targetAppKey) {
        if (type != null && targetId != null) {
            String columns = buildIdentityColumns(type);
            String[] whereArgs = buildWhereArgs(type, targetId, targetAppKey);
            if (!BizUtils.checkClientInitialized(STRINGS[51])) {
                return null;
            }
            Cursor cursor = AsyncDbWriter.query(TABLE_NAME, null, columns, whereArgs, ORDER_BY, null);
            return cursorFirstConversation(cursor);
        } else {
            Log2.warn(TAG, STRINGS[50] + type + STRINGS[44] + targetId + STRINGS[49] + targetAppKey);
        }
        return null;
    }


    /**
     * Updates arbitrary columns for one identity synchronously. Returns false without writing when
     * the client is not initialized or the target id is null, and otherwise returns whatever
     * AsyncDbWriter.update reports.
     */
    public static boolean updateValues(ConversationType type,
                                       String targetId,
                                       String targetAppKey,
                                       ContentValues cv) {
        if (!BizUtils.checkClientInitialized(STRINGS[35])) {
            return false;
        }
        if (targetId == null) {
            Log2.warn(TAG, STRINGS[34] + type + STRINGS[7] + targetId);
            return false;
        }
        Log2.debug(TAG, STRINGS[33] + cv);
        return AsyncDbWriter.update(TABLE_NAME, cv, buildIdentityColumns(type),
                buildWhereArgs(type, targetId, targetAppKey));
    }


    /**
     * Copies the latest message's content type, preview text and creation time into the row. Only
     * text and prompt messages contribute text; other types store an empty string. With no message
     * the type becomes text and the text empty, and the stored date is left as it was.
     */
    public static Result<Boolean> updateFromMessage(final ConversationType type,
                                                    final String targetId,
                                                    final String targetAppKey, Message latestMessage) {
        ContentValues cv = new ContentValues();
        String latestText = "";
        if (latestMessage != null) {
            cv.put(CONTENT_TYPE, latestMessage.getContentType().toString());
            if (ContentType.text == latestMessage.getContentType()) {
                latestText = ((TextContent) latestMessage.getContent()).getText();
            } else if (ContentType.prompt == latestMessage.getContentType()) {
                latestText = ((PromptContent) latestMessage.getContent()).getPromptText();
            }
            cv.put(LATEST_TEXT, latestText);
            cv.put(LATEST_DATE, latestMessage.getCreateTime());
        } else {
            cv.put(CONTENT_TYPE, ContentType.text.toString());
            cv.put(LATEST_TEXT, latestText);
        }
        // async update
        return updateConversation(type, targetId, targetAppKey, cv);
    }


    /**
     * Applies the same guards as updateValues, but delivers the outcome as a Result, which is
     * already resolved to false when a guard fails.
     */
    public static Result<Boolean> updateConversation(final ConversationType type,
                                                     final String targetId,
                                                     final String targetAppKey,
                                                     ContentValues cv) {
        if (!BizUtils.checkClientInitialized(STRINGS[13])) {
            return Result.forResult(false);
        }
        if (targetId == null) {
            Log2.warn(TAG, STRINGS[12] + type + STRINGS[7] + targetId);
            return Result.forResult(false);
        }
        return AsyncDbWriter.updateAsync(TABLE_NAME, cv, buildIdentityColumns(type), buildWhereArgs(type, targetId, targetAppKey));
    }


    /**
     * Writes only the extra column, synchronously, through updateValues.
     */
    public static boolean updateExtra(ConversationType type,
                                      String targetId,
                                      String targetAppKey,
                                      String extra) {
        ContentValues values = new ContentValues();
        values.put(EXTRA, extra);
        return updateValues(type, targetId, targetAppKey, values);
    }


    /**
     * Stores the avatar path as given without checking that the file exists, whereas
     * toContentValues writes it only for an existing file.
     */
    public static Result<Boolean> updateAvatar(ConversationType type,
                                               String targetId,
                                               String targetAppKey,
                                               String path) {
        ContentValues values = new ContentValues();
        values.put(AVATAR_FILE, path);
        return updateConversation(type, targetId, targetAppKey, values);
    }


    public static Result<Boolean> updateTitle(ConversationType type,
                                              String targetId,
                                              String targetAppKey,
                                              String title) {
        ContentValues values = new ContentValues();
        values.put(CONVERSATION_TITLE, title);
        return updateConversation(type, targetId, targetAppKey, values);
    }


    /**
     * Returns the unread column of the matching row, or 0 when no row matches. No
     * client-initialized check is made here.
     */
    public static int getUnreadCount(ConversationType type,
                                     String targetId,
                                     String targetAppKey) {
        Cursor cursor = AsyncDbWriter.query(TABLE_NAME, new String[]{}, buildIdentityColumns(type),
                buildWhereArgs(type, targetId, targetAppKey), null, null);
        return readUnreadCount(cursor);
    }

    /**
     * Handles the cursor like readCount except on errors: the cursor is closed and the error
     * rethrown. With several matching rows the last row's value is returned.
     */
    private static int readUnreadCount(Cursor cursor) {
        int rs = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    rs = cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT_COLUMN));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        } else if (cursor == null) {
            return rs;
        }
        cursor.close();
        return rs;
    }


    /**
     * Sets the stored unread count to zero asynchronously; the in-memory conversation object is
     * not changed here.
     */
    public static Result<Boolean> clearUnreadCount(ConversationType type,
                                                   String targetId,
                                                   String targetAppKey) {
        ContentValues cv = new ContentValues();
        cv.put(UNREAD_COUNT_COLUMN, 0);
        return updateConversation(type, targetId, targetAppKey, cv);
    }


    /**
     * Deletes the row asynchronously. Only when the delete reports true and refId is given are the
     * message table named by refId and the conversation's files under the current user id removed.
     * The continuation yields true whenever it runs, and a null type or target id yields false at
     * once.
     */
    public static Result<Boolean> deleteConversation(final ConversationType type, final String targetId,
                                                     final String targetAppKey, final String refId) {
        if (type != null && targetId != null) {
            return AsyncDbWriter.delete(TABLE_NAME, buildIdentityColumns(type), buildWhereArgs(type, targetId, targetAppKey)).continueWith(new TaskCallback() {
                @Override
                public final Object then(Result result) throws Exception {
                    // once the row is gone, drop the conversation's messages and files
                    if ((Boolean) result.getResult() && refId != null) {
                        MessageDao.deleteTable(refId);
                        FileStorage.deleteConversationFiles(ClientState.appContext, String.valueOf(ClientSession.getUid()), type.toString(),
                                targetId, targetAppKey);
                    }
                    return true;
                }
            });
        } else {
            Log2.warn(TAG, STRINGS[5] + type + STRINGS[7] + targetId + STRINGS[4] + targetAppKey);
            return Result.forResult(false);
        }
    }

    /**
     * Rebuilds a conversation from the current row. Only chat rooms take their title from the
     * stored column; the other types pass null, so resolveConversationTitle derives it from the
     * caches. A group row whose target id is not a long makes that title resolution throw
     * NumberFormatException.
     */
    private static AbstractConversation cursorToConversation(Cursor cursor) {
        AbstractConversation conversation;
        if (cursor == null) {
            return null;
        }
        String targetId = cursor.getString(cursor.getColumnIndex(TARGET_ID_COLUMN));
        String conversationTitle = null;
        // ConversationType.valueOf throws when the stored text is null or is not the name of one
        // of its constants.
        ConversationType type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(CONVERSATION_TYPE)));
        if (type == ConversationType.single || type == ConversationType.group) {
            conversation = new AbstractConversation();
        } else if (type == ConversationType.chatroom) {
            conversation = new ChatRoomConversation();
            conversationTitle = cursor.getString(cursor.getColumnIndex(CONVERSATION_TITLE));
        } else {
            conversation = null;
        }
        conversation.setId(cursor.getString(cursor.getColumnIndex(ID_COLUMN)));
        conversation.setTargetId(targetId);
        conversation.setType(type);
        // The content type is read the same way, so the stored text must be a ContentType constant
        // name.
        conversation.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(CONTENT_TYPE))));
        conversation.setLatestText(cursor.getString(cursor.getColumnIndex(LATEST_TEXT)));
        conversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(LATEST_DATE)));
        conversation.setUnReadMsgCnt(cursor.getInt(cursor.getColumnIndex(UNREAD_COUNT_COLUMN)));
        conversation.setStorageKey(cursor.getString(cursor.getColumnIndex(STORAGE_KEY)));
        conversation.setExtra(cursor.getString(cursor.getColumnIndex(EXTRA)));
        String targetAppKey = cursor.getString(cursor.getColumnIndex(TARGET_APPKEY));
        // A single row stored with an empty app key gets the app's own key in memory. An
        // asynchronous update then writes that key back to every row with the same type and target
        // id, so later lookups that include the app key find those rows.
        if (TextUtils.isEmpty(targetAppKey) && type == ConversationType.single) {
            AppInfo.getAppKey();
            conversation.setTargetAppKey(AppInfo.getAppKey());
            // single conversation targetAppKey must keep up with database, so update old data
            if (BizUtils.checkClientInitialized(STRINGS[30])) {
                if (targetId != null) {
                    ContentValues cv = new ContentValues();
                    cv.put(TARGET_APPKEY, AppInfo.getAppKey());
                    AsyncDbWriter.updateAsync(TABLE_NAME, cv, PayloadParser.buildSelection(new String[]{CONVERSATION_TYPE, TARGET_ID_COLUMN}),
                            new String[]{type.toString(), targetId});
                } else {
                    Log2.warn(TAG, STRINGS[28]);
                    Result.forResult(false);
                }
            } else {
                Result.forResult(false);
            }
        } else {
            conversation.setTargetAppKey(targetAppKey);
        }
        resolveConversationTitle(conversation, conversationTitle);
        // Recomputes the message table name the same way obtainConversation did; when the app key
        // is null the hash input ends in the text null, for example target 7 hashes "7null".
        String originUuid = hashKey(conversation.getTargetId(), conversation.getTargetAppKey());
        conversation.setMessageTableName(STRINGS[32] + originUuid);
        // The sort time comes straight from its column and is not derived from the latest message
        // date.
        conversation.setSortTime(cursor.getLong(cursor.getColumnIndex(SORT_TIME)));
        Log2.debug(TAG, STRINGS[29] + conversation.getMessageTableName());
        Log2.debug(TAG, STRINGS[31] + conversation);
        return conversation;
    }

    /**
     * Sets the title and, when an existing avatar file is known, the avatar path. For single chats
     * with known user info the precedence is given title, note name, nickname, then target id, and
     * without user info it is given title, then target id. Groups use given title, group name,
     * target id when the group is not cached, and otherwise group.getDefaultTitle; chat rooms use
     * given title, then target id.
     */
    private static void resolveConversationTitle(AbstractConversation conversation, String title) {
        ConversationType type = conversation.getType();
        String targetId = conversation.getTargetId();
        String targetAppKey = conversation.getTargetAppKey();
        File thumbnail = null;
        if (ConversationType.single == type) {
            // single conversation title is the given title, target's note name, nickname or targetId
            UserInfo info = UserInfoManager.getInstance().getUserInfo(targetId, targetAppKey);
            if (info != null) {
                thumbnail = info.getAvatarFile();
                if (!TextUtils.isEmpty(title)) {
                    Log2.debug(TAG, STRINGS[54] + title);
                    conversation.setTitle(title);
                } else if (!TextUtils.isEmpty(info.getNotename())) {
                    Log2.debug(TAG, STRINGS[59] + info.getNotename());
                    title = info.getNotename();
                    conversation.setTitle(title);
                } else if (!TextUtils.isEmpty(info.getNickname())) {
                    Log2.debug(TAG, STRINGS[52] + info.getNickname());
                    title = info.getNickname();
                    conversation.setTitle(title);
                } else {
                    Log2.debug(TAG, STRINGS[56]);
                    conversation.setTitle(targetId);
                }
            } else if (!TextUtils.isEmpty(title)) {
                Log2.debug(TAG, STRINGS[54] + title);
                conversation.setTitle(title);
            } else {
                Log2.debug(TAG, STRINGS[60]);
                conversation.setTitle(targetId);
            }
        } else if (ConversationType.group == type) {
            // group conversation title is the given title, group name or targetId
            long groupId = Long.parseLong(conversation.getTargetId());
            // The id was parsed as long just above, which throws NumberFormatException for
            // non-numeric ids. obtainConversation validates this before calling, but
            // cursorToConversation does not.
            InternalGroupInfo group = GroupCache.getInstance().getGroupInfo(groupId);
            if (group != null) {
                thumbnail = group.getAvatarFile();
            }
            if (!TextUtils.isEmpty(title)) {
                Log2.debug(TAG, STRINGS[54] + title);
                conversation.setTitle(title);
            } else if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                Log2.debug(TAG, STRINGS[58] + group.getGroupName());
                title = String.valueOf(group.getGroupName());
                conversation.setTitle(title);
            } else if (group == null) {
                Log2.debug(TAG, STRINGS[55]);
                conversation.setTitle(targetId);
            } else {
                Log2.debug(TAG, STRINGS[53]);
                // Reached only when the group is cached with an empty name and no title was given,
                // so the title passed here is null or empty.
                title = group.getDefaultTitle(title);
                conversation.setTitle(title);
            }
        } else if (ConversationType.chatroom == type) {
            // chat room title is the given title or targetId
            if (TextUtils.isEmpty(title)) {
                conversation.setTitle(targetId);
            } else {
                Log2.debug(TAG, STRINGS[54] + title);
                conversation.setTitle(title);
            }
        }
        // use the target's avatar when the file exists
        if (thumbnail != null && thumbnail.exists()) {
            String path = thumbnail.getAbsolutePath();
            Log2.debug(TAG, STRINGS[57] + path);
            conversation.setAvatarPath(path);
        }
    }

    /**
     * Builds the identity selection: type and target id for groups and chat rooms, plus the target
     * app key for every other type. It must stay in step with buildWhereArgs, since the arguments
     * bind by position.
     */
    private static String buildIdentityColumns(ConversationType type) {
        String[] columns = new String[]{CONVERSATION_TYPE, TARGET_ID_COLUMN};
        if (ConversationType.group != type && ConversationType.chatroom != type) {
            columns = new String[]{CONVERSATION_TYPE, TARGET_ID_COLUMN, TARGET_APPKEY};
        }
        return PayloadParser.buildSelection(columns);
    }

    /**
     * Builds the arguments in the same order as the selection. For example (single, "alice", "k1")
     * gives three arguments ending in alice and k1, while (group, "1001", "k1") gives two and
     * ignores the key. The type must not be null, since toString is called on it.
     */
    private static String[] buildWhereArgs(ConversationType type,
                                           String targetId, String targetAppKey) {
        String[] whereArgs = new String[]{type.toString(), targetId, targetAppKey};
        if (ConversationType.group == type || ConversationType.chatroom == type) {
            whereArgs = new String[]{type.toString(), targetId};
        }
        return whereArgs;
    }

    /**
     * Reads the storage-key column of each row; an exception closes the cursor and is rethrown.
     */
    private static List<String> readIdList(Cursor cursor) {
        List<String> conversationIdList = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(STORAGE_KEY));
                    conversationIdList.add(id);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        } else if (cursor == null) {
            return conversationIdList;
        }
        cursor.close();
        return conversationIdList;
    }

    /**
     * Converts only the first row. A null cursor gives null, and any other cursor is closed before
     * returning.
     */
    private static AbstractConversation cursorFirstConversation(Cursor cursor) {
        AbstractConversation conversation = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    conversation = cursorToConversation(cursor);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        } else if (cursor == null) {
            return conversation;
        }
        cursor.close();
        return conversation;
    }

    /**
     * Flattens a conversation into column values for an insert or update. The latest message is
     * cast to ChatRoomMessage, and its text is stored only for text content, so prompt text ends
     * up empty here, unlike in updateFromMessage. Without a latest message the date falls back to
     * the last-message date, which obtainConversation sets from its date argument.
     */
    private static ContentValues toContentValues(AbstractConversation item) {
        ContentValues cv = new ContentValues();
        cv.put(ID_COLUMN, item.getId());
        cv.put(CONVERSATION_TYPE, item.getType().toString());
        cv.put(TARGET_ID_COLUMN, item.getTargetId());
        cv.put(UNREAD_COUNT_COLUMN, item.getUnReadMsgCnt());
        cv.put(STORAGE_KEY, item.getStorageKey());
        cv.put(CONVERSATION_TITLE, item.getTitle());
        cv.put(TARGET_APPKEY, item.getTargetAppKey());
        cv.put(SORT_TIME, item.getSortTime());
        cv.put(EXTRA, item.getExtra());
        File avatarFile = item.getAvatarFile();
        if (avatarFile != null && avatarFile.exists()) {
            cv.put(AVATAR_FILE, avatarFile.getAbsolutePath());
        }
        ChatRoomMessage message = (ChatRoomMessage) item.getLatestMessage();
        if (message != null) {
            cv.put(CONTENT_TYPE, message.getContentType().toString());
            if (message.getContentType().compareTo(ContentType.text) == 0) {
                TextContent content = (TextContent) message.getContent();
                cv.put(LATEST_TEXT, content.getText());
            } else {
                cv.put(LATEST_TEXT, "");
            }
            cv.put(LATEST_DATE, message.getCreateTime());
        } else {
            cv.put(CONTENT_TYPE, ContentType.text.toString());
            cv.put(LATEST_TEXT, "");
            cv.put(LATEST_DATE, item.getLastMsgDate());
        }
        return cv;
    }

    static {
        // Each entry passes through decode, and the results, in the same order, become STRINGS.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
        // The lock is created inside the initializer, so it exists before any static method can
        // run.
        DB_LOCK = new Object();
        // Each column, table and query constant is an alias for one slot of STRINGS; the remaining
        // indices are used directly for log text and SQL fragments in the methods above.
        LATEST_TEXT = STRINGS[0];
        CONTENT_TYPE = STRINGS[1];
        LATEST_DATE = STRINGS[2];
        TABLE_NAME = STRINGS[3];
        TAG = STRINGS[6];
        UNREAD_COUNT_COLUMN = STRINGS[8];
        STORAGE_KEY = STRINGS[14];
        WHERE = STRINGS[15];
        COUNT_QUERY = STRINGS[16];
        RESULT_COUNT = STRINGS[18];
        ORDER_BY = STRINGS[19];
        CONVERSATION_TITLE = STRINGS[20];
        ID_COLUMN = STRINGS[21];
        EXTRA = STRINGS[22];
        TARGET_APPKEY = STRINGS[23];
        AVATAR_FILE = STRINGS[24];
        TARGET_ID_COLUMN = STRINGS[25];
        SORT_TIME = STRINGS[26];
        CONVERSATION_TYPE = STRINGS[27];
        ID_SELECTION = STRINGS[48];
    }

    // XORs each char with a repeating five-value key; the first char is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
