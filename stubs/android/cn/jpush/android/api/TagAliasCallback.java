package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush (a push service, not served): the answer to setting an alias and tags. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
