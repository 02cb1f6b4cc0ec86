/*
 * Maps an event packet's type code to the handler that will process it. createHandler builds a new
 * handler on each call and passes the packet to its constructor. Types without a case are logged
 * as a warning that includes the type, and they get an UnknownEventHandler, so the method never
 * returns null. Sub-types are not examined here; handlers such as GroupSilenceHandler and
 * GroupBlacklistHandler branch on them.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.log.Log2;
import cn.zensaro.biz.request.model.event.EventPacket;

public class HandlerFactory {
    private static final String TAG;
    /**
     * logPrefix comes from the XOR pass at class load and is put in front of the unknown type
     * number in the warning.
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
                            key = 84;
                            break;
                        case 1:
                            key = 65;
                            break;
                        case 2:
                            key = 87;
                            break;
                        case 3:
                            key = 91;
                            break;
                        default:
                            key = 12;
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
        TAG = HandlerFactory.class.getSimpleName();
    }

    /**
     * The codes are not contiguous: 3, 4 and 13 to 36, among others, fall to the default case.
     * E.g. type 65 gives a GroupSilenceHandler, and type 3 gives a warning with logPrefix plus 3
     * and an UnknownEventHandler.
     */
    public static BaseEventHandler createHandler(final EventPacket eventPacket) {
        BaseEventHandler handler = null;
        switch (eventPacket.getType()) {
            case 1: {
                handler = new LoginStateHandler(eventPacket);
                break;
            }
            case 2: {
                handler = new ForcedLogoutHandler(eventPacket);
                break;
            }
            case 5: {
                handler = new GroupMemberRemovedHandler(eventPacket);
                break;
            }
            case 6: {
                handler = new FriendHandler(eventPacket);
                break;
            }
            case 7: {
                handler = new FriendRequestHandler(eventPacket);
                break;
            }
            case 8: {
                handler = new FriendRemovedHandler(eventPacket);
                break;
            }
            case 9: {
                handler = new UserStateHandler(eventPacket);
                break;
            }
            case 10: {
                handler = new ContactHandler(eventPacket);
                break;
            }
            case 11: {
                handler = new GroupDisbandHandler(eventPacket);
                break;
            }
            case 12: {
                handler = new GroupOwnerChangeHandler(eventPacket);
                break;
            }
            case 37: {
                handler = new ChatRoomHandler(eventPacket);
                break;
            }
            case 38: {
                handler = new ChatRoomMemberHandler(eventPacket);
                break;
            }
            case 39: {
                handler = new ChatRoomAdminHandler(eventPacket);
                break;
            }
            case 40: {
                handler = new ChatRoomStateHandler(eventPacket);
                break;
            }
            case 55: {
                handler = new UserInfoHandler(eventPacket);
                break;
            }
            case 65: {
                handler = new GroupSilenceHandler(eventPacket);
                break;
            }
            case 80: {
                handler = new MessageReadHandler(eventPacket);
                break;
            }
            case 82: {
                handler = new ReadStateHandler(eventPacket);
                break;
            }
            case 85: {
                handler = new GroupInfoHandler(eventPacket);
                break;
            }
            case 86: {
                handler = new GroupAdminHandler(eventPacket);
                break;
            }
            case 87: {
                handler = new GroupMemberAddedHandler(eventPacket);
                break;
            }
            case 88: {
                handler = new GroupNameHandler(eventPacket);
                break;
            }
            // Type 89 covers both blacklist directions; GroupBlacklistHandler then splits them by
            // sub-type 89 for added and 90 for removed.
            case 89: {
                handler = new GroupBlacklistHandler(eventPacket);
                break;
            }
            default: {
                // The warning comes before the fallback handler is built, so every unknown type is
                // logged once per packet.
                Log2.w(HandlerFactory.TAG, HandlerFactory.logPrefix + eventPacket.getType());
                handler = new UnknownEventHandler(eventPacket);
                break;
            }
        }
        return handler;
    }
}
