/*
 * Gson model for a verification code response: the "result" object becomes a ResultBean holding
 * one string.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the verification code calls.
 */
public class ValidateCodeResponseBean extends BaseResponseBean {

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
         * Kept as a String, null when the server omits the key; Gson also accepts a JSON number
         * here and stores its digits as text.
         */
        @SerializedName("verificationCode")
        private String verificationCode;

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }
    }
}
