/*
 * Holds the payment status reply: the base fields, a result, and inside it a statusQueryResponse
 * object with one boolean. Reaching the flag takes getResult, then getStatusQueryResponse, then
 * isOrderState, and either of the first two can be null when Gson finds no key for it.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the payment status query.
 */
public class ThirdPayResultResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("statusQueryResponse")
        private StatusQueryResponseBean statusQueryResponse;

        public StatusQueryResponseBean getStatusQueryResponse() {
            return statusQueryResponse;
        }

        public void setStatusQueryResponse(StatusQueryResponseBean statusQueryResponse) {
            this.statusQueryResponse = statusQueryResponse;
        }

        /**
         * orderState is true once the order is paid.
         */
        public static class StatusQueryResponseBean {

            /**
             * Defaults to false when the key is absent, which reads the same as unpaid.
             */
            @SerializedName("orderState")
            private boolean orderState;

            public boolean isOrderState() {
                return orderState;
            }

            public void setOrderState(boolean orderState) {
                this.orderState = orderState;
            }
        }
    }
}
