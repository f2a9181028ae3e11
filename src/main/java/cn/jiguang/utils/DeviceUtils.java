/*
 * Reads device identifiers, the Android ID setting and the Wi-Fi interface's hardware address, and
 * hashes text to MD5 hex. Each method catches any exception and returns null instead, so callers
 * must handle null from all three.
 */
package cn.jiguang.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    // Hardware address of the Wi-Fi interface, or null where the system hides it.
    public static String getMacAddress(Context context) {
        try {
            // Looks the interface up by the name wlan0; a device whose Wi-Fi interface has another
            // name, or none, gives null.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x pads each byte to two lower-case hex digits, e.g. a byte of 0x0A becomes
                // 0a, so six bytes give 17 characters with colons.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // MD5 of the text as lower-case hex.
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
