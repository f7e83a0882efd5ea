/*
 * Joins name and value pairs into a form-encoded string, passing each part through URLEncoder with
 * the given charset, or with UTF-8 when the charset is null.
 */
package cn.branonex.dratetia.extra.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlEncoder {

    public static String encodePairs(List<NameValue> nvs, String charset) {
        StringBuilder buffer = new StringBuilder();
        for (NameValue nv : nvs) {
            String key = encode(nv.getName(), charset);
            String value = encode(nv.getValue(), charset);
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            buffer.append(key);
            // A null value yields the bare name, so ("q", "a b") followed by ("k", null) encodes
            // to q=a+b&k.
            if (value != null) {
                buffer.append("=").append(value);
            }
        }

        return buffer.toString();
    }

    private static String encode(String val, String encodeType) {
        if (val == null) {
            return null;
        }

        try {
            return URLEncoder.encode(val, encodeType != null ? encodeType : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked so callers need no try block; an unknown charset name ends up
            // here.
            throw new IllegalArgumentException(e);
        }
    }

}
