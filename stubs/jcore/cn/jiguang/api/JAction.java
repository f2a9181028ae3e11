/* Stand-in for JCore's public API (stubs/jcore): the plug-in that the host loads; see README.md. */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

/** A plug-in of the host: the host hands it the server's messages, timeouts, events and intents. */
public interface JAction {

    void dispatchTimeOutMessage(Context context, long connection, long rid, int command);

    void onActionRun(Context context, long connection, Bundle bundle, Object handler);

    boolean isSupportedCMD(int command);

    IBinder getBinderByType(String type);

    long dispatchMessage(Context context, long connection, int command, Object head, ByteBuffer body);

    void onEvent(Context context, long connection, int event);

    void handleMessage(Context context, long connection, Object message);

    String getSdkVersion();
}
