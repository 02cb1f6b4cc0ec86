/*
 * Models one JSON page of point-change records: "result" holds a list of entries with reason,
 * signed amount and time, paired with an isLastPage flag for paging. Gson fills each field from
 * its @SerializedName key, leaving null, 0 or false where a key is missing.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the points log call, one page of changes.
 */
public class IntegralLogResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("integralDetailResponseDTOs")
        private List<IntegralDetailResponseDTOsBean> integralDetailResponseDTOs;
        /**
         * Gson writes this field directly by its key; the setLastPage/isLastPage pair only matters
         * for code that sets or reads it by hand. A missing key reads as false, that is, not the
         * last page.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<IntegralDetailResponseDTOsBean> getIntegralDetailResponseDTOs() {
            return integralDetailResponseDTOs;
        }

        public void setIntegralDetailResponseDTOs(List<IntegralDetailResponseDTOsBean> integralDetailResponseDTOs) {
            this.integralDetailResponseDTOs = integralDetailResponseDTOs;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * integral is negative for points spent.
         */
        public static class IntegralDetailResponseDTOsBean {

            @SerializedName("changeReason")
            private String changeReason;
            /**
             * Kept as a long; a missing key leaves 0, which looks like a change of nothing.
             */
            @SerializedName("integral")
            private long integral;
            /**
             * Kept as the raw string from the JSON; no date parsing happens here.
             */
            @SerializedName("changeTime")
            private String changeTime;

            public String getChangeReason() {
                return changeReason;
            }

            public void setChangeReason(String changeReason) {
                this.changeReason = changeReason;
            }

            public long getIntegral() {
                return integral;
            }

            public void setIntegral(long integral) {
                this.integral = integral;
            }

            public String getChangeTime() {
                return changeTime;
            }

            public void setChangeTime(String changeTime) {
                this.changeTime = changeTime;
            }
        }
    }
}
