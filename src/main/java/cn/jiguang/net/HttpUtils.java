/*
 * Makes a plain GET whose only result is the status code, and reads a stream to its end into a
 * byte array.
 */
package cn.jiguang.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpUtils {
    /**
     * Thirty seconds, used for both connecting and reading, so one call can block for longer than
     * thirty seconds.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private HttpUtils() {
    }

    // Sends the GET with the request's headers and answers with the status code.
    public static HttpResponse httpGet(Context context, HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : request.getRequestProperties().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            return new HttpResponse(conn.getResponseCode());
        } finally {
            // Runs even when getResponseCode throws, so the connection is released on failure too;
            // the body is never read.
            conn.disconnect();
        }
    }

    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 only at end of stream, and count can be less than the buffer size, so
        // only that many bytes are copied.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
