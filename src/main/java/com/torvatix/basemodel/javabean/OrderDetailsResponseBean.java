/*
 * Models the JSON reply for one goods order in full: "result" wraps a single order object carrying
 * recipient details, money figures, payment and shipping data, timestamps and the list of ordered
 * goods. Gson fills each field from its @SerializedName key, walking result →
 * sportOrderDetailsResponse → commodityOrderResponse entries, and absent keys stay null, 0, 0.0 or
 * false. No totals are worked out here: every amount is stored exactly as the JSON gives it, so
 * any relation between them is up to the server.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the goods order detail call.
 */
public class OrderDetailsResponseBean extends BaseResponseBean {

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
         * One order object, not a list; compare OrderListResponseBean, whose result holds a list
         * of a separate, smaller type.
         */
        @SerializedName("sportOrderDetailsResponse")
        private SportOrderDetailsResponseBean sportOrderDetailsResponse;

        public SportOrderDetailsResponseBean getSportOrderDetailsResponse() {
            return sportOrderDetailsResponse;
        }

        public void setSportOrderDetailsResponse(SportOrderDetailsResponseBean sportOrderDetailsResponse) {
            this.sportOrderDetailsResponse = sportOrderDetailsResponse;
        }

        public static class SportOrderDetailsResponseBean {

            /**
             * orderNumber is a String, so leading zeros or letters in it survive decoding.
             */
            @SerializedName("orderNumber")
            private String orderNumber;
            /**
             * currentState is a free string; no set of states is checked here, so code branching
             * on it must match the server's exact text.
             */
            @SerializedName("currentState")
            private String currentState;
            /**
             * Recipient fields are plain strings held as received, with no format checks on the
             * telephone or address.
             */
            @SerializedName("consignee")
            private String consignee;
            @SerializedName("telephone")
            private String telephone;
            @SerializedName("address")
            private String address;
            /**
             * discountIntegral is a whole count held as a long, while the other money figures are
             * doubles; a missing key leaves 0.
             */
            @SerializedName("discountIntegral")
            private long discountIntegral;
            /**
             * These doubles take the JSON number as is, in binary floating point, so add or
             * compare them with care: for example 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
             */
            @SerializedName("discountAmount")
            private double discountAmount;
            /**
             * actualAmount is not computed from price, number, freight or the discounts here; it
             * is whatever the server sent.
             */
            @SerializedName("actualAmount")
            private double actualAmount;
            @SerializedName("freight")
            private double freight;
            /**
             * balance is a double decoded as sent; a missing key leaves 0.0.
             */
            @SerializedName("balance")
            private double balance;
            /**
             * paymentMethod and remarks are raw strings, each null when its key is absent.
             */
            @SerializedName("paymentMethod")
            private String paymentMethod;
            @SerializedName("remarks")
            private String remarks;
            /**
             * orderTime, deliveryTime and receiptTime are unparsed strings, each null when its key
             * is absent, so test for null before formatting or parsing.
             */
            @SerializedName("orderTime")
            private String orderTime;
            @SerializedName("deliveryTime")
            private String deliveryTime;
            @SerializedName("receiptTime")
            private String receiptTime;
            /**
             * trackingNumber and courierCompany stay null when the reply lacks them.
             */
            @SerializedName("trackingNumber")
            private String trackingNumber;
            @SerializedName("courierCompany")
            private String courierCompany;
            /**
             * Null, not empty, if the key is absent; an empty JSON array gives an empty list.
             */
            @SerializedName("commodityOrderResponse")
            private List<CommodityOrderResponseBean> commodityOrderResponse;

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getCurrentState() {
                return currentState;
            }

            public void setCurrentState(String currentState) {
                this.currentState = currentState;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public long getDiscountIntegral() {
                return discountIntegral;
            }

            public void setDiscountIntegral(long discountIntegral) {
                this.discountIntegral = discountIntegral;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public void setDiscountAmount(double discountAmount) {
                this.discountAmount = discountAmount;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public void setActualAmount(double actualAmount) {
                this.actualAmount = actualAmount;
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

            public String getPaymentMethod() {
                return paymentMethod;
            }

            public void setPaymentMethod(String paymentMethod) {
                this.paymentMethod = paymentMethod;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getDeliveryTime() {
                return deliveryTime;
            }

            public void setDeliveryTime(String deliveryTime) {
                this.deliveryTime = deliveryTime;
            }

            public String getReceiptTime() {
                return receiptTime;
            }

            public void setReceiptTime(String receiptTime) {
                this.receiptTime = receiptTime;
            }

            public String getTrackingNumber() {
                return trackingNumber;
            }

            public void setTrackingNumber(String trackingNumber) {
                this.trackingNumber = trackingNumber;
            }

            public String getCourierCompany() {
                return courierCompany;
            }

            public void setCourierCompany(String courierCompany) {
                this.courierCompany = courierCompany;
            }

            public List<CommodityOrderResponseBean> getCommodityOrderResponse() {
                return commodityOrderResponse;
            }

            public void setCommodityOrderResponse(List<CommodityOrderResponseBean> commodityOrderResponse) {
                this.commodityOrderResponse = commodityOrderResponse;
            }

            /**
             * visible is false for goods no longer on sale.
             */
            public static class CommodityOrderResponseBean {

                /**
                 * Entry id is a long; a missing key leaves 0.
                 */
                @SerializedName("id")
                private long id;
                @SerializedName("commodityName")
                private String commodityName;
                @SerializedName("price")
                private double price;
                @SerializedName("image")
                private String image;
                /**
                 * number is an int count; nothing here multiplies price by number, so any line
                 * total must be worked out by the caller.
                 */
                @SerializedName("number")
                private int number;
                /**
                 * A missing key decodes as false, so an entry without it reads the same as one
                 * with visible set to false.
                 */
                @SerializedName("visible")
                private boolean visible;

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

                public boolean isVisible() {
                    return visible;
                }

                public void setVisible(boolean visible) {
                    this.visible = visible;
                }
            }
        }
    }
}
