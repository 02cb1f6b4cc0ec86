/*
 * Models a price calculation reply whose result carries four numbers: two double amounts and two
 * long amounts, each set from its annotated key by Gson.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

public class TaoCanCalcPriceResponseBean extends BaseResponseBean {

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
         * The double fields hold decimal values approximately; for example, 0.1 plus 0.2 gives
         * 0.30000000000000004, so round before display or equality checks.
         */
        @SerializedName("diKouJine")
        private double diKouJine;
        /**
         * The long fields reject a fractional JSON value, which fails the whole reply, and stay 0
         * when the key is absent.
         */
        @SerializedName("diKouJiFen")
        private long diKouJiFen;
        @SerializedName("zongJine")
        private double zongJine;
        @SerializedName("zongJiFen")
        private long zongJiFen;

        public double getDiKouJine() {
            return diKouJine;
        }

        public void setDiKouJiFen(long diKouJiFen) {
            this.diKouJiFen = diKouJiFen;
        }

        public double getZongJine() {
            return zongJine;
        }

        public void setDiKouJine(double diKouJine) {
            this.diKouJine = diKouJine;
        }

        public long getDiKouJiFen() {
            return diKouJiFen;
        }

        public void setZongJiFen(long zongJiFen) {
            this.zongJiFen = zongJiFen;
        }

        public long getZongJiFen() {
            return zongJiFen;
        }

        public void setZongJine(double zongJine) {
            this.zongJine = zongJine;
        }
    }
}
