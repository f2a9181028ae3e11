package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.api.JResponse;

/** Takes a push message (command 3) from the connection to the app. */
final class PushMessageHandler {

    static long handle(Context context, long connection, JResponse response) {
        // The cast holds only for push responses; any other response type throws
        // ClassCastException.
        cn.jpush.a.a push = (cn.jpush.a.a) response;
        cn.jpush.android.data.a message = PushMessages.build(context, push.content, push.messageId, push.title, push.extras);
        if (message != null) {
            PushMessages.broadcast(context, message);
        }
        // The request id is returned even when no message was built.
        return push.getRid();
    }
}
