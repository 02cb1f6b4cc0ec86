/*
 * Reads and writes user rows in the local database through AsyncDbWriter, and keeps the in-memory
 * conversation and profile caches in step with those writes. Table names, column names, selection
 * fragments and log texts all come from stringTable, which is built once when the class loads.
 * Each read helper runs a query, takes the first or last row from the Cursor and closes the cursor
 * on every branch. When there is no row, they return 0, an empty string, null or an empty list.
 * Write paths build their values with toContentValues and, on success, pass them to syncUserCache,
 * which updates conversation titles, avatars and target info. Many public methods first call
 * BizUtils.checkClientInitialized and return false, 0 or null when it fails.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zensaro.common.task.Result;
import cn.zensaro.common.task.TaskCallback;
import cn.zensaro.common.log.Log2;
import cn.zensaro.sdk.config.AppInfo;
import cn.zensaro.biz.ClientState;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.UserInfoManager;
import cn.zensaro.biz.chatroom.UserEntity;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.PayloadParser;
import cn.zensaro.biz.progress.ProfileSync;
import cn.zensaro.storage.db.DbSession;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserDao {
	/**
	 * Holds 43 interned strings, filled in index order by the static block below and referenced by
	 * index throughout the class.
	 */
	static final String[] stringTable;
	static {
		String s = "";
		String[] table = new String[43];
		// l is a state counter. It starts at -1, so the first pass takes the default case and
		// stores index 0. Each later case stores the current index and advances i and l by one.
		// Case 41 stores index 42 and leaves the loop.
		int l = -1;
		int i = 0;
		outer:
		while (true) {
			char[] chars = s.toCharArray();
			int c = chars.length;
			int j = 0;
			// decode each character with a rotating XOR key
			do {
				char ch = chars[j];
				// The key repeats every five characters. Position j uses j % 5, so positions 0 to
				// 3 each get their own constant and position 4 falls to the default.
				switch (j % 5) {
				default: chars[j] = (char) (ch ^ 82); break;
				case 0: chars[j] = (char) (ch ^ 6); break;
				case 1: chars[j] = (char) (ch ^ 111); break;
				case 2: chars[j] = (char) (ch ^ 95); break;
				case 3: chars[j] = (char) (ch ^ 16); break;
				}
				j++;
			} while (j < c);
			// Interning makes each entry the JVM's canonical instance of an equal string.
			String intern = (new String(chars)).intern();
			switch (l) {
			case 0: table[i] = intern; s = ""; i = 2; l = 1; break;
			case 1: table[i] = intern; s = ""; i = 3; l = 2; break;
			case 2: table[i] = intern; s = ""; i = 4; l = 3; break;
			case 3: table[i] = intern; s = ""; i = 5; l = 4; break;
			case 4: table[i] = intern; s = ""; i = 6; l = 5; break;
			case 5: table[i] = intern; s = ""; i = 7; l = 6; break;
			case 6: table[i] = intern; s = ""; i = 8; l = 7; break;
			case 7: table[i] = intern; s = ""; i = 9; l = 8; break;
			case 8: table[i] = intern; s = ""; i = 10; l = 9; break;
			case 9: table[i] = intern; s = ""; i = 11; l = 10; break;
			case 10: table[i] = intern; s = ""; i = 12; l = 11; break;
			case 11: table[i] = intern; s = ""; i = 13; l = 12; break;
			case 12: table[i] = intern; s = ""; i = 14; l = 13; break;
			case 13: table[i] = intern; s = ""; i = 15; l = 14; break;
			case 14: table[i] = intern; s = ""; i = 16; l = 15; break;
			case 15: table[i] = intern; s = ""; i = 17; l = 16; break;
			case 16: table[i] = intern; s = ""; i = 18; l = 17; break;
			case 17: table[i] = intern; s = ""; i = 19; l = 18; break;
			case 18: table[i] = intern; s = ""; i = 20; l = 19; break;
			case 19: table[i] = intern; s = ""; i = 21; l = 20; break;
			case 20: table[i] = intern; s = ""; i = 22; l = 21; break;
			case 21: table[i] = intern; s = ""; i = 23; l = 22; break;
			case 22: table[i] = intern; s = ""; i = 24; l = 23; break;
			case 23: table[i] = intern; s = ""; i = 25; l = 24; break;
			case 24: table[i] = intern; s = ""; i = 26; l = 25; break;
			case 25: table[i] = intern; s = ""; i = 27; l = 26; break;
			case 26: table[i] = intern; s = ""; i = 28; l = 27; break;
			case 27: table[i] = intern; s = ""; i = 29; l = 28; break;
			case 28: table[i] = intern; s = ""; i = 30; l = 29; break;
			case 29: table[i] = intern; s = ""; i = 31; l = 30; break;
			case 30: table[i] = intern; s = ""; i = 32; l = 31; break;
			case 31: table[i] = intern; s = ""; i = 33; l = 32; break;
			case 32: table[i] = intern; s = ""; i = 34; l = 33; break;
			case 33: table[i] = intern; s = ""; i = 35; l = 34; break;
			case 34: table[i] = intern; s = ""; i = 36; l = 35; break;
			case 35: table[i] = intern; s = ""; i = 37; l = 36; break;
			case 36: table[i] = intern; s = ""; i = 38; l = 37; break;
			case 37: table[i] = intern; s = ""; i = 39; l = 38; break;
			case 38: table[i] = intern; s = ""; i = 40; l = 39; break;
			case 39: table[i] = intern; s = ""; i = 41; l = 40; break;
			case 40: table[i] = intern; s = ""; i = 42; l = 41; break;
			case 41:
				table[i] = intern;
				break outer;
			default: table[i] = intern; s = ""; i = 1; l = 0; break;
			}
		}
		stringTable = table;
	}
	/**
	 * 查询指定列的字符串值
	 * @param condition 条件
	 * @param args 参数
	 * @param column 列名
	 */
	private static String queryString(String condition, String[] args, String column) {
		// Appends suffix entry 3 to the condition and reads the column from the first row.
		// getStringColumn returns an empty string when no row matches.
		return getStringColumn(
				AsyncDbWriter.query(stringTable[0], new String[]{},
						condition + stringTable[3],
						args, null, null), column);
	}

	public static Result<Boolean> updateValuesById(final ContentValues values, final long userId) {
		// When the client check fails, the write is skipped entirely and the result is false.
		if (!BizUtils.checkClientInitialized(stringTable[1])) {
			return Result.forValue(false);
		}

		// Updates only the row whose ID equals userId. On success, syncUserCache receives the
		// cached UserEntity from UserInfoManager rather than a fresh read, and it returns at once
		// if no user is cached.
		return AsyncDbWriter.updateAsync(
						stringTable[0], values, PayloadParser.buildSelection(new String[]{stringTable[2]}),
						new String[]{String.valueOf(userId)})
				.continueWith(new TaskCallback() {
					@Override
					public Boolean then(Result result) throws Exception {
						boolean isOk = (Boolean) result.getValue();
						if (isOk) {
							UserEntity u = UserInfoManager.getInstance().getUser(userId);
							syncUserCache(u, values);
						}
						return isOk;
					}
				});
	}

	public static Result<Boolean> updateValuesByIds(final Collection<Long> ids, final ContentValues values) {
		// A null or empty ID collection yields false, so no IN clause is built from nothing.
		if (!BizUtils.checkClientInitialized(stringTable[1]) || ids == null || ids.isEmpty()) {
			return Result.forValue(false);
		}

		// The IN selection already carries the IDs, so no selection args are passed. After a
		// successful update, each ID's cached user is synced with the same values; IDs not held in
		// UserInfoManager are skipped inside syncUserCache.
		return AsyncDbWriter.updateAsync(
						stringTable[0], values, PayloadParser.buildInSelection(stringTable[2], ids), null)
				.continueWith(new TaskCallback() {
					@Override
					public Boolean then(Result result) throws Exception {
						boolean isOk = (Boolean) result.getValue();
						if (isOk) {
							for (long id : ids) {
								UserEntity u = UserInfoManager.getInstance().getUser(id);
								syncUserCache(u, values);
							}
						}
						return (Boolean) result.getValue();
					}
				});
	}

	public static String[] getUserNameAndAppKey(long userId) {
		// Returns null when the client is not initialized, but a two-element array of nulls when
		// no row matches, so callers must handle both.
		if (!BizUtils.checkClientInitialized(stringTable[41]))
		{
			return null;
		}

		String what = PayloadParser.buildSelection(new String[]{stringTable[2]});

		return readUserKeys(
				AsyncDbWriter.query(stringTable[0],
						new String[]{}, what, new String[]{String.valueOf(userId)},
						null, null)
		);
	}

	/**
	 * These int getters do not check client initialization. Each returns 0 when no row matches,
	 * which callers cannot tell apart from a stored 0.
	 */
	public static int getBlacklist(long userId) {
		return queryIntWhere(
				stringTable[2],
				new String[]{String.valueOf(userId)},
				stringTable[27]
		);
	}

	public static int getNoDisturb(long userId) {
		return queryIntWhere(
				stringTable[2],
				new String [] {String.valueOf(userId)},
				stringTable[24]
		);
	}

	public static int getFriendFlag(long userId) {
		return queryIntWhere(
				stringTable[2],
				new String[]{String.valueOf(userId)},
				stringTable[11]
		);
	}

	/**
	 * 查询备注
	 */
	public static String getNotename(long userId) {
		return queryString(stringTable[2], new String[]{String.valueOf(userId)}, stringTable[25]);
	}

	/**
	 * 查询描述
	 */
	public static String getNoteText(long userId) {
		return queryString(stringTable[2], new String[]{String.valueOf(userId)}, stringTable[12]);
	}

	/**
	 * 查询指定列的整型值
	 * @param selection 条件
	 * @param args 参数
	 * @param column 列名
	 */
	private static int queryIntWhere(String selection, String[] args, String column) {
		// Reads the column from the first row only. queryInt closes the cursor and returns 0 for a
		// null or empty result.
		Cursor cursor = AsyncDbWriter.query(
				stringTable[0], new String[]{},
				selection + stringTable[3],
				args, null, null);

		return queryInt(cursor, column);
	}

	/**
	 * 获取用户缓存
	 */
	public static UserEntity getUser(long id) {
		String what = PayloadParser.buildSelection(new String[]{stringTable[2]});
		String[] value = {String.valueOf(id)};
		// The selection is built before the check, but no query runs unless the check passes.
		if (!BizUtils.checkClientInitialized(stringTable[14]))
		{
			return null;
		}
		// Passes a null projection so that every column comes back, which readUser needs because
		// it looks up each column by name. readLastUser keeps the last matching row.
		return readLastUser(AsyncDbWriter.query(stringTable[0],
				null, what, value, null, null));
	}

	/**
	 * 获取用户缓存
	 */
	public static List<UserInfo> getAllUsers() {
		if (!BizUtils.checkClientInitialized(stringTable[10]))
		{
			return null;
		}

		// Passes entry 9 as the selection with no args. An empty table gives an empty list; null
		// comes only from a failed client check.
		return readUserList(AsyncDbWriter.query(stringTable[0],
				null, stringTable[9], null, null, null));
	}

	private static List<UserInfo> readUserList(Cursor cursor) {
		List<UserInfo> userList = new ArrayList<UserInfo>();
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return userList;
		}

		try {
			while (cursor.moveToNext()) {
				userList.add(readUser(cursor));
			}
		} finally {
			cursor.close();
		}
		return userList;
	}

	/**
	 * Identity and profile columns are always written. The three flags add, in order, the
	 * blacklist column, the no-disturb column, and the friend flag (stored as 1 or 0) together
	 * with both note fields. An update leaves omitted keys untouched, so (false, true, false)
	 * changes no-disturb but keeps the stored blacklist and friend data. Insert paths pass true,
	 * true, true so that a new row has every column set.
	 */
	static ContentValues toContentValues(UserEntity user, boolean minUpdateBL, boolean minUpdateND, boolean updateRelation) {
		ContentValues values = new ContentValues();
		values.put(stringTable[2], user.getUserID());
		values.put(stringTable[13], user.getUserName());
		values.put(stringTable[21], user.getNickname());
		values.put(stringTable[36], user.getSignature());
		values.put(stringTable[29], user.getGenderString());
		values.put(stringTable[31],user.getProfileText());
		values.put(stringTable[34], user.getRegion());
		values.put(stringTable[33], user.getAvatar());
		values.put(stringTable[16], user.getAppKey());
		values.put(stringTable[30], user.getStar());
		values.put(stringTable[38], user.getAddress());
		values.put(stringTable[37], user.getmTime());
		values.put(stringTable[32], user.getCustomData());
		if (minUpdateBL) {
			values.put(stringTable[27], user.getBlacklist());
		}
		if (minUpdateND) {
			values.put(stringTable[24], user.getNoDisturb());
		}
		if (updateRelation) {
			values.put(stringTable[11], user.isFriend() ? 1 : 0);
			values.put(stringTable[25], user.getNotename());
			values.put(stringTable[12], user.getNoteText());

		}
		return values;
	}

	/**
	 * Returns the ID from the first row, or 0 when the cursor is null or empty.
	 */
	private static long readUserId(Cursor cursor) {
		long value = 0;
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return value;
		}
		try {
			if (cursor.moveToNext()) {
				value = cursor.getLong(cursor.getColumnIndex(stringTable[2]));
			}
		} finally {
			cursor.close();
		}
		return value;
	}

	/**
	 * A null user is logged and yields false. resolveGender runs before the client check, so the
	 * entity's gender enum is set even when nothing is saved. The existence query on user name and
	 * app key feeds UserExistsCallback. UserSaveCallback is then chained with onSuccess, either
	 * onto that chain or onto the false result of a failed check.
	 */
	public static Result<Boolean> saveUserAsync(final UserEntity user) {
		if (user == null) {
			Log2.error(stringTable[6], stringTable[15]);
			return Result.forValue(false);
		}
		// Prefix entry 17 is joined to a selection on the user-name and app-key columns.
		// upsertUser builds the same string.
		String existsQuery = stringTable[17] + PayloadParser.buildSelection(new String[]{stringTable[13], stringTable[16]});
		resolveGender(user);
		String name = user.getUserName();
		String key = user.getAppKey();
		return (!BizUtils.checkClientInitialized(stringTable[14])
				? Result.forValue(false)
				: AsyncDbWriter.rawQueryAsync(existsQuery,
						new String[]{name, key}).continueWith(new UserExistsCallback()))
				.onSuccess(new UserSaveCallback(user));
	}

	/**
	 * 批量将公有UserInfo转为私有存储数据
	 */
	public static Result<Void> saveUsers(final List<UserEntity> entities, final boolean syncCache,
										 final boolean minUpdateBL, final boolean minUpdateND,
										 final boolean updateRelation) {
		// Runs every upsert inside one AsyncDbWriter transaction, calling the synchronous
		// upsertUser once per entity. A false return for one entity does not stop the loop, and
		// the callback itself returns null.
		return AsyncDbWriter.runInTransaction(new AsyncDbWriter.TransactionCallback() {
			// Holds three strings for this callback's log calls, built the same way as stringTable
			// but with its own five-position key. Entry 2 is always the first argument to
			// Log2.debug; entries 0 and 1 are logged before and after the loop.
			private static final String[] logTable;
			static {
				String s = "";
				String[] table = new String[3];
				// Same state counter as in stringTable. The default case stores index 0, case 0
				// stores index 1, and case 1 stores index 2 and exits.
				int l = -1;
				int i = 0;
				outer:
				while (true) {
					char[] chars = s.toCharArray();
					int c = chars.length;
					int j = 0;
					// decode each character with a rotating XOR key
					do {
						char ch = chars[j];
						switch (j % 5) {
						default: chars[j] = (char) (ch ^ 10); break;
						case 0: chars[j] = (char) (ch ^ 112); break;
						case 1: chars[j] = (char) (ch ^ 49); break;
						case 2: chars[j] = (char) (ch ^ 89); break;
						case 3: chars[j] = (char) (ch ^ 28); break;
						}
						j++;
					} while (j < c);
					String intern = (new String(chars)).intern();
					switch (l) {
					case 0: table[i] = intern; s = ""; i = 2; l = 1; break;
					case 1:
						table[i] = intern;
						break outer;
					default: table[i] = intern; s = ""; i = 1; l = 0; break;
					}
				}
				logTable = table;
			}

			@Override
			public Object execInTransaction(DbSession dbSession) throws JMessageException {
				Log2.debug(logTable[2], logTable[0]);
				for (UserEntity entity : entities) {
					upsertUser(entity, syncCache, minUpdateBL, minUpdateND, updateRelation);
				}
				Log2.debug(logTable[2], logTable[1]);
				return null;
			}
		});
	}

	/**
	 * Each row overwrites the map entry for its user ID, so keys with no matching row keep their
	 * prior value. The cursor is closed on both branches.
	 */
	private static void readUsersInto(Cursor cursor, Map<Long, UserEntity> userMap) {
		if (cursor != null && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					UserEntity user = UserDao.readUser(cursor);
					userMap.put(user.getUserID(), user);
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		userMap.values();
	}

	/**
	 * 从本地数据库中加载对应uids的userinfo
	 */
	public static void loadUsers(Map<Long, UserEntity> userMap) {
		if (!BizUtils.checkClientInitialized(stringTable[5]))
		{
			return;
		} else {
			// Builds an IN clause over the map's keys, so userMap must be mutable and already
			// keyed by the wanted IDs. An empty key set yields an empty clause, which is logged
			// and skips the query.
			Set<Long> uidSet = userMap.keySet();
			String uids = PayloadParser.buildInSelection(stringTable[2], uidSet);
			if (TextUtils.isEmpty(uids)) {
				Log2.debug(stringTable[6], stringTable[7]);
				uids = null;
			} else {
				// Prepends entry 8 so that the clause can go to rawQuery as a complete statement
				// with no args.
				uids = stringTable[8] + uids;
			}
			if (uids == null) {
				Log2.info(stringTable[6], stringTable[4]);
			} else {
				Cursor cursor = AsyncDbWriter.rawQuery(uids, null);
				readUsersInto(cursor, userMap);
			}
		}
	}

	/**
	 * Maps every column of the current row into a new UserEntity without moving the cursor;
	 * callers position it first. Gender is read as a string and turned into the enum by
	 * resolveGender after setGenderString.
	 */
	private static UserEntity readUser(Cursor cursor) {
		if(cursor == null){
			return null;
		}
		UserEntity user = new UserEntity();
		user.setUserId(cursor.getLong(cursor.getColumnIndex(stringTable[2])));
		user.setUserName(cursor.getString(cursor.getColumnIndex(stringTable[13])));
		user.setNickname(cursor.getString(cursor.getColumnIndex(stringTable[21])));
		user.setNotename(cursor.getString(cursor.getColumnIndex(stringTable[25])));
		user.setNoteText(cursor.getString(cursor.getColumnIndex(stringTable[12])));
		user.setSignature(cursor.getString(cursor.getColumnIndex(stringTable[36])));
		user.setProfileText(cursor.getString(cursor.getColumnIndex(stringTable[31])));
		user.setRegion(cursor.getString(cursor.getColumnIndex(stringTable[34])));
		user.setAddress(cursor.getString(cursor.getColumnIndex(stringTable[38])));
		user.setStar(cursor.getInt(cursor.getColumnIndex(stringTable[30])));
		user.setBlacklistFlag(cursor.getInt(cursor.getColumnIndex(stringTable[27])));
		user.setNoDisturbFlag(cursor.getInt(cursor.getColumnIndex(stringTable[24])));
		String gender = cursor.getString(cursor.getColumnIndex(stringTable[29]));
		user.setFriendFlag(cursor.getInt(cursor.getColumnIndex(stringTable[11])) == 1);
		user.setCustomData(cursor.getString(cursor.getColumnIndex(stringTable[32])));
		user.setGenderString(gender);
		resolveGender(user);
		user.setAvatar(cursor.getString(cursor.getColumnIndex(stringTable[33])));
		user.setmTime(cursor.getInt(cursor.getColumnIndex(stringTable[37])));
		String appKey = cursor.getString(cursor.getColumnIndex(stringTable[16]));
		// When the stored app key is empty, the entity takes AppInfo.getAppKey(). The same key is
		// written back asynchronously to rows with this user name, and that write is not awaited.
		// A null user name only logs a warning.
		if (TextUtils.isEmpty(appKey)) {
			appKey = AppInfo.getAppKey();
			user.setAppKey(appKey);
			String name = user.getUserName();
			if (!BizUtils.checkClientInitialized(stringTable[35]))
			{
				Result.forValue(false);
			} else {
				if (name != null) {
					ContentValues value = new ContentValues();
					value.put(stringTable[16], AppInfo.getAppKey());
					AsyncDbWriter.updateAsync(stringTable[0], value,
							PayloadParser.buildSelection(new String[]{stringTable[13]}),
							new String[]{name});
				} else {
					Log2.warn(stringTable[6], stringTable[28]);
					Result.forValue(false);
				}
			}
		} else {
			user.setAppKey(appKey);
		}
		return user;
	}

	/**
	 * Does a synchronous existence check on user name plus app key, then updates or inserts. An
	 * existing row gets only the flag-selected columns, and the cache is synced only when
	 * syncCache is true. A new row gets every column, and the cache is synced on any successful
	 * insert regardless of syncCache.
	 */
	public static boolean upsertUser(final UserEntity user, boolean syncCache, boolean minUpdateBL, boolean minUpdateND, boolean updateRelation) {
		if (user == null) {
			Log2.error(stringTable[6], stringTable[42]);
			return false;
		}
		resolveGender(user);
		String name = user.getUserName();
		String key = user.getAppKey();
		String existsQuery =stringTable[17] +PayloadParser.buildSelection(new String[]{stringTable[13], stringTable[16]});
		if (BizUtils.checkClientInitialized(stringTable[14])
				&& checkExists(AsyncDbWriter.rawQuery(existsQuery,
				new String[]{name, key}))) {
			if (!BizUtils.checkClientInitialized(stringTable[1]))
			{
				return false;
			}
			if (user == null) {
				return false;
			}
			ContentValues values = toContentValues(user, minUpdateBL, minUpdateND, updateRelation);
			String what = PayloadParser.buildSelection(new String[]{stringTable[13], stringTable[16]});
			String[] value = {user.getUserName(), user.getAppKey()};
			boolean rtn = AsyncDbWriter.update(stringTable[0], values, what, value);
			if (rtn && syncCache) {
				syncUserCache(user, values);
			}
			return rtn;
		} else {
			ContentValues values = toContentValues(user, true, true, true);
			// Because of CONFLICT_IGNORE, a conflicting row causes no exception. Only a positive
			// row ID counts as success.
			long rtn = AsyncDbWriter.insertWithOnConflict(stringTable[0], values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rtn > 0) {
				// sync cache info
				syncUserCache(user, values);
			}
			return rtn > 0;
		}
	}

	/**
	 * Writes all columns, then chains UserInsertCallback with the user and the same values. It
	 * does no existence check and no client check.
	 */
	static Result insertUserAsync(UserEntity user) {
		ContentValues values = toContentValues(user, true, true, true);
		return AsyncDbWriter.insertAsync(stringTable[0], values).onSuccess(new UserInsertCallback(user, values));
	}

	/**
	 * Yields false when the client is not initialized or the user is null. Otherwise it updates
	 * the row matched by user name and app key with the flag-selected columns, and hands
	 * syncCache, the user and the values to UserUpdateCallback.
	 */
	static Result updateUserAsync(UserEntity user, boolean syncCache, boolean minUpdateBL, boolean minUpdateND,
								  boolean updateRelation) {
		if (BizUtils.checkClientInitialized(stringTable[1]) && user != null) {
			ContentValues values = toContentValues(user, minUpdateBL, minUpdateND, updateRelation);
			return AsyncDbWriter.updateAsync(stringTable[0], values,
					PayloadParser.buildSelection(new String[]{stringTable[13], stringTable[16]}),
					new String[]{user.getUserName(), user.getAppKey()})
					.continueWith(new UserUpdateCallback(syncCache, user, values));
		}
		return Result.forValue(false);
	}


	/**
	 * 同步本地缓存中会话对象的用户信息，包括昵称，备注，头像
	 */
	static void syncUserCache(UserEntity u, ContentValues values) {
		// Either the note name or, as a fallback, the nickname becomes the single-chat
		// conversation title, keyed by user name and app key.
		if (u == null) {
			return;
		}
		String name = u.getUserName();
		String key = u.getAppKey();
		long uid = u.getUserID();
		boolean isModify = false;
		String nickname = values.getAsString(stringTable[21]);
		String notename = values.getAsString(stringTable[25]);
		// Case where values carry no non-empty note name. If a nickname is being written and the
		// stored note is empty, the nickname becomes the title. For example, values {nickname:
		// nick1} with no stored note set the title to nick1, while a stored note leaves the title
		// unchanged.
		if (TextUtils.isEmpty(notename)) {
			if (!TextUtils.isEmpty(nickname)) {
				String note = queryString(stringTable[2], new String[]{String.valueOf(uid)},
						stringTable[25]);
				if (TextUtils.isEmpty(note)) {
					isModify = true;
					notename = nickname;
					Log2.debug(stringTable[6], stringTable[19]);
				} else {
					notename = null;
				}
			} else if (notename != null) {
				nickname = queryString(stringTable[2], new String[]{String.valueOf(uid)},
						stringTable[21]);
				if (!TextUtils.isEmpty(nickname)) {
					notename = nickname;
					isModify = true;
					Log2.debug(stringTable[6], stringTable[22]);
				} else {
					notename = null;
				}
			} else {
				notename = null; // 不更新备注显示
			}
		} else {
			// A non-empty note name in values is used as the title directly.
			isModify = true;
			Log2.debug(stringTable[6], stringTable[20]);
		}
		if (isModify) {
			Log2.debug(stringTable[6], stringTable[26] + notename);
			ConversationManager.getInstance().setConversationTitle(ConversationType.single, name, key, notename);
		}
		// The entity's avatar file, not the values, decides whether the conversation extra is set.
		if (u.getAvatarFile() != null) {
			Log2.debug(stringTable[6], stringTable[23] + u.getAvatarFile());
			ConversationManager.getInstance().setConversationExtra(ConversationType.single,
					name, key, u.getAvatarFile().getAbsolutePath());
		}
		// Target info and ProfileSync run on every call. The no-disturb refresh runs only when
		// values contain that column, which toContentValues adds only when minUpdateND is true.
		ConversationManager.getInstance().updateTargetInfo(name, key, values);
		boolean hasNoDisturb = values.containsKey(stringTable[24]);
		if(hasNoDisturb){
			ClientState.refreshNoDisturb();
		}
		ProfileSync.onUserInfoUpdated(name,key, uid);
	}

	/**
	 * Runs directly on the given SQLiteDatabase and matches on user name alone. If the same name
	 * exists under several app keys, the first returned row's ID wins. Returns 0 when the client
	 * is not initialized or no row matches.
	 */
	public static long queryLong(SQLiteDatabase db, String userName) {
		if (!BizUtils.checkClientInitialized(stringTable[18])) {
			return 0;
		}
		long value = 0;
		Cursor cursor = db.query(stringTable[0], new String[] { stringTable[2] },
				PayloadParser.buildSelection(new String[] { stringTable[13] }), new String[] { userName }, null, null, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return value;
		}
		try {
			if (cursor.moveToNext()) {
				value = cursor.getLong(cursor.getColumnIndex(stringTable[2]));
			}
		} finally {
			cursor.close();
		}
		return value;
	}

	/**
	 * Looks up the ID by user name and app key together. A result of 0 means the client is not
	 * initialized or no row matched.
	 */
	public static long queryUserId(String userName, String appKey) {
		if (!BizUtils.checkClientInitialized(stringTable[39])) {
			return 0L;
		} else {
			String selection = PayloadParser.buildSelection(new String[]{stringTable[13], stringTable[16]});
			String[] args = {userName, appKey};
			Cursor cursor = AsyncDbWriter.query(stringTable[0],
					new String[]{}, selection, args, null, null);
			return readUserId(cursor);
		}
	}

	/**
	 * Sets the gender enum from the entity's gender string. A string that matches none of the
	 * three tests leaves the current gender unchanged.
	 */
	private static void resolveGender(UserEntity u) {
		String gender = u.getGenderString();
		if (gender.equals("")) {
			u.setGender(UserInfo.Gender.unknown);
		} else if (gender.equals("")) {
			u.setGender(UserInfo.Gender.male);
		} else if (gender.equals("")) {
			u.setGender(UserInfo.Gender.female);
		}
	}

	/**
	 * Index 0 is the user name and index 1 the app key, both from the first row. Both stay null
	 * when nothing matches.
	 */
	private static String[] readUserKeys(Cursor cursor) {
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return new String[2];
		}

		String[] result = new String[2];
		try {
			if (cursor.moveToNext()) {
				result[0] = cursor.getString(cursor.getColumnIndex(stringTable[13]));
				result[1] = cursor.getString(cursor.getColumnIndex(stringTable[16]));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Reads the integer column named by entry 40 from each row, keeping the last value. The user
	 * exists only if that value is above 0; an empty cursor means false.
	 */
	static boolean checkExists(Cursor cursor) {
		int wantCount = 0;
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}

		try {
			while(cursor.moveToNext()){
				wantCount = cursor.getInt(cursor.getColumnIndex(stringTable[40]));
			}
		} finally {
			cursor.close();
		}
		return wantCount > 0;
	}

	/**
	 * Returns the user built from the last row, or null when there are no rows.
	 */
	private static UserEntity readLastUser(Cursor cursor) {
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		UserEntity u = null;
		try {
			while (cursor.moveToNext()) {
				u = readUser(cursor);
			}
		} finally {
			cursor.close();
		}
		return u;
	}

	/**
	 * Shared by the int getters through queryIntWhere. Reads the first row only and defaults to 0.
	 */
	private static int queryInt(Cursor cursor, String column) {
		int rtn = 0;
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return rtn;
		}
		try {
			if (cursor.moveToNext()) {
				rtn = cursor.getInt(cursor.getColumnIndex(column));
			}
		} finally {
			cursor.close();
		}
		return rtn;
	}

	/**
	 * The default is an empty string rather than null, so a missing row and an empty stored value
	 * look alike to callers.
	 */
	private static String getStringColumn(Cursor cursor, String column) {
		String rtn = "";
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return rtn;
		}
		try {
			if (cursor.moveToNext()) {
				rtn = cursor.getString(cursor.getColumnIndex(column));
			}
		} finally {
			cursor.close();
		}
		return rtn;
	}
}
