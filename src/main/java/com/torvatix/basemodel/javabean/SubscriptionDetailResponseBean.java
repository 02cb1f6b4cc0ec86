/*
 * Models the detail reply for one subscription item: result wraps a single
 * SubscriptionDetailsResponseBean. That bean holds identifiers, sale counts, a listing flag,
 * several money and ratio values, cycle and limit settings, a text description and two image
 * addresses. Gson fills each field from its annotated key, leaving objects null and numbers zero
 * or false when a key is absent. The beans hold no logic, and every getter returns the stored
 * value unchanged.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

public class SubscriptionDetailResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;


    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("subscriptionDetailsResponse")
        private SubscriptionDetailsResponseBean subscriptionDetailsResponse;

        public SubscriptionDetailsResponseBean getSubscriptionDetailsResponse() {
            return subscriptionDetailsResponse;
        }

        public void setSubscriptionDetailsResponse(SubscriptionDetailsResponseBean subscriptionDetailsResponse) {
            this.subscriptionDetailsResponse = subscriptionDetailsResponse;
        }

        public static class SubscriptionDetailsResponseBean {

            /**
             * Parsed as a long; a fractional id makes Gson throw and fail the whole reply.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("serialNumber")
            private String serialNumber;
            /**
             * The count, cycle, limit, ratio and period fields are ints; values like 1.5 or above
             * 2147483647 fail parsing rather than being cut down.
             */
            @SerializedName("canSellNumber")
            private int canSellNumber;
            @SerializedName("commodityName")
            private String commodityName;
            /**
             * False both when the server sends false and when the key is missing or null, so an
             * absent flag reads the same as an explicit false.
             */
            @SerializedName("putaway")
            private boolean putaway;
            /**
             * Money and proportion values are doubles, so decimal amounts are approximate: adding
             * 0.1 and 0.2 yields 0.30000000000000004, so round or format before showing or
             * comparing them.
             */
            @SerializedName("price")
            private double price;
            @SerializedName("presaleAmount")
            private double presaleAmount;
            /**
             * Kept as text; nothing here limits it to known values.
             */
            @SerializedName("subscriptionType")
            private String subscriptionType;
            @SerializedName("adoptionCost")
            private double adoptionCost;
            @SerializedName("subscriptionCycle")
            private int subscriptionCycle;
            /**
             * Read as a plain double with no scaling here, so whether it is a fraction or a
             * percentage depends on what the server sends.
             */
            @SerializedName("presalesProportion")
            private double presalesProportion;
            @SerializedName("signingLimit")
            private int signingLimit;
            /**
             * Stored as an int, so a ratio given as a decimal in JSON fails the parse.
             */
            @SerializedName("conversionRatio")
            private int conversionRatio;
            @SerializedName("salePrice")
            private double salePrice;
            @SerializedName("bufferPeriod")
            private int bufferPeriod;
            /**
             * The JSON key is introduction, but the field and its accessors use the name
             * description; renaming the field keeps parsing working only while the annotation
             * still names the key.
             */
            @SerializedName("introduction")
            private String description;
            /**
             * Image addresses stay as the server's strings; nothing here resolves a relative path
             * or checks the value.
             */
            @SerializedName("image")
            private String image;
            @SerializedName("smallImage")
            private String smallImage;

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

            public int getCanSellNumber() {
                return canSellNumber;
            }

            public void setCanSellNumber(int canSellNumber) {
                this.canSellNumber = canSellNumber;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            /**
             * The boolean getter uses the is-prefix form rather than get.
             */
            public boolean isPutaway() {
                return putaway;
            }

            public void setPutaway(boolean putaway) {
                this.putaway = putaway;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getPresaleAmount() {
                return presaleAmount;
            }

            public void setPresaleAmount(double presaleAmount) {
                this.presaleAmount = presaleAmount;
            }

            public String getSubscriptionType() {
                return subscriptionType;
            }

            public void setSubscriptionType(String subscriptionType) {
                this.subscriptionType = subscriptionType;
            }

            public double getAdoptionCost() {
                return adoptionCost;
            }

            public void setAdoptionCost(double adoptionCost) {
                this.adoptionCost = adoptionCost;
            }

            public int getSubscriptionCycle() {
                return subscriptionCycle;
            }

            public void setSubscriptionCycle(int subscriptionCycle) {
                this.subscriptionCycle = subscriptionCycle;
            }

            public double getPresalesProportion() {
                return presalesProportion;
            }

            public void setPresalesProportion(double presalesProportion) {
                this.presalesProportion = presalesProportion;
            }

            public int getSigningLimit() {
                return signingLimit;
            }

            public void setSigningLimit(int signingLimit) {
                this.signingLimit = signingLimit;
            }

            public int getConversionRatio() {
                return conversionRatio;
            }

            public void setConversionRatio(int conversionRatio) {
                this.conversionRatio = conversionRatio;
            }

            public double getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(double salePrice) {
                this.salePrice = salePrice;
            }

            public int getBufferPeriod() {
                return bufferPeriod;
            }

            public void setBufferPeriod(int bufferPeriod) {
                this.bufferPeriod = bufferPeriod;
            }

            /**
             * Returns the value read from the introduction key.
             */
            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getSmallImage() {
                return smallImage;
            }

            public void setSmallImage(String smallImage) {
                this.smallImage = smallImage;
            }
        }
    }
}
