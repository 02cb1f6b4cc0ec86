/*
 * Models the reply to a repurchase submission: result wraps a repurchaseMsgResponse object holding
 * the commodity id, name, price and quantity. Gson fills result and repurchaseMsgResponse by
 * reflection on the private fields.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

public class SubmitSallingResponseBean  extends BaseResponseBean{

    @SerializedName("result")
    private ResultBean result;

    public static class ResultBean {

        @SerializedName("repurchaseMsgResponse")
        private repurchaseMsgResponseBean repurchaseMsgResponse;

        /**
         * The nested class name starts in lower case; refer to it exactly as written.
         */
        public static class repurchaseMsgResponseBean {
            /**
             * Stays 0 if the reply lacks an id.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("commodityName")
            private String commodityName;
            /**
             * Price and number are ints, so a fractional or out-of-range JSON value fails the
             * parse of the whole reply rather than being rounded.
             */
            @SerializedName("repurchasePrice")
            private int repurchasePrice;
            @SerializedName("repurchaseNumber")
            private int repurchaseNumber;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public int getRepurchasePrice() {
                return repurchasePrice;
            }

            public void setRepurchasePrice(int repurchasePrice) {
                this.repurchasePrice = repurchasePrice;
            }

            public int getRepurchaseNumber() {
                return repurchaseNumber;
            }

            public void setRepurchaseNumber(int repurchaseNumber) {
                this.repurchaseNumber = repurchaseNumber;
            }
        }
    }

}
