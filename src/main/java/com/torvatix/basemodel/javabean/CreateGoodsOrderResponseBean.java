/*
 * Maps the reply to an order creation: status fields plus a result with the new order's id and the
 * amount to pay.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the order creating calls: the order to pay.
 */
public class CreateGoodsOrderResponseBean extends BaseResponseBean {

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
         * The order id arrives as a string here, unlike the long ids in the other beans, so keep
         * it as text when passing it on.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("actualPaymentAmount")
        private double actualPaymentAmount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getActualPaymentAmount() {
            return actualPaymentAmount;
        }

        public void setActualPaymentAmount(double actualPaymentAmount) {
            this.actualPaymentAmount = actualPaymentAmount;
        }
    }
}
