/*
 * Models a JSON reply whose "result" holds a single int under "number", filled by Gson through
 * @SerializedName.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the produce-left call of a contract.
 */
public class ProductNumberResponseBean extends BaseResponseBean {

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
         * A missing key leaves 0, the same as a real zero count.
         */
        @SerializedName("number")
        private int number;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
