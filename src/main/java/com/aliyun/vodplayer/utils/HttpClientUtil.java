/*
 * Fetches a URL with a ten-second connect and read limit and returns the body as UTF-8 text. For
 * status 400 and up it reads the error stream instead. The finally block disconnects the
 * connection even when reading throws.
 */
package com.aliyun.vodplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP(S) GET. The body is returned whatever the status, because the services answer an
 * error with a JSON body of its own.
 */
public class HttpClientUtil {
    private static final int TIMEOUT = 10000;

    public static String doHttpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");
        try {
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can be null when the server sent no body, so an error answer may come
            // back as null instead of text.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
