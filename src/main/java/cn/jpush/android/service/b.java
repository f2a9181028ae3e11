package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

/** Opens the app for an intent of an opened push message. */
public final class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public static void a(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
