// Stand-in for JMessage's Message: one message of a conversation, from fromUser to targetId.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

public class Message {
    private final String fromUser;
    private final String targetId;
    private final MessageContent content;
    private final long createTime;

    public Message(String fromUser, String targetId, MessageContent content, long createTime) {
        this.fromUser = fromUser;
        this.targetId = targetId;
        this.content = content;
        this.createTime = createTime;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public long getCreateTime() {
        return createTime;
    }
}
