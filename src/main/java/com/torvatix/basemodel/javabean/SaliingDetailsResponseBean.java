/*
 * Holds the reply of one sale detail call: the base fields plus a result object that Gson fills
 * from the keys named in the annotations. The result carries one sale's id, product name,
 * repurchase count, repurchase price and status, the same five keys each row of
 * SaliingInfoResponseBean carries, though the two are separate types.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the sale detail call.
 */
public class SaliingDetailsResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("id")
        private long id;
        @SerializedName("productName")
        private String productName;
        @SerializedName("repurchaseNumber")
        private int repurchaseNumber;
        /**
         * A price parsed into a double; an absent key gives 0.0, which reads the same as a real
         * zero price.
         */
        @SerializedName("repurchasePrice")
        private double repurchasePrice;
        @SerializedName("saleStatus")
        private String saleStatus;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getRepurchaseNumber() {
            return repurchaseNumber;
        }

        public void setRepurchaseNumber(int repurchaseNumber) {
            this.repurchaseNumber = repurchaseNumber;
        }

        public double getRepurchasePrice() {
            return repurchasePrice;
        }

        public void setRepurchasePrice(double repurchasePrice) {
            this.repurchasePrice = repurchasePrice;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }
    }
}
