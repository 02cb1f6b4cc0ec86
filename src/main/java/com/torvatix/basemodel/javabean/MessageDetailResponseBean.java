/*
 * Models the JSON reply for a single message: "result" wraps one nested object holding the
 * message's type, time and content, all as strings. Gson fills fields from their @SerializedName
 * keys, so reading the content takes three getters, getResult, getMessageDetailResponseDTO and
 * getMessageContent, and any level may be null when its key is absent.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the message detail call.
 */
public class MessageDetailResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * A single object here, not a list as in the list replies; null when the key is missing or
         * JSON null.
         */
        @SerializedName("messageDetailResponseDTO")
        private MessageDetailResponseDTOBean messageDetailResponseDTO;

        public MessageDetailResponseDTOBean getMessageDetailResponseDTO() {
            return messageDetailResponseDTO;
        }

        public void setMessageDetailResponseDTO(MessageDetailResponseDTOBean messageDetailResponseDTO) {
            this.messageDetailResponseDTO = messageDetailResponseDTO;
        }

        public static class MessageDetailResponseDTOBean {

            /**
             * messageType is a raw string; no set of allowed values is enforced here.
             */
            @SerializedName("messageType")
            private String messageType;
            /**
             * time stays the unparsed string from the JSON.
             */
            @SerializedName("time")
            private String time;
            @SerializedName("messageContent")
            private String messageContent;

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

            public String getMessageContent() {
                return messageContent;
            }

            public void setMessageContent(String messageContent) {
                this.messageContent = messageContent;
            }
        }
    }
}
