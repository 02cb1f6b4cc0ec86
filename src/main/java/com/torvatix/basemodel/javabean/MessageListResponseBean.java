/*
 * Models one JSON page of message summaries: "result" holds a list of entries with id, type, time
 * and read flag, plus isLastPage. Gson fills each field from its @SerializedName key, and missing
 * keys stay null, 0 or false. Unlike the detail reply, an entry here carries no message content,
 * only the id.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the message list call, one page of messages.
 */
public class MessageListResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("messageListResponses")
        private List<MessageListResponsesBean> messageListResponses;
        /**
         * A missing key reads as false, meaning more pages.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<MessageListResponsesBean> getMessageListResponses() {
            return messageListResponses;
        }

        public void setMessageListResponses(List<MessageListResponsesBean> messageListResponses) {
            this.messageListResponses = messageListResponses;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class MessageListResponsesBean {

            /**
             * long id of the message; 0 if the key is missing.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("messageType")
            private String messageType;
            @SerializedName("time")
            private String time;
            /**
             * Field and key are both "readed"; the JSON must use that exact key or the flag stays
             * false, which reads as unread.
             */
            @SerializedName("readed")
            private boolean readed;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getMessageType() {
                return messageType;
            }

            public void setMessageType(String messageType) {
                this.messageType = messageType;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public boolean isReaded() {
                return readed;
            }

            public void setReaded(boolean readed) {
                this.readed = readed;
            }
        }
    }
}
