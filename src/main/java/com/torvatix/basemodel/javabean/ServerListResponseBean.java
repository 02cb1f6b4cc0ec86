/*
 * Holds the customer service list: the base fields, a result wrapping one list, and one nested
 * entry per service person. Unlike the paged lists, the result carries no isLastPage flag, so
 * nothing here tells the caller to ask for more. Gson fills each field from the annotated key,
 * leaving null, zero or false where the key is absent.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the customer service list call.
 */
public class ServerListResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("customerServiceDTOList")
        private List<CustomerServiceDTOListBean> customerServiceDTOList;

        public List<CustomerServiceDTOListBean> getCustomerServiceDTOList() {
            return customerServiceDTOList;
        }

        public void setCustomerServiceDTOList(List<CustomerServiceDTOListBean> customerServiceDTOList) {
            this.customerServiceDTOList = customerServiceDTOList;
        }

        /**
         * username is the IM account of the service person.
         */
        public static class CustomerServiceDTOListBean {

            @SerializedName("id")
            private long id;
            @SerializedName("username")
            private String username;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("avatar")
            private String avatar;
            /**
             * Online state read from the key onLine with a capital L; the JSON must use that exact
             * spelling, since a key such as online would leave the field false.
             */
            @SerializedName("onLine")
            private boolean onLine;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            /**
             * Keeps the get prefix for a boolean and returns false when the key was absent, so
             * missing data reads as offline.
             */
            public boolean getOnLine() {
                return onLine;
            }

            public void setOnLine(boolean onLine) {
                this.onLine = onLine;
            }
        }
    }
}
