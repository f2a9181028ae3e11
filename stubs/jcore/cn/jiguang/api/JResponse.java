/* Stand-in for JCore's public API (stubs/jcore): a message from the push server; see README.md. */
package cn.jiguang.api;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A message the push server sent. Its head holds the command (int) and the request id (long); its
 * body starts with the result code (short). Subclasses read the rest of the body.
 */
public abstract class JResponse {
    public int code;
    private final int command;
    private final long rid;

    protected JResponse(Object head, ByteBuffer body) {
        ByteBuffer bytes = (ByteBuffer) head;
        command = bytes.getInt(0);
        rid = bytes.getLong(4);
        code = body.getShort();
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    /** Reads a string written as its UTF-8 length (short) and bytes. */
    protected static String getString(ByteBuffer body) {
        byte[] bytes = new byte[body.getShort() & 0xffff];
        body.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " command " + command + ", rid " + rid + ", code " + code;
    }
}
