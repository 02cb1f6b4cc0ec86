/*
 * Maps the ad reply: status fields, a result, and inside it one optional ad with an image and a
 * jump address.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the ad call; adResponse is null when no ad is set.
 */
public class HomeAdResponseBean extends BaseResponseBean {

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
         * Check for null before reading uploadImage or jumpAddress; result itself can also be null
         * if the reply lacks it.
         */
        @SerializedName("adResponse")
        private AdResponseBean adResponse;

        public AdResponseBean getAdResponse() {
            return adResponse;
        }

        public void setAdResponse(AdResponseBean adResponse) {
            this.adResponse = adResponse;
        }

        public static class AdResponseBean {

            /**
             * Image and address are plain strings as sent; either may be null on its own even when
             * adResponse is present.
             */
            @SerializedName("uploadImage")
            private String uploadImage;
            @SerializedName("jumpAddress")
            private String jumpAddress;

            public String getUploadImage() {
                return uploadImage;
            }

            public void setUploadImage(String uploadImage) {
                this.uploadImage = uploadImage;
            }

            public String getJumpAddress() {
                return jumpAddress;
            }

            public void setJumpAddress(String jumpAddress) {
                this.jumpAddress = jumpAddress;
            }
        }
    }
}
