/*
 * Maps the banner reply: status fields plus a result holding a list of slides, each an image and a
 * jump address.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the banner call.
 */
public class HomeBannerAdResponseBean extends BaseResponseBean {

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
         * Entries keep the order of the JSON array, since Gson builds the list in array order;
         * null when the key is missing.
         */
        @SerializedName("swiper")
        private List<SwiperBean> swiper;

        public List<SwiperBean> getSwiper() {
            return swiper;
        }

        public void setSwiper(List<SwiperBean> swiper) {
            this.swiper = swiper;
        }

        /**
         * Same two fields as the single ad bean but a separate class, so changes to one do not
         * carry over to the other.
         */
        public static class SwiperBean {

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
