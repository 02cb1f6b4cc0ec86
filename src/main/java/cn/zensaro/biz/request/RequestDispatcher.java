/*
 * Turns app-level calls into queued server requests for the signed-in user. Nearly every public
 * method follows one pattern: it reads the user id from UserSession, fails the callback with code
 * 871300 when that id is 0, and otherwise builds a request object, attaches the callback, records
 * it in pendingRequests and passes it to RequestQueue.enqueue. Message sending goes through
 * buildSendResult, which serializes a cloned message and returns an ErrorResult instead of calling
 * back. A main-looper TimeoutHandler drives a repeating read-state report that startHeartbeat,
 * stopHeartbeat and cancelPendingWork control. clearAll, cancelQueuedTasks and the login and token
 * paths tear down cached state so that a new session starts empty.
 */
package cn.zensaro.biz.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.zensaro.biz.SdkContext;
import cn.zensaro.biz.UserSession;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.ChatRoomMessage;
import cn.zensaro.biz.event.EventCenter;
import cn.zensaro.biz.httptask.task.AbstractTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetTokenTask;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.FriendManager;
import cn.zensaro.biz.manager.GroupManager;
import cn.zensaro.biz.manager.UserManager;
import cn.zensaro.biz.request.cache.RequestCache;
import cn.zensaro.biz.request.cache.RequestRegistry;
import cn.zensaro.biz.request.message.AddGroupMembersRequest;
import cn.zensaro.biz.request.message.AddMembersRequest;
import cn.zensaro.biz.request.message.AddUsersRequest;
import cn.zensaro.biz.request.message.ApprovalEventsRequest;
import cn.zensaro.biz.request.message.BinaryContentRequest;
import cn.zensaro.biz.request.message.BlockListRequest;
import cn.zensaro.biz.request.message.BlockUserRequest;
import cn.zensaro.biz.request.message.CollectionActionRequest;
import cn.zensaro.biz.request.message.CollectionRemovalRequest;
import cn.zensaro.biz.request.message.ConversationReadRequest;
import cn.zensaro.biz.request.message.CreateGroupRequest;
import cn.zensaro.biz.request.message.DeleteUserRequest;
import cn.zensaro.biz.request.message.DeliveryStateReportRequest;
import cn.zensaro.biz.request.message.EnterChatRoomRequest;
import cn.zensaro.biz.request.message.ExitGroupRequest;
import cn.zensaro.biz.request.message.FetchUserInfoFallbackRequest;
import cn.zensaro.biz.request.message.FetchUserInfoRequest;
import cn.zensaro.biz.request.message.FileUploadRequest;
import cn.zensaro.biz.request.message.FlagUpdateRequest;
import cn.zensaro.biz.request.message.ForwardMessageRequest;
import cn.zensaro.biz.request.message.FriendInviteRequest;
import cn.zensaro.biz.request.message.FriendListRequest;
import cn.zensaro.biz.request.message.GroupActionRequest;
import cn.zensaro.biz.request.message.GroupMemberListRequest;
import cn.zensaro.biz.request.message.GroupNameActionRequest;
import cn.zensaro.biz.request.message.ImRequest;
import cn.zensaro.biz.request.message.JoinGroupRequest;
import cn.zensaro.biz.request.message.KickMembersRequest;
import cn.zensaro.biz.request.message.LeaveGroupRequest;
import cn.zensaro.biz.request.message.ListActionRequest;
import cn.zensaro.biz.request.message.ListFlagActionRequest;
import cn.zensaro.biz.request.message.LocalMessageRequest;
import cn.zensaro.biz.request.message.LoginRequest;
import cn.zensaro.biz.request.message.MemberActionRequest;
import cn.zensaro.biz.request.message.MembersRemovalRequest;
import cn.zensaro.biz.request.message.NamedActionRequest;
import cn.zensaro.biz.request.message.NamedListRequest;
import cn.zensaro.biz.request.message.PairActionRequest;
import cn.zensaro.biz.request.message.ReadAckReportRequest;
import cn.zensaro.biz.request.message.ReadStateReportRequest;
import cn.zensaro.biz.request.message.RemoveActionRequest;
import cn.zensaro.biz.request.message.RemoveMembersRequest;
import cn.zensaro.biz.request.message.RemoveNamedActionRequest;
import cn.zensaro.biz.request.message.RemoveUsersRequest;
import cn.zensaro.biz.request.message.SendChatRoomMessageRequest;
import cn.zensaro.biz.request.message.SendGroupMessageRequest;
import cn.zensaro.biz.request.message.SendMessageRequest;
import cn.zensaro.biz.request.message.SendSingleMessageRequest;
import cn.zensaro.biz.request.message.SetAdminsRequest;
import cn.zensaro.biz.request.message.StringActionRequest;
import cn.zensaro.biz.request.message.SwitchActionRequest;
import cn.zensaro.biz.request.message.SyncUserStateRequest;
import cn.zensaro.biz.request.message.TargetUserActionRequest;
import cn.zensaro.biz.request.message.TokenUpdateRequest;
import cn.zensaro.biz.request.message.TransferOwnerRequest;
import cn.zensaro.biz.request.message.UnblockListRequest;
import cn.zensaro.biz.request.message.UnblockUserRequest;
import cn.zensaro.biz.request.message.UpdateContentRequest;
import cn.zensaro.biz.request.message.UpdateProfileRequest;
import cn.zensaro.biz.request.message.UserActionRequest;
import cn.zensaro.biz.retry.RetryQueue;
import cn.zensaro.biz.retry.upload.UploadFile;
import cn.zensaro.biz.schedule.ReadReportScheduler;
import cn.zensaro.biz.schedule.ReceiptReportScheduler;
import cn.zensaro.biz.store.MessageStore;
import cn.zensaro.biz.sync.SyncExecutor;
import cn.zensaro.biz.sync.SyncManager;
import cn.zensaro.biz.util.CacheUtils;
import cn.zensaro.biz.util.CallbackUtils;
import cn.zensaro.biz.util.EncodeUtils;
import cn.zensaro.biz.util.SessionCache;
import cn.zensaro.connection.queue.PacketQueue;
import cn.zensaro.core.concurrent.TaskExecutor;
import cn.zensaro.core.log.Log2;
import cn.zensaro.core.task.CancelChecker;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * All members are static, so every caller in the process shares one pendingRequests map, one
 * string table and one TimeoutHandler.
 */
public final class RequestDispatcher {
    /**
     * Text passed to the log calls and to callback results, read by fixed index; the table holds
     * 69 entries, so indexes 0 through 68 are valid.
     */
    private static final String[] strings;
    /**
     * Registry of in-flight requests shared with the rest of the SDK. Most methods key it by
     * request id, but forwarding and friend invites use the message id, fetchUserInfo uses the
     * user id and sendLocalMessage uses its numeric argument. Map.put replaces any earlier entry
     * under the same key. The synchronized wrapper locks each single call, but iterating it still
     * needs the caller to synchronize on the map.
     */
    public static Map<Long, ImRequest> pendingRequests;
    /**
     * Runs on the main looper and acts only on message code 1, the tick of the repeating
     * read-state report.
     */
    private static Handler timeoutHandler;

    static {
        // Decodes the XOR-obfuscated string table.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "" };
        // Sized to match the 69 entries of the encoded array, so index i in the input lands at
        // index i in the output.
        String[] decoded = new String[69];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                // The XOR key repeats every five characters. For example, position 7 uses the same
                // key as position 2 because 7 % 5 is 2.
                switch (position % 5) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            // intern() returns the JVM's canonical instance, so equal text shares one String
            // object.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        // Created after the string table so that both exist before any static method runs.
        pendingRequests = Collections.synchronizedMap(new HashMap<Long, ImRequest>());
        // Binding to the main looper lets the tick be posted or removed from any thread, while
        // handleMessage itself always runs on the main thread.
        timeoutHandler = new TimeoutHandler(Looper.getMainLooper());
    }

    /**
     * Schedules the periodic read-state report. Each handled tick does the report work on
     * TaskExecutor and posts the next tick five minutes later, so the cycle continues until
     * something calls removeMessages(1).
     */
    private static final class TimeoutHandler extends Handler {
        /**
         * Separate two-entry table, used only by the log call in handleMessage.
         */
        private static final String[] strings;

        static {
            // Decodes this handler's XOR-obfuscated string table.
            String[] encoded = { "", "" };
            // Same decoding as the outer table, with its own five-key cycle.
            String[] decoded = new String[2];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 81;
                            break;
                        case 1:
                            key = 73;
                            break;
                        case 2:
                            key = 106;
                            break;
                        case 3:
                            key = 37;
                            break;
                        default:
                            key = 12;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                } while (position < chars.length);
                decoded[index] = new String(chars).intern();
            }
            strings = decoded;
        }

        /**
         * Takes the looper from the caller; the only construction shown passes
         * Looper.getMainLooper().
         */
        TimeoutHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            // Only code 1 starts work; any other code goes straight to the base Handler.
            if (msg.what == 1) {
                Log2.debug(strings[0], strings[1]);
                // Moves the report off the main thread, so the handler only schedules and never
                // blocks on the user session or the queue.
                TaskExecutor.submit(new Callable<Object>() {
                    @Override
                    public final Object call() throws Exception {
                        // Reads the user id when the task runs, not when the tick was posted, so a
                        // session change in between is seen here.
                        long userID = UserSession.getMyUserId();
                        // The fifth argument is a fresh id from CallbackUtils.nextRequestId(),
                        // passed into the parameter that reportReadState names maxReadSeqID.
                        RequestDispatcher.reportReadState(UserSession.getReadStateUserId(userID),
                                UserSession.getReadStatePeerId(userID),
                                UserSession.getReadStateRid(userID),
                                UserSession.getReadStateOption(),
                                CallbackUtils.nextRequestId());
                        // Posts the next tick 300000 ms (5 minutes) later. If reportReadState
                        // throws, this line is skipped and the cycle stops until startHeartbeat or
                        // stopHeartbeat posts a new tick.
                        TimeoutHandler.this.sendEmptyMessageDelayed(1, 300000L);
                        return null;
                    }
                });
            }

            // Passes every message, including code 1, on to the base Handler after any scheduling
            // above.
            super.handleMessage(msg);
        }
    }

    /**
     * Sends with no options by passing null to buildSendResult; the request constructors then
     * receive that null.
     */
    public static ErrorResult sendMessage(long sequenceID, Message message , long requestID, CancelChecker cancelChecker){
            return buildSendResult(sequenceID, null, message, requestID, cancelChecker);
    }

    /**
     * Same as sendMessageOptionsFirst with the first two arguments in a different order; both lead
     * to the same buildSendResult call.
     */
    public static ErrorResult sendMessageWithOptions(long sequenceID, Message message, MessageSendingOptions options, long requestID, CancelChecker cancelChecker){
        return buildSendResult(sequenceID, options, message, requestID, cancelChecker);

    }

    /**
     * Options-first variant of sendMessageWithOptions, with identical behaviour.
     */
    public static ErrorResult sendMessageOptionsFirst(long sequenceID, MessageSendingOptions messageSendingOptions, Message message, long requestID, CancelChecker cancelChecker){
        return buildSendResult(sequenceID, messageSendingOptions, message, requestID, cancelChecker);
    }


    /**
     * Serializes a clone of the message, picks a request class from the target type, registers and
     * enqueues it, and reports the outcome as an ErrorResult. Code 0 means the request was queued,
     * not that the server accepted it. The message must be a ChatRoomMessage at runtime, or the
     * cast on the clone line throws ClassCastException.
     */
    private static ErrorResult buildSendResult(long sequenceID, MessageSendingOptions options, Message message, long requestID, CancelChecker cancelChecker){
        RequestDispatcher.ErrorResult sendResult = (new RequestDispatcher.ErrorResult());
        long myUserID = UserSession.getMyUserId();
        String result;

        // Without a signed-in user nothing is built or queued; the result carries code 871300 and
        // strings[0], the same pair the callback methods report.
        if(myUserID== 0L){
            Log2.debug(strings[1], (new StringBuilder()).append(strings[55]).append(myUserID).toString());
            return sendResult.setCode(871300).setMessage(strings[0]);
        }else{
            // The clone is edited and serialized. The original message is still used below for its
            // target type and is handed to the request constructors.
            ChatRoomMessage messageCopy = (ChatRoomMessage)((ChatRoomMessage)message).clone();

            // Local file paths are not sent with the copy of the message
            switch (messageCopy.getContentType()){
                case image:
                    ImageContent imageContent = (ImageContent) messageCopy.getContent();
                    // Image content has two local paths, the thumbnail and the full file, and both
                    // are cleared.
                    imageContent.setLocalThumbnailPath(null);
                    imageContent.setLocalPath(null);
                    break;
                case voice:
                    ((VoiceContent)messageCopy.getContent()).setLocalPath(null);
                    break;
                case file:
                    ((FileContent)messageCopy.getContent()).setLocalPath(null);
                    break;
                default:
                    break;
            }

            // Compound content clears its own local data through clearLocalInfosWhenSend, checked
            // separately because it is tested by instanceof rather than by content type.
            if(messageCopy.getContent() instanceof CompoundContent){
                ((CompoundContent)messageCopy.getContent()).clearLocalInfosWhenSend();
            }
            String byteString = null;

            if(messageCopy != null){
                Log2.info(strings[61], (new StringBuilder()).append(strings[56]).append(messageCopy.toString()).toString());
                // The string returned by h() is what the request carries and what the check below
                // inspects.
                byteString = messageCopy.h();
               Log2.info(strings[61], (new StringBuilder()).append(strings[62]).append(byteString).toString());
            }

            Log2.debug(strings[1], (new StringBuilder()).append(strings[57]).append(byteString.length()).toString());

            // If the serialized string lacks strings[59], the send is refused with code 871318 and
            // nothing is registered or queued.
            if(!byteString.contains(strings[59])){
                result = strings[58];

                return sendResult.setCode(871318).setMessage(result);
            }else{
                // The target type comes from the original message, which decides between the
                // single, group and chat-room request classes.
                ConversationType conversationType = message.getTargetType();
                SendMessageRequest request = null;
                switch(conversationType){
                    case single :
                        // Single and group requests take the same arguments in the same order,
                        // including options.
                        request = new SendSingleMessageRequest(sequenceID, byteString, requestID, myUserID, options, message);
                        break;
                    case group:
                        request = new SendGroupMessageRequest(sequenceID, byteString, requestID, myUserID, options,message);
                        break;
                    case chatroom:
                        // The chat-room request takes no options, so any options given are dropped
                        // here. It also takes myUserID before requestID, unlike the other two
                        // constructors.
                        request = new SendChatRoomMessageRequest(sequenceID, byteString, myUserID, requestID ,message);
                        break;
                    default:
                }

                // Registered under requestID before enqueueing, so the entry exists by the time
                // the queue can act on the request.
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, cancelChecker);
                result = strings[60];

                // Success here means the request was accepted by the local queue; the server's
                // answer arrives through the request object, not through this return value.
                return sendResult.setCode(0).setMessage(result);
            }
        }
    }

    /**
     * Resets all session-scoped state across the SDK's stores, managers and caches, then blanks
     * the app key, user name and token and sets the user id to 0.
     */
    public static void clearAll() {

       MessageStore.clear();
       EventCenter.getInstance().clear();
       RequestCache.entries.clear();
       ConversationManager.getInstance().clear();
       GroupManager.getInstance().clear();
       CacheUtils.clear();
       UserManager.getInstance().clear();
       // Must run before setMyUserId(0L) below, because cancelPendingWork does nothing once the
       // user id is 0 and the report tick would keep running.
       cancelPendingWork();
       GetTokenTask.resetFlag();
       FriendManager.getInstance().clear();
       RequestRegistry.getInstance().clear();
       GetGroupMembersTask.clearGidCache();
       SessionCache.getInstance().clear();
       SyncManager.getInstance().clear();
       // Drops every registered in-flight request, so later responses for them find no entry under
       // their key.
       pendingRequests.clear();
       UserSession.setAppKey("");
       UserSession.setUserName("");
       UserSession.setToken("");
       // Setting the id to 0 is what the other methods test to refuse work with code 871300, so
       // after clearAll every guarded call fails fast until a new login sets the id again.
       UserSession.setMyUserId(0L);
    }

    /**
     * Empties the waiting queues of the task, sync and HTTP executors and calls
     * PacketQueue.clearPending. Tasks that are already running are not in those queues and keep
     * running. Each cast requires the executor to be a ThreadPoolExecutor at runtime, or a
     * ClassCastException is thrown.
     */
    private static void cancelQueuedTasks() {
        ((ThreadPoolExecutor)TaskExecutor.executor).getQueue().clear();
       PacketQueue.clearPending();
       ((ThreadPoolExecutor)SyncExecutor.executor).getQueue().clear();
       ((ThreadPoolExecutor) AbstractTask.httpTaskExecutor).getQueue().clear();
    }

    /**
     * Forwards an existing message into another conversation. It registers the request under
     * messageId instead of a request id, so a second forward of the same message replaces the
     * first entry.
     */
    public static void requestForwardMessage(long conversationId, long messageId, AbstractConversation conversation, Message message, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
            // Casting to ChatRoomMessage requires that runtime type, as in buildSendResult.
            ChatRoomMessage msg = (ChatRoomMessage)message;
            ForwardMessageRequest request = new ForwardMessageRequest(conversationId, myUserID, messageId, conversation, msg);
            request.setCallback(callback);
            pendingRequests.put(messageId, request);
            RequestQueue.enqueue(request, null);

        }
    }

    /**
     * Stops the periodic report and both report schedulers, but only while a user is signed in;
     * with user id 0 it does nothing at all.
     */
    public static void cancelPendingWork() {
        if(0L != UserSession.getMyUserId()){
            Log2.notice(strings[1], strings[17]);
            timeoutHandler.removeMessages(1);
            ReadReportScheduler.getInstance().stop();
            ReceiptReportScheduler.getInstance().stop();
        }

    }

    /**
     * hasMessages guards against starting a second loop. The first tick fires 2000 ms later, and
     * each tick then posts the next one five minutes after it.
     */
    public static void startHeartbeat() {
        if((0L != UserSession.getMyUserId()) && (!timeoutHandler.hasMessages(1))){
            Log2.notice(strings[1], strings[47]);
            timeoutHandler.sendEmptyMessageDelayed(1, 2000L);
        }

    }

    /**
     * Removes any pending tick and posts a new one 30000 ms later. The report loop therefore
     * continues after this call, and its next run comes in 30 seconds instead of up to five
     * minutes.
     */
    public static void stopHeartbeat() {
        if (0L != UserSession.getMyUserId()) {
            timeoutHandler.removeMessages(1);
            Log2.notice(strings[1], strings[11]);
            timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
        }
    }

    /**
     * Enqueues the token update first, while UserSession still holds the current user id, and only
     * then marks retries failed, empties the executor queues, runs clearAll and resets SdkContext.
     * If clearAll ran first, the request would be built with user id 0.
     */
    public static void sendTokenUpdate(String token, long requestID) {
            RequestQueue.enqueue(new TokenUpdateRequest(token, requestID, UserSession.getMyUserId()), null);
            RetryQueue.markAllFailed();
            cancelQueuedTasks();
            clearAll();
            SdkContext.reset();
    }

    /**
     * Runs the login decision on TaskExecutor so the teardown never blocks the caller's thread.
     */
    public static void sendLoginRequest(final Context context,final String appKey, final String password, final long requestID, final BasicCallback callback) {
        TaskExecutor.submit(new Callable<Object>() {
            // Result text for the case where the app key already matches, set once when the class
            // first loads.
            private static final String resultText;

            static {
                // Decodes the XOR-obfuscated result text.
                char[] chars = "".toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 4;
                            break;
                        case 1:
                            key = 57;
                            break;
                        case 2:
                            key = 101;
                            break;
                        case 3:
                            key = 109;
                            break;
                        default:
                            key = 84;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                } while (position < chars.length);
                resultText = new String(chars).intern();
            }

            @Override
            public final Object call() throws Exception {
                // A different app key triggers a full teardown and a new login. The same key
                // reports code 0 and resultText without contacting the server.
                if (!appKey.equals(UserSession.getAppKey())) {
                    // Clearing the task executor's queue does not remove this Callable, which is
                    // already running, but it does drop any other waiting tasks.
                    RequestDispatcher.cancelQueuedTasks();
                    RetryQueue.markAllFailed();
                    RequestDispatcher.clearAll();
                    // Only the encoded password is stored in the request.
                    final String loginPassword = EncodeUtils.encode(password);
                    // Carries the messaging client's SDK version string with the app key and
                    // encoded password.
                    LoginRequest request = new LoginRequest(appKey, loginPassword, JMessageClient.getSdkVersionString(), requestID);
                    request.setCallback(callback);
                    // Registered after clearAll, so the map wipe inside clearAll cannot remove
                    // this request.
                    RequestDispatcher.pendingRequests.put(requestID, request);
                    RequestQueue.enqueue(request, null);
                } else{
                    CallbackUtils.notifyResult(callback, 0, resultText);
                }

                return null;
            }
        });
    }

    /**
     * Uploads a file for the signed-in user. A null file fails the callback with code 871320 after
     * the login check, so code 871300 takes precedence when both conditions hold.
     */
    public static void requestFileUpload(UploadFile file, BasicCallback callback, long requestID) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if (file == null) {
            Log2.warn(strings[1], strings[13]);
            CallbackUtils.notifyResult(callback, 871320, strings[12]);
        }else{
                FileUploadRequest request = new FileUploadRequest(myUserID, file, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }
    }

    /**
     * Sends raw protobuf bytes and delivers a ByteString to the callback. It generates its own
     * request id with CallbackUtils.nextRequestId, so callers cannot supply or reuse one.
     */
    public static void sendBinaryContent(final ByteString proto, final boolean isResourceProto, final RequestCallback<ByteString> callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[48]);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if(proto == null) {
            Log2.error(strings[1], strings[49]);
            CallbackUtils.notifyResult(callback, 871301, strings[50]);
        }else{
                final long requestID = CallbackUtils.nextRequestId();
                BinaryContentRequest request = new BinaryContentRequest(myUserID, requestID, isResourceProto, proto);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }


    }


    /**
     * Enters a chat room; on the request's completion the callback receives a Conversation.
     */
    public static void requestChatRoomEntry(ChatRoomInfo chatRoomInfo, long requestID, RequestCallback<Conversation> callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[45]);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                final EnterChatRoomRequest request = new EnterChatRoomRequest(chatRoomInfo, myUserID, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Leaves the given group. Unlike most methods, the not-signed-in log line includes the group
     * id rather than the user id.
     */
    public static void requestExitGroup(long groupId, long requestId, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[31]+groupId);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
                ExitGroupRequest request = new ExitGroupRequest(groupId, requestId, myUserID);
                request.setCallback(basicCallback);
                pendingRequests.put(requestId, request);
                RequestQueue.enqueue(request, null);
       }
    }

    /**
     * Takes a group id and an integer action code that are passed through to the request
     * unchanged.
     */
    public static void requestRemoveAction(long groupId, int action, long requestId, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[51]+myUserID);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
            RemoveActionRequest request = new RemoveActionRequest(groupId, action, requestId, myUserID);
            request.setCallback(basicCallback);
            pendingRequests.put(requestId, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Combines a target id, an action code and a name into one request; the constructor receives
     * them in the order the caller passed them.
     */
    public static void requestRemoveNamedAction(long targetId, int action, String name, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[34]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
            RemoveNamedActionRequest request = new RemoveNamedActionRequest(targetId, action, name, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Fire-and-forget: no login check, no callback and no entry in pendingRequests. The session
     * user id is read at call time and is passed even when it is 0.
     */
    public static void reportDeliveryState(long userID, long requestID) {
        DeliveryStateReportRequest request = new DeliveryStateReportRequest(userID, requestID, UserSession.getMyUserId());
        RequestQueue.enqueue(request, null);
    }

    /**
     * Marks a conversation read up to readBoundary. Without a signed-in user, or with a boundary
     * of 0, it only logs a warning and sends nothing.
     */
    public static void sendConversationRead(Conversation conversation, int readBoundary, long requestID) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L || readBoundary == 0){
            Log2.warn(strings[1], (new StringBuilder()).append(strings[25]).append(myUserID).append(strings[27]).append(readBoundary).toString());
            return;
        }

        long bizId = 0L;
        int ruleType = 0;
        Object info = conversation.getTargetInfo();
        // Single conversations use the peer's user id with rule type 3, and groups use the group
        // id with rule type 4.
        switch(conversation.getType()){
            case single:
                bizId = ((UserInfo)info).getUserID();
                ruleType = 3;
                break;
            case group:
                bizId = ((GroupInfo)info).getGroupID();
                ruleType = 4;
                break;
            // Chat rooms send no read report; the method returns after a verbose log.
            case chatroom:
                Log2.verbose(strings[1], strings[26]);
                return;
            default:
                break;
        }

        // Not registered in pendingRequests and has no callback, so the caller gets no result.
        ConversationReadRequest request = new ConversationReadRequest(bizId, ruleType, readBoundary, requestID, myUserID);
        RequestQueue.enqueue(request, null);
    }

    /**
     * Carries two user ids: the myUserID argument, which the TimeoutHandler fills from the
     * session's read-state data, and the current session id read here.
     */
    public static void reportReadState(long myUserID, long peerUserID, long rid, int option, long maxReadSeqID) {
        ReadStateReportRequest request = new ReadStateReportRequest(myUserID, peerUserID, rid, option, maxReadSeqID, UserSession.getMyUserId());
        RequestQueue.enqueue(request, null);
    }

    /**
     * Reports the last acknowledged sequence for a target. It is queued with no login check and no
     * callback.
     */
    public static void reportReadAck(long targetId, long lastSeq) {
        ReadAckReportRequest request = new ReadAckReportRequest(targetId, lastSeq, UserSession.getMyUserId());
        RequestQueue.enqueue(request, null);
    }

    /**
     * Single-user action, registered under requestID with the given callback.
     */
    public static void requestUserAction(long userID, long requestID, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[68]+myUserID);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
                UserActionRequest request = new UserActionRequest(userID, requestID, myUserID);
                request.setCallback(basicCallback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * The ids list goes to the request constructor together with the target id.
     */
    public static void requestFriendList(long targetId, List<Long> ids, long requestID, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[2]+myUserID);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
                FriendListRequest request = new FriendListRequest(targetId, ids, myUserID, requestID);
                request.setCallback(basicCallback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }
    }

    /**
     * Carries a group id, a user id and a name into one request.
     */
    public static void requestNamedAction(long groupId, long userId, String name, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[67]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                NamedActionRequest request = new NamedActionRequest(groupId, userId, name, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Updates content identified by target, owner, message and sequence ids. The integer type and
     * the string content pass through unchanged.
     */
    public static void requestUpdateContent(long targetId, long ownerId, long messageId, long sequenceId, int type, String content, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[21]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                UpdateContentRequest request = new UpdateContentRequest(targetId, ownerId, messageId, sequenceId, type, content, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Keyed by messageId like requestForwardMessage, so it shares the map's key space with request
     * ids and message ids from other calls.
     */
    public static void requestFriendInvite(long conversationId, long messageId, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[18]);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
                FriendInviteRequest request = new FriendInviteRequest(conversationId, myUserID, messageId);
                request.setCallback(basicCallback);
                pendingRequests.put(messageId, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Passes the group id and member id list into the request along with the session user id.
     */
    public static void requestGroupMemberList(long groupId, List<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[36]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
            GroupMemberListRequest request = new GroupMemberListRequest(groupId, ids, myUserID, requestID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Accepts any Collection rather than a List, so set-based id groups can be passed directly.
     */
    public static void requestCollectionAction(long groupId, Collection<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[3]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
                CollectionActionRequest request = new CollectionActionRequest(groupId, ids, myUserID, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * The constructor receives targetId first, then key and value, so the call reorders the
     * caller's arguments.
     */
    public static void requestPairAction(String key, String value, long targetId, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[41]);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else
            {
                PairActionRequest request = new PairActionRequest(targetId, key, value, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Fire-and-forget state sync: no login check, no callback and no registration.
     */
    public static void syncUserState(long targetId, long version) {
        SyncUserStateRequest request = new SyncUserStateRequest(targetId, version, UserSession.getMyUserId());
        RequestQueue.enqueue(request, null);
    }

    /**
     * Creates a group. The request constructor receives type before option, the reverse of this
     * method's parameter order. limit is a boxed Integer and is passed through as given, null
     * included.
     */
    public static void createGroup(String name, String description, Integer limit, int option, int type, String extra, long requestID, CreateGroupCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[40]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
            return;
        }
            CreateGroupRequest request = new CreateGroupRequest(name, description, limit, type, option, extra, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
    }


    /**
     * The not-signed-in log line includes the group id.
     */
    public static void requestJoinGroup(long gid, long requestID, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[64]+gid);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
                JoinGroupRequest request = new JoinGroupRequest(gid, requestID, myUserID);
                request.setCallback(basicCallback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Adds the listed members to group gid.
     */
    public static void requestAddGroupMembers(long gid, List<Long> memberID , long requestID, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[23]+myUserID);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else{
            AddGroupMembersRequest request = new AddGroupMembersRequest(gid, memberID, myUserID, requestID);
            request.setCallback(basicCallback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }
    }

    /**
     * The not-signed-in log line includes the target user id.
     */
    public static void requestBlockUser(long userID, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[24]+userID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                BlockUserRequest request = new BlockUserRequest(userID, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Passes the group id and the user id list to the request.
     */
    public static void requestSetAdmins(long groupId, List<Long> userIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[22]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
                SetAdminsRequest request = new SetAdminsRequest(groupId, userIds, myUserID, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * The list goes to the request as given, with no sorting or validation.
     */
    public static void requestListAction(long groupId, List<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[53]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
            ListActionRequest request = new ListActionRequest(groupId, ids, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Unlike the other list methods, this one sorts the caller's list in place with IdComparator
     * before building the request. The caller sees the new order, and an unmodifiable list throws
     * UnsupportedOperationException here.
     */
    public static void requestNamedListAction(long groupId, List<Long> ids, String name, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[8]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
            Collections.sort(ids, new CallbackUtils.IdComparator());
            NamedListRequest request = new NamedListRequest(groupId, ids, name, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Group-level action with an integer code, registered under requestID.
     */
    public static void requestGroupAction(long groupId, int action, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[16]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                GroupActionRequest request = new GroupActionRequest(groupId, action, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * On/off setting for a target, selected by an integer type.
     */
    public static void requestSwitchAction(long targetId, int type, boolean enabled, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[42]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                SwitchActionRequest request = new SwitchActionRequest(targetId, type, enabled, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Sets a boolean flag under a string key for a target.
     */
    public static void requestFlagUpdate(long targetId, String key, boolean flag, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[54]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
            FlagUpdateRequest request = new FlagUpdateRequest(targetId, key, flag, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }


    /**
     * The constructor receives the flag before the id list.
     */
    public static void requestListFlagAction(long groupId, boolean flag, List<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[29]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                ListFlagActionRequest request = new ListFlagActionRequest(groupId, flag, ids, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Sends one string value for a group.
     */
    public static void requestStringAction(long groupId, String desc, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[65]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
            StringActionRequest request = new StringActionRequest(groupId, desc, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Rejects a list that contains the caller's own id with code 871317. The long id is boxed to
     * Long, so contains compares by value. userIds must not be null, because contains is called on
     * it.
     */
    public static void requestAddUsers(List<Long> userIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[28]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if(userIds.contains(myUserID)) {
            Log2.debug(strings[1], strings[28]+myUserID);
            CallbackUtils.notifyResult(callback, 871317, strings[5]);
        }else{
                AddUsersRequest request = new AddUsersRequest(userIds, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Same self-check as requestAddUsers: a list that includes the signed-in user fails with code
     * 871317 and strings[5] before any request is built.
     */
    public static void requestRemoveUsers(List<Long> userIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[35]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if(userIds.contains(myUserID)) {
            Log2.debug(strings[1], strings[35]+myUserID);
            CallbackUtils.notifyResult(callback, 871317, strings[5]);
        }else{
                RemoveUsersRequest request = new RemoveUsersRequest(userIds, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Profile fields go to the request unchanged; this method performs no checks on them.
     */
    public static void requestProfileUpdate(long userID, String nick, String signature, String gender, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[30]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{

                UpdateProfileRequest request = new UpdateProfileRequest(userID, nick, signature, gender, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Sends a batch of group approval events in a single request.
     */
    public static void requestApprovalEvents(Collection<GroupApprovalEvent> events, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[52]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
            ApprovalEventsRequest request = new ApprovalEventsRequest(events, myUserID, requestID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Removal request carrying a group id, an owner id and a collection of member ids.
     */
    public static void requestMembersRemoval(long groupId, long ownerId, Collection<Long> memberIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[33]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
                MembersRemovalRequest request = new MembersRemovalRequest(groupId, ownerId, memberIds, myUserID, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Mutable result holder returned by the send methods. It has no constructor arguments, so code
     * is 0 and message is null until the setters run.
     */
    public static final class ErrorResult
    {
        private int code;
        private String message;

        /**
         * Both setters return this, which lets buildSendResult set code and message and return the
         * result in one expression.
         */
        public final RequestDispatcher.ErrorResult setCode(int code){
            this.code = code;
            return this;
        }

        public final RequestDispatcher.ErrorResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public final String getMessage() {
            return this.message;
        }

        public final int getCode() {
            return this.code;
        }
    }

    /**
     * Removes a list of members from a group, registered under requestID.
     */
    public static void requestRemoveMembers(long groupId, List<Long> memberIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[43]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        } else{
            RemoveMembersRequest request = new RemoveMembersRequest(groupId, memberIds, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Refuses a transfer to the signed-in user's own id with code 871317 before building any
     * request.
     */
    public static void requestTransferOwner(long userID, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[20]);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if (userID == myUserID) {
            Log2.debug(strings[1], strings[19]+myUserID);
            CallbackUtils.notifyResult(callback, 871317, strings[5]);
        } else{
            TransferOwnerRequest request = new TransferOwnerRequest(userID, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }
    }

    /**
     * Action on one member of a group.
     */
    public static void requestMemberAction(long groupId, long memberId, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[32]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                MemberActionRequest request = new MemberActionRequest(groupId, memberId, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Collection variant that removes ids from a group.
     */
    public static void requestCollectionRemoval(long groupId, Collection<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[63]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                CollectionRemovalRequest request = new CollectionRemovalRequest(groupId, ids, myUserID, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Counterpart of requestMembersRemoval with the same argument layout.
     */
    public static void requestMembersAddition(long groupId, long ownerId, Collection<Long> memberIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[9]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                AddMembersRequest request = new AddMembersRequest(groupId, ownerId, memberIds, myUserID, requestID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Leaves a group, registered under requestId with the given callback.
     */
    public static void requestLeaveGroup(long groupId, long requestId, BasicCallback basicCallback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[14]+groupId);
            CallbackUtils.notifyResult(basicCallback, 871300, strings[0]);
        }else if(myUserID == groupId) {
            Log2.debug(strings[1], strings[15]+myUserID);
            CallbackUtils.notifyResult(basicCallback, 871317, strings[5]);
        }else{
                LeaveGroupRequest request = new LeaveGroupRequest(groupId, requestId, myUserID);
                request.setCallback(basicCallback);
                pendingRequests.put(requestId, request);
                RequestQueue.enqueue(request, null);
        }
    }

    /**
     * Refuses to act on the signed-in user's own id with code 871317.
     */
    public static void requestTargetUserAction(long userID, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[37]+userID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if(myUserID == userID) {
            Log2.debug(strings[1], strings[38]+myUserID);
            CallbackUtils.notifyResult(callback, 871317, strings[5]);
        }else{
                TargetUserActionRequest request = new TargetUserActionRequest(userID, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }
    }

    /**
     * A type of 1 selects FetchUserInfoRequest, and any other value selects
     * FetchUserInfoFallbackRequest.
     */
    public static void fetchUserInfo(int type, long userID, BasicCallback callback) {
        ImRequest request;
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L) {
            Log2.debug(strings[1], strings[46]);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                if(type == 1){
                    request = new FetchUserInfoRequest(userID, myUserID);
                }else{
                    request = new FetchUserInfoFallbackRequest(userID, myUserID);
                }

                request.setCallback(callback);
                // Keyed by the user id, so two fetches for the same user at once leave only the
                // later request in the map.
                pendingRequests.put(userID, request);
                RequestQueue.enqueue(request, null);
        }
    }

    /**
     * Queues a locally stored message. It returns false without a signed-in user and true once the
     * request is queued.
     */
    public static boolean sendLocalMessage(String retryID, long message) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            return false;
        }else{
            LocalMessageRequest request = new LocalMessageRequest(retryID, message, myUserID);
            // Uses the numeric message argument as the map key, in the same key space as request
            // ids.
            pendingRequests.put(message, request);
            RequestQueue.enqueue(request, null);
            return true;
        }
    }

    /**
     * Passes the target id and id list to a block-list request.
     */
    public static void requestBlockList(long targetId, List<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[39]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                BlockListRequest request = new BlockListRequest(targetId, ids, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Single-user deletion request, registered under requestID.
     */
    public static void requestDeleteUser(long userID, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[10]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                DeleteUserRequest request = new DeleteUserRequest(userID, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Counterpart of requestBlockUser; its not-signed-in log line likewise includes the target
     * user id.
     */
    public static void requestUnblockUser(long userID, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[44]+userID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                UnblockUserRequest request = new UnblockUserRequest(userID, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Removes the listed members from a group, registered under requestID.
     */
    public static void requestKickMembers(long groupId, List<Long> memberIds, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[66]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
            KickMembersRequest request = new KickMembersRequest(groupId, memberIds, requestID, myUserID);
            request.setCallback(callback);
            pendingRequests.put(requestID, request);
            RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Refuses a targetId equal to the signed-in user's id with code 871317 before building the
     * request.
     */
    public static void requestGroupNameAction(long targetId, int action, String name, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
            Log2.debug(strings[1], strings[7]);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else if (targetId == myUserID) {
            Log2.debug(strings[1], strings[6]+myUserID);
            CallbackUtils.notifyResult(callback, 871317, strings[5]);
        } else{
                GroupNameActionRequest request = new GroupNameActionRequest(targetId, action, name, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

    /**
     * Counterpart of requestBlockList with the same argument order.
     */
    public static void requestUnblockList(long targetId, List<Long> ids, long requestID, BasicCallback callback) {
        long myUserID = UserSession.getMyUserId();
        if(myUserID == 0L){
           Log2.debug(strings[1], strings[4]+myUserID);
            CallbackUtils.notifyResult(callback, 871300, strings[0]);
        }else{
                UnblockListRequest request = new UnblockListRequest(targetId, ids, requestID, myUserID);
                request.setCallback(callback);
                pendingRequests.put(requestID, request);
                RequestQueue.enqueue(request, null);
        }

    }

}
