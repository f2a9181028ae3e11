/*
 * Checks that RequestSigner merges the common and request parameters, sorts and percent-encodes
 * them, and appends the signature computed over the resulting string to sign.
 */
package com.aliyun.vodplayer.signature;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    /**
     * String to sign: GET&%2F&AccessKeyId%3Dtestid%26Action%3DGet%2520Info%252A~%26Format%3DJSON,
     * key "testsecret&"; the signature was computed apart (HMAC-SHA1, Base64).
     */
    @Test
    public void signsTheSortedEncodedQueryWithTheSecret() {
        Map<String, String> common = new HashMap<>();
        common.put("Format", "JSON");
        common.put("AccessKeyId", "testid");
        Map<String, String> params = new HashMap<>();
        // The space becomes %20, '*' becomes %2A, and '~' stays as it is.
        params.put("Action", "Get Info*~");

        String url = new RequestSigner("testid", "testsecret").buildSignedUrl("https://h/", "GET", common, params);

        // Keys come out sorted regardless of map order, with Signature appended last and itself
        // percent-encoded.
        assertEquals("https://h/?AccessKeyId=testid&Action=Get%20Info%2A~&Format=JSON"
                + "&Signature=2mmdncIBVrJmuNqyuaAKJTS5FH4%3D", url);
    }
}
