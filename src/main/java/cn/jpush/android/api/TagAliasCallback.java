package cn.jpush.android.api;

import java.util.Set;

/** Hears the result of a tags-and-alias request. */
public interface TagAliasCallback {
    /**
     * code is one of JPushInterface.ErrorCode, such as TIMEOUT on expiry. alias or tags is null
     * when the request had none.
     */
    void gotResult(int code, String alias, Set<String> tags);
}
