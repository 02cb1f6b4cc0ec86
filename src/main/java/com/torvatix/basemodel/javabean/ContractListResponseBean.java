/*
 * Maps one page of the contract list reply: the inherited status fields, then a result that holds
 * the page's contracts and an isLastPage flag. Gson builds the three nested levels from the keys
 * named in the annotations, and the classes only store and return what it read; nothing here
 * computes, converts or checks a value. isLastPage is the only paging signal, and a reply without
 * it reads as false.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the contract list call, one page of contracts.
 */
public class ContractListResponseBean extends BaseResponseBean {

    /**
     * Null when the reply has no result object, so check it before reading the list or the flag.
     */
    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so Gson can create it without an outer ContractListResponseBean; one instance
     * holds one page.
     */
    public static class ResultBean {

        /**
         * Null when the key is absent or JSON null, while an empty array gives an empty list, so
         * iterate only after a null check.
         */
        @SerializedName("subscriptionContractListResponse")
        private List<SubscriptionContractListResponseBean> subscriptionContractListResponse;
        /**
         * Field and JSON key share the name isLastPage; Gson reads the field, not the accessors,
         * so the isLastPage()/setLastPage pair serves Java callers only.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        /**
         * Returns the held list itself rather than a copy, so changes made through it change this
         * page.
         */
        public List<SubscriptionContractListResponseBean> getSubscriptionContractListResponse() {
            return subscriptionContractListResponse;
        }

        public void setSubscriptionContractListResponse(List<SubscriptionContractListResponseBean> subscriptionContractListResponse) {
            this.subscriptionContractListResponse = subscriptionContractListResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * diKouJiFenComset and diKouJineComset are numbers sent as text.
         */
        public static class SubscriptionContractListResponseBean {

            /**
             * id and subscriptionId are two distinct numbers from the reply, and nothing here
             * links them; either reads 0 when missing.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("subscriptionId")
            private long subscriptionId;
            /**
             * contractNumber is text, kept separate from the numeric id.
             */
            @SerializedName("contractNumber")
            private String contractNumber;
            @SerializedName("commodityName")
            private String commodityName;
            @SerializedName("image")
            private String image;
            /**
             * price, actualAmountComset and adoptionCost are doubles taken as sent; no total or
             * difference is derived here, so any sum is the caller's to compute.
             */
            @SerializedName("price")
            private double price;
            @SerializedName("actualAmountComset")
            private double actualAmountComset;
            /**
             * Being text, a value arrives as, say, "12" rather than 12, so parse it before
             * arithmetic and expect null when the key is absent.
             */
            @SerializedName("diKouJiFenComset")
            private String diKouJiFenComset;
            @SerializedName("diKouJineComset")
            private String diKouJineComset;
            @SerializedName("adoptionCost")
            private double adoptionCost;
            /**
             * startTime and endTime stay strings in whatever format the reply uses; parse them
             * with that format before comparing.
             */
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("endTime")
            private String endTime;
            /**
             * subscriptionCycle is a plain int, 0 when missing.
             */
            @SerializedName("subscriptionCycle")
            private int subscriptionCycle;
            /**
             * contractStatus and subscriptionType are free strings rather than enums, so an
             * unknown value from the reply passes through unchanged instead of failing to parse.
             */
            @SerializedName("contractStatus")
            private String contractStatus;
            @SerializedName("subscriptionType")
            private String subscriptionType;
            /**
             * renew and signingState read false when absent, the same as an explicit false.
             */
            @SerializedName("renew")
            private boolean renew;
            @SerializedName("signingState")
            private boolean signingState;
            /**
             * endReason is null whenever the reply omits it.
             */
            @SerializedName("endReason")
            private String endReason;
            /**
             * productSurplusNumber is an int count that reads 0 both when missing and when truly
             * zero.
             */
            @SerializedName("productSurplusNumber")
            private int productSurplusNumber;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getSubscriptionId() {
                return subscriptionId;
            }

            public void setSubscriptionId(long subscriptionId) {
                this.subscriptionId = subscriptionId;
            }

            public String getContractNumber() {
                return contractNumber;
            }

            public void setContractNumber(String contractNumber) {
                this.contractNumber = contractNumber;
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

            public double getActualAmountComset() {
                return actualAmountComset;
            }

            public void setActualAmountComset(double actualAmountComset) {
                this.actualAmountComset = actualAmountComset;
            }

            public String getDiKouJiFenComset() {
                return diKouJiFenComset;
            }

            public void setDiKouJiFenComset(String diKouJiFenComset) {
                this.diKouJiFenComset = diKouJiFenComset;
            }

            public String getDiKouJineComset() {
                return diKouJineComset;
            }

            public void setDiKouJineComset(String diKouJineComset) {
                this.diKouJineComset = diKouJineComset;
            }

            public double getAdoptionCost() {
                return adoptionCost;
            }

            public void setAdoptionCost(double adoptionCost) {
                this.adoptionCost = adoptionCost;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getSubscriptionCycle() {
                return subscriptionCycle;
            }

            public void setSubscriptionCycle(int subscriptionCycle) {
                this.subscriptionCycle = subscriptionCycle;
            }

            public String getContractStatus() {
                return contractStatus;
            }

            public void setContractStatus(String contractStatus) {
                this.contractStatus = contractStatus;
            }

            public String getSubscriptionType() {
                return subscriptionType;
            }

            public void setSubscriptionType(String subscriptionType) {
                this.subscriptionType = subscriptionType;
            }

            public boolean isRenew() {
                return renew;
            }

            public void setRenew(boolean renew) {
                this.renew = renew;
            }

            public boolean isSigningState() {
                return signingState;
            }

            public void setSigningState(boolean signingState) {
                this.signingState = signingState;
            }

            public String getEndReason() {
                return endReason;
            }

            public void setEndReason(String endReason) {
                this.endReason = endReason;
            }

            public int getProductSurplusNumber() {
                return productSurplusNumber;
            }

            public void setProductSurplusNumber(int productSurplusNumber) {
                this.productSurplusNumber = productSurplusNumber;
            }
        }
    }
}
