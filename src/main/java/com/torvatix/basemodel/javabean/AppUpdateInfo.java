/*
 * Holds the update-check reply that Gson maps from JSON. The top level carries two text flags and
 * a nested NewInfoBean with the version, size, change notes and download address of the new
 * package. Every value, including the flags, is a String, so callers compare text rather than test
 * booleans. Any key missing from the reply leaves its field null.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

public class AppUpdateInfo {

    /**
     * Kept as text, so a JSON true arrives as the string "true" and a number as its digits; checks
     * must match the exact text the server sends.
     */
    @SerializedName("has_update")
    private String hasUpdate;
    @SerializedName("isMandatory")
    private String isMandatory;
    @SerializedName("new_info")
    private NewInfoBean newInfo;

    public String getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(String hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public NewInfoBean getNewInfo() {
        return newInfo;
    }

    public void setNewInfo(NewInfoBean newInfo) {
        this.newInfo = newInfo;
    }

    public static class NewInfoBean {

        @SerializedName("new_version")
        private String newVersion;
        @SerializedName("file_size")
        private String fileSize;
        @SerializedName("update_content")
        private String updateContent;
        @SerializedName("apk_url")
        private String apkUrl;

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }
    }
}
