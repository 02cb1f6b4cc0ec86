/*
 * Reacts to a group-member removal packet by marking the packet's user as removed in
 * GroupStateManager, but only when the sub-type is 2 and the status is 0. Packets with any other
 * sub-type or status pass through this hook with no effect and no log line.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Log2;
import cn.zensaro.biz.manager.GroupStateManager;
import cn.zensaro.biz.request.model.event.EventPacket;

public class GroupMemberRemovedHandler extends GroupEventHandler
{
    private static final String TAG;
    /**
     * logPrefix is built by a character XOR pass at class load and is logged alone at info level
     * when a removal is applied.
     */
    private static final String logPrefix;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                while (true) {
                    char current = chars[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 81;
                            break;
                        case 1:
                            key = 39;
                            break;
                        case 2:
                            key = 69;
                            break;
                        case 3:
                            key = 13;
                            break;
                        default:
                            key = 83;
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
            } while (length > index);
        }
        logPrefix = new String(chars).intern();
        TAG = GroupMemberRemovedHandler.class.getSimpleName();
    }

    public GroupMemberRemovedHandler(final EventPacket eventPacket) {
        super(eventPacket);
    }

    @Override
    protected final void onMemberRemoved() {
        // Both conditions must hold: sub-type 2 with status 0 marks the user, while sub-type 2
        // with status 1, or any other sub-type, does nothing.
        if (2 == this.packet.getSubType() && this.packet.getStatus() == 0) {
            Log2.i(GroupMemberRemovedHandler.TAG, GroupMemberRemovedHandler.logPrefix);
            // Only the packet's single user id is marked; the packet's user id list is not
            // consulted.
            GroupStateManager.getInstance().markRemoved(this.packet.getUserId(), true);
        }
    }
}
