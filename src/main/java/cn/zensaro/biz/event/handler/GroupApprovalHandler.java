/*
 * Handles group join approval events of types 56, 57 and 58. collectUids gathers the sender and
 * target ids of every packet, and runSync fetches profiles for them. Whatever that fetch returns,
 * runSync then walks the packets in order. Each new packet becomes an approval, refusal or
 * approved-notification event posted on the EventBus, and its id is recorded in EventIdCache so
 * that a repeat is skipped. Events for 56 and 57 are posted from a separate per-sender lookup and
 * only when that lookup succeeds.
 */
package cn.zensaro.biz.event.handler;

import android.text.TextUtils;

import cn.zensaro.biz.cache.EventIdCache;
import cn.zensaro.biz.im.proto.GroupProtocol;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.progress.ProfileSync;
import cn.zensaro.common.event.EventBus;
import cn.zensaro.common.log.Log2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonObject;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalHandler extends BaseEventHandler {
    private static final String TAG = GroupApprovalHandler.class.getSimpleName();
    // Log and lookup strings, stored XOR-masked with a repeating five-value key.
    private static final String[] STRINGS = {
            decode("", 91, 78, 108, 83, 18),
            decode("", 91, 78, 108, 83, 18),
            decode("", 91, 78, 108, 83, 18),
            decode("", 91, 78, 108, 83, 18),
            decode("", 91, 78, 108, 83, 18),
            decode("", 91, 78, 108, 83, 18)
    };
    private static final String CALLBACK_DESC = decode("", 30, 58, 125, 9, 33);
    /**
     * Written by collectUids and read by runSync, so collectUids must run first; the set drops
     * repeated ids and keeps them in first-seen order.
     */
    private final Set<Long> pendingUids = new LinkedHashSet<Long>();

    /**
     * The five key parameters are applied in turn by position modulo 5, so different strings can
     * use different keys.
     */
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Only these three values match, and they are the three cases runSync handles.
     */
    static boolean isGroupApprovalType(int type) {
        return type == 56 || type == 57 || type == 58;
    }

    @Override
    protected final void collectUids(String operator, List<GroupProtocol.GroupMessagePacket> packets, int state) {
        for (GroupProtocol.GroupMessagePacket m : packets) {
            pendingUids.add(m.getFromUid());
            pendingUids.addAll(m.getToUidList());
        }
    }

    @Override
    protected final void runSync(final List<GroupProtocol.GroupMessagePacket> packets, final BasicCallback callback) {
        ProfileSync.getUserInfoList(pendingUids, new GetUserInfoListCallback(false) {

            @Override
            public final void gotResult(int status, String desc, List<UserInfo> result) {
                for (GroupProtocol.GroupMessagePacket p : packets) {
                    // A packet that arrives while logged out is skipped before saveEvent, so its
                    // id is not recorded.
                    if (!BizUtils.isLoggedIn(STRINGS[5])) {
                        Log2.warn(TAG, STRINGS[4]);
                        continue;
                    }

                    Log2.verbose(TAG, STRINGS[3] + p.getEventId());

                    // An id already in the cache means the packet was handled before, so it posts
                    // nothing and is not saved again.
                    if (EventIdCache.getInstance().containsEvent(0L, p.getEventId())) {
                        Log2.debug(TAG, STRINGS[2] + p.getEventId());
                        continue;
                    }

                    switch (p.getEventType()) {
                        case 56:
                            final GroupApprovalEvent.Builder eventBuilder = new GroupApprovalEvent.Builder();
                            // A 56 packet with no target ids posts nothing, but the break still
                            // reaches saveEvent, so it counts as handled.
                            if (p.getToUidList() == null || p.getToUidList().isEmpty()) {
                                break;
                            }

                            eventBuilder.setcTime(p.getCtime()).setDesc(p.getDesc().toStringUtf8())
                                    .setEventId(p.getEventId()).setEventType(p.getEventType())
                                    .setExtra(p.getExtra()).setGid(p.getGid())
                                    .setFromUid(p.getFromUid())
                                    .setToUidList(p.getToUidList())
                                    .setFromGid(p.getFromGid()).setReturnCode(p.getReturnCode());

                            // The event is built in full first and posted only if the sender
                            // lookup returns 0; on failure it is dropped, while its id is still
                            // recorded below.
                            ProfileSync.getUserInfo(p.getFromUid(), new GetUserInfoListCallback(false) {
                                @Override
                                public void gotResult(int responseCode, String responseDesc, List<UserInfo> list) {
                                    if (responseCode == 0) {
                                        EventBus.getInstance().post(eventBuilder.build());
                                    }
                                }
                            });
                            break;

                        case 57:
                            // 拒绝入群事件
                            final GroupApprovalRefuseEvent.Builder refuseEvent = new GroupApprovalRefuseEvent.Builder();

                            // Unlike 56, a refusal is built and looked up even when the target
                            // list is empty.
                            refuseEvent.setcTime(p.getCtime()).setDesc(p.getDesc().toStringUtf8())
                                    .setEventId(p.getEventId()).setEventType(p.getEventType())
                                    .setExtra(p.getExtra()).setGid(p.getGid())
                                    .setFromUid(p.getFromUid())
                                    .setToUidList(p.getToUidList())
                                    .setFromGid(p.getFromGid()).setReturnCode(p.getReturnCode());

                            ProfileSync.getUserInfo(p.getFromUid(), new GetUserInfoListCallback(false) {
                                @Override
                                public void gotResult(int responseCode, String responseDesc, List<UserInfo> list) {
                                    if (responseCode == 0) {
                                        EventBus.getInstance().post(refuseEvent.build());
                                    }
                                }
                            });
                            break;

                        case 58:
                            // 同意入群事件
                            long parsedValue = 0;
                            String ext = p.getDesc().toStringUtf8();

                            // The desc is parsed as a JSON object; when it is empty or lacks the
                            // key, the value passed to the event stays 0.
                            if (!TextUtils.isEmpty(ext)) {
                                JsonObject json = JsonUtils.fromJson(ext, JsonObject.class);
                                if (json.has(STRINGS[1])) {
                                    parsedValue = json.getAsJsonPrimitive(STRINGS[1]).getAsLong();
                                }
                            }
                            // The approved notification is posted at once, without a sender
                            // lookup.
                            GroupApprovedNotificationEvent groupApprovedNotificationEvent =
                                    new GroupApprovedNotificationEvent(false, parsedValue, p.getFromGid(),
                                            p.getFromUid(), p.getToUidList());
                            EventBus.getInstance().post(groupApprovedNotificationEvent);
                            break;

                        default:
                            // Unknown types are only logged, yet their ids are still recorded
                            // below.
                            Log2.warn(TAG, STRINGS[0] + p.getEventType());
                            break;
                    }

                    // 处理完消息后，记录消息，避免重复处理
                    EventIdCache.getInstance().saveEvent(0L, p.getEventId(), p.getCtime());
                }

                // Always reports status 0 with CALLBACK_DESC, whatever the bulk fetch returned and
                // whether the per-sender lookups have posted yet.
                BizUtils.dispatchCallback(callback, 0, CALLBACK_DESC);
            }
        });
    }
}
