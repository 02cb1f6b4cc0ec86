/*
 * Base for event handlers that must load the users a packet names before acting on it. handleEvent
 * gathers the packet's user id list plus its single user id and asks UserListLoader for those
 * users. The loader callback logs the outcome and passes the returned list to the subclass's
 * onResult only when the code is zero and the list is non-null. isCached and cacheResult read and
 * write one shared UserListCache entry keyed on the packet's group id and sender id, storing the
 * packet timestamp. Subclasses supply only onResult; the other three methods are final here.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Log2;
import cn.zensaro.biz.manager.UserListCache;
import cn.zensaro.biz.loader.UserListLoader;
import cn.zensaro.biz.request.model.event.EventPacket;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUserListHandler extends BaseEventHandler
{
    /**
     * Set once in the static block and used for both log calls in the loader callback.
     */
    private static final String TAG;

    static {
        TAG = "";
    }

    AbstractUserListHandler(final EventPacket eventPacket) {
        super(eventPacket);
    }

    @Override
    protected final void handleEvent() {
        // A new list is built so that appending the packet's single user id leaves the list
        // returned by getUserIds unchanged.
        final List<Long> userIdList = new ArrayList<Long>();
        userIdList.addAll(this.packet.getUserIds());
        final long userId = this.packet.getUserId();
        // A zero user id is left out; e.g. ids [11, 12] with user id 0 loads two users, and with
        // user id 7 loads [11, 12, 7].
        if (userId != 0L) {
            userIdList.add(userId);
        }
        // An anonymous inner class, so the callback reads the enclosing handler's packet and calls
        // its onResult.
        UserListLoader.loadUsers(userIdList, new UserListLoader.ResultCallback(false) {
            // Four-entry table filled by the static block below; gotResult joins slots 1, 0 and 2
            // into one info line and logs slot 3 alone as the failure warning.
            private static final String[] strings;

            static {
                // One pass of the outer loop per slot: stage -1 fills slot 0, stage 0 fills slot
                // 1, stage 1 fills slot 2, and stage 2 fills slot 3 and then publishes the array
                // to strings.
                String[] decoded = new String[4];
                String source = "";
                int stage = -1;
                int slot = 0;
                decode: while (true) {
                    char[] chars = source.toCharArray();
                    int length = chars.length;
                    int index;
                    int pending;
                    if (length <= 1) {
                        index = 0;
                        pending = 1;
                    } else {
                        index = 0;
                        pending = 0;
                    }
                    while (true) {
                        if (pending != 0) {
                            int position = index;
                            while (true) {
                                char current = chars[index];
                                int key;
                                // Each character is XORed with one of five keys picked by its
                                // position mod 5, so positions 0 and 5 share a key.
                                switch (position % 5) {
                                    case 0:
                                        key = 116;
                                        break;
                                    case 1:
                                        key = 55;
                                        break;
                                    case 2:
                                        key = 41;
                                        break;
                                    case 3:
                                        key = 62;
                                        break;
                                    default:
                                        key = 109;
                                        break;
                                }
                                chars[index] = (char) (current ^ key);
                                position++;
                                if (length != 0) {
                                    break;
                                }
                                index = length;
                            }
                            index = position;
                            pending = 0;
                            continue;
                        }
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[slot] = value;
                                    source = "";
                                    stage = 1;
                                    slot = 2;
                                    continue decode;
                                case 1:
                                    decoded[slot] = value;
                                    slot = 3;
                                    source = "";
                                    stage = 2;
                                    continue decode;
                                case 2:
                                    decoded[slot] = value;
                                    strings = decoded;
                                    break decode;
                                default:
                                    decoded[slot] = value;
                                    source = "";
                                    stage = 0;
                                    slot = 1;
                                    continue decode;
                            }
                        }
                        pending = 1;
                    }
                }
            }

            @Override
            public final void gotResult(final int code, final String message, final List<String> list) {
                // Logs the requested ids, the returned list and the packet type before any check,
                // so failed loads are logged too.
                Log2.i(AbstractUserListHandler.TAG, new StringBuilder(strings[1]).append(AbstractUserListHandler.this.packet.getUserIds()).append(strings[0]).append(list).append(strings[2]).append(AbstractUserListHandler.this.packet.getType()).toString());
                // A nonzero code or a null list stops here with a warning and onResult is not
                // called; a zero code with an empty, non-null list still reaches onResult.
                if (code != 0 || list == null) {
                    Log2.w(AbstractUserListHandler.TAG, strings[3]);
                    return;
                }
                AbstractUserListHandler.this.onResult(list);
            }
        });
    }

    /**
     * Called only from the success branch of the loader callback, with the non-null list that the
     * loader returned.
     */
    protected abstract void onResult(final List<String> userNames);

    @Override
    protected final boolean isCached() {
        // The key is only the group id and sender id pair, so packets of any type or timestamp
        // from the same sender in the same group hit the same entry.
        return UserListCache.getInstance().contains(this.packet.getGroupId(), this.packet.getSenderId());
    }

    @Override
    protected final void cacheResult() {
        // Stores the packet timestamp under the same group-and-sender key that isCached checks.
        UserListCache.getInstance().store(this.packet.getGroupId(), this.packet.getSenderId(), this.packet.getTimestamp());
    }
}
