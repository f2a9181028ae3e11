/*
 * Brings the app's launcher activity up for an opened push message and passes on the message
 * intent's extras. The instance from get() holds no state, since open is static.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

/** Opens the app for an intent of an opened push message. */
public final class AppOpener {
    private static final AppOpener INSTANCE = new AppOpener();

    public static AppOpener get() {
        return INSTANCE;
    }

    public static void open(Context context, Intent intent) {
        // This is the package's default launcher entry; an app with none yields null, and then
        // nothing is started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        // Starting an activity from a context that is not an activity requires NEW_TASK, so with
        // this flag any context can be passed.
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
