/*
 * Holds the reply of an activity sign-up: the base fields, a result, and inside it one nested
 * object under the key activitySignUpRequest with an id and a cost. Reading it needs two null
 * checks, one for getResult and one for getActivitySignUpRequest, since Gson leaves either null
 * when its key is missing.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "result" of an activity sign-up: the sign-up order to pay.
 */
public class SignUpActivityResponseBean extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        @SerializedName("activitySignUpRequest")
        private ActivitySignUpRequestBean activitySignUpRequest;

        public ActivitySignUpRequestBean getActivitySignUpRequest() {
            return activitySignUpRequest;
        }

        public void setActivitySignUpRequest(ActivitySignUpRequestBean activitySignUpRequest) {
            this.activitySignUpRequest = activitySignUpRequest;
        }

        public static class ActivitySignUpRequestBean {

            @SerializedName("id")
            private long id;
            /**
             * Cost as a double; it is 0.0 both when the key is absent and when the cost is zero.
             */
            @SerializedName("cost")
            private double cost;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public double getCost() {
                return cost;
            }

            public void setCost(double cost) {
                this.cost = cost;
            }
        }
    }
}
