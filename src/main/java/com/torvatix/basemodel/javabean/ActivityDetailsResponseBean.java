/*
 * Gson maps the detail JSON through result.activityDetailsResponse into the innermost bean: one
 * activity with its price, time span, place, applicant counts, rich-text detail and several flags.
 * All mapping uses the SerializedName keys on the fields, so getters and setters play no part in
 * parsing and can be renamed freely.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of the activity detail call.
 */
public class ActivityDetailsResponseBean extends BaseResponseBean {

    /**
     * result is null when the response has no result key.
     */
    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nesting lets Gson build each level without an enclosing instance. A missing level
     * leaves the field above it null.
     */
    public static class ResultBean {

        /**
         * The JSON key is activityDetailsResponse, with an s, though the class is named
         * ActivityDetailResponseBean. Only the key has to match the server.
         */
        @SerializedName("activityDetailsResponse")
        private ActivityDetailResponseBean activityDetailsResponse;

        public ActivityDetailResponseBean getActivityDetailsResponse() {
            return activityDetailsResponse;
        }

        public void setActivityDetailsResponse(ActivityDetailResponseBean activityDetailsResponse) {
            this.activityDetailsResponse = activityDetailsResponse;
        }

        /**
         * detail is rich text (html); numberLimit true means no limit on places.
         */
        public static class ActivityDetailResponseBean {

            @SerializedName("image")
            private String image;
            @SerializedName("title")
            private String title;
            /**
             * price and cost are parsed from JSON numbers into double. A missing key leaves 0.0.
             */
            @SerializedName("price")
            private double price;
            /**
             * startTime and endTime are kept as the server's text, unparsed.
             */
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("activityLocation")
            private String activityLocation;
            /**
             * A missing numberLimit reads as false, the same as an explicit false, so the two
             * cannot be told apart here.
             */
            @SerializedName("numberLimit")
            private boolean numberLimit;
            /**
             * applicantUpperLimit, remainder and number are int fields. Gson rejects a fractional
             * value such as 2.5 for them, and a missing key leaves 0.
             */
            @SerializedName("applicantUpperLimit")
            private int applicantUpperLimit;
            @SerializedName("remainder")
            private int remainder;
            /**
             * detail holds html as a plain String; nothing here renders it.
             */
            @SerializedName("detail")
            private String detail;
            @SerializedName("number")
            private int number;
            @SerializedName("cost")
            private double cost;
            /**
             * signUp, enable and free default to false when their keys are absent.
             */
            @SerializedName("signUp")
            private boolean signUp;
            @SerializedName("enable")
            private boolean enable;
            @SerializedName("free")
            private boolean free;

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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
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

            public String getActivityLocation() {
                return activityLocation;
            }

            public void setActivityLocation(String activityLocation) {
                this.activityLocation = activityLocation;
            }

            public boolean isNumberLimit() {
                return numberLimit;
            }

            public void setNumberLimit(boolean numberLimit) {
                this.numberLimit = numberLimit;
            }

            public int getApplicantUpperLimit() {
                return applicantUpperLimit;
            }

            public void setApplicantUpperLimit(int applicantUpperLimit) {
                this.applicantUpperLimit = applicantUpperLimit;
            }

            public int getRemainder() {
                return remainder;
            }

            public void setRemainder(int remainder) {
                this.remainder = remainder;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public double getCost() {
                return cost;
            }

            public void setCost(double cost) {
                this.cost = cost;
            }

            public boolean isSignUp() {
                return signUp;
            }

            public void setSignUp(boolean signUp) {
                this.signUp = signUp;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }

            public boolean isFree() {
                return free;
            }

            public void setFree(boolean free) {
                this.free = free;
            }
        }
    }
}
