/*
 * Turns incoming chat messages into stored messages, app events and system notifications. Single
 * items, synced messages and batches go through MessageConverter, then autoDownloadMedia starts a
 * media download; content without media goes straight to dispatch. MediaDownloadCallback records
 * the download result and then calls dispatch as well. dispatch queues a message in a TaskQueue
 * while the running flag is false, and processes it at once when the flag is true. start() sets
 * the flag and drains the queue on a new thread, while stop() clears both the queue and every
 * notification. processMessage fills missing group or user data, posts the app event and calls
 * showNotification, which decides whether to alert and builds the notification.
 */
package cn.zensaro.biz.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.zensaro.common.task.Result;
import cn.zensaro.common.task.TaskCallback;
import cn.zensaro.common.event.EventBus;
import cn.zensaro.common.log.Log2;
import cn.zensaro.common.util.TaskQueue;
import cn.zensaro.biz.ClientSession;
import cn.zensaro.biz.ClientState;
import cn.zensaro.biz.download.MediaDownloader;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.UserInfoManager;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.ChatRoomMessage;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.UserEntity;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.message.MessageConverter;
import cn.zensaro.biz.progress.BizUtils;
import cn.zensaro.biz.request.proto.GroupProtocol;
import cn.zensaro.biz.request.proto.MessageDataProto;
import cn.zensaro.biz.request.proto.sync.SyncMessageProto;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.IMReceiver;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {
	/**
	 * Table of log tags, log texts, intent keys and reflected names, read by index; it is filled
	 * by the static block at the end of the class before any instance exists.
	 */
	private static final String[] STRINGS;


	/**
	 * Delegates to BizUtils.checkLoggedIn with a fixed tag; callers return early when this is
	 * true, so nothing is converted or dispatched without a login.
	 */
	private boolean isLoggedOut(){
		return !BizUtils.checkLoggedIn(STRINGS[50]);
	}


	/**
	 * Converts one packet into a message and starts its media download or dispatch; returns null
	 * when logged out or when the converter returns null.
	 */
	private ChatRoomMessage fetchMessage(GroupProtocol.MessageItem packet, boolean isMessageBaseReceive, int appKey){
		if (isLoggedOut()){
			Log2.info(STRINGS[6], STRINGS[46]);
			return null;
		}
		GroupProtocol.MessageBody item = packet.getBody();
		Log2.debug(STRINGS[6], STRINGS[45] + item.getContent().toStringUtf8());
		Log2.debug(STRINGS[6], STRINGS[47] + packet.getHead().getMsgId() + STRINGS[48] + packet.getHead().getFromUid() + STRINGS[49]+packet.getHead().getCtime());
		// The converter result is cast to ChatRoomMessage, so the converter has to produce that
		// subtype for this path.
		ChatRoomMessage chatRoomMessage = (ChatRoomMessage) MessageConverter.fromPacket(packet, appKey);
		if (chatRoomMessage != null){
			// needNotify is true here, so processMessage will post the app event and update the
			// latest message; isMessageBaseReceive decides whether a system notification is shown.
			if (!autoDownloadMedia(chatRoomMessage, isMessageBaseReceive, true, false) ){
				dispatch(chatRoomMessage, isMessageBaseReceive, true);
			}
		}
		return chatRoomMessage;
	}




	/**
	 * Lazily created singleton; getInstance is synchronized so that two threads cannot create two
	 * instances.
	 */
	private static MessageNotifier instance = null;

	
	public synchronized static MessageNotifier getInstance() {
		if (instance == null) {
			instance = new MessageNotifier();
		}
		return instance;
	}

	/**
	 * A chatroom message is wrapped in a one-element list inside a ChatRoomMessageEvent; any other
	 * target type, or a null message, becomes a MessageEvent. Both go to the default EventBus.
	 */
	public static void postMessageEvent(int code, String desc, Message message) {
		MessageBaseEvent evt;
		if (message != null && message.getTargetType() == ConversationType.chatroom) {
			List<Message> msgs = Collections.singletonList(message);
			evt = new ChatRoomMessageEvent(code, desc, msgs);
		} else {
			evt = new MessageEvent(code, desc, message);
		}
		EventBus.getDefault().post(evt);
	}

    /**
     * Called when a media download ends; it saves the local path or a failure status and then
     * hands the message to dispatch, so each message is dispatched once, after its media result.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
	/** @description Callback after the media file download finished or fail. */
	private static final String[] STRINGS;

	static {
		// Runs once when the class loads and fills this callback's own two-entry STRINGS table
		// used for its warning log.
		String[] decoded = new String[2];
		String encoded = "";
		int index = -1;
		int slot = 0;
		outer:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			boolean decoding;
			if (length <= 1) {
				pos = 0;
				decoding = true;
			} else {
				pos = 0;
				decoding = false;
			}
			while (true) {
				if (decoding) {
					int keyIndex = pos;
					while (true) {
						char c = chars[pos];
						int key;
						switch (keyIndex % 5) {
							case 0: key = '\b'; break;
							case 1: key = '\005'; break;
							case 2: key = '_'; break;
							case 3: key = 'B'; break;
							default: key = '!'; break;
						}
						chars[pos] = (char) (c ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					decoding = false;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					if (index != 0) {
						decoded[slot] = value;
						encoded = "";
						index = 0;
						slot = 1;
						break;
					}
					decoded[slot] = value;
					STRINGS = decoded;
					break outer;
				}
				decoding = true;
			}
		}
	}

    /**
     * The message whose media is being downloaded; it stays in this callback until onComplete
     * passes it on.
     */
    private ChatRoomMessage message;
    /**
     * Passed to dispatch as its second argument, which processMessage reads as needDispatch, the
     * flag that allows a system notification.
     */
    private boolean autoDownload = true;
    /**
     * Passed to dispatch as needNotify, which makes processMessage post the app event and update
     * the conversation's latest message.
     */
    private boolean notifyFlag = true;

    MediaDownloadCallback(ChatRoomMessage msg, boolean needDispatch, boolean needNotify) {
	super(false);
	this.message = msg;
	this.autoDownload = needDispatch;
	this.notifyFlag = needNotify;
    }

    @Override
    public void onComplete(int status, String desc, File file) {
	// Looks up the conversation by type, target id and app key; if none exists, only a warning is
	// logged and the message is never dispatched.
	String targetId = this.message.getTargetID();
	ConversationType type = this.message.getTargetType();
	AbstractConversation conversation = ConversationManager.getInstance().getConversation(type, targetId, this.message.getTargetAppKey());
	if (conversation == null) {
	    Log2.warn(STRINGS[0], STRINGS[1]);
	    return;
	}

	// Compound content gets no content or status update here; its message still reaches dispatch
	// below.
	if (!(this.message.getContent() instanceof CompoundContent)) {
	    MessageStatus msgStatus = MessageStatus.receive_success;
	    // A status of 0 means success: voice stores the file as its local path, and image stores
	    // it as its local thumbnail path. Any other status marks the message as receive_fail.
	    if (status == 0) {
		// update local path in content
		switch (message.getContentType()) {
		case voice:
		    ((VoiceContent)message.getContent()).setLocalPath(file.getAbsolutePath());
		    break;
		case image:
		    ((ImageContent)message.getContent()).setLocalThumbnailPath(file.getAbsolutePath());
		    break;
		default:
		    break;
		}
		conversation.updateMessageContent(message, message.getContent());
	    } else {
		msgStatus = MessageStatus.receive_fail;
	    }
	    // Only received messages get a status update; sent messages keep their status.
	    if (MessageDirect.receive == message.getDirect()) {
		conversation.updateMessageStatus(this.message, msgStatus);
	    }

	   
	}

	// queue or process the message
	dispatch(message, autoDownload, notifyFlag);
    }
}


	/**
	 * Holds a message and its two flags while dispatch waits for start(); the drain loop passes
	 * them unchanged to processMessage.
	 */
	private final class QueuedMessage {
	/** @description The wrapper of to be notified message. */
	public ChatRoomMessage message;
	boolean autoDownload;
	boolean notify;

	public QueuedMessage(ChatRoomMessage message,
			boolean needDownloadMedia, boolean needNotify) {
		this.message = message;
		this.autoDownload = needDownloadMedia;
		this.notify = needNotify;
	}
}

	/**
	 * Private because instances come only from getInstance; the running flag starts false, so
	 * every message is queued until start() is called.
	 */
	private MessageNotifier() {
		running = new AtomicBoolean(false);
		queue = new TaskQueue();
        manager = (NotificationManager) ClientState.context
                .getSystemService(STRINGS[59]);
	}

	/**
	 * The running flag decides the path. While it is false, the message waits in the queue for
	 * start(); while it is true, processMessage runs on the caller's thread.
	 */
	private void dispatch(
			final ChatRoomMessage message,
			final boolean needDownloadMedia,
			final boolean needNotify) {

		if (!running.get()) {
			Log2.debug(
					STRINGS[6],
					STRINGS[43]
							+ queue.size);
			queue.put(new QueuedMessage(
					message, needDownloadMedia, needNotify));
		} else {
			Log2.debug(STRINGS[6],
					STRINGS[44]);
			processMessage(message, needDownloadMedia, needNotify);
		}
	}

	/** 
	 * @description Starts the automatic download of the media content.
	 * @return false if the content has no media to download.
	 */
	private boolean autoDownloadMedia(ChatRoomMessage message,
			boolean needDispatch,
			boolean needNotify,
			boolean isOnline) {
	    // The callback carries the two flags, so a message with media is dispatched from
	    // onComplete rather than by the caller.
	    MediaDownloader downloader = new MediaDownloader();
	    MediaDownloadCallback cb = new MediaDownloadCallback(message, needDispatch, needNotify);
	    boolean isOK = true;

	    // Image, voice and compound content each start their own download; image passes its width
	    // and height as well.
	    if (message.getContent() instanceof ImageContent) {
		// download image
		ImageContent content = (ImageContent) message.getContent();
		downloader.downloadImage(message, content.getWidth(),
			content.getHeight(), content.getMediaID(), cb, isOnline);
	    } else if (message.getContent() instanceof VoiceContent) {
		// download voice
		downloader.downloadVoice(message, ((VoiceContent)message.getContent()).getMediaID(), cb, isOnline);
	    } else if (message.getContent() instanceof CompoundContent) {
		((CompoundContent) message.getContent()).autoDownloadWhenMsgReceived(message, cb);
	    } else {
		// false tells every caller to dispatch the message itself, because no callback will.
		isOK = false;
	    }

	    return isOK;
	}


	/**
	 * Returns without alerting when notifications are disabled, do-not-disturb is on, the options
	 * hide the message, the user is viewing this conversation, or the high flag bit is set.
	 * Otherwise it builds and posts one notification for each conversation.
	 */
	private void showNotification(ChatRoomMessage message) {
		if (ClientState.notificationDisabled) {
			Log2.debug(STRINGS[6], STRINGS[31]);
			return;
		}
		// A value of 1 means global do-not-disturb; any other value leaves notifications on.
		int globalNoDisturb = ClientSession.getGlobalNoDisturb();
		int announceOnOff = 0;
		boolean isNoDisturb = globalNoDisturb == 1;
		String key;
		ConversationType type = message.getTargetType();
		// The chatting key is the target id plus the app key for a single chat, but only the
		// target id for a group. It has to match ClientState.chattingTargetKey in the same form.
		if (ConversationType.single == type) {
			UserInfo user = (UserInfo) message.getTargetInfo();
			key = message.getTargetID() + message.getTargetAppKey();
			announceOnOff = user.getNoDisturb() == 1 ? 1
					: 0;
		} else {
			GroupInfo group = (GroupInfo) message.getTargetInfo();
			key = message.getTargetID();
			announceOnOff = group.getNoDisturb() == 1 ? 1
					: 0;
		}

		// With no notification options, the message is shown.
		final boolean isShowNotify;
		if (message.getNotificationOptions() != null) {
			isShowNotify = message.getNotificationOptions().isShowNotification();
		} else {
			isShowNotify = true;
		}

		boolean isChatting = key.equals(ClientState.chattingTargetKey);

		// the highest bit of the notification flag disables notifications
		boolean isCustomNoNotify = (ClientSession.getNotificationFlag() & 0x80000000) != 0;
		// All five conditions have to pass; each one alone is enough to suppress the notification.
		boolean shouldNotify = !isNoDisturb
				&& announceOnOff == 0
				&& isShowNotify
				&& !isChatting
				&& !isCustomNoNotify;

		if (!shouldNotify) {
			return;
		}

		long currentTime = System.currentTimeMillis();
		Notification notification = null;
		int notifyFlag = ClientSession.getNotificationFlag();

		// no sound, vibration or lights for notifications within 5 seconds
		if (Math.abs(currentTime
				- this.lastNotifyTime) < 5000) {
			// Flag 0 gives a silent notification. Example: last alert at 10000 ms and now 13000
			// ms, a difference of 3000 ms, which is under 5000, so it stays silent and
			// lastNotifyTime is not moved. Math.abs also covers a clock that moved backwards.
			notifyFlag = 0;
		} else {
			this.lastNotifyTime = currentTime;
		}


		// Without a conversation, notification stays null, and the null check at the end posts
		// nothing.
		AbstractConversation conversation = ConversationManager.getInstance()
				.getConversation(message.getTargetType(),
						message.getTargetID(), message.getTargetAppKey());
		if (conversation == null) {
			Log2.warn(STRINGS[6], STRINGS[8]);
		} else {
			int unreadCnt = conversation.getUnReadMsgCnt();


			String title;
			String content = "";

			UserEntity fromUser = (UserEntity) message.getFromUser();
			String fromName = message.getFromName();
			// The given name is kept only when it is non-empty and its name type is 1. Otherwise a
			// non-empty note name wins; an empty name falls back to the display name, or to the
			// sender id when there is no user.
			if (TextUtils.isEmpty(fromName) || message.getFromNameType() != 1){
				if (fromUser != null && !TextUtils.isEmpty(fromUser.getNotename())) {
					fromName = fromUser.getNotename();
				} else if (TextUtils.isEmpty(fromName)) {
					if (fromUser!=null)
						fromName = fromUser.getDisplayName(false);
					else
						fromName = message.getFromID();
				}
			}
			String msgCntStr = "";
			// The count suffix is added only for two or more unread messages; for example, an
			// unread count of 3 is formatted into STRINGS[22] and appended to the title.
			if (unreadCnt > 1) {
				msgCntStr = String.format(Locale.CHINA, STRINGS[22], unreadCnt);
			}

			// A group title comes from the group name, then from the conversation title, then from
			// a fixed text; a single chat uses the sender name.
			if (ConversationType.group == conversation.getType()) {
				InternalGroupInfo info = (InternalGroupInfo) conversation.getTargetInfo();
				if (info != null && !TextUtils.isEmpty(info.getGroupName())) {
					title = info.getGroupName();
				} else if (!TextUtils.isEmpty(conversation.getTitle())) {
					title = conversation.getTitle();
				} else {
					title = STRINGS[39];
				}
			} else {
				title = fromName;
			}
			title += msgCntStr;

			String ticker = null;
			{

				// Prompt content uses its own prompt text as both ticker and content, with no
				// sender prefix.
				if (ContentType.prompt == message.getContentType()) {
					PromptContent prompt = (PromptContent) message.getContent();
					ticker = prompt.getPromptText();
					content = ticker;
				} else {
					// Custom options replace both title and content. The at-prefix is added first,
					// only when the message mentions the user or everyone.
					if (message.getNotificationOptions() != null && message.getNotificationOptions().isCustomNotficationEnabled()) {
						title = message.getNotificationOptions().getNotificationTitle();
						content = "";
						if (message.isAtMe() || message.isAtAll()){
							content += message.getNotificationOptions().getNotificationAtPrefix();
						}
						Log2.debug(STRINGS[6], STRINGS[37]+ message.isAtMe() + STRINGS[36] + message.isAtAll() + STRINGS[33] + message.getNotificationOptions().getNotificationAtPrefix());
						content += message.getNotificationOptions().getNotificationText();
						Log2.debug(STRINGS[6], STRINGS[35] + content);
						ticker = content;
					} else {
						String fromUserInfo = "";
						String prefix = "";
						// When both flags are set, the at-all prefix replaces the at-me prefix,
						// because it is assigned second.
						if (message.isAtMe()){
							prefix = STRINGS[16];
						}
						if (message.isAtAll()){
							prefix = STRINGS[13];
						}
						fromUserInfo = prefix + fromName + "";
						// Text shows the message text itself; every other type shows the sender
						// followed by a fixed label, and the ticker and content labels can differ.
						// Unknown types reuse the custom ticker label.
						switch (message.getContentType()) {
							case text:
								TextContent textContent = (TextContent) message.getContent();
								ticker = fromUserInfo + textContent.getText();
								content = ticker;
								break;
							case image:
								content = fromUserInfo + STRINGS[15];
								ticker = fromUserInfo + STRINGS[18];
								break;
							case video:
								content = fromUserInfo + STRINGS[19];
								ticker = fromUserInfo + STRINGS[7];
								break;
							case location:
								content = fromUserInfo + STRINGS[26];
								ticker = fromUserInfo + STRINGS[11];
								break;
							case file:
								content = fromUserInfo + STRINGS[20];
								ticker = fromUserInfo + STRINGS[3];
								break;
							case custom:
								content = fromUserInfo + STRINGS[21];
								ticker = fromUserInfo + STRINGS[17];
								break;
							case voice:
								content = fromUserInfo + STRINGS[25];
								ticker = fromUserInfo + STRINGS[1];
								break;
							default:
								content = fromUserInfo + STRINGS[32];
								ticker = fromUserInfo + STRINGS[17];
								break;
						}
					}
				}

			}

			ApplicationInfo applicationInfo = ClientState.context
					.getApplicationInfo();

			// A tap broadcasts to IMReceiver with the target id, app key, conversation type and
			// server message id, so the receiver can open the right conversation.
			Intent intent = new Intent(ClientState.context,
					IMReceiver.class);
			intent.addCategory(ClientState.context.getPackageName());
			intent.putExtra(STRINGS[24], STRINGS[28]);
			intent.putExtra(STRINGS[23], message.getTargetID());
			intent.putExtra(STRINGS[5], message.getTargetAppKey());
			intent.putExtra(STRINGS[0], conversation.getType().toString());
			intent.putExtra(STRINGS[12], message.getServerMessageId());

			// The request code is the hash of target id plus app key, the same as the notification
			// id. FLAG_UPDATE_CURRENT then replaces the extras of an older intent for the same
			// conversation.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					ClientState.context,
					(message.getTargetID() + message.getTargetAppKey()).hashCode(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// legacy notification API before Honeycomb
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				notification = new Notification();
				notification.setLatestEventInfo(ClientState.context,
						title, content, pendingIntent);
				notification.icon = applicationInfo.icon;
				notification.when = System.currentTimeMillis();
				notification.tickerText = ticker;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			} else {
				// Looks up a resource icon by name in the app package; getIdentifier returns 0
				// when it is missing, and then the app icon is used.
				int notifyIcon = ClientState.context
						.getResources()
						.getIdentifier(
								STRINGS[10],
								STRINGS[14],
								ClientState.context.getPackageName());
				if (notifyIcon == 0) {
					notifyIcon = applicationInfo.icon;
				}
				Notification.Builder builder = new Notification.Builder(ClientState.context)

						.setContentTitle(title).setContentText(content)
						.setTicker(ticker).setSmallIcon(notifyIcon)
						.setLargeIcon(BitmapFactory.decodeResource(
								ClientState.context.getResources(), applicationInfo.icon))
						.setAutoCancel(true).setContentIntent(pendingIntent);


				// Appending notifyFlag gives each flag combination its own channel, for example a
				// silent channel for flag 0. A channel's sound, vibration and lights are fixed
				// when it is created.
				String channelId = STRINGS[34] + notifyFlag;
				String channelName = STRINGS[2] + notifyFlag;
				// The channel is created by reflection only when both the device and the app's
				// target SDK are O or higher. Any exception is printed, and the builder then keeps
				// no channel id.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ClientState.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
					try {
						Class notificationChannelClass = Class.forName(STRINGS[38]);
						Constructor constructor = notificationChannelClass.getConstructor(String.class, CharSequence.class, int.class);
						Object notificationChannel = constructor.newInstance(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

						boolean needVibrate = (notifyFlag & Notification.DEFAULT_VIBRATE) != 0;
						Method enableVibrationMethod = notificationChannelClass.getMethod(STRINGS[9], boolean.class);
						enableVibrationMethod.invoke(notificationChannel, needVibrate);

						boolean needFlash = (notifyFlag & Notification.DEFAULT_LIGHTS) != 0;
						Method enableLightsMethod = notificationChannelClass.getMethod(STRINGS[4], boolean.class);
						enableLightsMethod.invoke(notificationChannel, needFlash);

						boolean needSound = (notifyFlag & Notification.DEFAULT_SOUND) != 0;
						// When no sound is wanted, the channel sound is set to null; vibration and
						// lights are set from their bits whatever their value.
						if (!needSound) {
							Method setSoundMethod = notificationChannelClass.getMethod(STRINGS[27], Uri.class, AudioAttributes.class);
							setSoundMethod.invoke(notificationChannel, null, null);
						}

						Class notificationMangerClass = manager.getClass();
						Method createNotificationChannelMethod = notificationMangerClass.getMethod(STRINGS[29], notificationChannelClass);
						createNotificationChannelMethod.invoke(manager, notificationChannel);

						Class builderClass = builder.getClass();
						Method setChannelIdMethod = builderClass.getMethod(STRINGS[30], String.class);
						setChannelIdMethod.invoke(builder, channelId);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Builders before Jelly Bean only offer getNotification, so the call depends on
				// the SDK level.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					notification = builder.getNotification();
				} else {
					notification = builder.build();
				}
			}

			// Below O, or when targeting below O, the alert comes from the defaults and flags on
			// the notification itself instead of a channel. Each bit of notifyFlag turns on the
			// matching default, and lights also set FLAG_SHOW_LIGHTS.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O || ClientState.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
				if ((notifyFlag & Notification.DEFAULT_VIBRATE) != 0) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				if ((notifyFlag & Notification.DEFAULT_SOUND) != 0) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if ((notifyFlag & Notification.DEFAULT_LIGHTS) != 0) {
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
			}
		}

		// Only posts when a user id is set. Using the same hash id as the intent means a new
		// message replaces the conversation's earlier notification, and cancelNotification can
		// remove it.
		if (notification != null) {
			long uid = ClientSession.getUid();
			if (uid != 0L) {
				manager.notify((message.getTargetID() + message.getTargetAppKey()).hashCode(),
						notification);
			}
		}
	}

	/**
	 * Runs for queued and direct messages alike. needNotify posts the event and refreshes the
	 * latest message; needDispatch shows a system notification for received messages only.
	 */
	private void processMessage(ChatRoomMessage message,
			boolean needDispatch,
			boolean needNotify) {
		if (message == null) {
			Log2.error(STRINGS[6], STRINGS[56]);
			return;
		}
		AbstractConversation conversation = ConversationManager.getInstance()
				.getConversation(message.getTargetType(),
						message.getTargetID(), message.getTargetAppKey());
		if (conversation != null) {
			// A missing group, group member list or single-chat user starts a background fetch;
			// the message is still processed without waiting for that fetch.
			switch (conversation.getType()) {
				case group:
					long groupId;
					try{
						// A group target id that is not a number logs a severe error and drops the
						// message before any event or notification.
						groupId = Long.parseLong(conversation.getTargetId());
					} catch (NumberFormatException e) {
						Log2.severe(STRINGS[6], STRINGS[55]);
						return;
					}
					InternalGroupInfo groupInfo = GroupCache.getInstance().getGroupInfo(groupId);
					// No cached group starts a group info fetch; a cached group with no members
					// starts only a member fetch.
					if (groupInfo == null) {
						new GetGroupInfoTask(groupId, null,false,false).execute();
					} else if (groupInfo.getGroupMembers().isEmpty()) {
						new GetGroupMembersTask(groupId,false,true).execute();
				}

				break;
				case single:
					if (UserInfoManager.getInstance().getUserByName(conversation.getTargetId(), conversation.getTargetAppKey()) == null) {
						new GetUserInfoTask(conversation.getTargetId(), conversation.getTargetAppKey(), null, false, false, true).execute();
					}
					break;
				default:
					break;
			}
			if (needNotify) {
				// check user info mtime
				UserInfo sender = message.getFromUser();
				// A sender timestamp newer than the cached user's mTime starts a fetch to refresh
				// the sender's info.
				if (sender != null && message.getSenderUserInfoMTime() >  sender.getmTime()){
					Log2.debug(STRINGS[6], STRINGS[54]);
					new GetUserInfoTask(sender.getUserID(), null, true, false, false).execute();
				}
				// Updates the latest message before the event is posted, so listeners see the
				// conversation already updated.
				conversation.updateLatestMessage(
						message.getServerMessageId().longValue(),
						message.getCreateTime());
				postMessageEvent(0, STRINGS[57], message);
			}

			if (needDispatch) {
				if (message.getDirect() == MessageDirect.receive) {
					this.showNotification(message);
				}
			}
		} else {
			Log2.debug(STRINGS[6], STRINGS[58]);
		}
	}

	/**
	 * Converts a batch, then starts media downloads or a dispatch for it on the continuation.
	 * Returns a Result with null when logged out; otherwise the continuation returns the converted
	 * collection.
	 */
	public Result<Collection<ChatRoomMessage>> fetchMessages(final long groupID,
															 List<GroupProtocol.MessageItem> messageItems,
															 Map<Long, MessageDataProto.MessageDataItem> messageDataItems,
															 Collection<Long> ids,
															 final Collection<Long> extraIds) {

		if (!BizUtils.checkLoggedIn(STRINGS[53])) {
			Log2.info(STRINGS[6], STRINGS[52]);
			return Result.forResult(null);
		}

		return MessageConverter
				.sendMessages(groupID,
						messageItems,
						messageDataItems,
						ids, extraIds)
				.continueWith(new TaskCallback() {
					@Override
					public Object then(
							Result result)
							throws Exception {
						List<ChatRoomMessage> messages = (List) result
								.getResult();
						if (messages == null) {
							return null;
						}
						// A non-empty ids collection marks the batch as online; only then can it
						// trigger a notification.
						boolean isOnline = !ids.isEmpty();
						boolean needDispatch = false;
						ChatRoomMessage lastMessage = null;
						Object[] chatRoomMessages = messages.toArray();
						int size = chatRoomMessages.length;
						for (int i = 0; i < size; i++) {
							ChatRoomMessage message = (ChatRoomMessage) chatRoomMessages[i];


							// lastMessage tracks the latest message in the batch whose options do
							// not hide it; this value of needDispatch is replaced below.
							needDispatch = message.getNotificationOptions() == null || message.getNotificationOptions().isShowNotification();
							if (needDispatch) {
								lastMessage = message;
							}

							// only the last 20 messages download media automatically
							boolean needDownloadMedia = (size <= 20 || size
									- 20 <= i) && message.getContent()
									.needAutoDownloadWhenRecv();


							// From here on, needDispatch is true only for the final element, so a
							// batch produces at most one notification.
							needDispatch = size - 1 == i;

							// Media downloads pass needNotify as false, so batch messages post no
							// event from processMessage. When the last message has no media and
							// the batch is online, lastMessage is dispatched directly.
							if (needDownloadMedia) {
								autoDownloadMedia(message,
										isOnline
												&& needDispatch,
										false, true);
							} else if (isOnline
									&& needDispatch) {
								MessageNotifier.this.dispatch(lastMessage, true, false);
							}
						}
						return (Collection) result.getResult();
					}
				});
	}

	/**
	 * @description Loads a synced message, downloads its media content and
	 *              dispatches it for notification.
	 * @return The loaded message.
	 */
	public ChatRoomMessage loadMessage(SyncMessageProto message,
			boolean needDispatch,
			boolean needNotify,
			int appID) {
		// Returns null when logged out. Otherwise it converts the synced message and either starts
		// its media download or dispatches it at once with the caller's flags.
		if (!BizUtils.checkLoggedIn(STRINGS[40])) {
			Log2.info(STRINGS[6], STRINGS[41]);
			return null;
		}

		String hash = message.getMsgHash().toStringUtf8();
		Log2.debug(STRINGS[6], STRINGS[42] + hash);
		final ChatRoomMessage chatRoomMessage = (ChatRoomMessage) MessageConverter.fromSyncMessage(
				message, appID);
		// A false result means no media, so the message is dispatched here; otherwise onComplete
		// dispatches it later.
		if (!this.autoDownloadMedia(chatRoomMessage, needDispatch, needNotify,
				false)) {
			dispatch(chatRoomMessage, needDispatch, needNotify);
		}

		return chatRoomMessage;
	}

	/**
	 * Null messages are ignored; other messages go through the same checks in showNotification and
	 * skip the queue entirely.
	 */
	public void notifyMessage(ChatRoomMessage message) {
		if (message != null)
			this.showNotification(message);
	}

	/** @description Handles a synced message in a background task. */
	public void fetchMessageTask(SyncMessageProto message) {
		// Result.call runs the task off the caller's thread, so this method returns before the
		// message is handled.
		Result.call(new SyncMessageTask(this, message));
	}

	/** @description Handles one message item in a background task. */
	public void fetchInBackgroundMessage(GroupProtocol.MessageItem message, int appID) {
		// Works like fetchMessageTask, but for one message item and app id.
		Result.call(new MessageItemTask(this, message, appID));
	}

    /**
     * Obtained from the system service in the constructor; it posts and cancels every notification
     * this class shows.
     */
    private NotificationManager manager;
	private AtomicBoolean running;
	private TaskQueue queue;
	/** @description time of the last alerting notification, for the five-second threshold */
	private long lastNotifyTime = 0L;

	/** @description Starts processing the queued messages. */
	public void start() {
		// Sets the flag first, so new messages from other threads go directly to processMessage
		// while the drain thread empties the backlog.
		this.running.set(true);
		if (this.running.get()) {
			Log2.debug(STRINGS[6],
					STRINGS[51] + this.queue.size);
			// Each start() starts a new thread, which ends once hasNext reports the queue empty.
			new Thread(new Runnable() {
				private static final String[] STRINGS;

				static {
					String[] decoded = new String[2];
					String encoded = "";
					int index = -1;
					int slot = 0;
					outer:
					while (true) {
						char[] chars = encoded.toCharArray();
						int length = chars.length;
						int pos;
						boolean decoding;
						if (length <= 1) {
							pos = 0;
							decoding = true;
						} else {
							pos = 0;
							decoding = false;
						}
						while (true) {
							if (decoding) {
								int keyIndex = pos;
								while (true) {
									char c = chars[pos];
									int key;
									switch (keyIndex % 5) {
										case 0: key = 'y'; break;
										case 1: key = 24; break;
										case 2: key = 'B'; break;
										case 3: key = 'U'; break;
										default: key = '3'; break;
									}
									chars[pos] = (char) (c ^ key);
									keyIndex++;
									if (length != 0) {
										break;
									}
									pos = length;
								}
								pos = keyIndex;
								decoding = false;
								continue;
							}
							if (length <= pos) {
								String value = new String(chars).intern();
								if (index != 0) {
									decoded[slot] = value;
									encoded = "";
									index = 0;
									slot = 1;
									break;
								}
								decoded[slot] = value;
								STRINGS = decoded;
								break outer;
							}
							decoding = true;
						}
					}
				}

				@Override
				public void run() {
					// Takes queued entries in order and processes each with the flags it was
					// queued with.
					while (queue.hasNext()) {
						Log2.debug(STRINGS[0], STRINGS[1] + queue.size);
						QueuedMessage message = (QueuedMessage) queue.take();
						processMessage(message.message,
								message.autoDownload,
								message.notify);
					}
				}
			}).start();
		}
	}

	/** @description Stops processing and clears the queued messages. */
	public void stop() {
		// 清除所有通知信息
		manager.cancelAll();
		// After this, dispatch queues again; clearing the queue drops messages that were waiting
		// and not yet processed.
		this.running.set(false);
		this.queue.clear();
	}

	/**
	 * @description Cancel the notification of a specific conversation.
	 */
	public void cancelNotification(String userID, String appKey) {
		if (userID != null && appKey != null) {
			// Uses the same hash of id plus app key as showNotification; null arguments do
			// nothing.
			manager.cancel((userID + appKey).hashCode());
		}
	}

	static {
		// Runs once when the class loads and fills the 60-entry STRINGS table; STRINGS is assigned
		// only after the last slot, so every method sees the complete table.
		String[] decoded = new String[60];
		String encoded = "";
		int index = -1;
		int slot = 0;
		outer:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			boolean decoding;
			if (length <= 1) {
				pos = 0;
				decoding = true;
			} else {
				pos = 0;
				decoding = false;
			}
			while (true) {
				if (decoding) {
					int keyIndex = pos;
					while (true) {
						char c = chars[pos];
						int key;
						switch (keyIndex % 5) {
							case 0:
								key = 'Z';
								break;
							case 1:
								key = 'x';
								break;
							case 2:
								key = '\005';
								break;
							case 3:
								key = 'Z';
								break;
							default:
								key = '#';
								break;
						}
						chars[pos] = (char) (c ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					decoding = false;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					if (index == 58) {
						decoded[slot] = value;
						STRINGS = decoded;
						break outer;
					}
					decoded[slot] = value;
					encoded = "";
					index++;
					slot++;
					break;
				}
				decoding = true;
			}
		}
	}

}
