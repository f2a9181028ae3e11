/*
 * Closes any closeable while ignoring null and any exception the close throws, so finally blocks
 * need no try of their own.
 */
package cn.jiguang.base.util;

import java.io.Closeable;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
