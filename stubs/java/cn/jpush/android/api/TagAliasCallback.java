// Stand-in for JPush 3.x (cn.jiguang.sdk:jpush), not served by any registry: answer to setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
