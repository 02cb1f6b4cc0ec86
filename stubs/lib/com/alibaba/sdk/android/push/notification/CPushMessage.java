// Stand-in for Aliyun push's CPushMessage: a transparent (pass-through) message.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String appId;
    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String appId, String messageId, String title, String content) {
        this.appId = appId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
