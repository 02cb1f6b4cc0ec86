/*
 * Tracks outgoing single and group messages whose send is still outstanding, so they can all be
 * flagged as failed at once. enqueue and dequeue turn a message into a string key through
 * buildKey, then add it to or remove it from the shared static pending list. markAllFailed splits
 * each key back into target id, app key or group marker, and message id. It looks up the
 * conversation, writes send_fail into its message table, then empties the list. Chatroom messages
 * are never queued, only logged.
 */
package cn.zensaro.biz.retry;

import android.database.sqlite.SQLiteException;

import cn.zensaro.a.c.Log2;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.conversation.MessageDao;
import cn.zensaro.biz.chatroom.AbstractConversation;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RetryQueue {
   /**
    * Text table read by the logging calls below, with index 0 as the log tag; filled once by the
    * static block.
    */
   private static final String[] strings;
   /**
    * Holds the keys built by buildKey in insertion order, and duplicates are allowed.
    */
   private static List<String> pending;

   static {
      // Decodes the obfuscated string table by XOR with a rotating five-value key.
      String[] decoded = new String[5];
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
                     key = 103;
                     break;
                  case 1:
                     key = 89;
                     break;
                  case 2:
                     key = 61;
                     break;
                  case 3:
                     key = 4;
                     break;
                  default:
                     key = 60;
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
                  encoded = "";
                  stage = 1;
                  index = 2;
                  continue next;
               case 1:
                  decoded[index] = value;
                  encoded = "";
                  stage = 2;
                  index = 3;
                  continue next;
               case 2:
                  decoded[index] = value;
                  encoded = "";
                  stage = 3;
                  index = 4;
                  continue next;
               case 3:
                  decoded[index] = value;
                  strings = decoded;
                  pending = new ArrayList<>();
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

   /**
    * Reads the third separator-delimited part of a key as the message id. A null key gives 0, and
    * so does a non-numeric part, after a log line. For "u1/abc/42" the result is 42.
    */
   private static int getMessageId(String key) {
      if(key != null) {
         String part = key.split(File.separator)[2];

         try {
            return Integer.parseInt(part);
         } catch (NumberFormatException e) {
            Log2.error(strings[0], strings[2]);
         }
      }

      return 0;
   }

   /**
    * Each key is decoded in reverse of buildKey: part 0 is the target id, and part 1 is "group"
    * for groups or otherwise the app key of a single conversation.
    */
   public static void markAllFailed() {
      for (String key : pending) {
         String second = "";
         if(key != null) {
            second = key.split(File.separator)[1];
         }

         String first = null;
         if(key != null) {
            first = key.split(File.separator)[0];
         }

         String appKeyPart = "";
         int messageId = getMessageId(key);
         ConversationType type;
         // Example: "g7/group/5" looks up group g7 with an empty app key, while "u1/abc/42" looks
         // up single u1 under app key abc, with message 42.
         if(ConversationType.group.name().equals(second)) {
            type = ConversationType.group;
         } else {
            type = ConversationType.single;
            appKeyPart = second;
         }

         AbstractConversation conversation = ConversationManager.getInstance().getConversation(type, first, appKeyPart);
         if(conversation != null) {
            // A database error for one key is printed and the loop moves on to the next key
            // instead of stopping.
            try {
               MessageDao.updateMessageStatus(conversation.getMessageTableName(), messageId, MessageStatus.send_fail);
            } catch (SQLiteException e) {
               e.printStackTrace();
            }
         } else {
            Log2.debug(strings[0], strings[4]);
         }
      }

      // Cleared only after the loop, so each queued key is marked once per call and the next batch
      // starts empty.
      pending.clear();
   }

   /**
    * Chatroom messages are skipped with a debug log. Other types are keyed and appended even if
    * the same key is already queued.
    */
   public static void enqueue(String appKey, String targetId, ConversationType type, int messageId) {
      if(type == ConversationType.chatroom) {
         Log2.debug(strings[0], strings[1]);
      } else {
         String key = buildKey(appKey, targetId, type, messageId);
         if(key != null) {
            pending.add(key);
         }

      }
   }

   /**
    * List.remove(Object) drops only the first equal key. The four arguments must match those given
    * to enqueue for the key to be found.
    */
   public static void dequeue(String appKey, String targetId, ConversationType type, int messageId) {
      if(type == ConversationType.chatroom) {
         Log2.debug(strings[0], strings[3]);
      } else {
         String key = buildKey(appKey, targetId, type, messageId);
         if(key != null) {
            pending.remove(key);
         }

      }
   }

   /**
    * Joins targetId, a middle part and messageId with File.separator ("/" on Android). The middle
    * part is the app key for single, the type name "group" for group, and empty for any other
    * type. For example, single, target u1, app key abc, id 42 gives "u1/abc/42".
    */
   private static String buildKey(String appKey, String targetId, ConversationType type, int messageId) {
      String targetStr;
      switch(type) {
      case single:
         targetStr = appKey;
         break;
      case group:
         targetStr = type.name();
         break;
      default:
         targetStr = "";
      }

      return targetId + File.separator + targetStr + File.separator + messageId;
   }
}
