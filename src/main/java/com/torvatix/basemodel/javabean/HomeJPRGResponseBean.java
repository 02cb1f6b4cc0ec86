/*
 * Maps the recommended subscriptions reply: status fields plus a result holding a list of entries,
 * each an id, a name, an image and a price.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the recommended subscriptions call.
 */
public class HomeJPRGResponseBean extends BaseResponseBean {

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
         * List order follows the JSON array; null when the key is missing, and the getter returns
         * the list itself, not a copy.
         */
        @SerializedName("subscriptionRecommendResponse")
        private List<SubscriptionRecommendResponseBean> subscriptionRecommendResponse;

        public List<SubscriptionRecommendResponseBean> getSubscriptionRecommendResponse() {
            return subscriptionRecommendResponse;
        }

        public void setSubscriptionRecommendResponse(List<SubscriptionRecommendResponseBean> subscriptionRecommendResponse) {
            this.subscriptionRecommendResponse = subscriptionRecommendResponse;
        }

        /**
         * Static nested, so Gson can create each entry without an outer instance.
         */
        public static class SubscriptionRecommendResponseBean {

            /**
             * id is a long, 0 when missing, which reads the same as a real id of 0.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("commodityName")
            private String commodityName;
            @SerializedName("image")
            private String image;
            /**
             * price is a double as sent; format it for display, since the class does no
             * formatting.
             */
            @SerializedName("price")
            private double price;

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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }
        }
    }
}
