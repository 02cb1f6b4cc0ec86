/*
 * Turns a group blacklist packet into a GroupBlackListChangedEvent on the shared EventBus once the
 * base class has loaded the named users. buildChangeEntity maps sub-type 89 to users added and 90
 * to users removed, carrying the packet's user id, user id list and timestamp; any other sub-type
 * is logged and yields null. onResult posts one event for the packet's group that holds that
 * single entity, and posts nothing when the entity is null. The name list handed to onResult is
 * not used to build the event.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.bus.EventBus;
import cn.zensaro.common.log.Log2;
import cn.zensaro.biz.request.model.event.EventPacket;
import cn.jpush.im.android.api.event.GroupBlackListChangedEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupBlacklistHandler extends AbstractUserListHandler
{
    /**
     * TAG2 holds the simple class name; logPrefix is put in front of the sub-type in the debug
     * line for sub-types that have no mapping.
     */
    private static final String TAG2;
    private static final String logPrefix;

    static {
        // Builds logPrefix once at class load by XORing each character with a five-key cycle
        // chosen by position mod 5.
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
                            key = 90;
                            break;
                        case 1:
                            key = 68;
                            break;
                        case 2:
                            key = 83;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 123;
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
        TAG2 = GroupBlacklistHandler.class.getSimpleName();
    }

    public GroupBlacklistHandler(final EventPacket eventPacket) {
        super(eventPacket);
    }

    /**
     * Static, so a caller holding only a packet can build the entity; returns null for sub-types
     * other than 89 and 90.
     */
    public static GroupBlackListChangedEvent.ChangeEntity buildChangeEntity(final EventPacket eventPacket) {
        GroupBlackListChangedEvent.ChangeEntity changeEntity = null;
        switch (eventPacket.getSubType()) {
            case 89: {
                changeEntity = new GroupBlackListChangedEvent.ChangeEntity(eventPacket.getUserId(), GroupBlackListChangedEvent.ChangeEntity.Type.users_added_into_blackList, eventPacket.getUserIds(), eventPacket.getTimestamp());
                break;
            }
            case 90: {
                changeEntity = new GroupBlackListChangedEvent.ChangeEntity(eventPacket.getUserId(), GroupBlackListChangedEvent.ChangeEntity.Type.users_deleted_from_blackList, eventPacket.getUserIds(), eventPacket.getTimestamp());
                break;
            }
            default: {
                // E.g. sub-type 91 logs logPrefix followed by 91 and leaves changeEntity null.
                Log2.d(GroupBlacklistHandler.TAG2, GroupBlacklistHandler.logPrefix + eventPacket.getSubType());
                break;
            }
        }
        return changeEntity;
    }

    @Override
    protected final void onResult(final List<String> list) {
        final GroupBlackListChangedEvent.ChangeEntity entity = buildChangeEntity(this.packet);
        // An unmapped sub-type gives a null entity, and then no event is posted.
        if (entity != null) {
            final List<GroupBlackListChangedEvent.ChangeEntity> entities = new ArrayList<GroupBlackListChangedEvent.ChangeEntity>();
            entities.add(entity);
            // Each packet yields an event whose list holds exactly one entity.
            final GroupBlackListChangedEvent groupBlackListChangedEvent = new GroupBlackListChangedEvent(this.packet.getGroupId(), entities);
            EventBus.getInstance().post(groupBlackListChangedEvent);
        }
    }
}
