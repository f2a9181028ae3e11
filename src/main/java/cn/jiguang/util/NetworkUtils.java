/*
 * Answers two questions about the device's network through the connectivity service: whether the
 * active network is connected, and a short name for the connection type. Wi-Fi is judged from the
 * active network, while the mobile type comes from the caller as a TelephonyManager network-type
 * constant.
 */
package cn.jiguang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No connectivity service or no active network counts as not connected.
        return info != null && info.isConnected();
    }

    // "WIFI" while on Wi-Fi, else the name of the mobile network type.
    public static String getNetworkTypeName(Context context, int networkType) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi wins over the given networkType, so a device on Wi-Fi reports WIFI whatever mobile
        // type is passed.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Maps each listed constant to its name; e.g. NETWORK_TYPE_LTE while on mobile data gives
        // LTE, and NETWORK_TYPE_UNKNOWN or any value not listed gives UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            default:
                return "UNKNOWN";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which both callers treat as
        // neither connected nor Wi-Fi.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
