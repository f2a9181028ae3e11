package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.api.JResponse;

/** Takes a push message (command 3) from the connection to the app. */
final class g {

    static long a(Context context, long connection, JResponse response) {
        cn.jpush.a.a push = (cn.jpush.a.a) response;
        cn.jpush.android.data.a message = f.a(context, push.content, push.messageId, push.title, push.extras);
        if (message != null) {
            f.a(context, message);
        }
        return push.getRid();
    }
}
