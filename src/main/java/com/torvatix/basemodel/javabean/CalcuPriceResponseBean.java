/*
 * Maps the price calculation reply: the inherited status fields plus a nested result carrying the
 * amounts and integral figures. Gson fills ResultBean from the "result" key; if that key is absent
 * or null, getResult returns null, so check it before reading any amount.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the goods order price calculation.
 */
public class CalcuPriceResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so Gson can create it without an outer CalcuPriceResponseBean instance.
     */
    public static class ResultBean {

        /**
         * Money figures are doubles read as sent; any field missing from the reply stays 0.0,
         * which looks the same as a real zero.
         */
        @SerializedName("totalAmount")
        private double totalAmount;
        @SerializedName("freight")
        private double freight;
        @SerializedName("balance")
        private double balance;
        /**
         * Integral figures are longs, kept apart from the money doubles; deductIntegral and
         * deductAmount both come from the reply, and this class does not derive one from the
         * other.
         */
        @SerializedName("totalIntegral")
        private long totalIntegral;
        @SerializedName("deductIntegral")
        private long deductIntegral;
        @SerializedName("deductAmount")
        private double deductAmount;

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public long getTotalIntegral() {
            return totalIntegral;
        }

        public void setTotalIntegral(long totalIntegral) {
            this.totalIntegral = totalIntegral;
        }

        public long getDeductIntegral() {
            return deductIntegral;
        }

        public void setDeductIntegral(long deductIntegral) {
            this.deductIntegral = deductIntegral;
        }

        public double getDeductAmount() {
            return deductAmount;
        }

        public void setDeductAmount(double deductAmount) {
            this.deductAmount = deductAmount;
        }
    }
}
