/*
 * Holds the status fields that the response beans extend, so Gson fills code, msg, subCode and
 * subMsg from the top level of each reply next to the subclass's own result.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every reply shares: code/msg for the call, subCode/subMsg for the business result.
 */
public class BaseResponseBean {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    /**
     * When a key is missing from the JSON, the int codes stay 0 and the texts stay null, so a 0
     * cannot be told apart from an absent key.
     */
    @SerializedName("subCode")
    private int subCode;
    @SerializedName("subMsg")
    private String subMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }
}
