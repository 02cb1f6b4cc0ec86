/*
 * Holds one page of the shopping cart: the base fields, a result with the page's cart entries and
 * an isLastPage flag, and the entry type itself. Gson fills entries from the annotated keys, while
 * the two value constructors let client code build entries by hand without a reply. The checked
 * flag lives on each entry, so a list of entries carries the selection along with the data when it
 * is passed on.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the "result" of the cart list call, one page of cart entries.
 */
public class ShoppingCartListResponseBean extends BaseResponseBean {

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
         * Null when the key is missing from the reply; an empty JSON array gives an empty list.
         */
        @SerializedName("shoppingCartResponse")
        private List<ShoppingCartResponseBean> shoppingCartResponse;
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<ShoppingCartResponseBean> getShoppingCartResponse() {
            return shoppingCartResponse;
        }

        public void setShoppingCartResponse(List<ShoppingCartResponseBean> shoppingCartResponse) {
            this.shoppingCartResponse = shoppingCartResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * id is the cart entry, commodityId the goods; checked is set on the client. Serializable
         * so a list can go into an Intent.
         */
        public static class ShoppingCartResponseBean implements Serializable {

            @SerializedName("id")
            private long id;
            @SerializedName("commodityId")
            private long commodityId;
            @SerializedName("commodityName")
            private String commodityName;
            /**
             * Unit price as a double; no line total is stored, so it must be computed from price
             * and number, for example 9.5 times 2 gives 19.0.
             */
            @SerializedName("price")
            private double price;
            @SerializedName("image")
            private String image;
            @SerializedName("number")
            private int number;
            @SerializedName("totalInventory")
            private int totalInventory;
            @SerializedName("putaway")
            private boolean putaway;
            @SerializedName("deleted")
            private boolean deleted;
            /**
             * Also bound to a JSON key, so a reply that sends checked sets it, and an entry
             * written out by Gson takes the flag with it.
             */
            @SerializedName("checked")
            private boolean checked;

            /**
             * No-argument constructor that Gson can use before it sets fields by key, so every
             * field starts at its default.
             */
            public ShoppingCartResponseBean() {
            }

            /**
             * Builds an entry by hand with commodityId copied from id, so both equal the one value
             * passed: new ShoppingCartResponseBean(42, name, 9.5, image, 2) gives id 42,
             * commodityId 42, price 9.5 and number 2, with totalInventory 0 and putaway, deleted
             * and checked false.
             */
            public ShoppingCartResponseBean(long id, String commodityName, double price, String image, int number) {
                this.id = id;
                this.commodityId = id;
                this.commodityName = commodityName;
                this.price = price;
                this.image = image;
                this.number = number;
            }

            /**
             * Delegates to the five-argument constructor first, so id and commodityId again share
             * one value, then adds the stock level and the putaway flag; deleted and checked stay
             * false.
             */
            public ShoppingCartResponseBean(long id, String commodityName, double price, String image, int number,
                                            int totalInventory, boolean putaway) {
                this(id, commodityName, price, image, number);
                this.totalInventory = totalInventory;
                this.putaway = putaway;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getCommodityId() {
                return commodityId;
            }

            public void setCommodityId(long commodityId) {
                this.commodityId = commodityId;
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

            public boolean isDeleted() {
                return deleted;
            }

            public void setDeleted(boolean deleted) {
                this.deleted = deleted;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
