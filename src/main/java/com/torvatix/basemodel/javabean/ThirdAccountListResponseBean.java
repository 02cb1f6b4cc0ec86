/*
 * Holds the list of third-party accounts: the base fields and a result that, unlike most beans
 * here, is a JSON array parsed straight into a list of entries, each with a platform type string
 * and a bind flag.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the third-party account list: one entry per platform.
 */
public class ThirdAccountListResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("thirdpartyType")
        private String thirdpartyType;
        /**
         * False both when the account is not bound and when the key is missing.
         */
        @SerializedName("bind")
        private boolean bind;

        public String getThirdpartyType() {
            return thirdpartyType;
        }

        public void setThirdpartyType(String thirdpartyType) {
            this.thirdpartyType = thirdpartyType;
        }

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }
    }
}
