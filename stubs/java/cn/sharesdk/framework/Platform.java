// Stand-in for ShareSDK 3.x (MobSDK, cn.sharesdk.framework), not served by any registry: a share platform.
package cn.sharesdk.framework;

public class Platform {

    private final PlatformDb db;

    public Platform(String name) {
        db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }
}
