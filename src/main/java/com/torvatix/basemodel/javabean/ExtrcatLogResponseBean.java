/*
 * Maps one page of the extraction log reply: status fields, then a result holding a list of order
 * rows and an isLastPage flag. Gson fills the three nested levels from the matching keys, and the
 * beans only store and return values.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the by-product extraction log, one page of orders.
 */
public class ExtrcatLogResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so Gson can create it without an outer ExtrcatLogResponseBean; one instance
     * is one page.
     */
    public static class ResultBean {

        /**
         * Null if the key is absent or JSON null; the getter returns this same list, not a copy.
         */
        @SerializedName("subsidiaryOrderList")
        private List<SubsidiaryOrderListBean> subsidiaryOrderList;
        /**
         * isLastPage reads false when missing, so a reply without the flag looks as if more pages
         * follow.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<SubsidiaryOrderListBean> getSubsidiaryOrderList() {
            return subsidiaryOrderList;
        }

        public void setSubsidiaryOrderList(List<SubsidiaryOrderListBean> subsidiaryOrderList) {
            this.subsidiaryOrderList = subsidiaryOrderList;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * time is the booked delivery time.
         */
        public static class SubsidiaryOrderListBean {

            /**
             * id is the numeric row key, while orderNumber is a separate text value from the
             * reply.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("orderNumber")
            private String orderNumber;
            @SerializedName("productName")
            private String productName;
            /**
             * number is an int count, 0 when missing.
             */
            @SerializedName("number")
            private int number;
            /**
             * time stays a string in the reply's own format; parse it with that format before
             * comparing times.
             */
            @SerializedName("time")
            private String time;
            /**
             * deliveryStatus is a free string, so new status values pass through without a parse
             * error.
             */
            @SerializedName("deliveryStatus")
            private String deliveryStatus;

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

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDeliveryStatus() {
                return deliveryStatus;
            }

            public void setDeliveryStatus(String deliveryStatus) {
                this.deliveryStatus = deliveryStatus;
            }
        }
    }
}
