package cn.jpush.a;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

/** The server's answer to a push-state report (command 27): its result code only. */
public class d extends JResponse {

    /**
     * Nothing is read past what the JResponse constructor consumes.
     */
    public d(Object head, ByteBuffer body) {
        super(head, body);
    }
}
