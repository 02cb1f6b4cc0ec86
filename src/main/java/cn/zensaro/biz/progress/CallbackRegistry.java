/*
 * Keeps a process-wide registry of progress and completion callbacks keyed by a (dialogId, fileId,
 * type) triple. addCallbacks files a callback id under the triple's composite key in idsByKey and
 * stores up to three callbacks for that id in callbacksById. The per-key getters resolve the ids
 * for a triple and read one slot from each id's array. removeCallbacks drops the key and the
 * arrays of every id filed under it. All state is static, so every caller shares one registry.
 */
package cn.zensaro.biz.progress;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.zensaro.support.log.Log2;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CallbackRegistry {

	/**
	 * Composite key to callback ids; because it is a set, registering the same id twice under one
	 * key stores it once.
	 */
	private static Map<String, Set<Integer>> idsByKey;

	/**
	 * Callback id to a three-slot array holding primary progress, secondary progress and basic
	 * callbacks; an id filed under two keys shares one array.
	 */
	private static SparseArray<Object[]> callbacksById;

	// decodes the XOR-masked string table, then sets up the registries
	static {
		// Eleven slots, matching the indices 0 to 10 read by the log calls below.
		String[] decoded = new String[11];
		String encoded = "";
		int next = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int decoding;
			if (length <= 1) {
				pos = 0;
				decoding = 1;
			} else {
				pos = 0;
				decoding = 0;
			}
			while (true) {
				if (decoding != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (keyIndex % 5) {
							case 0:
								key = 92;
								break;
							case 1:
								key = 126;
								break;
							case 2:
								key = 15;
								break;
							case 3:
								key = 2;
								break;
							default:
								key = 63;
								break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					decoding = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					// next starts at -1, so the default branch fills slot 0 first; each later case
					// fills the current index and advances both counters until case 9 fills slot
					// 10.
					switch (next) {
						case 0:
							decoded[index] = value;
							encoded = "";
							next = 1;
							index = 2;
							continue outer;
						case 1:
							decoded[index] = value;
							encoded = "";
							next = 2;
							index = 3;
							continue outer;
						case 2:
							decoded[index] = value;
							encoded = "";
							next = 3;
							index = 4;
							continue outer;
						case 3:
							decoded[index] = value;
							encoded = "";
							next = 4;
							index = 5;
							continue outer;
						case 4:
							decoded[index] = value;
							encoded = "";
							next = 5;
							index = 6;
							continue outer;
						case 5:
							decoded[index] = value;
							encoded = "";
							next = 6;
							index = 7;
							continue outer;
						case 6:
							decoded[index] = value;
							encoded = "";
							next = 7;
							index = 8;
							continue outer;
						case 7:
							decoded[index] = value;
							encoded = "";
							next = 8;
							index = 9;
							continue outer;
						case 8:
							decoded[index] = value;
							index = 10;
							encoded = "";
							next = 9;
							continue outer;
						case 9:
							decoded[index] = value;
							// The registries are created only after every slot is filled, so
							// strings and both maps are ready before any public method can run.
							strings = decoded;
							idsByKey = new HashMap<String, Set<Integer>>();
							callbacksById = new SparseArray<Object[]>();
							break outer;
						default:
							decoded[index] = value;
							encoded = "";
							next = 0;
							index = 1;
							continue outer;
					}
				}
				decoding = 1;
			}
		}
	}

	/**
	 * Merges rather than replaces: a null argument leaves the earlier value in its slot, so
	 * registering id 7 with only a progress callback and then again with only a basic callback
	 * leaves both slots set.
	 */
	public static void addCallbacks(String dialogId, String fileId, int type,
			int callbackId, ProgressUpdateCallback progressUpdateCallback,
			ProgressUpdateCallback secondaryProgressUpdateCallback,
			BasicCallback basicCallback) {

		Log2.debug(
				strings[1],
				new StringBuilder(strings[7])
						.append(dialogId).append(strings[5]).append(type)
						.append(strings[6]).append(callbackId)
						.append(strings[0]).append(progressUpdateCallback)
						.append(secondaryProgressUpdateCallback)
						.append(basicCallback).toString());

		// assemble callbacks
		final String primaryKey = buildKey(dialogId, fileId, type);

		// buildKey returns null for a null fileId or empty dialogId; HashMap accepts a null key,
		// so all such calls share one entry.
		Set<Integer> set = idsByKey.get(primaryKey);
		if (set == null) {
			set = new HashSet<Integer>();
		}

		set.add(callbackId);
		// Needed when the set was just created; for an existing set it stores the same instance
		// again.
		idsByKey.put(primaryKey, set);

		// Reusing the existing array is what lets a later call add callbacks without dropping
		// earlier ones.
		Object[] objs = callbacksById.get(callbackId);
		if (objs == null) {
			objs = new Object[3]; // progressUpdateCallback,
									// secondaryProgressUpdateCallback,
									// basicCallback
		}

		if (progressUpdateCallback != null) {
			objs[0] = progressUpdateCallback;
		}
		if (secondaryProgressUpdateCallback != null) {
			objs[1] = secondaryProgressUpdateCallback;
		}
		if (basicCallback != null) {
			objs[2] = basicCallback;
		}

		callbacksById.put(callbackId, objs);
	}

	public static void removeCallbacks(String dialogId, String fileId, int type) {
		Log2.debug(strings[1],
				new StringBuilder(strings[9])
						.append(dialogId).append(strings[5]).append(type)
						.toString());
		// disassemble callbacks
		final String key = buildKey(dialogId, fileId, type);
		// The set is read before the key is removed so its ids can still be cleared.
		Set<Integer> set = idsByKey.get(key);
		idsByKey.remove(key);
		if (set != null && !set.isEmpty()) {
			// clear registered callbacks
			for (int id : set) {
				// Removes the whole array for the id, so if the id is also filed under another
				// key, that key keeps the id but its getters find no callbacks for it.
				callbacksById.remove(id);
			}
		} else {
			// Reached when the key was never registered or was already removed.
			Log2.warn(strings[1], strings[8]);
		}

	}

	public static ProgressUpdateCallback getProgressCallback(int id) {
		Object[] objs = callbacksById.get(id);
		// The instanceof test also rejects an empty slot, so an id registered without a primary
		// callback yields null.
		if (objs != null && objs[0] instanceof ProgressUpdateCallback) {
			Log2.debug(strings[1], new StringBuilder(strings[10])
					.append(id).append(strings[0])
					.append(objs[0].toString()).toString());
			return (ProgressUpdateCallback) objs[0];

		}
		return null;
	}

	public static Collection<ProgressUpdateCallback> getProgressCallbacks(
			String dialogId, String fileId, int type) {
		final String primaryKey = buildKey(dialogId, fileId, type);
		final Set<Integer> ids = idsByKey.get(primaryKey);
		// Returns null, not an empty list, for an unknown key; an empty list comes back only when
		// ids exist but none has this slot filled.
		if (ids == null || ids.isEmpty()) {
			return null;
		}

		final Collection<ProgressUpdateCallback> ret = new ArrayList<ProgressUpdateCallback>();
		ProgressUpdateCallback progressCallback;
		// Ids come from a HashSet, so callbacks are returned in no defined order.
		for (Integer id : ids) {
			progressCallback = getProgressCallback(id);
			if (progressCallback != null) {
				ret.add(progressCallback);
			}

		}

		return ret;
	}

	public static ProgressUpdateCallback getSecondaryProgressCallback(int id) {
		Object[] objs = callbacksById.get(id);
		// Unlike the primary and basic getters, this lookup writes no debug log.
		if (objs != null && objs[1] instanceof ProgressUpdateCallback) {
			return (ProgressUpdateCallback) objs[1];

		}
		return null;
	}

	public static Collection<ProgressUpdateCallback> getSecondaryProgressCallbacks(
			String dialogId, String fileId, int type) {
		final String primaryKey = buildKey(dialogId, fileId, type);
		final Set<Integer> ids = idsByKey.get(primaryKey);
		if (ids == null || ids.isEmpty()) {
			return null;
		}

		final Collection<ProgressUpdateCallback> ret = new ArrayList<ProgressUpdateCallback>();
		ProgressUpdateCallback secondaryProgressCallback;
		for (Integer id : ids) {
			secondaryProgressCallback = getSecondaryProgressCallback(id);
			if (secondaryProgressCallback != null) {
				ret.add(secondaryProgressCallback);
			}

		}

		return ret;
	}

	public static BasicCallback getBasicCallback(int id) {
		Object[] objs = callbacksById.get(id);
		// A null or missing slot fails the instanceof test and falls through to null.
		if (objs != null && objs[2] instanceof BasicCallback) {
			Log2.debug(strings[1], new StringBuilder(strings[2])
					.append(id).append(strings[0])
					.append(objs[2].toString()).toString());
			return (BasicCallback) objs[2];
		}
		return null;
	}

	public static Collection<BasicCallback> getBasicCallbacks(String dialogId,
			String fileId, int type) {
		final String primaryKey = buildKey(dialogId, fileId, type);
		final Set<Integer> ids = idsByKey.get(primaryKey);
		if (ids == null || ids.isEmpty()) {
			return null;
		}

		final Collection<BasicCallback> ret = new ArrayList<BasicCallback>();
		BasicCallback basicCallback;
		for (Integer id : ids) {
			basicCallback = getBasicCallback(id);
			if (basicCallback != null) {
				ret.add(basicCallback);
			}

		}

		return ret;
	}

	/**
	 * Only a null fileId is rejected, so an empty fileId still yields a key, while an empty
	 * dialogId does not.
	 */
	private static String buildKey(String dialogId, String fileId, int type) {
		if (fileId == null || TextUtils.isEmpty(dialogId)) {
			Log2.debug(strings[1],
					new StringBuilder(strings[4]).append(fileId)
							.append(strings[3]).append(dialogId)
							.append(strings[5]).append(type).toString());
			return null;

		}

		// The parts are joined with empty separators; for dialogId "ab", fileId "1" and type 2 the
		// key is "ab12".
		return new StringBuilder(dialogId).append("").append(fileId)
				.append("").append(type).toString();
	}

	private static final String[] strings;
}
