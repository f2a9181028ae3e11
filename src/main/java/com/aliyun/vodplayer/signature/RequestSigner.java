/*
 * Turns header and parameter maps into a signed request URL. flattenParams percent-encodes each
 * entry as key=value, and sortAndJoin orders the entries and joins them with &. buildStringToSign
 * wraps that query with the HTTP method and an encoded "/", and sign passes the result to
 * HmacUtils with the secret plus "&" as key. The same sorted query string is both signed and
 * placed in the URL, so the two cannot drift apart. The signature is appended last under the
 * encoded name Signature, outside the sorted list.
 */
package com.aliyun.vodplayer.signature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds request URLs carrying a signature over the sorted, percent-encoded parameters.
 */

public class RequestSigner {
    private String accessKeyId;
    private String accessKeySecret;

    public RequestSigner(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String buildSignedUrl(String endpoint, String httpMethod, Map<String, String> headers, Map<String, String> parameters) {
        String queryStr = this.sortAndJoin(this.flattenParams(headers, parameters));
        String strToSign = this.buildStringToSign(httpMethod, queryStr);
        String signature = this.sign(this.accessKeySecret, strToSign);
        return endpoint + "?" + queryStr + "&" + this.percentEncode("Signature") + "=" + this.percentEncode(signature);
    }

    /**
     * Returns an empty string when computeSignature throws, so the URL then carries an empty
     * Signature value instead of the call failing.
     */
    private String sign(String keySecret, String strToSign) {
        String rtnStr = "";

        try {
            rtnStr = com.aliyun.vodplayer.crypto.HmacUtils.computeSignature(strToSign, keySecret + "&");
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        return rtnStr;
    }

    /**
     * For GET and query A=1&B=2 this yields GET&%2F&A%3D1%26B%3D2; the whole query is encoded a
     * second time, so its & and = become %26 and %3D.
     */
    private String buildStringToSign(String httpMethod, String queryStr) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(httpMethod).append("&");
        sb.append(this.percentEncode("/")).append("&");
        sb.append(this.percentEncode(queryStr));
        return sb.toString();
    }

    /**
     * Entries from both maps go into one list, so a key present in both maps appears twice in the
     * query. A null value passes through percentEncode unchanged and becomes the text null by
     * string concatenation.
     */
    private List<String> flattenParams(Map<String, String> headers, Map<String, String> parameters) {
        List paramList = new ArrayList();
        if (headers != null) {
            Iterator iterator = headers.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = headers.get(key);
                paramList.add(this.percentEncode(key) + "=" + this.percentEncode(value));
            }
        }

        if (parameters != null) {
            Iterator iterator = parameters.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = parameters.get(key);
                paramList.add(this.percentEncode(key) + "=" + this.percentEncode(value));
            }
        }

        return paramList;
    }

    /**
     * URLEncoder writes a space as +, leaves * alone and turns ~ into %7E; the replacements
     * rewrite these, so "a b*~" becomes a%20b%2A~. A null value comes back as null.
     */
    public String percentEncode(String value) {
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return value;
            }

            value = value.replace("+", "%20");
            value = value.replace("*", "%2A");
            value = value.replace("%7E", "~");
        }

        return value;
    }

    /**
     * Sorts the list in place by comparing whole encoded key=value strings, then joins them with &
     * and no trailing separator. For example, ["b=2","a=1"] gives a=1&b=2, and an empty list gives
     * an empty string.
     */
    private String sortAndJoin(List<String> paramList) {
        ParamComparator pc = new ParamComparator();
        Collections.sort(paramList, pc);
        String ret = "";

        for (int i = 0; i < paramList.size(); ++i) {
            ret = ret + paramList.get(i);
            if (i != paramList.size() - 1) {
                ret = ret + "&";
            }
        }

        return ret;
    }

    private class ParamComparator implements Comparator<String> {
        private ParamComparator() {
        }

        public int compare(String keyValueA, String keyValueB) {
            return this.compareKeys(keyValueA, keyValueB);
        }

        public int compareKeys(String keyA, String keyB) {
            return keyA.compareTo(keyB);
        }
    }
}
