package cn.jpush.a;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

/** A push message (command 3): its type, then content, message id, title and extras. */
public class a extends JResponse {
    private final int type;
    public final String content;
    public final String messageId;
    public final String title;
    public final String extras;

    public a(Object head, ByteBuffer body) {
        super(head, body);
        // Fields are read in wire order after the header, so reordering them shifts every later
        // value. type is a signed 16-bit value widened to int.
        type = body.getShort();
        content = getString(body);
        messageId = getString(body);
        title = getString(body);
        extras = getString(body);
    }

    public int type() {
        return type;
    }
}
