/*
 * Models one JSON page of goods orders: "result" holds a list of order summaries plus an
 * isLastPage flag, and each summary holds its own list of ordered goods. Gson fills every field
 * from its @SerializedName key, leaving null, 0, 0.0 or false where a key is absent. The nested
 * types share names with those of OrderDetailsResponseBean but are separate classes with fewer
 * fields, so a summary can't be handed where a detail object is expected.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the goods order list call, one page of orders.
 */
public class OrderListResponseBean extends BaseResponseBean {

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
         * One entry per order on this page; null if the key is missing.
         */
        @SerializedName("sportOrderDetailsResponses")
        private List<SportOrderDetailsResponsesBean> sportOrderDetailsResponses;
        /**
         * A missing key decodes as false, which reads as more pages to come.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<SportOrderDetailsResponsesBean> getSportOrderDetailsResponses() {
            return sportOrderDetailsResponses;
        }

        public void setSportOrderDetailsResponses(List<SportOrderDetailsResponsesBean> sportOrderDetailsResponses) {
            this.sportOrderDetailsResponses = sportOrderDetailsResponses;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class SportOrderDetailsResponsesBean {

            /**
             * long id, 0 if missing; the detail reply's order object has no id field, so this id
             * exists only on summaries.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("orderNumber")
            private String orderNumber;
            @SerializedName("actualPaymentAmount")
            private double actualPaymentAmount;
            @SerializedName("orderTime")
            private String orderTime;
            /**
             * currentState is a raw string; code that branches on it must match the server's exact
             * text.
             */
            @SerializedName("currentState")
            private String currentState;
            /**
             * Null, not empty, when the key is absent.
             */
            @SerializedName("commodityOrderResponse")
            private List<CommodityOrderResponseBean> commodityOrderResponse;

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

            public double getActualPaymentAmount() {
                return actualPaymentAmount;
            }

            public void setActualPaymentAmount(double actualPaymentAmount) {
                this.actualPaymentAmount = actualPaymentAmount;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getCurrentState() {
                return currentState;
            }

            public void setCurrentState(String currentState) {
                this.currentState = currentState;
            }

            public List<CommodityOrderResponseBean> getCommodityOrderResponse() {
                return commodityOrderResponse;
            }

            public void setCommodityOrderResponse(List<CommodityOrderResponseBean> commodityOrderResponse) {
                this.commodityOrderResponse = commodityOrderResponse;
            }

            /**
             * Ordered-goods entry with the same keys as in the detail reply, minus visible.
             */
            public static class CommodityOrderResponseBean {

                @SerializedName("id")
                private long id;
                @SerializedName("commodityName")
                private String commodityName;
                /**
                 * price is a double decoded as sent; a missing key leaves 0.0.
                 */
                @SerializedName("price")
                private double price;
                @SerializedName("image")
                private String image;
                /**
                 * number is an int count; no line total is computed from it and price.
                 */
                @SerializedName("number")
                private int number;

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

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }
            }
        }
    }
}
