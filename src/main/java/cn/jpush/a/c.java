package cn.jpush.a;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

/** The server's answer to a tag or alias request (commands 10, 28, 29): its JSON. */
public class c extends JResponse {
    private final String json;

    public c(Object head, ByteBuffer body) {
        super(head, body);
        // The JSON is read right after what the JResponse constructor consumes.
        json = getString(body);
    }

    public String json() {
        return json;
    }
}
