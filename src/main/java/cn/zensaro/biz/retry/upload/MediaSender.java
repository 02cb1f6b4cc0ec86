/*
 * Holds the state of one media upload, for either a chat message or a bare file, and reports its
 * outcome. start records the file, content type, callback and cancel checker and derives a media
 * id, or reports failure at once when the file is missing. onResult then applies the upload
 * result. With a message, it marks the message failed or stores the uploaded content in its
 * conversation, invokes the callback, and removes the task from MediaUploadManager. Without a
 * message, it only passes the result and extra data to the callback.
 */
package cn.zensaro.biz.retry.upload;

import cn.zensaro.a.c.Log2;
import cn.zensaro.core.task.CancelChecker;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.zensaro.biz.chatroom.ChatRoomMessage;
import cn.zensaro.biz.k.CallbackUtils;
import cn.zensaro.biz.k.MediaIdUtils;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

class MediaSender implements Uploadable {
  /**
   * Text table read by the warning logs and by the missing-file result in start; set once in the
   * static block.
   */
  private static final String[] strings;

  static {
    // Decodes the obfuscated string table by XOR with a rotating five-value key.
    String[] decoded = new String[3];
    String encoded = "";
    int stage = -1;
    int index = 0;
    next: while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int decoding;
      if (length <= 1) {
        pos = 0;
        decoding = 1;
      } else {
        pos = 0;
        decoding = 0;
      }
      while (true) {
        if (decoding != 0) {
          int keyPos = pos;
          while (true) {
            char ch = chars[pos];
            int key;
            switch (keyPos % 5) {
              case 0:
                key = 30;
                break;
              case 1:
                key = 47;
                break;
              case 2:
                key = 65;
                break;
              case 3:
                key = 8;
                break;
              default:
                key = 5;
                break;
            }
            chars[pos] = (char) (ch ^ key);
            keyPos++;
            if (length != 0) {
              break;
            }
            pos = length;
          }
          pos = keyPos;
          decoding = 0;
          continue;
        }
        if (length <= pos) {
          String value = new String(chars).intern();
          switch (stage) {
            case 0:
              decoded[index] = value;
              index = 2;
              encoded = "";
              stage = 1;
              continue next;
            case 1:
              decoded[index] = value;
              strings = decoded;
              break next;
            default:
              decoded[index] = value;
              encoded = "";
              stage = 0;
              index = 1;
              continue next;
          }
        }
        decoding = 1;
      }
    }
  }

  ChatRoomMessage message;
  String mediaId;
  MediaContent mediaContent;
  File file;
  ContentType contentType;
  CancelChecker cancelChecker;
  private BasicCallback callback;
  /**
   * Selects message mode. It is set in start only after the file check passes, so it stays false
   * on the missing-file path.
   */
  boolean hasMessage = false;
  String fileName = null;

  /**
   * Any nonzero code counts as failure. With a message, code 0 marks the content as uploaded and
   * saves it through sendMedia. Any other code writes send_fail into the conversation, and a
   * warning is logged when the conversation is missing or the update fails.
   */
  final void onResult(boolean fileUploaded, int code, String jsonResult, String callbackData) {
    if ((code != 0) && (this.hasMessage)) {
      MessageStatus status = MessageStatus.send_fail;
      AbstractConversation conversation = ConversationManager.getInstance().getConversation(this.message.getTargetType(),
          this.message.getTargetID(), this.message.getTargetAppKey());
      if (!(conversation != null && conversation.updateMessageStatus(this.message, status))) {
        Log2.warn(strings[1], strings[0]);
      }
    } else if (this.hasMessage) {
      this.mediaContent.setFileUploaded(fileUploaded);
      if (!(sendMedia())) {
        Log2.warn(strings[1], strings[0]);
      }
    }
    // With a message, the callback gets only code and jsonResult. Without one, callbackData is
    // passed as one extra argument.
    if (this.callback != null) {
      if (this.hasMessage) {
        CallbackUtils.invokeCallback(this.callback, code, jsonResult);
      } else {
        CallbackUtils.invokeCallbackWithData(this.callback, code, jsonResult, new Object[] { callbackData });
      }
    }
    // Runs after the callback and only in message mode, keyed by the message's target id, app key
    // and id.
    if (this.hasMessage)
      MediaUploadManager.removeTask(this.message.getTargetID(), this.message.getTargetAppKey(), this.message.getId());
  }

  @Override
  public boolean start(File file, String fileName,
      ContentType contentType, ChatRoomMessage message,
      BasicCallback callback, CancelChecker cancelChecker) {
    // Stored before the file check, so a missing or null file can still be reported through
    // onResult.
    this.callback = callback;
    if ((file != null) && (file.exists())) {
      this.fileName = fileName;
      String id;
      if (message != null) {
        this.hasMessage = true;
        this.message = message;
        this.mediaContent = ((MediaContent) message.getContent());
        // The media id comes from the message content's own media id, or otherwise from fileName.
        id = MediaIdUtils.fromMediaId(this.mediaContent.getMediaID());
      } else {
        this.hasMessage = false;
        id = MediaIdUtils.fromFileName(fileName);
      }
      this.mediaId = id;
      this.contentType = contentType;
      this.file = file;
      // A null checker is replaced by one that never reports cancellation, so later reads of
      // cancelChecker need no null test.
      this.cancelChecker = cancelChecker == null ? new CancelChecker() {
        @Override
        public final boolean isCancelled() {
          return false;
        }
      } : cancelChecker;
      return true;
    }
    // hasMessage is still false here, so onResult only hands the nonzero code and table text to
    // the callback with null data. Returning false tells the caller not to proceed.
    onResult(false, 871309, strings[2], null);
    return false;
  }

  /**
   * Needs message and mediaContent set by start in message mode. Returns false when the
   * conversation is not found or rejects the content update.
   */
  final boolean sendMedia() {
    AbstractConversation conversation = ConversationManager.getInstance().getConversation(
        this.message.getTargetType(), this.message.getTargetID(),
        this.message.getTargetAppKey());
    return conversation != null && conversation.updateMessageContent(this.message, this.mediaContent);
  }
}
