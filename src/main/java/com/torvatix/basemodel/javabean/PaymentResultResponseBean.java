/*
 * Models the JSON reply that hands the client what it needs to start a payment: "result" holds an
 * alipay block with one order string and a wxpay block with app, partner, prepay, package, nonce,
 * timestamp and sign values. Gson fills each field from its @SerializedName key; a block whose key
 * is absent stays null, so a reader finds the filled block by testing each getter for null. All
 * values are strings passed on as received, and nothing here builds or checks the signature.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the create payment call; only the block of the chosen way is set.
 */
public class PaymentResultResponseBean extends BaseResponseBean {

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
         * Null when the reply has no "alipay" key; test before calling getOrderStr.
         */
        @SerializedName("alipay")
        private AlipayBean alipay;
        /**
         * Null when the reply has no "wxpay" key.
         */
        @SerializedName("wxpay")
        private WxpayBean wxpay;

        public AlipayBean getAlipay() {
            return alipay;
        }

        public void setAlipay(AlipayBean alipay) {
            this.alipay = alipay;
        }

        public WxpayBean getWxpay() {
            return wxpay;
        }

        public void setWxpay(WxpayBean wxpay) {
            this.wxpay = wxpay;
        }

        public static class AlipayBean {

            /**
             * Held as one opaque string; this class neither splits nor parses it.
             */
            @SerializedName("orderStr")
            private String orderStr;

            public String getOrderStr() {
                return orderStr;
            }

            public void setOrderStr(String orderStr) {
                this.orderStr = orderStr;
            }
        }

        /**
         * Each value stays null when its key is missing.
         */
        public static class WxpayBean {

            @SerializedName("appId")
            private String appId;
            @SerializedName("partnerId")
            private String partnerId;
            @SerializedName("prepayId")
            private String prepayId;
            @SerializedName("package")
            private String packageValue;
            @SerializedName("nonceStr")
            private String nonceStr;
            /**
             * timeStamp is typed as String, so it is passed on as text without numeric conversion.
             */
            @SerializedName("timeStamp")
            private String timeStamp;
            /**
             * sign is carried as received; this class neither computes nor verifies it.
             */
            @SerializedName("sign")
            private String sign;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public void setPartnerId(String partnerId) {
                this.partnerId = partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public void setPrepayId(String prepayId) {
                this.prepayId = prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public void setNonceStr(String nonceStr) {
                this.nonceStr = nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(String timeStamp) {
                this.timeStamp = timeStamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
