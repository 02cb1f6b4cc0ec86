// Stand-in for ShareSDK's Wechat platform; its account also has a unionid.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void fillDb(PlatformDb db, String userId) {
        db.put("unionid", "union-" + userId);
    }
}
