/*
 * Carries only the HTTP status code of a finished request; no body or headers are kept.
 */
package cn.jiguang.net;

public final class HttpResponse {
    private final int responseCode;

    public HttpResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
