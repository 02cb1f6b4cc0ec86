/*
 * Models a notice reply whose result holds a list of NoticeBean entries, each carrying one
 * noticeInfo text.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuangBoResponseBeab extends BaseResponseBean {

    @SerializedName("result")
    private ResultBean result;

    public void setResult(ResultBean result){
        this.result=result;
    }

    public ResultBean getResult(){
        return this.result;
    }

    /**
     * One notice entry; its text stays null if the entry lacks noticeInfo.
     */
    public static class NoticeBean {
        @SerializedName("noticeInfo")
        private String noticeInfo;

        public void setNoticeInfo(String noticeInfo) {
            this.noticeInfo = noticeInfo;
        }

        public String getNoticeInfo() {
            return this.noticeInfo;
        }

    }

    public static class ResultBean {

        @SerializedName("notice")
        private List<NoticeBean> notice;

        public void setNotice(List<NoticeBean> notice){
            this.notice=notice;
        }

        public List<NoticeBean> getNotice(){
            return this.notice;
        }
    }
}
