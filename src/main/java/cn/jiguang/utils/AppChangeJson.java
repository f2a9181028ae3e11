/*
 * Builds report items of one shape for an app that was added or removed: a type, the package name
 * and the time in seconds.
 */
package cn.jiguang.utils;

import cn.jiguang.core.common.CoreInfo;

import org.json.JSONException;
import org.json.JSONObject;

// Report item for an app installed or removed since the last scan.
public final class AppChangeJson {
    private AppChangeJson() {
    }

    public static JSONObject forAddedApp(String packageName) {
        return build("app_add", packageName);
    }

    public static JSONObject forRemovedApp(String packageName) {
        return build("app_remove", packageName);
    }

    private static JSONObject build(String type, String packageName) {
        // A null or empty package gives null, so callers must check before adding the item.
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("package", packageName);
            // Seconds from CoreInfo, not milliseconds.
            json.put("itime", CoreInfo.getTimestamp());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
