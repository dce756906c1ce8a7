// Stand-in for ShareSDK 3.x (MobSDK, cn.sharesdk.framework), not served by any registry: data of a platform
// (getPlatformNname is spelt as the SDK spells it).
package cn.sharesdk.framework;

public class PlatformDb {

    private final String name;

    public PlatformDb(String name) {
        this.name = name;
    }

    public String getPlatformNname() {
        return name;
    }
}
