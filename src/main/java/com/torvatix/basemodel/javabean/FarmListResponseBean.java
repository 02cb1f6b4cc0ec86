/*
 * Maps one page of the farm list reply: status fields, a result with the page's farms and an
 * isLastPage flag, each farm reduced to an id and a name.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the farm list call, one page of farms.
 */
public class FarmListResponseBean extends BaseResponseBean {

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
         * Null when the key is missing; the getter hands back this list itself, so edits made
         * through it change the bean.
         */
        @SerializedName("pastureListResponse")
        private List<PastureListResponseBean> pastureListResponse;
        /**
         * Defaults to false if absent; the key and field share the name isLastPage, while the
         * setter drops the is prefix.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<PastureListResponseBean> getPastureListResponse() {
            return pastureListResponse;
        }

        public void setPastureListResponse(List<PastureListResponseBean> pastureListResponse) {
            this.pastureListResponse = pastureListResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class PastureListResponseBean {

            /**
             * The farm id is a long, 0 when missing, which cannot be told apart from a real 0.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("pastureName")
            private String pastureName;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getPastureName() {
                return pastureName;
            }

            public void setPastureName(String pastureName) {
                this.pastureName = pastureName;
            }
        }
    }
}
