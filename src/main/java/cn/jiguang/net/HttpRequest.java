/*
 * Holds a URL and the headers to send with it; HttpUtils.httpGet reads both when it opens the
 * connection.
 */
package cn.jiguang.net;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpRequest {
    private final String url;
    /**
     * Keeps headers in the order they were set; setting a key again replaces its value.
     */
    private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }
}
