// Stand-in for JMessage's UserInfo: the signed-in IM user.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    private final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The avatar picture on this device; no IM server here hands out avatars, so there is none. */
    public File getAvatarFile() {
        return null;
    }
}
