/*
 * Maps the goods detail reply: status fields plus a result with the item's id, names, price,
 * stock, listing flag and descriptive texts. Gson fills every field from its key; three of them
 * have getters only, so in Java code they are filled only by Gson.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the goods detail call; description is rich text.
 */
public class GoodsDetailsResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so Gson can create it without an outer instance.
     */
    public static class ResultBean {

        /**
         * id is a long here, while serialNumber is a separate text code.
         */
        @SerializedName("id")
        private long id;
        @SerializedName("serialNumber")
        private String serialNumber;
        @SerializedName("commodityName")
        private String commodityName;
        @SerializedName("image")
        private String image;
        /**
         * price is a double taken as sent, 0.0 when missing.
         */
        @SerializedName("price")
        private double price;
        /**
         * totalInventory is an int, 0 both when out of stock and when the key is missing.
         */
        @SerializedName("totalInventory")
        private int totalInventory;
        /**
         * putaway defaults to false when missing, so an item without the key looks the same as one
         * with the flag off.
         */
        @SerializedName("putaway")
        private boolean putaway;
        /**
         * The rich text is stored as one raw string, exactly as the reply sent it, with no
         * conversion here.
         */
        @SerializedName("description")
        private String description;
        /**
         * place, storageMode and productionMode have getters but no setters, so a ResultBean built
         * by hand in Java cannot have them set.
         */
        @SerializedName("place")
        private String place;
        @SerializedName("storageMode")
        private String storageMode;
        @SerializedName("productionMode")
        private String productionMode;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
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

        public int getTotalInventory() {
            return totalInventory;
        }

        public void setTotalInventory(int totalInventory) {
            this.totalInventory = totalInventory;
        }

        public boolean isPutaway() {
            return putaway;
        }

        public void setPutaway(boolean putaway) {
            this.putaway = putaway;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPlace() {
            return place;
        }

        public String getStorageMode() {
            return storageMode;
        }

        public String getProductionMode() {
            return productionMode;
        }
    }
}
