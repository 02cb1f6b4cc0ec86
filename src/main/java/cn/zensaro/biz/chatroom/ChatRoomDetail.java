/*
 * Extends the SDK ChatRoomInfo model with a writable name, a way to copy server-fetched fields
 * into an existing instance, and a lookup of the owner's user info. getOwnerInfo takes one of two
 * paths. If ownerUID is still 0, it fetches the room info to learn the owner, caches that id and
 * then requests the user. Otherwise it asks UserInfoHelper for the cached id directly.
 */
package cn.zensaro.biz.chatroom;

import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.utils.CommonUtils;
import cn.zensaro.biz.utils.UserInfoHelper;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Collections;
import java.util.List;

public class ChatRoomDetail extends ChatRoomInfo {

    /**
     * Key passed to the precondition check in getOwnerInfo, decoded with this class's own mask
     * set.
     */
    private static final String OWNER_INFO_CHECK_KEY = decode("");

    // XOR-decodes a string; the mask cycles through five values by index
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the descriptive fields but not roomID, so the receiving instance keeps its identity
     * while taking the server values; ChatRoomConversation uses this to fill its placeholder.
     */
    final void copyFrom(ChatRoomDetail detail) {
        this.name = detail.name;
        this.appkey = detail.appkey;
        this.ownerUID = detail.ownerUID;
        this.maxMemberCount = detail.maxMemberCount;
        this.desc = detail.desc;
        this.totalMemberCount = detail.totalMemberCount;
        this.createTime = detail.createTime;
    }

    /**
     * Only roomID is set here, so ownerUID stays 0 until copyFrom or getOwnerInfo fills it.
     */
    public ChatRoomDetail(long roomID) {
        this.roomID = roomID;
    }

    @Override
    public void getOwnerInfo(final GetUserInfoCallback callback) {
        if (!CommonUtils.checkPrecondition(OWNER_INFO_CHECK_KEY, callback))
            return;

        // An ownerUID of 0 means the owner is not yet known, which is the case for a detail built
        // only from a room id.
        if (0 == ownerUID) {
            new GetChatRoomInfoTask(
                    Collections.singleton(roomID),
                    new RequestCallback() {
                        @Override
                        public void gotResult(int status, String desc, Object list) {
                            // Success is judged by a non-empty list alone; otherwise the request's
                            // status and desc are passed to the callback with a null user.
                            if (list != null && ((List) list).size() > 0) {
                                ChatRoomDetail detail = ((List<ChatRoomDetail>) list).get(0);
                                // Caching ownerUID sends later calls down the direct
                                // UserInfoHelper branch.
                                ChatRoomDetail.this.ownerUID = detail.ownerUID;
                                new GetUserInfoTask(detail.ownerUID, callback, true, false, false).execute();
                            } else {
                                CommonUtils.invokeUserInfoCallback(callback, status, desc, null);
                            }
                        }
                    }, false
            ).execute();
        } else {
            UserInfoHelper.getUserInfo(ownerUID, new GetUserInfoListCallback() {
                @Override
                public void gotResult(int status, String desc, List<UserInfo> list) {
                    // Takes the first user, or null when the list is null or empty, and forwards
                    // the status and desc unchanged.
                    UserInfo u = ((list == null) || list.isEmpty()) ? null : list.get(0);
                    CommonUtils.invokeUserInfoCallback(callback, status, desc, u);
                }
            });
        }
    }
}
