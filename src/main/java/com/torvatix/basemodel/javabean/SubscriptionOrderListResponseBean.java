/*
 * Holds one page of subscription orders: the base fields, a result with the page's order rows and
 * an isLastPage flag, and the row type with order number, type, state, amounts, order time, goods
 * name and cycle. Gson binds each field to the JSON key in its annotation, so absent keys give
 * null strings, zero amounts and a zero cycle. A caller walks getSubscriptionOrdersResponse, shows
 * each row and asks for the next page only while isLastPage is false.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the subscription order list call, one page of orders.
 */
public class SubscriptionOrderListResponseBean extends BaseResponseBean {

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
         * Null if the reply lacks the key.
         */
        @SerializedName("subscriptionOrdersResponse")
        private List<SubscriptionOrdersResponseBean> subscriptionOrdersResponse;
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<SubscriptionOrdersResponseBean> getSubscriptionOrdersResponse() {
            return subscriptionOrdersResponse;
        }

        public void setSubscriptionOrdersResponse(List<SubscriptionOrdersResponseBean> subscriptionOrdersResponse) {
            this.subscriptionOrdersResponse = subscriptionOrdersResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Nested row type, not a subclass of BaseResponseBean despite its name.
         */
        public static class SubscriptionOrdersResponseBean {

            @SerializedName("id")
            private long id;
            @SerializedName("orderNumber")
            private String orderNumber;
            /**
             * Order type and current state stay raw strings; no enum or check limits the values
             * the server may send.
             */
            @SerializedName("orderType")
            private String orderType;
            @SerializedName("currentState")
            private String currentState;
            /**
             * Order amount and refunded amount are separate doubles; any net figure is left to the
             * caller, for example amount 30.0 and refundAmount 10.0 give 20.0 by subtraction
             * there.
             */
            @SerializedName("amount")
            private double amount;
            @SerializedName("refundAmount")
            private double refundAmount;
            /**
             * Order time kept as the raw JSON string, not parsed into a date.
             */
            @SerializedName("orderTime")
            private String orderTime;
            @SerializedName("commodityName")
            private String commodityName;
            /**
             * Cycle as an int; it is 0 when the key is missing, which cannot be told apart from a
             * sent 0.
             */
            @SerializedName("subscriptionCycle")
            private int subscriptionCycle;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getCurrentState() {
                return currentState;
            }

            public void setCurrentState(String currentState) {
                this.currentState = currentState;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getRefundAmount() {
                return refundAmount;
            }

            public void setRefundAmount(double refundAmount) {
                this.refundAmount = refundAmount;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public int getSubscriptionCycle() {
                return subscriptionCycle;
            }

            public void setSubscriptionCycle(int subscriptionCycle) {
                this.subscriptionCycle = subscriptionCycle;
            }
        }
    }
}
