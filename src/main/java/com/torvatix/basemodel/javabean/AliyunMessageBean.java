/*
 * Unlike the response beans, it has no BaseResponseBean parent. Gson reads both fields as strings,
 * so a numeric actionId in the JSON arrives as its text.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Extras of a push notification: what to open and its id.
 */
public class AliyunMessageBean {

    @SerializedName("actionType")
    private String actionType;
    @SerializedName("actionId")
    private String actionId;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
