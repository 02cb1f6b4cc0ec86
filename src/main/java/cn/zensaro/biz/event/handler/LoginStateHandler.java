/*
 * Reacts to a login-state packet for the signed-in user by posting events on the shared EventBus.
 * A nonzero packet user id takes the logout branch: it posts a logout event and a login-state
 * change with reason user_logout, then calls JMessageClient.logout. A zero user id is reported as
 * disabled for sub-type 1 and as deleted for any other sub-type. That branch marks every queued
 * retry as failed and clears pending requests after posting the matching events. The current
 * user's info is read once up front and attached to every event.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.common.bus.EventBus;
import cn.zensaro.common.log.Log2;
import cn.zensaro.biz.retry.RetryQueue;
import cn.zensaro.biz.request.RequestDispatcher;
import cn.zensaro.biz.request.model.event.EventPacket;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.UserDeletedEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.UserInfo;

public class LoginStateHandler extends BaseEventHandler
{
    /**
     * Two entries: slot 0 is logged on the logout branch and slot 1 on the disabled-or-deleted
     * branch.
     */
    private static final String[] logMessages;
    private static final String TAG;

    static {
        // Two-stage fill: stage -1 fills slot 0 and moves to stage 0 with slot 1; stage 0 fills
        // slot 1, then sets logMessages and TAG and leaves the loop.
        String[] decoded = new String[2];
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
                        switch (position % 5) {
                            case 0:
                                key = 80;
                                break;
                            case 1:
                                key = 104;
                                break;
                            case 2:
                                key = 28;
                                break;
                            case 3:
                                key = 51;
                                break;
                            default:
                                key = 105;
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
                    if (stage != 0) {
                        decoded[slot] = value;
                        source = "";
                        stage = 0;
                        slot = 1;
                        // This break leaves only the inner loop, so the outer decode loop starts
                        // over on the new source to fill slot 1.
                        break;
                    }
                    decoded[slot] = value;
                    logMessages = decoded;
                    TAG = LoginStateHandler.class.getSimpleName();
                    break decode;
                }
                pending = 1;
            }
        }
    }

    public LoginStateHandler(final EventPacket eventPacket) {
        super(eventPacket);
    }

    @Override
    protected final void handleEvent() {
        // Fetched once, before logout is called, so every event below carries this one reference.
        final UserInfo myInfo = JMessageClient.getMyInfo();
        if (0L != this.packet.getUserId()) {
            Log2.d(LoginStateHandler.TAG, LoginStateHandler.logMessages[0]);
            EventBus.getInstance().post(new UserLogoutEvent(myInfo));
            // Both events are posted before logout is called.
            EventBus.getInstance().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_logout));
            JMessageClient.logout();
        }
        else {
            Log2.d(LoginStateHandler.TAG, LoginStateHandler.logMessages[1]);
            // Sub-type 1 posts only the state change with reason user_disabled; e.g. sub-type 0 or
            // 2 posts a UserDeletedEvent followed by a user_deleted state change.
            if (this.packet.getSubType() == 1) {
                EventBus.getInstance().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_disabled));
            }
            else {
                EventBus.getInstance().post(new UserDeletedEvent(myInfo));
                EventBus.getInstance().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_deleted));
            }
            // Both cleanup calls run for the disabled and deleted cases but not on the logout
            // branch.
            RetryQueue.markAllFailed();
            RequestDispatcher.clearAll();
        }
    }
}
