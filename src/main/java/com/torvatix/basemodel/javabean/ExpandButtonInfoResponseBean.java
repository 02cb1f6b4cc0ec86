/*
 * Maps the expand button reply: status fields plus a result with a title, an image and a jump
 * address, all strings passed through unchanged.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the expand button call: what the button shows and opens.
 */
public class ExpandButtonInfoResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Any of the three strings is null when its key is missing, and result itself is null when the
     * reply has no result object, so both levels need a check before display.
     */
    public static class ResultBean {

        @SerializedName("title")
        private String title;
        @SerializedName("image")
        private String image;
        @SerializedName("jumpAddress")
        private String jumpAddress;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getJumpAddress() {
            return jumpAddress;
        }

        public void setJumpAddress(String jumpAddress) {
            this.jumpAddress = jumpAddress;
        }
    }
}
