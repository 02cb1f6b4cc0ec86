/*
 * Models one JSON page of goods listings: "result" holds a size count, the list of goods entries
 * with id, name, image and price, and an isLastPage flag. Gson fills each field from its
 * @SerializedName key, leaving null, 0 or false where a key is absent. The size is read from the
 * JSON, not computed from the list, so the two are not checked against each other here.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the mall list call; size is the count on this page.
 */
public class MallListResponseBean extends BaseResponseBean {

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
         * Decoded as sent; nothing here keeps it equal to commodityListResponse.size(), and it is
         * 0 when the key is missing.
         */
        @SerializedName("size")
        private int size;
        @SerializedName("commodityListResponse")
        private List<CommodityListResponseBean> commodityListResponse;
        /**
         * A missing key decodes as false, so a reply without it reads as having more pages.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<CommodityListResponseBean> getCommodityListResponse() {
            return commodityListResponse;
        }

        public void setCommodityListResponse(List<CommodityListResponseBean> commodityListResponse) {
            this.commodityListResponse = commodityListResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class CommodityListResponseBean {

            /**
             * id is a long; a missing key leaves 0.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("commodityName")
            private String commodityName;
            @SerializedName("image")
            private String image;
            /**
             * Decoded as a double; a missing key leaves 0.0.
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
