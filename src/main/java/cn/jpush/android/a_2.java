package cn.jpush.android;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.a.b;

/** The SDK's setup: the application it runs in and its push action registered with JCore. */
public final class a_2 {
    /** The application context. */
    public static Context e_2;
    /** Category of the SDK's own result broadcasts: the application's package. */
    public static String c;

    /** Sets the SDK up for this context's application; true when it can talk to the push server. */
    public static synchronized boolean a(Context context) {
        Context application = context.getApplicationContext();
        if (application != e_2) {
            e_2 = application;
            c = application.getPackageName();
            JCoreInterface.register(application, new b());
        }
        return !TextUtils.isEmpty(JCoreInterface.getAppKey());
    }
}
