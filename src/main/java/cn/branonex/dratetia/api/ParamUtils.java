package cn.branonex.dratetia.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Request values in the form the requests and their cache keys use. */
public final class ParamUtils {

    private ParamUtils() {
    }

    /** The value URL-encoded (UTF-8); null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
