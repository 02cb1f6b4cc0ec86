/*
 * Models the JSON reply of a sign-in: "result" carries a token together with the name of the
 * header it belongs in, chat credentials, a user id and a bind flag. Gson fills each field from
 * its @SerializedName key, and absent keys stay null or false.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the login calls.
 */
public class LoginResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * tokenName is the header the token goes in. bind is false for a third-party account not yet
     * bound to a phone; nothing else is set then.
     */
    public static class ResultBean {

        @SerializedName("tokenName")
        private String tokenName;
        @SerializedName("token")
        private String token;
        @SerializedName("imName")
        private String imName;
        @SerializedName("imPassword")
        private String imPassword;
        /**
         * userId is a String here, unlike the long ids of the other reply types, so compare it as
         * text.
         */
        @SerializedName("userId")
        private String userId;
        /**
         * A missing "bind" key decodes as false, the same as an explicit false, so the two cases
         * can't be told apart here.
         */
        @SerializedName("bind")
        private boolean bind;

        public String getTokenName() {
            return tokenName;
        }

        public void setTokenName(String tokenName) {
            this.tokenName = tokenName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getImName() {
            return imName;
        }

        public void setImName(String imName) {
            this.imName = imName;
        }

        public String getImPassword() {
            return imPassword;
        }

        public void setImPassword(String imPassword) {
            this.imPassword = imPassword;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }
    }
}
