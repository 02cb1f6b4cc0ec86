/*
 * Gson model for a user info response: the "result" object becomes a ResultBean whose four String
 * fields are read by their @SerializedName keys, each null when its key is absent.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the user info calls.
 */
public class UserInfoResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested so Gson can create it on its own; its fields are plain Strings taken as sent,
     * with no format check.
     */
    public static class ResultBean {

        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Same key name as the address beans' telephone but a separate field; nothing links the
         * two.
         */
        @SerializedName("telephone")
        private String telephone;
        @SerializedName("imPassword")
        private String imPassword;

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

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getImPassword() {
            return imPassword;
        }

        public void setImPassword(String imPassword) {
            this.imPassword = imPassword;
        }
    }
}
