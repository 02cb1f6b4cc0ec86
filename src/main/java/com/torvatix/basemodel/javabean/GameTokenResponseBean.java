/*
 * Maps the game token reply through two nested levels, result and then tokenResponse, down to one
 * token string.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the game token call.
 */
public class GameTokenResponseBean extends BaseResponseBean {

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
         * Either level may be null when its key is missing, so reading the token needs a null
         * check on getResult() and then on getTokenResponse() before calling getToken().
         */
        @SerializedName("tokenResponse")
        private TokenResponseBean tokenResponse;

        public TokenResponseBean getTokenResponse() {
            return tokenResponse;
        }

        public void setTokenResponse(TokenResponseBean tokenResponse) {
            this.tokenResponse = tokenResponse;
        }

        public static class TokenResponseBean {

            @SerializedName("token")
            private String token;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }
    }
}
