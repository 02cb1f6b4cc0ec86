/*
 * Carries the request body for changing the user's nickname, avatar and telephone, filled through
 * the one constructor and turned into JSON by Gson under the annotated keys.
 */
package com.torvatix.basemodel.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Content of the modify user info call; fields left null stay unchanged.
 */
public class UpdateUserInfoRequestBean {

    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("telephone")
    private String telephone;

    /**
     * Takes all three values in the order nickname, avatar, telephone; with Gson's default
     * settings a null value is left out of the written JSON, so pass null for any field not being
     * sent.
     */
    public UpdateUserInfoRequestBean(String nickname, String avatar, String telephone) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.telephone = telephone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
