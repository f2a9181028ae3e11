/*
 * Signs a string with HMAC-SHA1 under a UTF-8 key and returns the digest as single-line Base64;
 * any failure becomes a SignatureException.
 */
package com.aliyun.vodplayer.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    private static final String ALGORITHM = "HmacSHA1";

    /**
     * Base64 of the HMAC-SHA1 of data under key.
     */
    public static String computeSignature(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // Key and data are both encoded as UTF-8, so the same text gives the same signature on
            // every device.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the 28-character Base64 of the 20-byte digest free of line breaks, so
            // it stays one token.
            return Base64.encodeToString(raw, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, including the NullPointerException from a null key or data, is
            // rethrown with only its message.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }
}
