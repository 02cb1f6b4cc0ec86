/*
 * Holds a decoded JSON reply whose "result" object carries a list of goods entries, each with id,
 * name, image and price. Gson fills the fields from their @SerializedName keys, so the JSON keys,
 * not the Java field names, must match the server. The nested static classes mirror the JSON
 * nesting result → commodityResponse → entry, and each level may be null when its key is absent.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the recommended goods call.
 */
public class HomeXHTJResponseBean extends BaseResponseBean {

    /**
     * Stays null if the reply has no "result" key or its value is JSON null.
     */
    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("commodityResponse")
        private List<CommodityResponseBean> commodityResponse;

        public List<CommodityResponseBean> getCommodityResponse() {
            return commodityResponse;
        }

        public void setCommodityResponse(List<CommodityResponseBean> commodityResponse) {
            this.commodityResponse = commodityResponse;
        }

        /**
         * Same keys as the goods entry in MallListResponseBean but a distinct type, so lists from
         * the two replies can't be mixed without copying.
         */
        public static class CommodityResponseBean {

            @SerializedName("id")
            private long id;
            @SerializedName("commodityName")
            private String commodityName;
            @SerializedName("image")
            private String image;
            /**
             * Decoded as a double; a missing key leaves 0.0, which looks the same as a real zero
             * price.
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
