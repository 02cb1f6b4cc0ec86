/*
 * Holds one page of the self pick-up list of a contract: the base fields, a result with the page's
 * rows and an isLastPage flag, and a nested row type for each pick-up. Gson fills the fields from
 * the annotated keys, and a key missing from the reply leaves null, zero or false. A caller reads
 * getResult, walks getSelfExtractListResponse and asks for the next page only while isLastPage is
 * false.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the self pick-up list of a contract, one page.
 */
public class SelfLiftingListResponseBean extends BaseResponseBean {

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
         * Bound to the key selfExtractListResponse, which has no trailing s, unlike the list keys
         * of the other paged beans; renaming the field still parses as long as this annotation
         * stays.
         */
        @SerializedName("selfExtractListResponse")
        private List<SelfExtractListResponse> selfExtractListResponse;
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<SelfExtractListResponse> getSelfExtractListResponse() {
            return selfExtractListResponse;
        }

        public void setSelfExtractListResponse(List<SelfExtractListResponse> selfExtractListResponse) {
            this.selfExtractListResponse = selfExtractListResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class SelfExtractListResponse {

            @SerializedName("id")
            private long id;
            @SerializedName("productName")
            private String productName;
            /**
             * Count of items; 0 when the key is absent.
             */
            @SerializedName("number")
            private int number;
            /**
             * Status as the raw string sent by the server; this class does not restrict its
             * values.
             */
            @SerializedName("selfExtractStatus")
            private String selfExtractStatus;
            @SerializedName("endTime")
            private String endTime;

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

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public String getSelfExtractStatus() {
                return selfExtractStatus;
            }

            public void setSelfExtractStatus(String selfExtractStatus) {
                this.selfExtractStatus = selfExtractStatus;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }
    }
}
