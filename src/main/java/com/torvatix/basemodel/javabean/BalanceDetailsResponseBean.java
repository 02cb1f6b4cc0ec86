/*
 * Gson fills result with one page. balanceDetailResponseDTOs holds the changes in the order the
 * server sent them, and isLastPage tells a caller whether to stop asking for more pages. Each
 * change has a reason text, a signed amount and a time kept as text.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the balance log call, one page of changes.
 */
public class BalanceDetailsResponseBean extends BaseResponseBean {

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
         * An absent key leaves this list null rather than empty.
         */
        @SerializedName("balanceDetailResponseDTOs")
        private List<BalanceDetailResponseDTOsBean> balanceDetailResponseDTOs;
        /**
         * A missing isLastPage key leaves false. Gson sets the field itself, so setLastPage and
         * isLastPage() do not affect parsing.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<BalanceDetailResponseDTOsBean> getBalanceDetailResponseDTOs() {
            return balanceDetailResponseDTOs;
        }

        public void setBalanceDetailResponseDTOs(List<BalanceDetailResponseDTOsBean> balanceDetailResponseDTOs) {
            this.balanceDetailResponseDTOs = balanceDetailResponseDTOs;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * amount is negative for money spent.
         */
        public static class BalanceDetailResponseDTOsBean {

            @SerializedName("changeReason")
            private String changeReason;
            /**
             * A missing amount key gives 0.0, which reads as neither spent nor received.
             */
            @SerializedName("amount")
            private double amount;
            /**
             * changeTime stays as the server's text; nothing here parses it.
             */
            @SerializedName("changeTime")
            private String changeTime;

            public String getChangeReason() {
                return changeReason;
            }

            public void setChangeReason(String changeReason) {
                this.changeReason = changeReason;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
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
