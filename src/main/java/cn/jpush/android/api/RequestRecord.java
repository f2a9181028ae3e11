package cn.jpush.android.api;

import java.util.Set;

/** A tag or alias request of the app, kept until its result is known. */
public class RequestRecord {
    public final int sequence;
    public final String alias;
    public final Set<String> tags;
    public final TagAliasCallback callback;
    /**
     * Milliseconds of System.currentTimeMillis(), since RequestRegistry.dropExpired subtracts it
     * from that clock.
     */
    public final long time;
    /** Request type: 0 tags and alias, 1 tags, 2 alias. */
    public final int type;
    /** The operation asked for. */
    public final int op;

    /**
     * For an alias request: no tags and no callback, so RequestRegistry sends its result by
     * broadcast.
     */
    public RequestRecord(int sequence, String alias, long time, int type, int op) {
        this(sequence, alias, null, null, time, type, op);
    }

    /**
     * For a tags request: no alias and no callback, so its result goes out by broadcast.
     */
    public RequestRecord(int sequence, Set<String> tags, long time, int type, int op) {
        this(sequence, null, tags, null, time, type, op);
    }

    /**
     * For a request with a callback: sequence is always 0 here.
     */
    public RequestRecord(String alias, Set<String> tags, TagAliasCallback callback, long time, int type, int op) {
        this(0, alias, tags, callback, time, type, op);
    }

    private RequestRecord(int sequence, String alias, Set<String> tags, TagAliasCallback callback, long time, int type, int op) {
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
        this.callback = callback;
        this.time = time;
        this.type = type;
        this.op = op;
    }
}
