/*
 * Holds one page of the sale list of a contract: the base fields, a result with the page's sale
 * rows and an isLastPage flag, and one nested row type per sale. Gson maps each JSON key named in
 * the annotations onto its field, so keys absent from the reply leave null lists and strings, zero
 * numbers and a false flag. Callers take getResult, read getSellListResponseDTOs for the rows and
 * stop asking for pages once isLastPage is true.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the sale list of a contract, one page of sales.
 */
public class SaliingInfoResponseBean extends BaseResponseBean {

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
         * Null when the reply lacks the key, so a caller should test it before iterating; an empty
         * JSON array gives an empty list instead.
         */
        @SerializedName("sellListResponseDTOs")
        private List<SellListResponseDTO> sellListResponseDTOs;
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<SellListResponseDTO> getSellListResponseDTOs() {
            return sellListResponseDTOs;
        }

        public void setSellListResponseDTOs(List<SellListResponseDTO> sellListResponseDTOs) {
            this.sellListResponseDTOs = sellListResponseDTOs;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Same five keys as the result of SaliingDetailsResponseBean, so a row can be shown with
         * the same fields as its detail view.
         */
        public static class SellListResponseDTO {

            @SerializedName("id")
            private long id;
            @SerializedName("productName")
            private String productName;
            @SerializedName("repurchaseNumber")
            private int repurchaseNumber;
            @SerializedName("repurchasePrice")
            private double repurchasePrice;
            @SerializedName("saleStatus")
            private String saleStatus;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getRepurchaseNumber() {
                return repurchaseNumber;
            }

            public void setRepurchaseNumber(int repurchaseNumber) {
                this.repurchaseNumber = repurchaseNumber;
            }

            public double getRepurchasePrice() {
                return repurchasePrice;
            }

            public void setRepurchasePrice(double repurchasePrice) {
                this.repurchasePrice = repurchasePrice;
            }

            public String getSaleStatus() {
                return saleStatus;
            }

            public void setSaleStatus(String saleStatus) {
                this.saleStatus = saleStatus;
            }
        }
    }
}
