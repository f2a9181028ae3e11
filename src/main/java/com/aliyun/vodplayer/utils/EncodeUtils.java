package com.aliyun.vodplayer.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtils {

    /**
     * Base64 text to the UTF-8 string it holds.
     */
    public static String getDecodeBase64(String encoded) {
        // Malformed Base64 throws IllegalArgumentException instead of returning null.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
