// Stand-in for ShareSDK's entry point: one Platform object per platform name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        if (!PLATFORMS.containsKey(name)) {
            Platform p = name.equals(QQ.NAME) ? new QQ()
                    : name.equals(Wechat.NAME) ? new Wechat()
                    : name.equals(SinaWeibo.NAME) ? new SinaWeibo() : null;
            if (p == null) {
                return null;
            }
            PLATFORMS.put(name, p);
        }
        return PLATFORMS.get(name);
    }
}
