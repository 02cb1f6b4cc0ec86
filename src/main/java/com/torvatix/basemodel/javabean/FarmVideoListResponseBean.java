/*
 * Maps one page of a farm's video list: status fields, a result holding the videos and an
 * isLastPage flag. Each video is three strings, a name, an image and an address, taken from the
 * reply as is.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the video list of a farm, one page of videos.
 */
public class FarmVideoListResponseBean extends BaseResponseBean {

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
         * Null if the reply omits the key; an empty JSON array gives an empty list, and the getter
         * returns the list itself.
         */
        @SerializedName("videoListResponse")
        private List<VideoListResponseBean> videoListResponse;
        /**
         * When missing from the reply it reads false, the same as an explicit false.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<VideoListResponseBean> getVideoListResponse() {
            return videoListResponse;
        }

        public void setVideoListResponse(List<VideoListResponseBean> videoListResponse) {
            this.videoListResponse = videoListResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Has no id field, so videos from two pages can only be matched by their strings.
         */
        public static class VideoListResponseBean {

            @SerializedName("videoName")
            private String videoName;
            @SerializedName("videoImage")
            private String videoImage;
            /**
             * videoAddress is passed on as sent; nothing here checks that it is a valid address.
             */
            @SerializedName("videoAddress")
            private String videoAddress;

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public String getVideoImage() {
                return videoImage;
            }

            public void setVideoImage(String videoImage) {
                this.videoImage = videoImage;
            }

            public String getVideoAddress() {
                return videoAddress;
            }

            public void setVideoAddress(String videoAddress) {
                this.videoAddress = videoAddress;
            }
        }
    }
}
