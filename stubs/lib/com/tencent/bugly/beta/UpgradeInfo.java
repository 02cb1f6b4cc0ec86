// Stand-in for Bugly's UpgradeInfo (com.tencent.bugly.beta.UpgradeInfo): the version an upgrade check found.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public int versionCode;

    UpgradeInfo(int versionCode) {
        this.versionCode = versionCode;
    }
}
