package com.jaltero.farmapp.constant;

/**
 * An EventBus event that carries data with its name.
 */
public class ObjectEventMsg {

    private final String msg;
    private final Object data;

    public ObjectEventMsg(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
