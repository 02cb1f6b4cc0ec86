/*
 * Wraps every request as a JSON object with a common block and a content block. Content is the
 * caller's typed argument object, and common stamps the app version and the current local time.
 */
package com.torvatix.basemodel.javabean;

import com.torvatix.basemodel.utils.AppUtils;
import com.torvatix.basemodel.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

//统一包装请求信息
public class BaseRequestBean<T> {

    @SerializedName("common")
    private CommonArgs common = new CommonArgs();//公共参数

    @SerializedName("content")
    private T requestArgs;

    public CommonArgs getCommon() {
        return common;
    }

    public void setCommon(CommonArgs common) {
        this.common = common;
    }

    public T getRequestArgs() {
        return requestArgs;
    }

    public void setRequestArgs(T requestArgs) {
        this.requestArgs = requestArgs;
    }

    private static class CommonArgs {
        private String version;
        private String timestamp;

        public CommonArgs() {
            version = String.format("%s.%s", AppUtils.getAppVersionName(), AppUtils.getAppVersionCode());
            timestamp = DateUtils.getSystemTime("yyyy-MM-dd HH:mm:ss");
        }


        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLocalDate() {
            timestamp = DateUtils.getSystemTime("yyyy-MM-dd HH:mm:ss");
            return timestamp;
        }

        /**
         * The argument is not stored; the timestamp is reset to the current time instead.
         */
        public void setLocalDate(String localDate) {
            timestamp = DateUtils.getSystemTime("yyyy-MM-dd HH:mm:ss");
        }
    }

    public BaseRequestBean() {
    }

    public BaseRequestBean(T requestArgs) {
        this.requestArgs = requestArgs;
    }
}
