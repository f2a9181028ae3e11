package cn.jpush.android;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.a.b;

/** The SDK's setup: the application it runs in and its push action registered with JCore. */
public final class SdkSetup {
    /** The application context. */
    public static Context appContext;
    /** Category of the SDK's own result broadcasts: the application's package. */
    public static String resultCategory;

    /** Sets the SDK up for this context's application; true when it can talk to the push server. */
    public static synchronized boolean setUp(Context context) {
        Context application = context.getApplicationContext();
        // Registers again only when the application changes, so repeated calls add no second
        // action.
        if (application != appContext) {
            appContext = application;
            resultCategory = application.getPackageName();
            JCoreInterface.register(application, new b());
        }
        // Checked on every call, even when setup was already done.
        return !TextUtils.isEmpty(JCoreInterface.getAppKey());
    }
}
