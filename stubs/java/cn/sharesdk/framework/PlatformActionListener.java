// Stand-in for ShareSDK 3.x (MobSDK, cn.sharesdk.framework), not served by any registry: share result callback.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
