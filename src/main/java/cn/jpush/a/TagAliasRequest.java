/*
 * Holds the fields RequestSender passes to JCore to send a request: command, request id, app key
 * and JSON body, plus a version that only toString shows.
 */
package cn.jpush.a;

/** A tag or alias request to the push server. */
public class TagAliasRequest {
    public final int version;
    public final int command;
    public final long rid;
    public final String appKey;
    public final String json;

    public TagAliasRequest(int version, int command, long rid, String appKey, String json) {
        this.version = version;
        this.command = command;
        this.rid = rid;
        this.appKey = appKey;
        this.json = json;
    }

    @Override
    public String toString() {
        return "request command " + command + " v" + version + ", rid " + rid + ": " + json;
    }
}
