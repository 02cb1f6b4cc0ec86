/*
 * Holds one page of the main product pick-up log as Gson parses it: the outer bean adds a result
 * to the base fields, the result holds the page's order rows and a last-page flag, and each row
 * describes one order. Gson fills every field from the JSON key named in its annotation, so a key
 * missing from the reply leaves the field at its Java default: null for the list and strings, 0
 * for numbers, false for the flag. A caller reads getResult, walks the list and checks isLastPage
 * to decide whether to ask for another page.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the main product pick-up log, one page of orders.
 */
public class RecoveryLogResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("mainOrderListResponseDTOs")
        private List<MainOrderListResponseDTOsBean> mainOrderListResponseDTOs;
        /**
         * Read from the key isLastPage; the setter being named setLastPage does not affect
         * parsing, since Gson binds to the field and not to the methods.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<MainOrderListResponseDTOsBean> getMainOrderListResponseDTOs() {
            return mainOrderListResponseDTOs;
        }

        public void setMainOrderListResponseDTOs(List<MainOrderListResponseDTOsBean> mainOrderListResponseDTOs) {
            this.mainOrderListResponseDTOs = mainOrderListResponseDTOs;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class MainOrderListResponseDTOsBean {

            /**
             * Row id as a long; it is 0 when the key is absent.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("orderNumber")
            private String orderNumber;
            @SerializedName("productName")
            private String productName;
            /**
             * Item count of the order; it is 0 when the key is absent.
             */
            @SerializedName("number")
            private int number;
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

            public String getDeliveryStatus() {
                return deliveryStatus;
            }

            public void setDeliveryStatus(String deliveryStatus) {
                this.deliveryStatus = deliveryStatus;
            }
        }
    }
}
