/*
 * Gson fills it from the response JSON by the SerializedName keys, so the Java fields can be
 * renamed without touching the mapping. UserFragment appends result.activityResponse to its list
 * for each page and passes result.isLastPage to the refresh layout to stop load-more.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the "result" of the activity list calls, one page of activities.
 */
public class ActivesListResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Nested classes are static so Gson can create them without an enclosing instance.
     */
    public static class ResultBean {

        /**
         * An absent key leaves the list null, and an empty array gives an empty list.
         */
        @SerializedName("activityResponse")
        private List<ActivityResponseBean> activityResponse;
        /**
         * A response without this key leaves it false, so load-more stays enabled. Gson sets the
         * field directly, not through setLastPage.
         */
        @SerializedName("isLastPage")
        private boolean isLastPage;

        public List<ActivityResponseBean> getActivityResponse() {
            return activityResponse;
        }

        public void setActivityResponse(List<ActivityResponseBean> activityResponse) {
            this.activityResponse = activityResponse;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Times are text in the form "yyyy-MM-dd HH:mm:ss".
         */
        public static class ActivityResponseBean {

            /**
             * UserFragment passes this id as text under the activityId extra when an item is
             * tapped.
             */
            @SerializedName("id")
            private long id;
            @SerializedName("image")
            private String image;
            @SerializedName("title")
            private String title;
            /**
             * The start, end and purchase times stay as Strings; nothing here parses them.
             */
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("purchaseTime")
            private String purchaseTime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getPurchaseTime() {
                return purchaseTime;
            }

            public void setPurchaseTime(String purchaseTime) {
                this.purchaseTime = purchaseTime;
            }
        }
    }
}
