// Stand-in for JMessage's JMessageClient. The IM server is not rebuilt: login signs in locally, and
// sendMessage/deliverMessage play the server's part by handing a message to a user: online it is stored and
// posted as a MessageEvent, offline it waits and is posted as an OfflineMessageEvent at that user's login.
// Registered receivers get events through their public onEventMainThread(event) methods, on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static Context appContext;
    private static UserInfo myInfo;
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<Message>> OFFLINE = new HashMap<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The password is never read, so any password signs in here. In JMessage, the server checks
     * it.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        if (appContext == null) {
            callback.gotResult(-1, "JMessageClient.init was not called");
            return;
        }
        List<Message> waiting;
        synchronized (JMessageClient.class) {
            myInfo = new UserInfo(userName);
            waiting = OFFLINE.remove(userName);
        }
        callback.gotResult(0, "Success");
        if (waiting != null) {
            Map<String, List<Message>> byFrom = new LinkedHashMap<>();
            for (Message m : waiting) {
                if (!byFrom.containsKey(m.getFromUser())) {
                    byFrom.put(m.getFromUser(), new ArrayList<Message>());
                }
                byFrom.get(m.getFromUser()).add(m);
            }
            for (Map.Entry<String, List<Message>> e : byFrom.entrySet()) {
                Conversation c = Conversation.createSingleConversation(e.getKey());
                for (Message m : e.getValue()) {
                    c.addReceivedMessage(m);
                }
                post(new OfflineMessageEvent(c, e.getValue()));
            }
        }
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static void registerEventReceiver(Object receiver) {
        if (!RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        RECEIVERS.remove(receiver);
    }

    /** Sends a message made by Conversation.createSendTextMessage: the server hands it to its target. */
    public static void sendMessage(Message message) {
        deliver(message);
    }

    /** Delivers a text from fromUser to toUser as the IM server would; returns the message. */
    public static Message deliverMessage(String toUser, String fromUser, String text) {
        return deliver(new Message(fromUser, toUser, new TextContent(text), System.currentTimeMillis()));
    }

    private static Message deliver(Message message) {
        String toUser = message.getTargetId();
        String fromUser = message.getFromUser();
        synchronized (JMessageClient.class) {
            if (myInfo == null || !myInfo.getUserName().equals(toUser)) {
                if (!OFFLINE.containsKey(toUser)) {
                    OFFLINE.put(toUser, new ArrayList<Message>());
                }
                OFFLINE.get(toUser).add(message);
                return message;
            }
        }
        Conversation.createSingleConversation(fromUser).addReceivedMessage(message);
        post(new MessageEvent(message));
        return message;
    }

    private static void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }
        for (Object receiver : RECEIVERS) {
            for (Method m : receiver.getClass().getMethods()) {
                if (m.getName().equals("onEventMainThread") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(receiver, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
